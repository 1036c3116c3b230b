/*
 * Lets a user set a new password for the phone number passed in the launching intent, then sends
 * them to the login screen. Pressing complete checks connectivity, validates the two entries in a
 * fixed order and starts LoadDataTask. The task shows a loading dialog, posts the JSON request in
 * loadData on a background thread and reports the outcome through handler. The fields phone,
 * password and reason carry data between these steps: the click listener writes phone and
 * password, loadData writes reason on failure, and the handler reads phone or reason to act on the
 * result.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends Activity {

    private ImageView backB;
    private Button complete;
    private EditText passwordET2;                   //再次输入密码
    private EditText passwordET;
    private String phone;
    private String password;
    /**
     * Failure text shown by the handler; loadData sets it from the server response, or to a fixed
     * message when the response cannot be parsed.
     */
    private String reason;
    private String password2;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread.
	 */
	private Handler handler;	                    //异步加载handler
    private InputMethodManager mInputMethodManager = null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 将当前的activity加入到activity栈中 */
        AppManager.getInstance().addActivity(ChangePasswordActivity.this);
        /* 设置窗口无标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is set only after the no-title feature is requested, because window features
        // must be requested before content is added.
        setContentView(R.layout.changepassword);

        // DATA_LOAD_SUCCESS shows a success toast and opens login with the phone number preset.
        // DATA_LOAD_ERROR toasts whatever reason loadData left behind.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
                    Bundle extras = new Bundle();
                    extras.putString("phone",phone);
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    intent.putExtras(extras);
                    Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                } else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
                    CommonUtils.showToast(ChangePasswordActivity.this, reason);
                }
            }
        };
        mInputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        backB =(ImageView)findViewById(R.id.back_btn);
        complete =(Button)findViewById(R.id.get_complete_btn);
        passwordET2 = (EditText) findViewById(R.id.password_et2);
        passwordET = (EditText) findViewById(R.id.password_et);

        backB.setOnClickListener(new View.OnClickListener() {                 //返回按钮监听
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; when offline, nothing is read, validated or sent.
                if(NetWorkUtils.isNetworkAvailable(ChangePasswordActivity.this)){

                    // Both entries are trimmed, so surrounding spaces never count toward the
                    // length and never cause a mismatch.
                    password2 =  passwordET2.getText().toString().trim();
                    password = passwordET.getText().toString().trim();
                    // Checks stop at the first failure, in this order: all digits, all letters,
                    // not 6–10 letters or digits, then mismatch. An empty entry matches [0-9]* and
                    // gets the all-digits message. "123456" fails the first check and "abcdef" the
                    // second. "ab12" (4 chars) and "ab-123" (hyphen) fail the third, while
                    // "abc123" goes on to the match check.
                    if(isAllNum(password))
                    {
                        CommonUtils.showToast(ChangePasswordActivity.this, "请输入6-10位英文和数字混合的密码，不能全为数字");
                        passwordET.requestFocus();
                    } else if(isAllChar(password))
                    {
                        CommonUtils.showToast(ChangePasswordActivity.this, "请输入6-10位英文和数字混合的密码，不能全为英文");
                        passwordET.requestFocus();
                    }  else if (!isNumCharMix(password))
                    {
                        CommonUtils.showToast(ChangePasswordActivity.this, "请输入6-10位英文和数字混合的密码");
                        passwordET.requestFocus();
                    }  else if(!password.equals(password2))
                    {
                        CommonUtils.showToast(ChangePasswordActivity.this, "两次密码输入不匹配");
                    } else {
                        // The phone number is read from the launching intent only after validation
                        // passes, and kept in the field for both loadData and the success handler.
                        Intent intent = getIntent();
                        Bundle extras = intent.getExtras();
                        phone = extras.getString("phone");

                        new LoadDataTask().execute();
                    }
                }
                else {
                    CommonUtils.showToast(ChangePasswordActivity.this, "您的网络好像有问题哦");
                }

            }
            // matches() tests the whole string against digits only; since '*' allows zero
            // characters, an empty string counts as all digits.
            private boolean isAllNum(String password) {
                Pattern patInt = Pattern.compile("[0-9]*");
                Matcher matcherInt = patInt.matcher(password);
                return matcherInt.matches();// 返回是否全为数字
            }
            // Same whole-string test for ASCII letters; an empty string would also match, but
            // isAllNum catches it first.
            private boolean isAllChar(String password) {
                Pattern patChar = Pattern.compile("[a-zA-Z]*");
                Matcher matcherChar = patChar.matcher(password);
                return matcherChar.matches();// 返回是否全为英文
            }
            // matches() requires the whole string to be 6 to 10 ASCII letters or digits. Because
            // the two earlier checks reject all-digit and all-letter strings, passing here means a
            // mix of both.
            private boolean isNumCharMix(String password) {
                Pattern patIntChar = Pattern.compile("^[0-9a-zA-Z]{6,10}");
                Matcher matcherIntChar = patIntChar.matcher(password);
                return matcherIntChar.matches();// 返回是否为6-10位数字或英文
            }

        });

    }

    /**
     * 向服务器提交修改密码请求
     */
    private boolean loadData(){
        // Runs on the background thread from doInBackground. flag stays false unless the server
        // reports success, so any JSONException makes the method return false.
        boolean flag = false;
        try {
            // The request body holds phone, the new password and the device token from
            // Constants.Mobile.IMEI, sent as a JSON string.
            JSONObject postData = new JSONObject();
            postData.put("phone", phone);
            postData.put("password", password);
            postData.put("token", Constants.Mobile.IMEI);
            LogUtil.i("params", "phone: " + phone);
                                                           //请求服务器修改密码地址
            String result = HttpUtils.getHttpString("https://port.example/mobile/password/modify", postData.toString());
            LogUtil.i("result", result);
            JSONObject json = new JSONObject(result);
            // getBoolean throws if success is missing or not a boolean, which lands in the catch
            // and sets the generic reason.
            flag = json.getBoolean("success");

            // reason is read from the response only on failure; after a success it keeps whatever
            // an earlier attempt left.
            if(!flag) {
                reason = json.getString("reason");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
        }
        return flag;
    }

    /**
     * 异步提交修改密码请求
     *
     */
    private class LoadDataTask extends AsyncTask<String, String, Boolean> {

        /**
         * Runs on the UI thread after doInBackground. It closes the dialog opened in onPreExecute,
         * then forwards the result to handler as an empty message.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            CommonUtils.hideLoadingDialog();
            if (result){
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
            }else{
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }
        }

        @Override
        protected void onPreExecute() {
            CommonUtils.showLoadingDialog(ChangePasswordActivity.this, "修改密码中...");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The varargs are unused; all input comes from the activity fields set by the click
         * listener.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            return loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The page start here pairs with the page end in onPause, so both must use the same page name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
