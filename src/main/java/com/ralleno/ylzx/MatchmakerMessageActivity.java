/*
 * Lets the user type a message and send it to the user whose id arrives as otherId in the intent.
 * The save button validates the text, checks the network, shows a loading dialog and calls
 * postData on a new thread. postData posts the signed-in user's id and token along with the
 * content, then signals the handler. The handler closes the screen with a success toast or shows
 * reason.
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

public class MatchmakerMessageActivity extends Activity {
	private ImageView closeB;
	private Button saveB;
	private EditText contentET;
	private int otherId;
	/**
	 * Set by postData on the worker thread before DATA_LOAD_ERROR is sent.
	 */
	private String reason;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_matchmaker_message);
		
		// Created on the UI thread, so messages from postData's thread are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Constants.Tags.DATA_LOAD_SUCCESS == msg.what) {
					CommonUtils.hideLoadingDialog();
					finish();
					CommonUtils
							.showToast(MatchmakerMessageActivity.this, "消息提交成功");
				} else if (Constants.Tags.DATA_LOAD_ERROR == msg.what) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(MatchmakerMessageActivity.this,
							reason);
				}
			}
		};
		
		closeB = (ImageView) findViewById(R.id.back_btn);
		saveB = (Button) findViewById(R.id.save_btn);
		contentET = (EditText) findViewById(R.id.description_edt);
		closeB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of whitespace counts as blank.
				final String content = contentET.getText().toString().trim();
				if (StringUtils.isBlank(content)) {
					CommonUtils
							.showToast(MatchmakerMessageActivity.this, "请输入您的委托消息");
					contentET.requestFocus();
				} else {
					if (NetWorkUtils
							.isNetworkAvailable(MatchmakerMessageActivity.this)) {
						CommonUtils
								.showLoadingDialog(MatchmakerMessageActivity.this, "数据提交中...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Reads the otherId field at click time, after onCreate has set
								// it.
								postData(otherId, content);
							}
						}).start();
					} else {
						CommonUtils.showToast(MatchmakerMessageActivity.this,
								"您的网络好像有问题哦");
					}
				}
			}
		});

		// Assigned after the listeners are attached. Clicks cannot arrive until onCreate returns,
		// so postData sees this value, which is -1 when the extra is missing.
		otherId = getIntent().getIntExtra("otherId", -1);
	}

	/**
	 * Runs on the worker thread, with the type value 6 fixed for this screen. A server failure and
	 * a JSON error both end in DATA_LOAD_ERROR, and the handler hides the loading dialog for
	 * either message.
	 */
	private void postData(int otherId, String content) {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			paramObj.put("type", 6);
			paramObj.put("content", content);
			String result = HttpUtils.getHttpString(
					"https://api.service.example/mobile/contactotheruser/save",
					paramObj.toString());
			LogUtil.i("result", result);

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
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
		// Reports page start and resume to the analytics SDK; onPause ends both.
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
