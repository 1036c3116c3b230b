/*
 * Full-screen black viewer for one avatar image; a tap anywhere closes it. The headUrl extra is
 * turned into a full address by ImageUtils and loaded into the view. A default avatar is shown
 * when the extra is missing or empty.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看大头像（headUrl 为图片名），点击返回
 */
public class BigHeadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view is built in code and is the whole content, so the click listener covers the
		// full screen.
		ImageView headIV = new ImageView(this);
		headIV.setBackgroundColor(Color.BLACK);
		setContentView(headIV);

		String headUrl = getIntent().getStringExtra("headUrl");
		// A null or empty headUrl falls back to the bundled default head image.
		if (!StringUtils.isEmpty(headUrl)) {
			ImageUtils.displayImage(this, ImageUtils.getWholeUrl(headUrl), headIV);
		} else {
			headIV.setImageResource(R.drawable.nearby_user_item_default_head);
		}
		headIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
