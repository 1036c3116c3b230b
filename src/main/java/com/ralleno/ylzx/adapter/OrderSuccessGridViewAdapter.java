/*
 * Fills a grid of user cards from a list, a layout and the view ids in to, all supplied by the
 * caller. Each card has a square head image, a name, an age, a sex background and a focus button.
 * getView caches child views in a ViewHolder on first inflation, then rebinds data and click
 * listeners on every call. Tapping the focus button of an unfocused user posts a request on a
 * background thread through postData, marks the item as focused in listData at once and refreshes
 * the grid. Tapping the head opens OtherActivity for that user.
 */
package com.ralleno.ylzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.OtherActivity;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OrderSuccessGridViewItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessGridViewAdapter extends BaseAdapter {
	public List<OrderSuccessGridViewItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * View ids in order: head image, name, age, focus button, sex layout; at least five entries
	 * are needed.
	 */
	int[] to;

	public OrderSuccessGridViewAdapter(Context context,
			List<OrderSuccessGridViewItemData> list, int layout, int[] to) {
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
	public void setData(List<OrderSuccessGridViewItemData> list) {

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
			viewHolder.ageTV = (TextView) convertView.findViewById(to[2]);
			viewHolder.focusB = (Button) convertView.findViewById(to[3]);
			viewHolder.sexRL = (RelativeLayout) convertView.findViewById(to[4]);
			ViewGroup.LayoutParams para;
			para = viewHolder.headIV.getLayoutParams();
			// The head's side is the screen width minus a 20 dp margin, divided by three and
			// truncated to int. For a 1080 px screen where 20 dp converts to 60 px, each side is
			// (1080 - 60) / 3 = 340 px.
			para.height = (int) ((Constants.Screen.width - CommonUtils.dip2px(
					Constants.Screen.density, 20.0f)) / 3.0f);
			para.width = (int) ((Constants.Screen.width - CommonUtils.dip2px(
					Constants.Screen.density, 20.0f)) / 3.0f);
			viewHolder.headIV.setLayoutParams(para);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Copied into a final local so the anonymous listeners below can capture it; the listeners
		// are set again on every bind, so a recycled view acts on its current position.
		final int fposition = position;
		if (StringUtils.isBlank(listData.get(position).getIcon())) {
			viewHolder.headIV
					.setImageResource(R.drawable.order_success_default_headicon);
		} else {
			ImageUtils.displayImage(mContext,"http://static.example/staticmedia/images/#".replace("#",
					listData.get(position).getIcon()), viewHolder.headIV);
		}
		viewHolder.nameTV.setText(listData.get(position).getNickName());
		viewHolder.ageTV.setText(listData.get(position).getAge() + "岁");
		// isFocus 0 shows the normal focus button and any other value the pressed one; likewise
		// sex 0 picks the male background and any other value the female one.
		if (listData.get(position).getIsFocus() == 0) {
			viewHolder.focusB
					.setBackgroundResource(R.drawable.order_success_focus_btn);
		} else {
			viewHolder.focusB
					.setBackgroundResource(R.drawable.order_success_focus_press);
		}
		if (listData.get(position).getSex() == 0) {
			viewHolder.sexRL
					.setBackgroundResource(R.drawable.order_success_sex_male);
		} else {
			viewHolder.sexRL
					.setBackgroundResource(R.drawable.order_success_sex_female);
		}
		viewHolder.focusB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listData.get(fposition).getIsFocus() == 1) {
					CommonUtils.showToast(mContext, "您已关注");
				} else {
					boolean isNetAvailable = NetWorkUtils
							.isNetworkAvailable(mContext);
					if (isNetAvailable) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								postData(listData.get(fposition).getOtherId(),
										3, "");
							}
						}).start();
						// The toast and the isFocus change do not wait for the request, and
						// notifyDataSetChanged rebinds the grid so this button switches to the
						// pressed background.
						CommonUtils.showMyToast(mContext,
								R.drawable.common_interest_success);
						listData.get(fposition).setIsFocus(1);
						notifyDataSetChanged();
					} else {
						CommonUtils.showToast(mContext, "您的网络好像有问题哦");
					}
				}
			}
		});
		viewHolder.headIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherActivity.class);
				intent.putExtra("otherId", listData.get(fposition).getOtherId());
				intent.putExtra("name", listData.get(fposition).getNickName());
				// The new-task flag lets startActivity work when mContext is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Sends one contact request for the current user, taking id and secretToken from
	 * Constants.User, with type and content from the caller (3 and an empty string from the focus
	 * button). It calls HttpUtils.getHttpString directly, which is why the focus listener calls it
	 * on a new thread. A JSONException from building or parsing is only printed and never
	 * rethrown.
	 */
	private void postData(int otherId, int type, String content) {
		try {
			final JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken",
					Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			paramObj.put("type", type);
			paramObj.put("content", content);
			String result = HttpUtils
					.getHttpString(
							"https://api.example/mobile/contactotheruser/save",
							paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject obj = new JSONObject(result);
			obj.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	static class ViewHolder {
		ImageView headIV;
		TextView nameTV;
		TextView ageTV;
		Button focusB;
		RelativeLayout sexRL;
	}
}
