/*
 * Shows a text panel fetched from the server each time the screen resumes. onResume starts
 * LoadDataTask, whose background step calls getAboutInfo. That method returns either the content
 * text or a string starting with the failure prefix, and onPostExecute uses the prefix to choose
 * between a toast and filling the TextView. The loading dialog opened before the request is hidden
 * after either outcome.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【关于】界面
 * 
 */
public class AboutActivity extends Activity {
	
	/** 日志标记符 */
	private static final String TAG = AboutActivity.class.getSimpleName();
	
	private ImageView back_btn = null;			/** 返回 */
	private TextView mAboutDescription_tv = null;	/** 关于描述  */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 将该界面添加到栈中 */
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_about);
		
		findViewById();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计页面 */
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
		
		// A new task runs on every resume, so returning to this screen requests the text again.
		LoadDataTask task = new LoadDataTask();
		task.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/** 友盟统计页面 */
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	private void findViewById() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		mAboutDescription_tv = (TextView) findViewById(R.id.about_content);
	}
	
	private void setListener(){
		/** 返回按钮事件监听 */
		back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				/** 移除当前界面 */
				finish();
			}
		});
	}
	
	/**
	 * 数据获取异步任务
	 * 
	 */
	private class LoadDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(AboutActivity.this);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// getAboutInfo starts from an empty string and never returns null; an empty result
			// fails this test and just empties the TextView.
			if(result.startsWith("信息获取失败")){
				CommonUtils.showToast(getApplicationContext(), result);
			} else {
				mAboutDescription_tv.setText(result);
			}
			CommonUtils.hideLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return getAboutInfo();
		}
	}
	
	/**
	 * 请求数据 
	 */
	private String getAboutInfo() {
		String result = "";
		String resultStr = "";
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("union",1);
			/** 用户id */
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			/** 服务器端返回的密码 */
			paramObj.put("secretToken",BaseApplication.preferences.getString("token", ""));
			/** 日志中不输出令牌 */
			JSONObject logObj = new JSONObject(paramObj.toString());
			// The log copy comes from reparsing the serialized request, so removing the token here
			// leaves paramObj, which is sent, unchanged.
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			result = HttpUtils.getHttpString("https://api.example/mobile/aboutus/detail", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				// The "object" field is itself a JSON string that is parsed again for "content";
				// an empty object or empty content both fall back to the server's reason.
				resultStr = resultObj.getString("object");
				if (!StringUtils.isEmpty(resultStr)) {
					JSONObject tmpObj = new JSONObject(resultStr);
					resultStr = tmpObj.getString("content");
					if (StringUtils.isEmpty(resultStr)) {
						resultStr = "信息获取失败：" + resultObj.getString("reason");
					}
				} else {
					resultStr = "信息获取失败：" + resultObj.getString("reason");
				}
			} else {
				resultStr = "信息获取失败：" + resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
}
