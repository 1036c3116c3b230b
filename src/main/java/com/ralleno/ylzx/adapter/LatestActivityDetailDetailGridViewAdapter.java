/*
 * Feeds the grid of registrant avatars on the activity detail screen, each cell showing a head
 * image and a VIP badge found through the two ids in `to`. The cell at position 9 always shows a
 * fixed "more" icon with the badge hidden, whatever the data holds there.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralleno.ylzx.R;
import com.ralleno.ylzx.modle.LatestActivityRegistrationItemData;
import com.ralleno.ylzx.utils.ImageUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * @说明 报名人头像适配器，此类主要用于活动详情界面中报名人的gridView
 */
public class LatestActivityDetailDetailGridViewAdapter extends BaseAdapter {
	public List<LatestActivityRegistrationItemData> listData;  // LatestActivityRegistrationItemData为同一个数据类型，用于保存一个报名用户的信息
	Context mContext;
	int layoutId;

	/**
	 * Ids of the head image and VIP badge, in that order.
	 */
	int[] to;
	public LatestActivityDetailDetailGridViewAdapter(Context context, List<LatestActivityRegistrationItemData> listData, int layoutId,
			int[] to) {
		this.listData = listData;
		this.mContext = context;
		//指定布局文件的id，由于是个适配器，布局文件是共用的
		this.layoutId = layoutId;
		//指定具体头像列表参加布局文件的控件
		this.to = to;
	}

	/**
	 * Only swaps the list; the caller must call `notifyDataSetChanged` to redraw.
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
		return position;
	}

	/*
	保存子项的全部控件，由于简化做法
	 */
	static class ViewHolder {
		ImageView headIV;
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
			viewHolder.isVipIV = (ImageView) convertView.findViewById(to[1]);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int fposition = position;

		// Position 9 is the tenth cell; its data item is never read.
		if (position==9) {  // 一般来说，我们只显示前9位活动的报名人

			viewHolder.headIV.setImageResource(R.drawable.latest_activity_detail_images_more_icon);
			viewHolder.isVipIV.setVisibility(View.GONE);

		}else {

			// Both branches set the visibility, so a recycled cell never keeps the badge of its
			// previous user.
			if (listData.get(fposition).getIsVip()== 1) {
				viewHolder.isVipIV.setImageResource(R.drawable.vip_small_icon);
				viewHolder.isVipIV.setVisibility(View.VISIBLE);
			}else {
				viewHolder.isVipIV.setVisibility(View.GONE);
			}
			// A blank icon name shows the bundled default head; otherwise the name fills the URL
			// template and the image is drawn circular.
			if (StringUtils.isBlank(listData.get(position).getIcon())) {
				ImageUtils.displayImageDrawable(mContext, R.drawable.nearby_user_item_default_head, viewHolder.headIV);
			}else {
				ImageUtils.displayImageCircle(mContext, "http://images.example/staticmedia/images/#".replace("#", listData.get(position).getIcon()), viewHolder.headIV);
			}
		}
		return convertView;
	}
	
}
