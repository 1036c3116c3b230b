/*
 * Helpers for payment screens: string2JSON turns a "k=v" list into a JSONObject, and showDialog
 * shows a one-button alert.
 */
package com.ralleno.ylzx.utils.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 支付辅助方法
 */
public class BaseHelper {

	/**
	 * 把 k1=v1{split}k2=v2 拆成JSON，值保持原样（含其中的 '=' 与括号）
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			// Pattern.quote makes split literal, so "|" or "." separate rather than acting as
			// regex. For "a=1&b=x=y" with "&", the result is {"a":"1","b":"x=y"}.
			for (String pair : src.split(Pattern.quote(split))) {
				int pos = pair.indexOf('=');
				// A pair with no '=', or with '=' first, is skipped. A repeated key keeps its last
				// value.
				if (pos > 0)
					json.put(pair.substring(0, pos), pair.substring(pos + 1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 显示带图标的提示框
	 */
	public static void showDialog(Activity context, String title, String msg, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(msg).setPositiveButton("确定", null).show();
	}
}
