/*
 * Waiting page after a wish is submitted; it shows the creation time and text of the first wish
 * returned by the wish list endpoint. onCreate shows a loading dialog and starts a thread running
 * loadData. That thread stores wish or reason and then messages handler. The handler hides the
 * dialog and then fills the two text views or shows a toast.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OrderSuccessListViewItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私人订制等待页：红娘正在寻找，显示最近提交的心愿
 */
public class OrderSearchActivity extends Activity {

	private TextView timeTV, contentTV;
	/**
	 * Stays null when the server returns no wishes; the text views then keep their layout text.
	 */
	private OrderSuccessListViewItemData wish;
	private String reason;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_search);

		timeTV = (TextView) findViewById(R.id.time_tv);
		contentTV = (TextView) findViewById(R.id.content_tv);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//DATA_LOAD_SUCCESS：加载完成，DATA_LOAD_ERROR：加载失败
		handler = new Handler() {
			// The handler was created in onCreate without a looper, so it uses the main thread's
			// looper and this method runs there.
			@Override
			public void handleMessage(Message msg) {
				CommonUtils.hideLoadingDialog();
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					// A success with no wishes only hides the dialog.
					if (wish != null) {
						timeTV.setText(wish.getCreateTime());
						contentTV.setText(wish.getContent());
					}
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(OrderSearchActivity.this, reason);
				}
			}
		};

		CommonUtils.showLoadingDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}).start();
	}

	/**
	 * 最近的心愿：wish/list 的第一条
	 */
	private void loadData() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			String result = HttpUtils.getHttpString("https://api.example/mobile/wish/list", paramObj.toString());
			LogUtil.i("result", result);
			JSONObject resultObj = new JSONObject(result);
			if (resultObj.getBoolean("success")) {
				Type listType = new TypeToken<List<OrderSuccessListViewItemData>>() {}.getType();
				List<OrderSuccessListViewItemData> list = new Gson().fromJson(resultObj.getString("records"), listType);
				// Takes the first record in the order the server returns; no sorting is done here.
				if (list != null && list.size() != 0) {
					wish = list.get(0);
				}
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
