/*
 * Dims a view to alpha 0.6 while it is pressed and restores full alpha on up or cancel. Setting
 * this listener replaces any touch listener the view had before.
 */
package com.ralleno.ylzx.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件按下时的视觉反馈（半透明），不影响点击事件
 */
public class ViewChangedUtils {

	public static void onViewStateChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.6f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1.0f);
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}
		});
	}
}
