/*
 * Renders the rows of a message-center detail list, where one adapter instance serves a single
 * message kind chosen by its type: greetings, private messages or follows. getView builds each row
 * from the ids in `to` and fixes the avatar size once per inflated row. It then fills the name,
 * message line, unread count, avatar, VIP badge and delete button from the item at that position.
 * A delete mode, switched by openDeleteMode, shows a delete button on each row that reports the
 * item's otherId to the registered onDeleteBtnClickListener.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.MessageDetailItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.StringUtils;

import java.util.List;

public class MessageCenterDetailListViewAdapter extends BaseAdapter {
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
	// 是否在删除模式
	boolean isDeleteMode;

	/**
	 * Delete mode starts off. The listener passed here can be replaced later through
	 * setOnDeleteListener.
	 */
	public MessageCenterDetailListViewAdapter(Context context,
			List<MessageDetailItemData> listItemData, int ui_layoutId,
			int[] to_ls, int messageType,
			onDeleteBtnClickListener deleteBtnClickListener) {
		this.listData = listItemData;
		this.mContext = context;
		this.layoutId = ui_layoutId;
		this.to = to_ls;
		this.type = messageType;
		this.isDeleteMode = false;
		this.deleteBtnClickListener = deleteBtnClickListener;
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
			holder.headIV = (ImageView) convertView.findViewById(to[0]);
			holder.nameTV = (TextView) convertView.findViewById(to[1]);
			holder.messageNumTV = (TextView) convertView.findViewById(to[2]);
			holder.latestMessageTV = (TextView) convertView.findViewById(to[3]);
			holder.deleteB = (Button) convertView.findViewById(to[4]);
			holder.isVipIV = (ImageView) convertView.findViewById(to[5]);
			// 设置头像大小
			ViewGroup.LayoutParams para;
			// The avatar's width and height are set to Constants.DefaultHead.smallSize only at
			// inflation; recycled rows keep that size without resetting it.
			para = holder.headIV.getLayoutParams();
			para.height = Constants.DefaultHead.smallSize;
			para.width = Constants.DefaultHead.smallSize;
			holder.headIV.setLayoutParams(para);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// type用于区分是哪一种消息:
		// type = 1; // 招呼列表
		// type = 2; // 私信
		// type = 3; // 关注列表
		switch (type) {
		// Greeting rows hide the count view with GONE, which frees its space, and show a fixed
		// greeting line in place of message content.
		case 1:
			holder.messageNumTV.setVisibility(View.GONE);
			String callMsg = "TA向您打了个招呼";
			holder.latestMessageTV.setText(callMsg);
			if (!StringUtils.isEmpty(listData.get(position).getNickName())) {
				holder.nameTV.setText(listData.get(position).getNickName());
			}
			break;
		case 2:
			// Private messages show the unread count, so 3 becomes "3条未读". At zero the view is
			// INVISIBLE, which keeps its space so the row layout does not shift.
			if (listData.get(position).getNoReadNum() > 0) {
				holder.messageNumTV.setVisibility(View.VISIBLE);
				holder.messageNumTV.setText(listData.get(position)
						.getNoReadNum()
						+ "条未读");
			} else {
				holder.messageNumTV.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isEmpty(listData.get(position).getContent())) {
				holder.latestMessageTV.setText(listData.get(position)
						.getContent());
			}
			if (!StringUtils.isEmpty(listData.get(position).getNickName())) {
				holder.nameTV.setText(listData.get(position).getNickName());
			}
			break;
		case 3:
			holder.messageNumTV.setVisibility(View.GONE);
			String attentionMsg = "TA关注了您";
			holder.latestMessageTV.setText(attentionMsg);
			if (!StringUtils.isEmpty(listData.get(position).getNickName())) {
				holder.nameTV.setText(listData.get(position).getNickName());
			}
			break;
		}
		// The avatar is loaded as a circle from the full URL built from the item's icon path; with
		// no icon the view keeps its current image.
		if (!StringUtils.isEmpty(listData.get(position).getIcon())) {
			ImageUtils.displayImageCircle(
					mContext,
					ImageUtils.getWholeUrl(listData.get(position).getIcon()),
					holder.headIV);
		}
		if (isDeleteMode) {
			holder.deleteB.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind so it captures this row's final position
			// and reports the item's otherId rather than the row index.
			holder.deleteB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteBtnClickListener.onDeleted(listData.get(position)
							.getOtherId());
				}
			});
		} else {
			holder.deleteB.setVisibility(View.GONE);
		}
		// Only an isVip value of exactly 1 shows the badge; any other value hides it with GONE.
		if (listData.get(position).getIsVip() == 1) {
			holder.isVipIV.setImageResource(R.drawable.vip_small_icon);
			holder.isVipIV.setVisibility(View.VISIBLE);
		} else {
			holder.isVipIV.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the ListView rebind its visible rows, which is what shows or
	 * hides each delete button.
	 */
	public void openDeleteMode(boolean isOpen) {
		isDeleteMode = isOpen;
		notifyDataSetChanged();
	}

	onDeleteBtnClickListener deleteBtnClickListener;

	public void setOnDeleteListener(onDeleteBtnClickListener listener) {
		this.deleteBtnClickListener = listener;
	}

	/**
	 * Receives the otherId of the item whose delete button was tapped.
	 */
	public static interface onDeleteBtnClickListener {
		public void onDeleted(int otherId);
	}

	static class ViewHolder {
		ImageView headIV;
		TextView nameTV;
		TextView messageNumTV;
		TextView latestMessageTV;
		Button deleteB;
		ImageView isVipIV;
	}
}
