/*
 * Static helpers shared by the screens. Toasts may be requested from any thread, because they are
 * posted to the main thread when needed. The loading dialog is kept in one static field, so each
 * show replaces the dialog before it and each hide clears the field. The other helpers are plain
 * sums or one-off dialogs that keep no state.
 */
package com.ralleno.ylzx.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;
import com.ralleno.ylzx.UserCertifyActivity;

import java.util.Calendar;

/**
 * 公共工具类
 */
public class CommonUtils {

	private static ProgressDialog loadingDialog;

	/**
	 * There are 13 entries with the same sign first and last, so index month-1 is the sign before
	 * that month's edge day and index month is the sign after it. For December, index 12 wraps
	 * back to the first sign.
	 */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座",
			"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座" };
	// 每月进入下一个星座的日期
	private static final int[] CONSTELLATION_EDGE_DAYS = { 20, 19, 21, 20, 21,
			22, 23, 23, 23, 24, 23, 22 };

	/**
	 * Runs the task at once on the main thread, and otherwise posts it there, so callers on worker
	 * threads never touch UI objects directly.
	 */
	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * 显示Toast，可在子线程中调用
	 */
	public static void showToast(final Context context, final String msg) {
		// The application context is taken here because the posted toast may run after the calling
		// screen is gone.
		final Context appContext = context.getApplicationContext();
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示图片Toast
	 */
	public static void showMyToast(Context context, int resId) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(imageView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLoadingDialog(Context context) {
		showLoadingDialog(context, "加载中...");
	}

	/**
	 * 显示加载对话框（同一时间只有一个）
	 */
	public static void showLoadingDialog(Context context, String msg) {
		if (context == null)
			return;
		// Closes any earlier dialog first, so two calls in a row never leave a dialog on screen
		// that the field no longer points to.
		hideLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * 关闭加载对话框，没有显示时什么都不做
	 */
	public static void hideLoadingDialog() {
		// The field is cleared at once, before the dismiss is posted, so a showLoadingDialog that
		// runs right after stores its new dialog without this call clearing it.
		final ProgressDialog dialog = loadingDialog;
		loadingDialog = null;
		if (dialog == null)
			return;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialog.isShowing())
						dialog.dismiss();
				} catch (Exception e) {
					// 所在Activity已销毁
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取当前应用的版本名
	 */
	public static String getSysVersionName(Context context) {
		try {
			// Reads the versionName of this app's own package; any failure gives "".
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据出生年份计算年龄，年份未知时为0
	 */
	public static int getAge(int year) {
		if (year <= 0)
			return 0;
		// Takes only the difference of calendar years and ignores month and day, so the result can
		// be one more than the exact age.
		return Calendar.getInstance().get(Calendar.YEAR) - year;
	}

	/**
	 * 根据月(1-12)日获取星座名
	 */
	public static String getConstellation(int month, int day) {
		if (month < 1 || month > 12)
			return "";
		// For month 3 and day 20, the edge is 21 and 20 < 21, so the result is CONSTELLATIONS[2].
		// Day 21 gives CONSTELLATIONS[3]. For month 12 and day 25, the edge is 22, so the result
		// is CONSTELLATIONS[12].
		return day < CONSTELLATION_EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1]
				: CONSTELLATIONS[month];
	}

	public static int dip2px(float density, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
		// and 9 dp gives 14.0, so 14; density 2 and 10.3 dp gives 21.1, so 21.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * VIP功能提示，type 1：该功能仅对VIP会员开放；确定后进入会员认证页
	 */
	public static void showVipDialog(final Context context, int type) {
		// Uses the caller's context for both the dialog and startActivity. "取消" only closes the
		// dialog.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("该功能仅对VIP会员开放，是否成为VIP会员？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(context, UserCertifyActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}
}
