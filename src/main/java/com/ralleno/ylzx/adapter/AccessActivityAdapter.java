/*
 * Adapts a list of `FocusItemData` to list rows that show an avatar, a nickname, a date and a
 * distance. Rows are reused through a view holder stored in the row's tag, so each bind must reset
 * every field. Tapping a row opens `OtherActivity` with that item's nickname and `otherId`.
 */
package com.ralleno.ylzx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.OtherActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.FocusItemData;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.StringUtils;

import java.util.List;

public class AccessActivityAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by `setData`; callers must call `notifyDataSetChanged` afterwards for the
	 * rows to change.
	 */
	public List<FocusItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * View ids in fixed order: avatar, name, date, distance, and the clickable row layout; the
	 * array needs at least five entries.
	 */
	int[] to;

	public AccessActivityAdapter(Context context, List<FocusItemData> listData, int layoutId, int[] to) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	public void setData(List<FocusItemData> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		return (listData == null || listData.isEmpty()) ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		LayoutInflater inflater = null;
		FocusItemData itemData = listData.get(position);
		if (convertView == null) {
			// 加载每一个的控件
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}
			// Inflating with a null parent means the `layout_*` attributes on the row's root
			// element are not applied.
			convertView = inflater.inflate(layoutId, null, false);

			viewHolder = new ViewHolder();
			viewHolder.headIV = (ImageView) convertView.findViewById(to[0]);
			viewHolder.nameTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.dateTV = (TextView) convertView.findViewById(to[2]);
			viewHolder.locationTV = (TextView) convertView.findViewById(to[3]);
			viewHolder.layout = (RelativeLayout)convertView.findViewById(to[4]);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set again on every bind, so a recycled row opens the profile for its
		// current position and not the one it was first built for.
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OtherActivity.class);
				intent.putExtra("name", listData.get(position).getNickName());
				intent.putExtra("otherId", listData.get(position).getOtherId());
				mContext.startActivity(intent);
			}
		});

		if (itemData != null) {
			if (!StringUtils.isEmpty(itemData.getNickName())) {
				viewHolder.nameTV.setText(itemData.getNickName());
			} else {
				viewHolder.nameTV.setText("");
			}
			if (!StringUtils.isEmpty(itemData.getCreateTime())) {
				// Keeps only the first ten characters of the creation time; a non-empty value
				// shorter than ten characters makes `substring` throw.
				viewHolder.dateTV.setText(itemData.getCreateTime().substring(0, 10));
			} else {
				viewHolder.dateTV.setText("");
			}
			// The distance is shown with the unit appended as is; for example, 3.5 becomes
			// "3.5km".
			viewHolder.locationTV.setText(itemData.getDistance()+"km");

			// A stored icon path is expanded to a full URL before loading. Otherwise the default
			// head image is set, so a recycled row never keeps the previous avatar.
			if (!StringUtils.isEmpty(itemData.getIcon())) {
				ImageUtils.displayImageCircle(mContext, ImageUtils.getWholeUrl(itemData.getIcon()), viewHolder.headIV);
			} else {
				ImageUtils.displayImageDrawable(mContext, R.drawable.matchmaker_recommend_item_default_head, viewHolder.headIV);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
		TextView dateTV;
		ImageView headIV;
		TextView locationTV;
		RelativeLayout layout;
	}

}
