/*
 * Shows text fetched from the server in a TextView, with a back button that closes the screen.
 * onCreate binds the views and starts LoadDataTask. Its background step, getAboutInfo, posts the
 * stored user id and token and extracts the content text. getAboutInfo marks failures by prefixing
 * the returned text, and onPostExecute tests that prefix to choose between a Toast and the
 * TextView.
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

public class FunctionDescriptionActivity extends Activity{

	private static final String TAG = FunctionDescriptionActivity.class.getSimpleName();
	
	private ImageView back_btn = null;
	private TextView mAboutDescription_tv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		
		// Must follow requestWindowFeature and come before the view lookups, which search this
		// layout.
		setContentView(R.layout.activity_function_description); 
		
		findViewById();
		setListener();
		new LoadDataTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * This no-argument method overloads Activity.findViewById(int); the calls inside pass an id,
	 * so they resolve to the framework version.
	 */
	private void findViewById(){
		back_btn = (ImageView)findViewById(R.id.back_btn);
		mAboutDescription_tv = (TextView)findViewById(R.id.about_content);
	}
	
	private void setListener(){
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

	}
	    
    
    private String getAboutInfo(){
    	String resultStr = "";
    	
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("union", 1);
			// Missing saved values fall back to id -1 and an empty token.
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG, paramObj.toString());
			
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/aboutus/detail", paramObj.toString());
			LogUtil.i(TAG, result);
			
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success) {
				// object holds a JSON string that is parsed a second time to read content.
				resultStr = resultObj.getString("object");
				if(!StringUtils.isEmpty(resultStr)){
					// If this inner parse throws, the catch leaves resultStr holding the raw
					// object string, and that string is then shown as text.
					resultStr = new JSONObject(resultStr).getString("content");
					if(StringUtils.isEmpty(resultStr)){
						// The three failure branches that throw nothing build text with the prefix
						// onPostExecute tests for.
						resultStr = "信息获取失败："+resultObj.getString("reason");
					}
				}else{
					resultStr = "信息获取失败："+resultObj.getString("reason");
				}
			} else {
				resultStr = "信息获取失败："+resultObj.getString("reason");
			}
		} catch (JSONException e) {
			// A parse failure before object is read leaves the empty string, which onPostExecute
			// then sets on the TextView.
			e.printStackTrace();
		}
    	
		return resultStr;
    }
	
	private class LoadDataTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(FunctionDescriptionActivity.this);
		}

		@Override
		protected void onPostExecute(final String result) {
			// The prefix is the only sign of failure; any other result, even an empty one, goes
			// into the TextView.
			if(result.startsWith("信息获取失败")){
				CommonUtils.showToast(getApplicationContext(), result);
			}else{
				mAboutDescription_tv.setText(result);
			}
			CommonUtils.hideLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return getAboutInfo();
		}
		
	}

}
