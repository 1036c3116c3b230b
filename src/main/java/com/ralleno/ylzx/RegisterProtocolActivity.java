/*
 * Shows the registration notice layout with a back button that closes it, and reports page start
 * and end to the Umeng analytics agent on resume and pause.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * 【注册须知】界面
 * 
 */
public class RegisterProtocolActivity extends Activity {

	private ImageView back_btn = null;			/** 返回 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires; it also precedes adding this
		// screen to the AppManager stack.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 将该界面添加到栈中 */
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_protocol);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		/** 返回按钮事件监听 */
		back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
