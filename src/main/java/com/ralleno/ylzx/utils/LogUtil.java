/*
 * Wraps android.util.Log so that every level can be silenced at once through isDebug.
 * String.valueOf turns a null tag into the text "null", so Log never receives null.
 */
package com.ralleno.ylzx.utils;

import android.util.Log;

/**
 * 日志工具类，msg 可为 null
 */
public class LogUtil {

	/**
	 * This flag is public and mutable and is read on every call, so changing it takes effect
	 * immediately.
	 */
	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(String.valueOf(tag), String.valueOf(msg));
	}
}
