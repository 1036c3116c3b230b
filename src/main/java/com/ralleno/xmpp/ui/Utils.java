/*
 * Small view helpers: a view's rectangle in screen coordinates, and a toast shortcut.
 */
package com.ralleno.xmpp.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.ralleno.ylzx.utils.CommonUtils;

public class Utils {

	/**
	 * View在屏幕上的区域（与MotionEvent.getRawX/getRawY同一坐标系）
	 */
	public static Rect getViewAbsoluteLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// A view at (100,300) sized 200x80 gives Rect(100,300,300,380), so contains(rawX, rawY)
		// tests a touch against it.
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public static void show(String text, Context context) {
		CommonUtils.showToast(context, text);
	}
}
