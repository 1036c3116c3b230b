/*
 * Crash handler that shows a farewell Toast, reports the crash and then ends the process.
 * uncaughtException starts a helper thread for the Toast and calls handleException on the crashing
 * thread. handleException builds and sends the report, sleeps one second, closes every activity
 * registered with AppManager and calls System.exit. The report combines the exception text, the
 * stack frames, device and app details and the screen size stored by CoverActivity. It is posted
 * as JSON only when a network is available.
 */
package com.ralleno.ylzx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.CrashItemData;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;

public class DefaultExceptionHandler implements  Thread.UncaughtExceptionHandler{
	private BaseApplication myAppApplication;
	private Context context = null;
	public DefaultExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		LogUtil.e("TAG", "uncaughtException ---->"+ex.getMessage());
		new Thread() {
			public void run() {
				// Toast needs a Looper on the thread that shows it. The helper thread prepares
				// one, then loops to keep the Toast alive until the process exits.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出.",
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		handleException(ex);
		
	}
	
	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 */
	private void handleException(Throwable ex) {

		myAppApplication = ((BaseApplication) context
				.getApplicationContext());

		// The report is sent on the crashing thread, so the one-second pause below starts only
		// after the upload call returns.
		sendCrashReport(ex);

		// 延迟1秒后结束所有Activity并退出
		try {
			// The pause gives the Toast time to appear before every activity is closed; an
			// interrupt only shortens the wait.
			Thread.sleep(1000);
		} catch (InterruptedException e) {

		}
		AppManager.getInstance().killAllActivity();
		System.exit(0);
	}

	/**
	 * 发送错误报告
	 */
	private void sendCrashReport(Throwable ex) {
		// 获取出错报告
		String exceptionReason = ex.getMessage();
		System.out.println("ExceptionInfo ----> exceptionReason -----> "
				+ exceptionReason);
		LogUtil.e("exceptionReason", exceptionReason);

		StringBuffer exceptionStr = new StringBuffer();
		// 获取异常简要信息
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			// Frames are appended with no separator, so the whole trace becomes one unbroken
			// string.
			exceptionStr.append(elements[i].toString());
		}
		String stackTrace = exceptionStr.toString();
		System.out.println("ExceptionInfo ----> stackTrace -----> "
				+ stackTrace);
		LogUtil.e("stackTrace", stackTrace);

		// 设备平台
		String osVersion = "";
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		// Only the listed API levels get a name. For example, SDK_INT 16 matches JELLY_BEAN and
		// gives Android 4.1.2, while any level not listed leaves osVersion empty.
		switch (sdkInt) {
		case Build.VERSION_CODES.CUPCAKE:
			osVersion = "Android 1.5";
			break;
		case Build.VERSION_CODES.DONUT:
			osVersion = "Android 1.6";
			break;
		case Build.VERSION_CODES.ECLAIR_MR1:
			osVersion = "Android 2.1";
			break;
		case Build.VERSION_CODES.FROYO:
			osVersion = "Android 2.2";
			break;
		case Build.VERSION_CODES.GINGERBREAD_MR1:
			osVersion = "Android 2.3.3";
			break;
		case Build.VERSION_CODES.HONEYCOMB:
			osVersion = "Android 3.0";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR1:
			osVersion = "Android 3.1";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			osVersion = "Android 3.2";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			osVersion = "Android 4.0";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			osVersion = "Android 4.0.3";
			break;
		case Build.VERSION_CODES.JELLY_BEAN:
			osVersion = "Android 4.1.2";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR1:
			osVersion = "Android 4.2.2";
			break;
		case Build.VERSION_CODES.JELLY_BEAN_MR2:
			osVersion = "Android 4.3";
			break;
		default:
			break;
		}
		System.out.println("PhoneInformation ----> osVersion -----> "
				+ osVersion);

		// 设备厂商和型号
		String phoneModel = android.os.Build.PRODUCT + "_"
				+ android.os.Build.BRAND + "_" + android.os.Build.MODEL;
		System.out.println("PhoneInformation ----> phoneModel -----> "
				+ phoneModel);

		// IMEI_MEID
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null on devices without a telephony ID; the value goes into the
		// report as it is.
		String token = tm.getDeviceId();
		System.out.println("PhoneInformation ----> token -----> " + token);

		PackageInfo packageInfo;
		PackageManager pm = context.getPackageManager();
		String appName = "";
		String appVersionCode = "";
		// If the package lookup fails, appName and appVersionCode stay empty strings in the
		// report.
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			System.out.println("PhoneInformation ----> appName -----> "
					+ appName);
			// 应用版本号
			appVersionCode = packageInfo.versionCode + "";
			System.out.println("PhoneInformation ----> appVersionCode -----> "
					+ appVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Built from the static fields CoverActivity fills, so a 1080 by 1920 display gives
		// 1080*1920.
		String screenSize = Constants.Screen.width + "*"
				+ Constants.Screen.height;
		System.out.println("PhoneInformation ----> screenSize -----> "
				+ screenSize);

		if (checkNetworkInfo()) {
			// 上传服务器
			CrashItemData entity = new CrashItemData(osVersion, phoneModel, token, appName, 
					appVersionCode, "", exceptionReason, stackTrace, screenSize);

			Gson gson = new Gson();
			// Gson serialises the CrashItemData fields into the JSON body that saveHttpString
			// posts.
			String params = gson.toJson(entity);
			
			String result = HttpUtils.saveHttpString("http://data.report.example:8088/clientServer/mobile/exception/save",	params);
			
			LogUtil.i("TAG", "saveCrash ======> result => " +  result);
		}

	}

	private boolean checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conMan.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available.
		return ni != null && ni.isAvailable();
	}
}
