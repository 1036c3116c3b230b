/*
 * Shows a paged list of focus records with pull-down refresh and pull-up loading. Each background
 * task fills tmpList from the list request using the start and limit fields, then posts a message
 * to a main-thread Handler, which either replaces listData and rebuilds the adapter or appends to
 * it. The totalCount from each response decides, through initListView and the handler, whether
 * pull-up stays enabled, and calculate shrinks limit to the remaining count before a pull-up. A
 * failure stores its text in reason for the handler's toast.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.adapter.AccessActivityAdapter;
import com.ralleno.ylzx.bean.FocusItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessActivity extends Activity {
	
	private final static String TAG = AccessActivity.class.getSimpleName();
	
	private ImageView backB;
	private PullToRefreshListView listView;
	/** 处理页面的消息队列 */
	private Handler handler;

	/** 显示的条目起始值 */
	private int start = 0;
	/** 显示的条目个数 */
	private int limit = 12;
	/** 条目总数 */
	private int totalCount = 0;
	/** 主要负责临时缓存数据，刷新操作时使用 ，对listData无影响 */
	private List<FocusItemData> tmpList = new ArrayList<FocusItemData>();
	/** 主要展示页面的主要数据 */
	private List<FocusItemData> listData = new ArrayList<FocusItemData>();
	/** 本页面数据加载适配器 */
	private AccessActivityAdapter adapter;
	/**
	 * Set only on the failure paths of loadData and loadMoreData, and shown by the handler's two
	 * error branches.
	 */
	private String reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 将该界面添加到栈中 */
		AppManager.getInstance().addActivity(this);
		/** 不显示标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_access);

		// Bound to the main looper so that list and adapter changes run on the UI thread;
		// AsyncTask ensures doInBackground has finished writing tmpList before onPostExecute posts
		// the message.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					// A refresh replaces everything, so a successful reply with empty records
					// leaves listData empty.
					listData.clear();
					listData.addAll(tmpList);
					initListView();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(AccessActivity.this, reason);
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_SUCCESS) {
					// addAll copies the elements, so clearing tmpList on the next request does not
					// touch listData.
					listData.addAll(tmpList);
					adapter.notifyDataSetChanged();
					// Example: with totalCount 30 and 30 rows shown, pull-up is turned off and
					// only pull-down remains.
					if (adapter.getCount() >= totalCount) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_ERROR) {
					CommonUtils.showToast(AccessActivity.this, reason);
				}
			}
		};

		findViewById();
		setListener();

		/** 加载数据 */
		LoadDataTask netTask = new LoadDataTask();
		netTask.execute();
	}
	
	/**
	 * 加载页面组件
	 */
	private void findViewById() {
		backB = (ImageView) findViewById(R.id.back_btn);
		listView = (PullToRefreshListView) findViewById(R.id.access_pull_to_refresh);
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					/** 下拉刷新 */
					start = 0;
					limit = 12;
					/** 加载数据 */
					LoadDataTask netTask = new LoadDataTask();
					netTask.execute();
				} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					/** 上拉加载 */
					LoadMoreCommentsTask moreTask = new LoadMoreCommentsTask();
					moreTask.execute();
				}
			}
		});
	}
	
	/**
	 * 执行上拉刷新任务
	 */
	private class LoadMoreCommentsTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			/** 调整任务数据 */
			calculate();
			// calculate runs first so that loadMoreData sends the next offset and a limit no
			// larger than what remains.
			return loadMoreData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listView.onRefreshComplete();
			if (result) {
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
			}
		}
	}

	/**
	 * 执行任务：下拉刷新
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(AccessActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			// Called after both outcomes so the pull indicator finishes either way.
			listView.onRefreshComplete();
			if (result) {
				String label = DateUtils.formatDateTime(AccessActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				/** 设置最近更新显示标签 */
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + label);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
	}
	
	/**
	 * 初始化ListView组件
	 */
	private void initListView() {
		// This is the only place the adapter is created; calculate and the append branch read it,
		// so they need a prior successful full load.
		adapter = new AccessActivityAdapter(AccessActivity.this, listData,
				R.layout.accessactivity_gridview, new int[] {R.id.head_iv, R.id.name_tv, R.id.date_tv,
						R.id.location_tv, R.id.interest_layout });
		/** 判断是否数据已经加载完 */
		if (adapter.getCount() < totalCount) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		listView.setAdapter(adapter);
	}
	
	/**
	 * 调整条目数
	 */
	private void calculate() {
		// Example: with 12 rows shown, limit 12 and totalCount 30, 24 < 30, so start becomes 12
		// and limit stays 12; with 24 shown, 36 is not below 30, so start becomes 24 and limit 6.
		// The reduced limit stays until a pull-down resets it.
		int curNum = adapter.getCount();
		if (curNum + this.limit < totalCount) {
			this.start = curNum;
		} else {
			this.start = curNum;
			this.limit = totalCount - curNum;
		}
	}
	
	/**
	 * 下拉刷新数据请求
	 */
	private boolean loadData() {
		boolean loadOk = false;
		// Cleared first so that a success with empty records leaves it empty; fromJson below
		// replaces the list object instead of filling it.
		tmpList.clear();
		try {
			JSONObject paramObj = new JSONObject();
			/** 起始条目数 */
			paramObj.put("start", start);
			/** 每页条目数 */
			paramObj.put("limit", limit);
			/** 查询条目类型 */
			paramObj.put("type", 3);
			/** 用户id */
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			/** 服务器端返回的密码 */
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			/** 日志中不输出令牌 */
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String param = paramObj.toString();
			String result = HttpUtils.getHttpString("https://api.example/mobile/userfocus/list", param);
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			loadOk = success;
			if (success) {
				/** 取出数据集里的条目数量 */
				totalCount = resultObj.getInt("totalCount");
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				/** 指定泛型类型 */
				Type type = new TypeToken<List<FocusItemData>>() {
				}.getType();
				// Commons Lang isEmpty treats null and an empty string alike, and in either case
				// tmpList stays cleared.
				if (!StringUtils.isEmpty(listStr)) {
					tmpList = gson.fromJson(listStr, type);
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON or lacks "success", "totalCount", "records" or
			// "reason" ends here with this fixed message.
			reason = "数据请求异常，请稍后再试";
			loadOk = false;
		}
		return loadOk;
	}
	
	/**
	 * 上拉加载数据请求
	 */
	private boolean loadMoreData() {
		boolean loadMoreOk = false;
		// Same request as loadData except that start and limit come from calculate; the handler
		// appends this result instead of replacing the list.
		tmpList.clear();
		try {
			JSONObject paramObj = new JSONObject();
			/** 起始条目数 */
			paramObj.put("start", start);
			/** 每页条目数 */
			paramObj.put("limit", limit);
			/** 查询条目类型 */
			paramObj.put("type", 3);
			/** 用户id */
			paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
			/** 服务器端返回的密码 */
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			/** 日志中不输出令牌 */
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String param = paramObj.toString();
			String result = HttpUtils.getHttpString("https://api.example/mobile/userfocus/list", param);
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			loadMoreOk = success;
			if (success) {
				/** 取出数据集里的条目数量 */
				totalCount = resultObj.getInt("totalCount");
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				/** 指定泛型类型 */
				Type type = new TypeToken<List<FocusItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					tmpList = gson.fromJson(listStr, type);
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			loadMoreOk = false;
		}
		return loadMoreOk;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 友盟统计页面 */
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/** 友盟统计页面 */
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
