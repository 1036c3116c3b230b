/*
 * Shows a screen holding only a centred "暂无动态" text, and reports page start and end to the Umeng
 * analytics agent on resume and pause.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 他的动态：OtherActivity 的 "trends" 选项卡，暂无可显示的动态
 */
public class OtherTrendsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView emptyTV = new TextView(this);
		emptyTV.setGravity(Gravity.CENTER);
		emptyTV.setPadding(0, 48, 0, 48);
		emptyTV.setText("暂无动态");
		setContentView(emptyTV);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
