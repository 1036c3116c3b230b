/*
 * Adapts a list of `FocusItemData` to rows that show a circular avatar, a nickname, a
 * constellation with a sex icon, a description and an age. Rows are reused through a view holder
 * kept in the row's tag. The avatar size is fixed once, when a row is inflated, and every other
 * field is rewritten on each bind, so recycled rows show current data. A built-in handler redraws
 * the list when it receives message code 1.
 */
package com.ralleno.ylzx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.bean.FocusItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.StringUtils;

import java.util.List;

public class InterestListViewAdapter extends BaseAdapter {

	public List<FocusItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * Not read by any of the shown code.
	 */
	int listType;
	int[] to;
	/**
	 * Tied to the looper of the thread that constructs the adapter, so message 1 triggers
	 * `notifyDataSetChanged` on that thread, which is the UI thread when the adapter is built
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				InterestListViewAdapter.this.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	public InterestListViewAdapter(Context context, List<FocusItemData> listData, int layoutId, int[] to) {
		// The list is kept by reference, so later changes to the caller's list show on the next
		// redraw.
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
		FocusItemData itemData = listData.get(position);
		if (convertView == null) {
			// 加载每一个的控件
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headIV = (ImageView) convertView.findViewById(to[0]);
			viewHolder.nameTV = (TextView) convertView.findViewById(to[1]);
			viewHolder.sexConstellationTV = (TextView) convertView.findViewById(to[2]);
			viewHolder.ageTV = (TextView) convertView.findViewById(to[3]);
			viewHolder.signName = (TextView) convertView.findViewById(to[4]);
			// View ids in fixed order: avatar, name, sex/constellation, age, description, and row
			// layout; the array needs at least six entries.
			viewHolder.layout = (RelativeLayout) convertView.findViewById(to[5]);

			// The avatar is resized only when a row is created; recycled rows keep that size, so
			// it is not reset on each bind.
			ViewGroup.LayoutParams layoutParams = viewHolder.headIV.getLayoutParams();
			layoutParams.height = Constants.DefaultHead.smallSize;
			layoutParams.width = Constants.DefaultHead.smallSize;
			viewHolder.headIV.setLayoutParams(layoutParams);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (itemData != null) {
			if (!StringUtils.isEmpty(itemData.getNickName())) {
				viewHolder.nameTV.setText(itemData.getNickName());
			} else {
				viewHolder.nameTV.setText("");
			}
			if (!StringUtils.isEmpty(itemData.getConstellation())) {
				// Sex 0 gets the male icon and 1 the female icon; any other value sets no icon
				// here, so the text view keeps whatever left icon it already had.
				if (itemData.getSex() == 0) {
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.matchmaker_recommend_item_male_icon);
					drawable.setBounds(5, 0, 5, 0);
					viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				} else if (itemData.getSex() == 1) {
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.matchmaker_recommend_item_female_icon);
					drawable.setBounds(5, 0, 5, 0);
					viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
				viewHolder.sexConstellationTV.setText(itemData.getConstellation());
			} else {
				// With no constellation, both the icon and the text are cleared, so a recycled row
				// does not keep an earlier item's icon.
				viewHolder.sexConstellationTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				viewHolder.sexConstellationTV.setText("");
			}
			if (!StringUtils.isEmpty(itemData.getDescription())) {
				viewHolder.signName.setText(itemData.getDescription());
			} else {
				viewHolder.signName.setText("");
			}
			// Falls back to the default head image, so a recycled row never keeps another user's
			// avatar.
			if (!StringUtils.isEmpty(itemData.getIcon())) {
				ImageUtils.displayImageCircle(mContext, ImageUtils.getWholeUrl(itemData.getIcon()), viewHolder.headIV);
			} else {
				ImageUtils.displayImageDrawable(mContext, R.drawable.matchmaker_recommend_item_default_head, viewHolder.headIV);
			}
			// Only positive ages are shown, with the suffix appended; for example, 25 becomes
			// "25岁", while 0 leaves the field blank.
			if (itemData.getAge() > 0) {
				viewHolder.ageTV.setText(itemData.getAge() + "岁");
			} else {
				viewHolder.ageTV.setText("");
			}
		}
		return convertView;
	}

	static class ViewHolder {

		TextView nameTV;
		TextView sexConstellationTV;
		ImageView headIV;
		TextView signName;
		TextView ageTV;
		RelativeLayout layout;
	}

}
