/*
 * Lets the user edit their personal description and send it to the server. The save button sends
 * the trimmed text only when it is non-empty and differs from the description passed in the
 * intent. ModifyDataTask posts it off the main thread, and the result message goes to a
 * main-thread handler. On success the handler sets the user-info refresh flag, shows the server's
 * text and closes the screen. On failure it shows the error and keeps the screen open.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息-个人描述
 * */
public class MineInfoDescriptionActivity extends Activity {

	private static final String TAG = MineInfoDescriptionActivity.class.getSimpleName();
	
	private ImageView closeB;
	private Button saveB;
	private EditText mContent_edt = null;
	
	/**
	 * Text passed in the intent; it prefills the editor and serves as the baseline for the
	 * unchanged check.
	 */
	private String mDescriptionStr = null;
	
	private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);			//保存当前Activity的实例对象供APP退出使用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_info_description);
        
        mDescriptionStr = getIntent().getStringExtra("description");
        
        mHandler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only arg1 is checked, because modifyData always sets it, even when parsing
				// fails.
				switch(msg.arg1){
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
					Constants.Tags.IS_USER_INFO_REFRESH = true;
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					finish();
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;
				}
			}
		};

        closeB = (ImageView)findViewById(R.id.back_btn);
        saveB = (Button)findViewById(R.id.save_btn);
        mContent_edt = (EditText)findViewById(R.id.self_description_edt);
        
        //返回
        closeB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //保存
        saveB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of whitespace counts as empty and is
				// rejected.
				String content = mContent_edt.getText().toString().trim();
				if(!StringUtils.isEmpty(content)){
					// An edit that only adds leading or trailing spaces compares equal after
					// trimming and is reported as unchanged.
					if(!StringUtils.isEqual(content, mDescriptionStr)){
						ModifyDataTask modifyDataTask = new ModifyDataTask();
						modifyDataTask.execute(content);
					} else {
						CommonUtils.showToast(getApplicationContext(), "未做任何修改");
					}
				} else {
					CommonUtils.showToast(getApplicationContext(), "请输入个人描述内容");
				}
			}
		});
        if(!StringUtils.isEmpty(mDescriptionStr)){
        	mContent_edt.setText(mDescriptionStr);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**提交修改*/
	private class ModifyDataTask extends AsyncTask<String, Integer, Message>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MineInfoDescriptionActivity.this, "正在修改中...");
		}
		@Override
		protected Message doInBackground(String... params) {
			return modifyData(params[0]);
		}
		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			mHandler.sendMessage(result);
		}
	}
	/**
	 * Runs on the task's worker thread: sends the stored id, token and new description, and maps
	 * the reply's success and reason fields onto arg1 and obj.
	 */
	private Message modifyData(String content){
		Message msg = new Message();
		try {
			//拼接参数
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("description", content);
			String result = HttpUtils.getHttpString("https://api.example/mobile/userdescription/modify", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success){
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				String resultMsg = resultObj.getString("reason");
				if(!StringUtils.isEmpty(resultMsg)){
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "修改成功";
				}
			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				String resultMsg = resultObj.getString("reason");
				if(!StringUtils.isEmpty(resultMsg)){
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed is reported as an error with the generic text, so the
			// handler always has a non-null obj to toast.
			msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
			msg.obj = "抱歉，请稍后重试";
		}
		return msg;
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
