/*
 * Asks a server to send a verification code to an entered phone number and, on success, opens
 * PhonecodeActivity with that number. The button handler checks the network and the input, then
 * starts LoadDataTask. Its background step, loadData, posts the phone together with the identifier
 * from Constants.Mobile.IMEI and parses the reply. The phone and reason fields carry data from the
 * click through the worker thread to onPostExecute.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity{
	private Handler	handler = null;
	private ImageView	backB		= null;
	private Button		messageB	= null;
	private EditText	mobileET	= null;
	
	/**
	 * Set on the UI thread before the task starts; read later by loadData and onPostExecute.
	 */
	private String		phone		= null;
	/**
	 * Holds the server's failure reason or a fixed fallback message. It is written in the
	 * background and shown as a Toast in onPostExecute.
	 */
	private String		reason		= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);
		
		handler = new Handler();
		
		backB = (ImageView) findViewById(R.id.back_btn);
		messageB = (Button) findViewById(R.id.get_message_btn);
		mobileET = (EditText) findViewById(R.id.mobile_et);
		
		backB.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
			
		});
		
		messageB.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The network check comes first, so input is validated only when a request could
				// be made.
				if(NetWorkUtils.isNetworkAvailable(ForgotPasswordActivity.this)) {
					phone = mobileET.getText().toString().trim();
					if(StringUtils.isBlank(phone)) {
						CommonUtils.showToast(ForgotPasswordActivity.this, "请输入您的手机号码");
						mobileET.requestFocus();
					} else if(phone.length() != 11) {
						CommonUtils.showToast(ForgotPasswordActivity.this, "请输入正确的11位手机号码");
						mobileET.requestFocus();
					} else {
						new LoadDataTask().execute();
					}
				} else {
					CommonUtils.showToast(ForgotPasswordActivity.this, "您的网络好像有问题哦");
				}
			}
			
		});
		
		mobileET.requestFocus();
	}

	private boolean loadData() {
		boolean flag = false;
		JSONObject resultObj = null;
		
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("phone", phone);
			paramObj.put("token", Constants.Mobile.IMEI);
			LogUtil.i("params", paramObj.toString());
			
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/validcode/get", paramObj.toString());
			LogUtil.i("result", result);
			
			resultObj = new JSONObject(result);
			// A reply without a boolean success field throws here, and the catch sets the fallback
			// reason with flag still false.
			flag = resultObj.getBoolean("success");
			if(!flag) {
				// reason is read from the reply only on failure.
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
		}
		
		return flag;
	}
	
	private class LoadDataTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// The loading dialog is hidden first on both outcomes.
			CommonUtils.hideLoadingDialog();
			
			if(result) {
				Intent intent = new Intent(ForgotPasswordActivity.this, PhonecodeActivity.class);
				// If PhonecodeActivity is already in the task, the activities above it are
				// cleared.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("phone", phone);
				startActivity(intent);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				CommonUtils.showToast(ForgotPasswordActivity.this, reason);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(ForgotPasswordActivity.this, "验证码获取中...");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a worker thread because loadData does network I/O; its boolean picks the
			// branch in onPostExecute.
			return  loadData();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
