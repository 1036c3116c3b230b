/*
 * Verifies an SMS code for a phone number and, on success, moves on to the password change screen.
 * The phone number arrives as an intent extra. The button handler checks connectivity and a
 * non-blank code. LoadDataTask then shows a loading dialog and calls loadData on a background
 * thread. Back on the UI thread it either opens ChangePasswordActivity or toasts the failure
 * reason. The yzm and reason fields carry the entered code into the request and the error text
 * back out of it.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonecodeActivity extends Activity {
	
	private Handler handler;
	private ImageView backB;
	private Button changepassword;
	private EditText codeET;
	/**
	 * Trimmed code from codeET, set by the click handler just before the task starts and read by
	 * loadData.
	 */
	private String yzm;
	private String reason;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonecode);
		handler = new Handler();
		backB = (ImageView) findViewById(R.id.back_btn);
		changepassword = (Button) findViewById(R.id.get_change_btn);
		phone = getIntent().getStringExtra("phone");
		codeET = (EditText) findViewById(R.id.code_et);
		backB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		changepassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isNetworkAvailable(PhonecodeActivity.this)) {
					yzm = codeET.getText().toString().trim();
					if (yzm.equals("")) {
						CommonUtils.showToast(PhonecodeActivity.this, "请输入您的短信验证码");
					} else{
						new LoadDataTask().execute();
					}
				} else {
					CommonUtils.showToast(PhonecodeActivity.this, "您的网络好像有问题哦");
				}
			}
		});
		codeET.requestFocus();
	}
	
	/**
	 * Runs off the UI thread. Posts phone, yzm and the device token as a JSON body and returns the
	 * server's success flag. When the flag is false, or the reply cannot be parsed as expected,
	 * reason is filled in for onPostExecute to show.
	 */
	private boolean loadData() {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("phone", phone);
			paramObj.put("yzm", yzm);
			paramObj.put("token", Constants.Mobile.IMEI);

			String result = HttpUtils.getHttpString("https://port.app.example/mobile/validcode/check", paramObj.toString());
			LogUtil.i("result", result);

			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if (!success) {
				reason = resultObj.getString("reason");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
		}
		return success;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is paired here and in onPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private class LoadDataTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				// Reuses the incoming intent so the phone extra travels on to
				// ChangePasswordActivity; only the target class and the flags change.
				Intent intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(PhonecodeActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				CommonUtils.showToast(PhonecodeActivity.this, reason);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(PhonecodeActivity.this, "稍等...");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return loadData();
		}

	}
}
