/*
 * Binds a list of PrivanceCityAreaItemData to rows inflated from layoutId, writing each item's
 * getName into the TextView whose id is to[0]. Rows are reused through a ViewHolder kept in each
 * view's tag, so findViewById runs once per inflated row, not once per bind.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralleno.ylzx.modle.PrivanceCityAreaItemData;

import java.util.List;

/**
 * Rows showing the name of a province, city or area; to must hold the id of that TextView.
 */
public class PrivanceCityAreaListViewAdapter extends BaseAdapter {
	// 所有记录的list
	public List<PrivanceCityAreaItemData> listData;
	// 上下文
	Context mContext;
	// 每行的布局id
	int layoutId;
	// 要为那几个ui组件提供数据,数组的值是ui组件id
	int[] to;

	public PrivanceCityAreaListViewAdapter(Context context,
			List<PrivanceCityAreaItemData> listData, int layoutId,
			int[] to) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, so the list view never asks getView or getItem for a
		// position.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent and attachToRoot false, because the ListView attaches
			// the returned row itself.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null, false);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(to[0]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(listData.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
	}
}
