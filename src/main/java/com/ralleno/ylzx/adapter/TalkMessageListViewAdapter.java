/*
 * Renders a chat history where each row holds two alternative layouts, one for the current user's
 * messages and one for messages from the other side, and shows exactly one of them per item. Rows
 * are inflated once with both head images sized to Constants.DefaultHead.smallSize, and their
 * views are cached in a ViewHolder tag. Every getView call then fills the visible side from
 * listData. The caller passes the layout and twelve view ids in to, whose order must match the
 * ViewHolder fields as assigned below.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.TalkMessageItemData;
import com.ralleno.ylzx.utils.ImageUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TalkMessageListViewAdapter extends BaseAdapter {
	public List<TalkMessageItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * Ids in order: my container, head, name, message, time; then the other side's container,
	 * head, name, message, time; then my and the other side's VIP icons. Fewer than twelve entries
	 * makes getView throw when inflating.
	 */
	int[] to;

	public TalkMessageListViewAdapter(Context context,
			List<TalkMessageItemData> list, int layout, int[] to) {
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
	public void setData(List<TalkMessageItemData> list) {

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
			viewHolder.myRL = (RelativeLayout) convertView.findViewById(to[0]);
			viewHolder.myHeadIV = (ImageView) convertView.findViewById(to[1]);
			viewHolder.myNameTV = (TextView) convertView.findViewById(to[2]);
			viewHolder.myMessageTV = (TextView) convertView.findViewById(to[3]);
			viewHolder.myTimeTV = (TextView) convertView.findViewById(to[4]);
			viewHolder.otherLL = (LinearLayout) convertView.findViewById(to[5]);
			viewHolder.otherHeadIV = (ImageView) convertView.findViewById(to[6]);
			viewHolder.otherNameTV = (TextView) convertView
					.findViewById(to[7]);
			viewHolder.otherMessageTV = (TextView) convertView.findViewById(to[8]);
			viewHolder.otherTimeTV = (TextView) convertView.findViewById(to[9]);
			viewHolder.myIsVipIV = (ImageView) convertView.findViewById(to[10]);
			viewHolder.otherIsVipIV = (ImageView) convertView.findViewById(to[11]);
			
			// Both head sizes are set only on inflation; recycled rows keep them, so rebinds do
			// not repeat this.
			ViewGroup.LayoutParams para;
			para = viewHolder.myHeadIV.getLayoutParams();
			para.height = Constants.DefaultHead.smallSize;
			para.width = Constants.DefaultHead.smallSize;
			viewHolder.myHeadIV.setLayoutParams(para);
			para = viewHolder.otherHeadIV.getLayoutParams();
			para.height = Constants.DefaultHead.smallSize;
			para.width = Constants.DefaultHead.smallSize;
			viewHolder.otherHeadIV.setLayoutParams(para);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// type 1 is a message of the current user, anything else comes from the other side
		if (listData.get(position).getType() == 1) {
			// Both visibilities are set on every bind so that a recycled row which last showed the
			// other side never displays both layouts.
			viewHolder.myRL.setVisibility(View.VISIBLE);
			viewHolder.otherLL.setVisibility(View.GONE);
			viewHolder.myNameTV.setText(listData.get(position).getNickName());
			viewHolder.myMessageTV.setText(listData.get(position).getContent());
			viewHolder.myTimeTV.setText(listData.get(position).getStartTime());
			// A blank icon falls back to the bundled default head; otherwise the '#' in the base
			// address is replaced by the icon and the image is loaded as a circle.
			if (!StringUtils.isBlank(listData.get(position).getIcon())) {
				ImageUtils.displayImageCircle(mContext,"http://static.example/staticmedia/images/#".replace("#",
						listData.get(position).getIcon()), viewHolder.myHeadIV);
			}else {
				ImageUtils.displayImageDrawable(mContext,R.drawable.nearby_user_item_default_head,viewHolder.myHeadIV);
			}
			// The VIP badge on own messages comes from the global Constants.User.isVip, not from
			// the item, so every own row shares one state; the badge is hidden for any value other
			// than 1.
			if (Constants.User.isVip == 1) {
				viewHolder.myIsVipIV.setImageResource(R.drawable.vip_small_icon);
				viewHolder.myIsVipIV.setVisibility(View.VISIBLE);
			}else {
				viewHolder.myIsVipIV.setVisibility(View.GONE);
			}
		} else {
			viewHolder.myRL.setVisibility(View.GONE);
			viewHolder.otherLL.setVisibility(View.VISIBLE);
			viewHolder.otherNameTV.setText(listData.get(position).getNickName());
			viewHolder.otherMessageTV.setText(listData.get(position).getContent());
			viewHolder.otherTimeTV.setText(listData.get(position).getStartTime());
			if (!StringUtils.isBlank(listData.get(position).getIcon())) {
				ImageUtils.displayImageCircle(mContext,"http://static.example/staticmedia/images/#".replace("#",
						listData.get(position).getIcon()), viewHolder.otherHeadIV);
			}else {
				ImageUtils.displayImageDrawable(mContext,R.drawable.nearby_user_item_default_head,viewHolder.otherHeadIV);
			}
			// On the other side's rows the badge follows the item's own isVip and shows only when
			// it is 1.
			if (listData.get(position).getIsVip() == 1) {
				viewHolder.otherIsVipIV.setImageResource(R.drawable.vip_small_icon);
				viewHolder.otherIsVipIV.setVisibility(View.VISIBLE);
			}else {
				viewHolder.otherIsVipIV.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout myRL;
		ImageView myHeadIV;
		TextView myNameTV;
		TextView myMessageTV;
		TextView myTimeTV;
		
		LinearLayout otherLL;
		ImageView otherHeadIV;
		TextView otherNameTV;
		TextView otherMessageTV;
		TextView otherTimeTV;
		
		ImageView myIsVipIV;
		ImageView otherIsVipIV;
	}
}
