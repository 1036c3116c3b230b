/*
 * Fills the registrant list with rows of avatar, nickname, sex icon with constellation, distance,
 * age, signature and VIP badge, found through the seven ids in `to`. While `isLoading` is set,
 * `isEnabled` reports every row as disabled, so the list does not treat rows as clickable. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityRegistrationItemData;
import com.ralleno.ylzx.utils.ImageUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * @说明 报名人列表ListView的适配器
 */
public class LatestActivityRegistrationListViewAdapter extends BaseAdapter {
	public List<LatestActivityRegistrationItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * Set through `setIsLoading`; true disables all rows until set back to false.
	 */
	boolean isLoading = false;
	/**
	 * View ids in order: head, name, sex/constellation, distance, age, signature, VIP badge.
	 */
	int[] to;
	public LatestActivityRegistrationListViewAdapter(Context context, List<LatestActivityRegistrationItemData> listData, int layoutId,
			int[] to) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	public void setIsLoading (boolean isLoading) {
		this.isLoading = isLoading;
	}
	@Override
	public boolean isEnabled(int position) {
		if (isLoading) {
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Only swaps the list; the caller must call `notifyDataSetChanged`.
	 */
	public void setData (List<LatestActivityRegistrationItemData> listData) {
		this.listData = listData;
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
		// The position serves as the id, so ids shift with the list order.
		return position;
	}
	static class ViewHolder {
		ImageView headIV;
		TextView nameTV;
		TextView sexConstellationTV;
		TextView distanceTV;
		TextView ageTV;
		TextView signName;
		ImageView isVipIV;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = null;
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}
			convertView = inflater.inflate(layoutId, null, false);

			viewHolder = new ViewHolder();

			viewHolder.headIV = (ImageView) convertView.findViewById(to[0]);
			viewHolder.nameTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.sexConstellationTV =  (TextView) convertView.findViewById(to[2]);
			viewHolder.distanceTV =(TextView) convertView.findViewById(to[3]);
			viewHolder.ageTV =(TextView) convertView.findViewById(to[4]);
			viewHolder.signName =(TextView) convertView.findViewById(to[5]);
			viewHolder.isVipIV =(ImageView) convertView.findViewById(to[6]);

			// 修改头像尺寸
			ViewGroup.LayoutParams para = viewHolder.headIV.getLayoutParams();
			//宽和高
			para.height = Constants.DefaultHead.smallSize;
			// The avatar is resized to the small default size once, at inflation; recycled rows
			// keep that size.
			para.width = Constants.DefaultHead.smallSize;
			viewHolder.headIV.setLayoutParams(para);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int fposition = position;
		// A blank icon name shows the default head; otherwise the image is loaded from the URL
		// template and drawn circular.
		if (StringUtils.isBlank(listData.get(position).getIcon())) {
			ImageUtils.displayImageDrawable(mContext, R.drawable.nearby_user_item_default_head, viewHolder.headIV);
		}else {
			ImageUtils.displayImageCircle(mContext, "http://images.example/staticmedia/images/#".replace("#", listData.get(position).getIcon()), viewHolder.headIV);
		}
		viewHolder.nameTV.setText(listData.get(fposition).getNickName());

		// Sex 0 puts the male icon left of the constellation text and 1 the female icon; other
		// values set no icon.
		if (listData.get(fposition).getSex()== 0) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.matchmaker_recommend_item_male_icon);
			//四个参数为left，top,right,bottom的位置
			drawable.setBounds(5, 0, 5, 0);
			viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		}else if (listData.get(fposition).getSex()== 1) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.matchmaker_recommend_item_female_icon);
			//四个参数为left，top,right,bottom的位置
			drawable.setBounds(5, 0, 5, 0);
			viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		}

		// Both branches set the badge visibility, so a recycled row does not keep a former VIP
		// badge.
		if (listData.get(fposition).getIsVip()== 1) {
			viewHolder.isVipIV.setImageResource(R.drawable.vip_small_icon);
			viewHolder.isVipIV.setVisibility(View.VISIBLE);
		}else {
			viewHolder.isVipIV.setVisibility(View.GONE);
		}

		viewHolder.sexConstellationTV.setText(listData.get(fposition).getConstellation());
		// Distance gets a "km" suffix and age a "岁" suffix.
		viewHolder.distanceTV.setText(listData.get(fposition).getDistance()+"km");
		viewHolder.ageTV.setText (listData.get(fposition).getAge()+"岁");
		viewHolder.signName .setText(listData.get(fposition).getDescription());
		return convertView;
	}

}
