/*
 * Final sign-up step: it shows the number, runs a 60-second countdown that gates resending the SMS
 * code, and submits the entered code with all registration details. Three asynchronous paths
 * report to one UI-thread handler by message code. LoadDataTask submits the code and sends
 * DATA_LOAD_SUCCESS or DATA_LOAD_ERROR; GetMessageDataTask requests a new code and sends
 * GET_MESSAGE_SUCCESS or GET_MESSAGE_ERROR; countdown threads send TIME_MINUS. The time field is
 * shared by the countdown threads, the handler and the resend button. After a successful
 * registration the server's id and token are kept in Constants.User and shared preferences,
 * HostActivity is started, and every activity in Constants.ClearActivitys.activitys is finished.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInfoMobileDoneActivity extends Activity {
	
	private String nickName;
	private String mobile;
	private String password;
	private ImageView backB;
	private Button doneB;
	private String reason;
	private Handler handler;
	private int day;
	private int age;
	private int month;
	private int year;
	private int sex;
	private String constellation;
	private int constellationcode;
	private String lon;
	private String lat;
	private TextView mobileTV;
	private EditText codeET;
	private SharedPreferences sharedPrefs;
	private Button messageB;
	/**
	 * Starts at 60 and is lowered by one each second by a countdown thread; the resend button acts
	 * only when it is 0.
	 */
	private int time = 60;
	private InputMethodManager mInputMethodManager = null;
	private int unionId=0;
	//短信倒计时 start
	private final static int TIME_MINUS = 0x1;  
	private final static int GET_MESSAGE_SUCCESS = 0x2;
	private final static int GET_MESSAGE_ERROR = 0x3;
	//短信倒计时 end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_new_user_info_message);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sharedPrefs = getSharedPreferences(Constants.Customer.SharedPrefrenceName, MODE_PRIVATE);
		Constants.ClearActivitys.activitys.add(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//执行Task返回结果
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					Intent intent = new Intent(NewUserInfoMobileDoneActivity.this,HostActivity.class);
					// The login extra of 1 is read by HostActivity.
					intent.putExtra("login", 1);
					startActivity(intent);
					CommonUtils.showToast(NewUserInfoMobileDoneActivity.this, "您已成功注册");
					// The list includes this activity (added in onCreate) and the earlier phone
					// screen, so the whole sign-up flow closes.
					for (int i = 0; i < Constants.ClearActivitys.activitys.size(); i++) {
						Constants.ClearActivitys.activitys.get(i).finish();
					}
					//保存数据到sharedPreferences
					sharedPrefs.edit().putInt("mySex", sex).commit();
				}
				else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.showToast(NewUserInfoMobileDoneActivity.this, reason);
				}
				else if(msg.what == TIME_MINUS){
					messageB.setText("获取短信验证码（"+time+"）");
					// When the count reaches 0, the number is dropped from the label, matching the
					// moment the resend button starts working again.
					if(time==0){
						messageB.setText("获取短信验证码");
					}
				}
				else if(msg.what == GET_MESSAGE_SUCCESS){
					// Resetting to 60 before the thread starts means the next resend is possible
					// only after another 60 ticks, one per second.
					time = 60; //倒计时60秒
					new Thread(new Runnable()  
				       {    
				           @Override  
				           public void run()    
				           {  
				        	   // Sends 60 ticks and lowers time after each one, taking it from 60
				        	   // to 0.
				        	   for(int i=0;i<60;i++){  
						           handler.sendEmptyMessage(TIME_MINUS);  
						           time--;  
						           try  
						           {  
						               Thread.sleep(1000);  
						           }  
						           catch (InterruptedException e)  
						           {  
						               e.printStackTrace();  
						           }  
				        	   } 
				           }  
				       }).start();  
				}
				else if(msg.what == GET_MESSAGE_ERROR){
					CommonUtils.showToast(NewUserInfoMobileDoneActivity.this, reason);
				}
			}
		};
		backB = (ImageView)findViewById(R.id.back_btn);
		doneB = (Button)findViewById(R.id.done_btn);
		mobileTV = (TextView)findViewById(R.id.mobile_tv);
		codeET = (EditText)findViewById(R.id.verification_code_tv);
		messageB = (Button)findViewById(R.id.get_message_again_btn);
		backB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String yzm = codeET.getText().toString().trim();
				if(StringUtils.isBlank(yzm)){
					CommonUtils.showToast(NewUserInfoMobileDoneActivity.this, "请输入验证码");
				}
				else{
					new LoadDataTask().execute(yzm);
				}
			}
		});
		// 倒计时结束后才允许重新获取验证码
		messageB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while the countdown runs; otherwise a new code is requested
				// for the same number and nickname.
				if(time==0){
					new GetMessageDataTask().execute(mobile,nickName);
				}
			}
		});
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
		mobile = intent.getStringExtra("mobile");
		// The +86 prefix is only displayed; mobile itself is sent without it.
		mobileTV.setText("（+86）  "+mobile);
		//短信倒计时 start
		new Thread(new Runnable()  
	       {    
	           @Override  
	           public void run()    
	           {  
	        	   for(int i=0;i<60;i++){  
			           handler.sendEmptyMessage(TIME_MINUS);  
			           time--;  
			           try  
			           {  
			               Thread.sleep(1000);  
			           }  
			           catch (InterruptedException e)  
			           {  
			               e.printStackTrace();  
			           }  
	        	   } 
	           }  
	       }).start();  
	    //短信倒计时 end  
		codeET.requestFocus();
		// As on the phone screen, the keyboard is requested 50 ms after focus moves to codeET.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(codeET, 0);
			}
		},50);
	}
	/**
	 * Requests a fresh code; success sends GET_MESSAGE_SUCCESS so the handler restarts the
	 * countdown, and failure shows reason.
	 */
	private class GetMessageDataTask extends AsyncTask<String, String, Boolean> {
		
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(NewUserInfoMobileDoneActivity.this,"验证码获取中...");
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if(result){
				handler.sendEmptyMessage(GET_MESSAGE_SUCCESS);
			}
			else{
				handler.sendEmptyMessage(GET_MESSAGE_ERROR);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return getMessageData(params[0],params[1]);
		}
    }
	/**
	 * Submits the verification code; the dialog covers the request, and the result goes to the
	 * handler as DATA_LOAD_SUCCESS or DATA_LOAD_ERROR.
	 */
	private class LoadDataTask extends AsyncTask<String, String, Boolean> {
		
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(NewUserInfoMobileDoneActivity.this,"数据提交中...");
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
			return loadData(params[0]);
		}
    }
	/**
	 * Sends every registration field, the phone number, the code (as yzm) and fixed comefrom=1 and
	 * registerType=1 to the validate endpoint. If success is false, the server's reason is kept
	 * for the toast. If it is true, the returned id and secretToken go into Constants.User. Id,
	 * token, loginName and loginPassword are each committed to preferences by their own edit. A
	 * JSONException at any step sets the generic reason.
	 */
	private boolean loadData(String verificationCode) {
		boolean result = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("nickName", nickName);
			paramObj.put("day", day);
			paramObj.put("month", month);
			paramObj.put("year", year);
			paramObj.put("constellation", constellation);
			paramObj.put("sex", sex);
			paramObj.put("constellationcode", constellationcode);
			paramObj.put("lon", lon);
			paramObj.put("age", age);
			paramObj.put("lat", lat);
			paramObj.put("phone", mobile);
			paramObj.put("yzm", verificationCode);
			paramObj.put("comefrom", 1);
			paramObj.put("unionId", unionId);
			paramObj.put("password", password);
			paramObj.put("registerType", 1);
			// 发送连接
 			String responseResult = HttpUtils.getHttpString("https://api.example/mobile/validatecode/validate", paramObj.toString());
			
			JSONObject resultObj = new JSONObject(responseResult);
			result = resultObj.getBoolean("success");
			if(!result){
				reason = resultObj.getString("reason");
			}
			else{
				// getInt and getString throw JSONException if the server omits id or secretToken,
				// so the catch below also covers an incomplete success response.
				Constants.User.id = resultObj.getInt("id");
				Constants.User.secretToken = resultObj.getString("secretToken");
				sharedPrefs.edit().putInt("id", Constants.User.id).commit();
				sharedPrefs.edit().putString("token", Constants.User.secretToken).commit();
				sharedPrefs.edit().putString("loginName", mobile).commit();
				sharedPrefs.edit().putString("loginPassword", password).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason= "数据请求异常，请稍后再试";
		}
		
		return result;
	}
	/**
	 * Same request as the phone screen's loadData: phone, device token and nickname go to the code
	 * endpoint, and on failure reason holds the server's text or the generic message.
	 */
	private boolean getMessageData(String phone,String nickName) {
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
