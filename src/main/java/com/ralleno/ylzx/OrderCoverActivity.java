/*
 * Intro screen for a custom match request. The order button opens OrderActivity for a result. When
 * that returns RESULT_OK, this screen opens OrderSearchActivity and finishes itself, so going back
 * from the waiting page skips the intro. Any other result leaves the user on this screen.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 私人订制介绍页：填写心愿（OrderActivity），提交成功后进入等待页
 */
public class OrderCoverActivity extends Activity {

	/**
	 * Identifies the OrderActivity result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_cover);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OrderCoverActivity.this, OrderActivity.class), REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match; a cancelled order leaves this screen
		// open.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			startActivity(new Intent(this, OrderSearchActivity.class));
			finish();
		}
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
