/*
 * Fills a list of message-center notices in which each row shows an icon, the message content and
 * its start time. The icon depends on the message type shared by the whole adapter. Views are
 * looked up once per inflated row through the ids in `to` and kept in a ViewHolder tag for
 * recycled rows.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.MessageDetailItemData;

import java.util.List;

public class MessageCenterDetailOtherListViewAdapter extends BaseAdapter {
	// 所有记录的list
	public List<MessageDetailItemData> listData;
	// 上下文
	Context mContext;
	// 每行的布局id
	int layoutId;
	// 要为那几个ui组件提供数据,数组的值是ui组件id
	int[] to;
	// 消息类型
	int type;

	/**
	 * `to` must hold at least three ids, in the order icon, content, time.
	 */
	public MessageCenterDetailOtherListViewAdapter(Context context,
			List<MessageDetailItemData> listItemData, int ui_layoutId,
			int[] to_ls, int messageType) {
		this.listData = listItemData;
		this.mContext = context;
		this.layoutId = ui_layoutId;
		this.to = to_ls;
		this.type = messageType;
	}

	public void setData(List<MessageDetailItemData> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = null;
		if (convertView == null) {
			if (inflater == null) {
				// 获取LayoutInflater对象
				inflater = LayoutInflater.from(mContext);

			}
			convertView = inflater.inflate(layoutId, null, false);
			holder = new ViewHolder();
			holder.iconIV = (ImageView) convertView.findViewById(to[0]);
			holder.contentTV = (TextView) convertView.findViewById(to[1]);
			holder.timeTV = (TextView) convertView.findViewById(to[2]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		// Type 1 only makes the icon visible and keeps whatever image the layout gives it. Type 2
		// also sets the VIP matchmaker notice drawable. Any other type leaves the icon untouched.
		case 1:
			holder.iconIV.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.iconIV
					.setImageResource(R.drawable.message_center_vip_matchmaker_notice);
			holder.iconIV.setVisibility(View.VISIBLE);
			break;
		}
		// Content and time are written on every bind without an emptiness check, so a recycled row
		// always shows this item's text.
		holder.contentTV.setText(listData.get(position).getContent());
		holder.timeTV.setText(listData.get(position).getStartTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView iconIV;
		TextView contentTV;
		TextView timeTV;
	}
}
