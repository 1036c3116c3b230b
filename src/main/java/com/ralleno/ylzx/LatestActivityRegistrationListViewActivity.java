/*
 * Shows a paged, pull-to-refresh list of registration records for the activity whose id arrives in
 * the launching intent. onCreate checks the network and starts a background thread that calls
 * loadData for the first page. loadData posts the signed-in user's id and token, with limit, start
 * and activityId, to the server, parses the records with Gson and signals the UI-thread handler.
 * The handler hides the loading dialog and calls initCtrl, which builds or refreshes the adapter
 * and installs the refresh and item-click listeners. The list field, START and TOTAL_COUNT are
 * shared between worker threads and the UI thread.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshBase.Mode;
import com.ralleno.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.adapter.LatestActivityRegistrationListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityRegistrationItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestActivityRegistrationListViewActivity extends Activity {
	private Handler handler;
	private int id;
	private PullToRefreshListView mPullToRefreshListView;
	private LatestActivityRegistrationListViewAdapter adapter;
	private ImageView backB;
	private TextView emptyTV;
	/**
	 * Page size sent as limit, and also the step that START advances by on each pull-up.
	 */
	private static final int LIMIT = 10;
	/**
	 * Offset of the page last requested. Pull-down resets it to 0 and each pull-up raises it by
	 * LIMIT, giving 0, then 10, then 20.
	 */
	private int START = 0;
	/**
	 * Record total reported by the server on the latest successful load. initCtrl compares it with
	 * the adapter count to decide whether pull-up stays enabled.
	 */
	private int TOTAL_COUNT = 0;
	/**
	 * Rows shown by the adapter. A first-page load replaces this reference from the worker thread,
	 * while later pages are appended to it on the UI thread.
	 */
	private List<LatestActivityRegistrationItemData> list = new ArrayList<LatestActivityRegistrationItemData>();
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_latest_activity_registration_listview);
		backB = (ImageView) findViewById(R.id.back_btn);
		emptyTV = (TextView) findViewById(R.id.empty_text);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Hidden until initCtrl learns whether there are rows to show.
		mPullToRefreshListView.setVisibility(View.GONE);

		backB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created on the UI thread in onCreate, so this no-argument Handler delivers the worker's
		// messages and posted runnables on the UI thread, where views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Constants.Tags.DATA_LOAD_SUCCESS == msg.what) {
					CommonUtils.hideLoadingDialog();
					initCtrl();
				} else if (Constants.Tags.DATA_LOAD_ERROR == msg.what) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(
							LatestActivityRegistrationListViewActivity.this,
							reason);
				}
			}
		};

		// Defaults to -1 when the extra is missing, and is sent to the server as activityId.
		id = getIntent().getIntExtra("id", -1);

		if (NetWorkUtils
				.isNetworkAvailable(LatestActivityRegistrationListViewActivity.this)) {
			CommonUtils
					.showLoadingDialog(LatestActivityRegistrationListViewActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadData(LIMIT, START);
				}
			}).start();
		} else {
			CommonUtils.showToast(
					LatestActivityRegistrationListViewActivity.this,
					"您的网络好像有问题哦");
		}
	}

	/**
	 * Fetches one page on the calling worker thread and returns its rows, which are empty when the
	 * request fails. Only for start 0 does it also install the rows as list and send
	 * DATA_LOAD_SUCCESS; for later pages the caller appends the returned rows itself. A server
	 * failure or JSON error sets reason and sends DATA_LOAD_ERROR. For start 0 the success message
	 * still follows, so initCtrl then runs with an empty list and shows the empty text.
	 */
	private List<LatestActivityRegistrationItemData> loadData(int limit,
			int start) {
		// This local list shadows the field and becomes the field only for the first page.
		List<LatestActivityRegistrationItemData> list = new ArrayList<LatestActivityRegistrationItemData>();

		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("limit", limit);
			paramObj.put("start", start);
			paramObj.put("activityId", id);
			String result = HttpUtils.getHttpString(
					"https://api.service.example/mobile/partactivity/list",
					paramObj.toString());
			LogUtil.i("result", result);

			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");

			if (success) {
				// Updated on every successful page, so the pull-up decision follows the latest
				// server total.
				TOTAL_COUNT = resultObj.getInt("totalCount");
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<LatestActivityRegistrationItemData>>() {
				}.getType();
				List<LatestActivityRegistrationItemData> listVo = gson
						.fromJson(records, listType);
				// Gson returns null when records is JSON null, which leaves this page empty.
				if (listVo != null) {
					list.addAll(listVo);
				}
			} else {
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}

		// A pull-down, which resets START to 0, takes this path too, so a refresh swaps in a fresh
		// first page instead of appending.
		if (start == 0) {
			this.list = list;
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
		}

		return list;
	}

	/**
	 * Runs on the UI thread after each first-page load and each appended page. It switches between
	 * the empty text and the list and creates the adapter once, afterwards handing it the current
	 * list reference. The refresh and click listeners are re-registered on every call.
	 */
	private void initCtrl() {
		if (list.size() == 0) {
			// 列表数据为空时显示空提示
			emptyTV.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			// 当列表数据不为空时显示列表
			emptyTV.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);

			if (adapter == null) {
				adapter = new LatestActivityRegistrationListViewAdapter(
						getBaseContext(),
						list,
						R.layout.nearby_user_listview_item,
						new int[] { R.id.head_iv, R.id.name_tv,
								R.id.sex_constellation_tv, R.id.distance_tv,
								R.id.age_tv, R.id.content_tv, R.id.vip_iv });
				mPullToRefreshListView.setAdapter(adapter);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			} else {
				// Needed because a first-page load replaces list with a new object that the
				// adapter does not yet hold.
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}

			// Pull-up stays enabled while fewer rows are shown than the server total. With 10 rows
			// and a total of 25 the mode is BOTH; once the rows reach 25, only pull-down remains.
			if (adapter.getCount() < TOTAL_COUNT) {
				mPullToRefreshListView.setMode(Mode.BOTH);
			} else {
				mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			}

			adapter.setIsLoading(false);
			mPullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (NetWorkUtils
									.isNetworkAvailable(LatestActivityRegistrationListViewActivity.this)) {
								// The current mode tells which edge the user pulled, so one
								// listener serves both refresh and load-more.
								if (mPullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
									// 下拉刷新
									adapter.setIsLoading(true);
									// Restarts paging. loadData with start 0 replaces list and
									// sends DATA_LOAD_SUCCESS, which reruns initCtrl through the
									// handler.
									START = 0;
									new Thread(new Runnable() {
										@Override
										public void run() {
											loadData(LIMIT, START);
											handler.post(new Runnable() {
												@Override
												public void run() {
													mPullToRefreshListView
															.onRefreshComplete();
												}
											});
										}
									}).start();
								} else if (mPullToRefreshListView
										.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
									// 上拉加载更多
									adapter.setIsLoading(true);
									// Advanced before the thread starts, so the worker reads the
									// next offset, such as 10 after the first page.
									START += LIMIT;
									new Thread(new Runnable() {
										@Override
										public void run() {
											final List<LatestActivityRegistrationItemData> more = loadData(LIMIT, START);
											handler.post(new Runnable() {
												@Override
												public void run() {
													// Appending on the UI thread keeps list changes off
													// the worker. initCtrl then pushes the longer list
													// to the adapter and rechecks the mode against
													// TOTAL_COUNT.
													list.addAll(more);
													mPullToRefreshListView
															.onRefreshComplete();
													initCtrl();
												}
											});
										}
									}).start();
								}
							} else {
								CommonUtils
										.showToast(
												LatestActivityRegistrationListViewActivity.this,
												"您的网络好像有问题哦");
								mPullToRefreshListView.onRefreshComplete();
							}
						}
					});

			mPullToRefreshListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The code treats position as one ahead of the list index, so a tap at
							// position 1 reads list.get(0). Tapping your own registration opens
							// HostActivity, and anyone else's opens OtherActivity with that user's
							// name and id.
							if (list.get(position - 1).getOtherId() == Constants.User.id) {
								Intent intent = new Intent(
										LatestActivityRegistrationListViewActivity.this,
										HostActivity.class);
								intent.putExtra("activity", 1);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										LatestActivityRegistrationListViewActivity.this,
										OtherActivity.class);
								intent.putExtra("name", list.get(position - 1)
										.getNickName());
								intent.putExtra("otherId", list.get(position - 1)
										.getOtherId());
								startActivity(intent);
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records page start and session resume with the analytics SDK; onPause ends both.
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
