/*
 * Binds a list of nearby users to rows built from a layout the caller supplies, along with the
 * view ids in a fixed order through the to array. getView inflates a row once, caches its child
 * views in a ViewHolder kept as the view tag, and on every call refills those views from listData
 * at the given position. setData swaps the whole backing list but does not notify the view, so the
 * caller has to call notifyDataSetChanged afterwards. setIsLoading controls whether rows can be
 * clicked.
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
import com.ralleno.ylzx.modle.NearByUserItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.ImageUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NearByUserListViewAdapter extends BaseAdapter {
	public List<NearByUserItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * View ids in this order: head image, name, sex and constellation, distance, age, signature;
	 * it needs at least six entries or getView throws when it inflates a new row.
	 */
	int[] to;
	boolean isLoading = false;
	public NearByUserListViewAdapter(Context context,
			List<NearByUserItemData> list, int layoutId, int[] to) {
		listData = list;
		mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	public void setIsLoading(boolean loading) {
		isLoading = loading;
	}
	
	/**
	 * While loading is true every row reports itself disabled, so taps are ignored until
	 * setIsLoading(false) is called.
	 */
	public boolean isEnabled(int position) {
		return !isLoading;
	}

	/**
	 * 把数据再次设置回适配器
	 * 
	 * @param list
	 */
	public void setData(List<NearByUserItemData> list) {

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
			viewHolder.headIV = (ImageView) convertView.findViewById(to[0]);
			viewHolder.nameTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.sexConstellationTV = (TextView) convertView
					.findViewById(to[2]);
			viewHolder.distanceTV = (TextView) convertView.findViewById(to[3]);
			viewHolder.ageTV = (TextView) convertView.findViewById(to[4]);
			viewHolder.signName = (TextView) convertView.findViewById(to[5]);

			ViewGroup.LayoutParams para;
			// The head image becomes a square of Constants.DefaultHead.smallSize; this runs only
			// on first inflation because recycled rows keep these params.
			para = viewHolder.headIV.getLayoutParams();
			para.height = Constants.DefaultHead.smallSize;
			para.width = Constants.DefaultHead.smallSize;
			viewHolder.headIV.setLayoutParams(para);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int fposition = position;
		// A blank icon (null, empty or whitespace only) shows the bundled default head; otherwise
		// the '#' in the fixed base address is replaced by the icon value and the result is loaded
		// as a circular image.
		if (StringUtils.isBlank(listData.get(position).getIcon())) {
			ImageUtils.displayImageDrawable(mContext,R.drawable.nearby_user_item_default_head,viewHolder.headIV);
		} else {
			ImageUtils.displayImageCircle(mContext,"http://static.example/staticmedia/images/#".replace("#",
					listData.get(position).getIcon()), viewHolder.headIV);
		}
		viewHolder.nameTV.setText(listData.get(fposition).getNickName());
		// Sex 0 gets the male icon and 1 the female icon, drawn to the left of the constellation
		// text.
		if (listData.get(fposition).getSex() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.matchmaker_recommend_item_male_icon);
			drawable.setBounds(5, 0, 5, 0);
			viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else if (listData.get(fposition).getSex() == 1) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.matchmaker_recommend_item_female_icon);
			drawable.setBounds(5, 0, 5, 0);
			viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		viewHolder.sexConstellationTV.setText(listData.get(fposition)
				.getConstellation());
		// A distance of -1 shows fixed text instead of a number; any other value gets a km suffix,
		// so 3 reads 3km.
		if (listData.get(fposition).getDistance() == -1) {
			viewHolder.distanceTV.setText("未知");
		} else {
			viewHolder.distanceTV.setText(listData.get(fposition).getDistance()
					+ "km");
		}
		// Year 0 skips CommonUtils.getAge and shows zero directly; any other year goes through
		// getAge and the result gets the age suffix.
		if (listData.get(fposition).getYear() == 0) {
			viewHolder.ageTV.setText("0岁");
		} else {
			viewHolder.ageTV.setText(CommonUtils.getAge(listData.get(fposition)
					.getYear()) + "岁");
		}
		viewHolder.signName.setText(listData.get(fposition).getDescription());
		return convertView;
	}

	static class ViewHolder {
		ImageView headIV;
		TextView nameTV;
		TextView sexConstellationTV;
		TextView distanceTV;
		TextView ageTV;
		TextView signName;
	}
}
