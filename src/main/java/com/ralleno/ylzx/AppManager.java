/*
 * Keeps a static stack of activities so they can all be finished at once. Activities in this app
 * add themselves in onCreate, and within this class only killAllActivity removes them.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void killAllActivity() {
		for (Activity activity : activityStack) {
			// Skips null entries and activities already finishing, so finish is not called twice.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so a later call does not revisit finished activities.
		activityStack.clear();
	}

	/**
	 * 退出应用程序：结束所有Activity后返回，调用者可继续（如重新登录）
	 */
	public void AppExit(Context context) {
		killAllActivity();
	}
}
