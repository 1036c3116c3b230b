/*
 * Collects the sign-up phone number and asks the server to text a verification code to it.
 * onCreate reads the registration details from the intent extras. The button handler checks the
 * typed number and starts LoadDataTask, which posts the request on a worker thread. The task
 * passes its result to the UI-thread handler as DATA_LOAD_SUCCESS or DATA_LOAD_ERROR. On success
 * every extra, plus the number, is forwarded to NewUserInfoMobileDoneActivity; on failure the
 * reason that loadData stored is shown as a toast.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

public class NewUserInfoMobileActivity extends Activity {
	
	/**
	 * nickName through unionId, apart from the views and handler, hold the registration data read
	 * from the intent in onCreate and passed on unchanged to the next screen.
	 */
	private String nickName;
	private String mobile;
	private String password;
	private ImageView backB;
	private Button messageB;
	/**
	 * Written by loadData on the worker thread before onPostExecute posts DATA_LOAD_ERROR, then
	 * read by the handler on the UI thread.
	 */
	private String reason;
	private EditText mobileET;
	private Handler handler;
	int day;
	private int age;
	int month;
	int year;
	private int sex;
	private String constellation;
	private int constellationcode;
	private String lon;
	private String lat;
	private InputMethodManager mInputMethodManager = null;
	private int unionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_new_user_info_mobile);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Registered here so that the next screen can finish every sign-up activity once
		// registration succeeds.
		Constants.ClearActivitys.activitys.add(this);
		// Created in onCreate, so handleMessage runs on the UI thread; the same handler also
		// delays the keyboard request below.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//执行Task返回结果
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					// Each extra goes out under the key it was read with, and mobile is added
					// because the next screen reads it from the intent.
					Intent intent = new Intent(NewUserInfoMobileActivity.this,NewUserInfoMobileDoneActivity.class);
					intent.putExtra("nickName", nickName);
					intent.putExtra("password", password);
					intent.putExtra("day", day);
					intent.putExtra("age", age);
					intent.putExtra("month", month);
					intent.putExtra("year", year);
					intent.putExtra("sex", sex);
					intent.putExtra("constellation", constellation);
					intent.putExtra("constellationcode", constellationcode);
					intent.putExtra("lat", lat);
					intent.putExtra("lon", lon);
					intent.putExtra("unionId", unionId);
					intent.putExtra("mobile", mobile);
					startActivity(intent);
				}
				else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.showToast(NewUserInfoMobileActivity.this, reason);
				}
			}
		};
		backB = (ImageView)findViewById(R.id.back_btn);
		messageB = (Button)findViewById(R.id.get_message_btn);
		mobileET = (EditText)findViewById(R.id.mobile_et);
		backB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messageB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, only the toast is shown and the typed number is not even read.
				if(NetWorkUtils.isNetworkAvailable(NewUserInfoMobileActivity.this)){
					mobile = mobileET.getText().toString().trim();
					if(StringUtils.isBlank(mobile)){
						CommonUtils.showToast(NewUserInfoMobileActivity.this, "请输入您的手机号码");
						mobileET.requestFocus();
					}
					else{
						// Only the length is checked after trimming: "1380013800" (10 characters)
						// is rejected, while any 11 characters pass.
						if(mobile.length() != 11){
							CommonUtils.showToast(NewUserInfoMobileActivity.this, "请输入正确的11位手机号码");
							mobileET.requestFocus();
						}
						else{
							// The order matters, because doInBackground reads params[0] as the
							// phone and params[1] as the nickname.
							new LoadDataTask().execute(mobile,nickName);
						}
					}
				}
				else{
					CommonUtils.showToast(NewUserInfoMobileActivity.this, "您的网络好像有问题哦");
				}
			}
		});
		// Missing int extras default to 0, except sex and constellationcode, which default to -1;
		// these values are forwarded as they are.
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		password= intent.getStringExtra("password");
		constellation = intent.getStringExtra("constellation");
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		day = intent.getIntExtra("day", 0);
		unionId = intent.getIntExtra("unionId", 0);
		age = intent.getIntExtra("age", 0);
		month = intent.getIntExtra("month", 0);
		year = intent.getIntExtra("year", 0);
		sex = intent.getIntExtra("sex", -1);
		constellationcode =  intent.getIntExtra("constellationcode", -1);
		mobileET.requestFocus();
		// The keyboard is requested 50 ms after focus moves to mobileET, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(mobileET, 0);
			}
		},50);
	}
	/**
	 * Shows the loading dialog on the UI thread, runs loadData off it, then hides the dialog and
	 * reports through the handler.
	 */
	private class LoadDataTask extends AsyncTask<String, String, Boolean> {
		
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(NewUserInfoMobileActivity.this,"验证码获取中...");
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if(result){
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			}
			else{
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return loadData(params[0],params[1]);
		}
    }
	/**
	 * Sends phone, the device token from Constants.Mobile.IMEI and nickName as JSON to the code
	 * endpoint and returns the server's success flag. result starts false, so any JSONException
	 * returns false with the generic message in reason. That includes an unparsable response, a
	 * missing success key, or success=false without a reason key, because getString throws.
	 */
	private boolean loadData(String phone,String nickName) {
		boolean result = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("phone", phone);
			paramObj.put("token", Constants.Mobile.IMEI);
			paramObj.put("nickName", nickName);
			LogUtil.i("params",paramObj.toString());
			// 发送连接
 			String responseResult = HttpUtils.getHttpString("https://api.example/mobile/validatecode/get", paramObj.toString());
 			LogUtil.i("result", responseResult);
			
			JSONObject resultObj = new JSONObject(responseResult);
			result = resultObj.getBoolean("success");
			if(!result){
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason= "数据请求异常，请稍后再试";
		}
		
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
    public void onResume() {
          super.onResume();
          // Page tracking starts here and ends in onPause, so each resume is paired with a pause.
          MobclickAgent.onPageStart("SplashScreen"); //统计页面
          MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
          super.onPause();
          MobclickAgent.onPageEnd("SplashScreen"); 
          MobclickAgent.onPause(this);
    }
}
