/*
 * Caches a list row's inflated layout and its child views for reuse. get either inflates a new row
 * and stores the holder in its tag, or takes the holder back from a recycled convertView's tag.
 * getView then looks up each id once and serves later requests from mViews.
 */
package com.ralleno.ylzx.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder，由 CommonAdapter 创建
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// Passing parent with false applies the parent's layout params without attaching the row,
		// as adapter rows require.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is how get finds the holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The cast assumes convertView was created by this class; a row carrying another tag would
		// throw here.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row now shows a different position, so the stored one is updated.
		holder.mPosition = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}
}
