/*
 * Shows a list of wishes with their creation time, content and reply state, using a layout and
 * view ids supplied by the caller. The ids in to are time, content and reply, in that order. Rows
 * are inflated once with their views cached in a ViewHolder tag, then rebound from listData on
 * each getView call. Only items whose isReply is "Y" get a click listener on the content, which
 * opens OrderSuccessActivity for that wish.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralleno.ylzx.OrderSuccessActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.modle.OrderSuccessListViewItemData;

import java.util.List;

public class OrderSuccessListViewAdapter extends BaseAdapter {
	public List<OrderSuccessListViewItemData> listData;
	Context mContext;
	int layoutId;
	int[] to;

	public OrderSuccessListViewAdapter(Context context,
			List<OrderSuccessListViewItemData> list, int layout, int[] to) {
		listData = list;
		mContext = context;
		layoutId = layout;
		this.to = to;
	}

	/**
	 * 把数据再次设置回适配器
	 * 
	 * @param list
	 */
	public void setData(List<OrderSuccessListViewItemData> list) {

		listData = list;
	}

	@Override
	public int getCount() {
		return listData.size();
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
		LayoutInflater inflater = null;
		ViewHolder viewHolder;
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}
			convertView = inflater.inflate(layoutId, null, false);
			viewHolder = new ViewHolder();
			viewHolder.timeTV = (TextView) convertView.findViewById(to[0]);
			viewHolder.contentTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.replyTV = (TextView) convertView.findViewById(to[2]);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copy captured by the click listener below, so a tap reads the item from this bind.
		final int fposition = position;
		viewHolder.timeTV.setText(listData.get(position).getCreateTime());
		viewHolder.contentTV.setText(listData.get(position).getContent());
		// Any isReply value other than the exact string Y counts as not replied; getIsReply must
		// not be null because equals is called on it.
		if (listData.get(position).getIsReply().equals("Y")) {
			viewHolder.replyTV.setText("已实现(可点击查看详情哦)");
			viewHolder.replyTV
					.setBackgroundResource(R.drawable.order_success_item_true_bg);
		} else {
			viewHolder.replyTV.setText("未实现");
			viewHolder.replyTV
					.setBackgroundResource(R.drawable.order_success_item_false_bg);
		}

		if (listData.get(position).getIsReply().equals("Y")) {
			viewHolder.contentTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes fromList true and the item's wish id as extras; the new-task flag
					// lets startActivity run from a context that is not an Activity.
					Intent intent = new Intent(mContext,
							OrderSuccessActivity.class);
					intent.putExtra("fromList", true);
					intent.putExtra("id", listData.get(fposition).getWishId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} else {
			// recycled views must not keep the listener of a replied item
			viewHolder.contentTV.setOnClickListener(null);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView timeTV;
		TextView contentTV;
		TextView replyTV;
	}
}
