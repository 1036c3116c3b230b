/*
 * Screen listing the members an administrator manages. onCreate wires the views and starts
 * LoadDataTask. Its background step posts the saved user id and token to the member-list endpoint
 * and fills listData, or sets reason on failure. onPostExecute hides the loading dialog and passes
 * the outcome to handler, which builds the adapter or shows a toast. Tapping a row opens
 * OtherActivity with that member's id and name and manage set to 1. Each row's judge button opens
 * AdminJudgeActivity with the member's phone and id.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员：所管理的会员列表
 */
public class AdminListActivity extends Activity {

	private static final String TAG = AdminListActivity.class.getSimpleName();

	private ImageView backB;
	private ListView listView;
	private TextView emptyTV;
	private Handler handler;
	/**
	 * Starts empty and is replaced by the parsed list on success. An empty result shows emptyTV
	 * instead.
	 */
	private List<UserData> listData = new ArrayList<UserData>();
	/**
	 * Set during loading; the handler reads it only on the error path.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_admin_list);

		// Bound to the main looper, so view updates happen on the UI thread.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					emptyTV.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
					// A new adapter is built each time because a successful load replaces listData
					// with a new list object.
					listView.setAdapter(new AdminAdapter(AdminListActivity.this, listData, R.layout.item_admin_list));
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(AdminListActivity.this, reason);
				}
			}
		};

		backB = (ImageView) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.admin_listview);
		emptyTV = (TextView) findViewById(R.id.empty_text);
		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView without header rows, so position indexes listData directly.
				UserData user = listData.get(position);
				Intent intent = new Intent(AdminListActivity.this, OtherActivity.class);
				intent.putExtra("otherId", user.getId());
				intent.putExtra("name", user.getNickName());
				intent.putExtra("manage", 1);
				startActivity(intent);
			}
		});

		new LoadDataTask().execute();
	}

	private boolean loadData() {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			// Defaults of -1 and an empty token are sent when nothing was saved.
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/usermanage/list", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			// A missing success or records field throws JSONException and ends in the generic
			// message below.
			success = resultObj.getBoolean("success");
			if (success) {
				String listStr = resultObj.getString("records");
				Type type = new TypeToken<List<UserData>>() {
				}.getType();
				// An empty records string leaves listData as it was, which on the first load is
				// the empty list.
				if (!StringUtils.isEmpty(listStr)) {
					listData = new Gson().fromJson(listStr, type);
				}
			} else {
				// The server's reason is what the error toast shows.
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}
		return success;
	}

	/**
	 * Runs loadData off the UI thread, with the loading dialog shown before and hidden after.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(AdminListActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			// The outcome goes through handler, so success and error are handled in one place.
			handler.sendEmptyMessage(result ? Constants.Tags.DATA_LOAD_SUCCESS : Constants.Tags.DATA_LOAD_ERROR);
		}
	}

	private class AdminAdapter extends CommonAdapter<UserData> {

		public AdminAdapter(Context context, List<UserData> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final UserData user) {
			((TextView) holder.getView(R.id.name_tv)).setText(user.getNickName());
			((TextView) holder.getView(R.id.phone_tv)).setText(user.getPhone());
			holder.getView(R.id.judge_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AdminListActivity.this, AdminJudgeActivity.class);
					intent.putExtra("phone", user.getPhone());
					intent.putExtra("otherId", user.getId());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Reports page start and session resume to the analytics SDK; onPause sends the matching end
	 * calls.
	 */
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
