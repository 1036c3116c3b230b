/*
 * Signs a user in with a phone number and password and opens HostActivity on success. onCreate
 * prefills both fields from shared preferences, validates input when the login button is pressed
 * and runs LoadDataTask. That task's background loadData posts the credentials and push
 * registration id to the server, copies the returned session fields into Constants.User and shared
 * preferences, and reports success. A main-looper handler receives the result and either starts
 * HostActivity and finishes, or toasts reason. The back key is intercepted to offer an exit
 * confirmation.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.ralleno.ylzx.widgets.CommonDialog.onCommonDialogCallBack;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends Activity {
	private EditText userET;
	private EditText passwordET;
	private Button loginB;
	private Button newUserB;
	private SharedPreferences sharedPrefs;
	private Handler handler;
	/**
	 * Set by loadData on the worker thread before it returns false, and read by the handler for
	 * the error toast.
	 */
	private String reason;
	private String loginName;
	private String loginPassword;
	private TextView mWangjipassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 

		sharedPrefs = this.getSharedPreferences(Constants.Customer.SharedPrefrenceName,
				Activity.MODE_PRIVATE);
		// Null when nothing was saved; loadData saves both values after each successful login.
		loginName = sharedPrefs.getString("loginName", null);
		loginPassword = sharedPrefs.getString("loginPassword", null);

		mWangjipassword = (TextView) findViewById(R.id.wangjipassword);
		userET = (EditText) findViewById(R.id.name_et);
		passwordET = (EditText) findViewById(R.id.password_et);
		loginB = (Button) findViewById(R.id.login_btn);
		newUserB = (Button) findViewById(R.id.new_user_btn);
		if (!StringUtils.isBlank(loginName)) {
			userET.setText(loginName);
		}
		if (!StringUtils.isBlank(loginPassword)) {
			passwordET.setText(loginPassword);
		}
		// Bound to the main looper, so messages run on the UI thread whichever thread sends them.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (Constants.Tags.DATA_LOAD_SUCCESS == msg.what) {
					Intent intent = new Intent(LoginActivity.this,
							HostActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				} else if (Constants.Tags.DATA_LOAD_ERROR == msg.what) {
					CommonUtils.showToast(LoginActivity.this, reason);
				}
			}
		};

		mWangjipassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgotPasswordActivity.class);
				startActivity(intent);
			}
		});
		loginB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = userET.getText().toString().trim();
				String password = passwordET.getText().toString().trim();
				// Checks run in order and stop at the first failure, focusing the field at fault:
				// blank name, then a name that is not exactly 11 characters after trimming, then a
				// blank password.
				if (StringUtils.isBlank(userName)) {
					CommonUtils.showToast(LoginActivity.this, "请在用户名中输入您注册的手机号");
					userET.requestFocus();
				} else if (userName.length() != 11) {
					CommonUtils
							.showToast(LoginActivity.this, "请输入正确的11位手机号码");
					userET.requestFocus();
				} else if (StringUtils.isBlank(password)) {
					CommonUtils.showToast(LoginActivity.this, "请输入密码");
					passwordET.requestFocus();
				} else {
					LoadDataTask mLoadDataTask = new LoadDataTask();
					// The arguments arrive in doInBackground as params[0] and params[1], in this
					// order.
					mLoadDataTask.execute(userName, password);
				}
			}
		});
		newUserB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(LoginActivity.this,
				 NewUserInfoActivity.class);
				 startActivity(intent);
				 
			}
		});
		
		//显示软键盘
		userET.requestFocus();
		// Runs on the main looper 50 ms later, after onCreate has returned and the focus request
		// above has been made.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(userET, 0);
			}
		}, 50);//延迟50ms显示
	}

	/**
	 * Runs on the AsyncTask worker thread and returns the server's success flag. On success it
	 * copies the session fields into Constants.User, which other screens read for id and
	 * secretToken, and saves them to shared preferences. On a server failure or JSON error it
	 * leaves reason for the handler.
	 */
	private boolean loadData(String userName, String password) {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("userName", userName);
			paramObj.put("password", password);
			paramObj.put("type", 1);
			paramObj.put("comefrom", 1);
			paramObj.put("alias", "");
			// Push SDK registration id of this device.
			paramObj.put("registeractionId", JPushInterface.getRegistrationID(this));
			String result = HttpUtils.getHttpString(
					"https://api.service.example/mobile/secured/validate",
					paramObj.toString());

			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");

			if (success) {
				Constants.User.id = resultObj.getInt("id");
				Constants.User.secretToken = resultObj.getString("secretToken");
				Constants.User.isVip = resultObj.getInt("isVip");
				Constants.User.isManager = resultObj.getInt("manage");
				Constants.User.sex = resultObj.getInt("sex");
				Constants.User.sfcheck = resultObj.getInt("sfcheck");
				Constants.User.xlcheck = resultObj.getInt("xlcheck");
				Constants.User.ghcheck = resultObj.getInt("ghcheck");
				Constants.User.spcheck = resultObj.getInt("spcheck");
				Constants.User.unionmaster = resultObj.getInt("unionmaster");

				// Each write uses its own editor. commit blocks until the data is written, and
				// this code runs on the worker thread rather than the UI thread.
				sharedPrefs.edit()
						.putInt("manager",
								Constants.User.isManager).apply();
				sharedPrefs.edit()
				.putInt("sex",
						Constants.User.sex).commit();
				sharedPrefs.edit()
						.putInt("id",
								Constants.User.id).commit();
				sharedPrefs.edit()
						.putString("token",
								Constants.User.secretToken).commit();
				sharedPrefs.edit()
						.putInt("isVip",
								Constants.User.isVip).commit();
				// Saved so the next onCreate can prefill the login form.
				sharedPrefs.edit()
						.putString("loginName",
								userName).commit();

				sharedPrefs
				.edit()
				.putString("loginPassword",
						password).commit();
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
		}
		return success;
	}
    /**
     * Assigned in onCreate. Field initializers run when the object is constructed, before
     * onCreate, so this null does not overwrite it.
     */
    private InputMethodManager mInputMethodManager = null;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first, non-repeating back event is intercepted; other keys and repeats go to
		// super. Because super is skipped, the back press does not finish the activity on its own.
		// On key release a confirmation dialog is built, and its positive button exits the whole
		// app through AppManager.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				final CommonDialog dialog = new CommonDialog(this);
				dialog.setTitleText("退出提示");
				dialog.setMessageText("确定要退出应用程序么?");
				dialog.setOnCommonDialogCallBack(new onCommonDialogCallBack() {
					@Override
					public void onDlgPositiveBtnClk() {
						dialog.dismiss();
						AppManager.getInstance().AppExit(LoginActivity.this);
						LoginActivity.this.finish();
					}

					@Override
					public void onDlgNegativeBtnClk() {
						dialog.dismiss();
					}
				});
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wraps loadData so the loading dialog is shown and hidden on the UI thread around the network
	 * call. The result is routed through handler rather than acted on here.
	 */
	private class LoadDataTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(LoginActivity.this, "用户登录中...");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return loadData(params[0], params[1]);
		}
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
