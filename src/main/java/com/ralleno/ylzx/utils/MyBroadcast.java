/*
 * Receives connectivity changes and shows a toast when the device has no connected network left.
 * Each call to registerReceiver registers a new instance, so calling it twice gives two toasts for
 * each loss.
 */
package com.ralleno.ylzx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 全局网络状态广播：网络断开时提示
 */
public class MyBroadcast extends BroadcastReceiver {

	public static void registerReceiver(Context context) {
		context.registerReceiver(new MyBroadcast(), new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both connects and disconnects send this broadcast, so the availability check keeps the
		// toast to losses only.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& !NetWorkUtils.isNetworkAvailable(context)) {
			LogUtil.i("MyBroadcast", "network lost");
			CommonUtils.showToast(context, "网络连接不可用，请检查网络设置");
		}
	}
}
