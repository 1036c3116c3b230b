/*
 * Lets the user submit a free-text message to the server, and closes itself once the server
 * reports success. The submit click checks the text and the network on the UI thread. postData
 * then sends the request on a new thread and reports back through the handler with
 * DATA_LOAD_SUCCESS or DATA_LOAD_ERROR. The failure text travels in the reason field, which the
 * worker sets before posting the error message, so the handler reads the new value.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.ViewChangedUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddMoreActivity extends Activity{
	private Button closeB,submitB;
	private EditText contentET;
	
	private Handler handler;
	/**
	 * Written by the worker thread and read by the handler; it only holds meaning for the latest
	 * DATA_LOAD_ERROR.
	 */
	private String reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_add_more);
		
		//DATA_LOAD_SUCCESS：提交成功，DATA_LOAD_ERROR：提交失败
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(OrderAddMoreActivity.this, "数据提交成功");
					finish();
				}else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.hideLoadingDialog();
					// The activity stays open on failure so the user can edit the text and submit
					// again.
					CommonUtils.showToast(OrderAddMoreActivity.this, reason);
				}
			}
		};
		
		closeB = (Button) findViewById(R.id.close_btn);
		submitB = (Button) findViewById(R.id.submit_btn);
		contentET = (EditText) findViewById(R.id.content_edt);
		
		ViewChangedUtils.onViewStateChanged(closeB);
		closeB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ViewChangedUtils.onViewStateChanged(submitB);
		submitB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed so that input made only of spaces counts as empty; final so the Runnable
				// below can capture it.
				final String messageStr = contentET.getText().toString().trim();
				if(StringUtils.isBlank(messageStr)){
					CommonUtils.showToast(OrderAddMoreActivity.this, "内容不能为空哦");
				}else if(NetWorkUtils.isNetworkAvailable(OrderAddMoreActivity.this)){
					// This dialog is hidden only by the handler, once one of its two messages
					// arrives.
					CommonUtils.showLoadingDialog(OrderAddMoreActivity.this, "数据提交中...");
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							postData(messageStr);
						}
					}).start();
				}else{
					CommonUtils.showToast(OrderAddMoreActivity.this, "您的网络好像有问题哦");
				}
			}
		});
	}
	
	/**
	 * 请求数据 
	 */
	private void postData(String message){
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("content", message);
			// A copy with secretToken removed is logged, while paramObj, which still holds the
			// token, is passed to the request.
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/hongniangmessage/save", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			// getBoolean throws JSONException when "success" is missing or not a boolean, which
			// lands in the catch and shows the generic message.
			boolean success = resultObj.getBoolean("success");
			if(success){
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			}else{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
