/*
 * Shows one notice handed over by the list screen and lets the user delete it on the server.
 * onCreate fills the title, time and content views from intent extras and keeps the notice id and
 * type. The delete button asks for confirmation, then DeleteMessageTask runs deleteMessage off the
 * main thread and posts the resulting Message to handler. On success the handler returns RESULT_OK
 * to the caller and closes, and on failure it shows the server's text.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterDetailOtherListViewDetailActivity extends Activity {
	private static final String TAG = MessageCenterDetailOtherListViewDetailActivity.class.getSimpleName();

	private TextView timeTV;
	private TextView contentTV;
	private TextView textTittle;
	private ImageView backB;
	private ImageView deleteB;
	private Handler handler;
	/**
	 * Notice id from the "id" extra, -1 when absent. It is sent as "noticeId", while the request's
	 * own "id" key holds the stored user id.
	 */
	private int id;
	private int type;
	private String reason;
	private String title;
	private String time;
	private String content;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_center_detail_other_listview_detail);
		// 界面控件初始化
		findViewById();
		// 设置监听
		setListener();
		title = getIntent().getStringExtra("title");
		// The list screen's title is reused, with "详情" appended.
		textTittle.setText(title + "详情");
		
		time = getIntent().getStringExtra("time");
		timeTV.setText(time);
		
		content = getIntent().getStringExtra("content");
		contentTV.setText(content);
		
		id = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", -1);
		
		// 初始化消息处理函数
		handler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// EXECUTE_DATA_RET_SUCCESS means the server accepted the delete. RESULT_OK lets the
				// list screen remove the matching row, and this screen then closes.
				if (msg.arg1 == Constants.Tags.EXECUTE_DATA_RET_SUCCESS) {
					timeTV.setText("");
					contentTV.setText("");
					setResult(RESULT_OK);
					finish();
				} else if (msg.arg1 == Constants.Tags.EXECUTE_DATA_RET_ERROR) {
					CommonUtils.showToast(MessageCenterDetailOtherListViewDetailActivity.this, msg.obj.toString());
				}
			}
		};
		
	}

	/**
	 * 
	 * 界面控件初始化
	 */
	private void findViewById() {		
		textTittle = (TextView) findViewById(R.id.textTittle);
		backB = (ImageView) findViewById(R.id.back_btn);
		deleteB = (ImageView) findViewById(R.id.delete_btn);
		timeTV = (TextView) findViewById(R.id.time_text);
		contentTV = (TextView) findViewById(R.id.content_text);
	}
	/**
	 * 
	 * 设置监听
	 */
	private void setListener() {
		backB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		deleteB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final CommonDialog commonDialog = new CommonDialog(MessageCenterDetailOtherListViewDetailActivity.this);
				commonDialog.setTitleText("删除通知");
				commonDialog.setMessageText("您确认要删除这条通知吗？");
				commonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
					
					@Override
					public void onDlgPositiveBtnClk() {
						// Argument order matters: doInBackground reads params[0] as the type and
						// params[1] as the notice id.
						new DeleteMessageTask().execute(type,id);
						commonDialog.dismiss();
					}
					
					@Override
					public void onDlgNegativeBtnClk() {
						commonDialog.dismiss();
						
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Shows a loading dialog while deleteMessage runs in the background, then hides it and passes
	 * the result Message to handler.
	 */
	private class DeleteMessageTask extends AsyncTask<Integer, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MessageCenterDetailOtherListViewDetailActivity.this, "正在删除中...");
		}

		@Override
		protected Message doInBackground(Integer... params) {
			return deleteMessage(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			handler.sendMessage(result);
		}

	}

	/**
	 * Posts user id, token, type and noticeId to the delete endpoint. It builds the same arg1 and
	 * obj outcome as the list screen's clear request. If parsing throws before arg1 is set, arg1
	 * stays 0 and the handler ignores the Message.
	 */
	private Message deleteMessage(int type,int id) {
		Message msg = new Message();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("type", type);
			paramObj.put("noticeId", id);
			
			// 日志中不输出令牌
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String requestUrl = "https://api.app.example/mobile/notice/delete";

			String response = HttpUtils.getHttpString(requestUrl, paramObj.toString());
			LogUtil.i(TAG, response);
			JSONObject resultObj = new JSONObject(response);
			boolean result = resultObj.getBoolean("success");
			if(result == true) {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				// A missing reason makes getString throw. The catch then returns the Message with
				// arg1 already set to success and obj null.
				String message = resultObj.getString("reason");
				if(!StringUtils.isEmpty(message)) {
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "删除成功";
				}

			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				// optString returns an empty string when reason is absent, which selects the retry
				// text.
				String message = resultObj.optString("reason");
				if(!StringUtils.isEmpty(message)) {
					msg.obj = message;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;		

	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing and session tracking, paired with the matching calls in onPause.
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
