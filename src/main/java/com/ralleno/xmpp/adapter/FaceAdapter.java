/*
 * Shows one page of a grid of emoji images cut from the application's emoji map, with a delete key
 * always in the final cell.
 */
package com.ralleno.xmpp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页表情：EMOJI_NUMBER个表情格，最后一格是删除键；最后一页不满时空格不可点
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> faces;

	public FaceAdapter(Context context, int page, BaseApplication application) {
		this.context = context;
		List<Integer> all = new ArrayList<Integer>(application.getEmojiStaticMap().values());
		// Page p holds the values from p*EMOJI_NUMBER onward, in the order values() returns them.
		// With EMOJI_NUMBER 20 and 45 emoji, page 2 gets indices 40-44, and a page past the end
		// gets an empty list.
		int start = Math.min(page * BaseApplication.EMOJI_NUMBER, all.size());
		faces = all.subList(start, Math.min(start + BaseApplication.EMOJI_NUMBER, all.size()));
	}

	@Override
	public int getCount() {
		// The cell count is fixed, so a short last page keeps the delete key in the same place.
		return BaseApplication.EMOJI_NUMBER + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < faces.size() ? faces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position == BaseApplication.EMOJI_NUMBER || position < faces.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		if (position == BaseApplication.EMOJI_NUMBER) {
			imageView.setImageResource(R.drawable.face_delete);
		} else if (position < faces.size()) {
			imageView.setImageResource(faces.get(position));
		} else {
			// Clears a recycled view so that a blank cell shows no leftover emoji.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
