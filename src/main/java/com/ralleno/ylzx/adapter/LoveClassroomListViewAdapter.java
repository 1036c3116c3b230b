/*
 * Binds a list of WeddingClassItemData records to ListView rows that show a circular thumbnail, a
 * title, content, an access count, a comment count and a start time. The caller supplies the row
 * layout and an array of view ids. getView inflates the layout once for each new row and stores
 * the looked-up views in a ViewHolder tag, which is reused when the ListView hands back a recycled
 * row.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.bean.WeddingClassItemData;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.StringUtils;

import java.util.List;

public class LoveClassroomListViewAdapter extends BaseAdapter {
	// 所有记录的list
	public List<WeddingClassItemData> listData;
	// 上下文
	Context mContext;
	// 每行的布局id
	int layoutId;
	// 要为那几个ui组件提供数据,数组的值是ui组件id
	int[] to;

	/**
	 * Keeps the list reference it is given. `to` must hold at least seven ids, because getView
	 * reads to[0] through to[6].
	 */
	public LoveClassroomListViewAdapter(Context context,
			List<WeddingClassItemData> listItemData, int layoutId, int[] to) {
		this.listData = listItemData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	/**
	 * Only swaps the list reference; the ListView does not redraw until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setData(List<WeddingClassItemData> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before any data arrives.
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
		LayoutInflater inflater = null;
		if (convertView == null) {
			if (inflater == null) {
				// 获取LayoutInflater对象
				inflater = LayoutInflater.from(mContext);

			}
			convertView = inflater.inflate(layoutId, null, false);
			holder = new ViewHolder();
			holder.imageIV = (ImageView) convertView.findViewById(to[0]);
			holder.titleTV = (TextView) convertView.findViewById(to[1]);
			holder.contentTV = (TextView) convertView.findViewById(to[2]);
			holder.accessNumTV = (TextView) convertView.findViewById(to[3]);
			holder.timeTV = (TextView) convertView.findViewById(to[4]);
			// Index 6 is the comment-count view and index 5 the row container, so the id array
			// does not follow the order of the holder fields.
			holder.commentNumTV = (TextView) convertView.findViewById(to[6]);
			holder.layout = (RelativeLayout) convertView.findViewById(to[5]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each text or image field is written only when it is non-empty; an empty value leaves the
		// view with whatever it last held.
		if (position < listData.size()
				&& !StringUtils.isEmpty(listData.get(position).getThumbnail())) {
			ImageUtils.displayImageCircle(
					mContext,
					ImageUtils.getWholeUrl(listData.get(position)
							.getThumbnail()), holder.imageIV);
		}
		if (position < listData.size()
				&& !StringUtils.isEmpty(listData.get(position).getTitle())) {
			holder.titleTV.setText(listData.get(position).getTitle());
		}
		if (position < listData.size()
				&& !StringUtils.isEmpty(listData.get(position).getContent())) {
			holder.contentTV.setText(listData.get(position).getContent());
		}
		// Both counts are always written with a unit suffix, so an access number of 12 shows as
		// "12次" and a vote number of 3 as "3条".
		if (position < listData.size()) {
			holder.accessNumTV.setText(listData.get(position).getAccessNum()
					+ "次");
			holder.commentNumTV.setText(listData.get(position).getVoteNum()
					+ "条");
		}
		if (position < listData.size()
				&& !StringUtils.isEmpty(listData.get(position).getStartTime())) {
			holder.timeTV.setText(listData.get(position).getStartTime());
		}
		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView imageIV;
		TextView titleTV;
		TextView contentTV;
		TextView accessNumTV;
		TextView timeTV;
		TextView commentNumTV;
		RelativeLayout layout;
	}
}
