package com.ralleno.ylzx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshBase.Mode;
import com.ralleno.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.ralleno.refresh.library.PullToRefreshScrollView;
import com.ralleno.refresh.library.extras.AbScrollView;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.ylzx.adapter.LoveClassroomListViewAdapter;
import com.ralleno.ylzx.bean.WeddingClassItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MessageService;
import com.ralleno.ylzx.widgets.AbListView;
import com.ralleno.ylzx.widgets.AbViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveClassroomActivity extends Activity {
	private static final String TAG = LoveClassroomActivity.class.getSimpleName();

	public static final int REQUEST_CODE = 500;

	private AbViewPager viewPager;// 广告
	private FrameLayout autoLayout;
	private RelativeLayout singleLayout;// 单广告素材图
	private ImageView singleIV;
	private TextView singleTV;

	private LinearLayout dotLayout;

	private android.os.Handler handler;
	private AbListView listView;// 列表
	private LoveClassroomListViewAdapter listViewAdapter;

	private Button messageB;// 通知

	private String reason;

	private int start = 0;// 索引
	private int limit = 10;// 每页条数
	private int totalCount = 0;// 总条数

	private List<WeddingClassItemData> tmpList = new ArrayList<WeddingClassItemData>();

	private ImageView mPoint_iv = null;
	private List<WeddingClassItemData> listViewList = new ArrayList<WeddingClassItemData>();
	private List<WeddingClassItemData> topList = new ArrayList<WeddingClassItemData>();
	private PullToRefreshScrollView mPullToRefreshScrollView = null;

	private MessageReceiver mMessageReceiver = null;

	private ImageView[] tips;
	private View[] mViews;

	private static final int VIEWPAGER_SCROLL = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_classroom);

		BaseApplication.IS_FISRT_LOAD = true;

		messageB = (Button) findViewById(R.id.message_btn);
		singleIV = (ImageView) findViewById(R.id.main_top_single_image);
		singleTV = (TextView) findViewById(R.id.title_tv);
		singleLayout = (RelativeLayout) findViewById(R.id.top_rl);

		viewPager = (AbViewPager) findViewById(R.id.main_top_auto_viewPager);
		autoLayout = (FrameLayout) findViewById(R.id.main_top_auto_layout);
		dotLayout = (LinearLayout) findViewById(R.id.main_top_viewGroup);

		listView = (AbListView) findViewById(R.id.listview);
		mPoint_iv = (ImageView) findViewById(R.id.point_iv);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.love_pull_to_refresh);
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);

		messageB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = NoticeManager.getInstance(LoveClassroomActivity.this).getUnReadNoticeCountByType(3);
				if (count <= 0) {
					mPoint_iv.setVisibility(View.GONE);
				}
				Intent intent = new Intent(LoveClassroomActivity.this, MessageCenterActivity.class);
				startActivity(intent);
			}
		});

		messageReceiver = new MyReceiver();
		IntentFilter testFilter = new IntentFilter();
		testFilter.addAction("android.intent.action.test");
		registerReceiver(messageReceiver, testFilter);
		startService(new Intent(this, MessageService.class));

		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		filter.addAction("roster.clear.point");
		registerReceiver(mMessageReceiver, filter);

		handler = new Handler(getMainLooper()) {
			// 在handler的handleMessage方法中处理要更新的UI
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					initCtrl();
					listViewList = new ArrayList<WeddingClassItemData>(tmpList);
					initListView();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(LoveClassroomActivity.this, reason);
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_SUCCESS) {
					listViewList.addAll(tmpList);
					initListView();
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_ERROR) {
					CommonUtils.showToast(LoveClassroomActivity.this, reason);
				} else if (msg.what == VIEWPAGER_SCROLL) {
					int totalcount = mViews.length;
					int currentItem = viewPager.getCurrentItem();
					int newIndex;
					if (currentItem + 1 == totalcount) {
						newIndex = 0;
					} else {
						newIndex = currentItem + 1;
					}
					viewPager.setCurrentItem(newIndex, true);
					sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 3500);
				}
				switch (msg.what) {
				case 10240:
					mPoint_iv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

		};

		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<AbScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<AbScrollView> refreshView) {
				CommonUtils.hideLoadingDialog();
				if (mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_START) {
					start = 0;
					limit = 10;
					new LoadDataTask().execute();
				} else if (mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_END) {
					new LoadMoreDataTask().execute();
				}
			}
		});

		new LoadDataTask().execute();

		new QueryFlagTask().execute();

		int count = NoticeManager.getInstance(LoveClassroomActivity.this).getUnReadNoticeCountByType(3);
		if (count > 0) {
			mPoint_iv.setVisibility(View.VISIBLE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tips.length; i++) {
					if (i == position % tips.length) {
						tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
					} else {
						tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initAutoImage() {
		boolean isTwo = false;
		if (topList.size() == 2) {
			isTwo = true;
			topList.addAll(topList);
		}

		dotLayout.removeAllViews();
		handler.removeMessages(VIEWPAGER_SCROLL);

		mViews = new View[topList.size()];

		handler.sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 2000);

		if (isTwo) {
			tips = new ImageView[2];
		} else {
			tips = new ImageView[topList.size()];
		}

		for (int i = 0; i < topList.size(); i++) {
			if (isTwo) {
				if (i < 2) {
					ImageView dotView = new ImageView(LoveClassroomActivity.this);
					dotView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
					tips[i] = dotView;
					if (i == 0) {
						tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
					} else {
						tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
					}

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = 10;
					layoutParams.rightMargin = 10;
					dotLayout.addView(dotView, layoutParams);
				}
			} else {
				ImageView dotView = new ImageView(LoveClassroomActivity.this);
				dotView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
				tips[i] = dotView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
				} else {
					tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				dotLayout.addView(dotView, layoutParams);
			}

			View itemView = LayoutInflater.from(LoveClassroomActivity.this)
					.inflate(R.layout.item_love_classroom_top_viewpager, null);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.gallery);
			TextView title = (TextView) itemView.findViewById(R.id.title_tv);
			RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.top_rl);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			final int pos = i;
			mViews[pos] = layout;

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoveClassroomActivity.this, LoveClassRoomDetailActivity.class);
					intent.putExtra("id", topList.get(pos).getWeddingId());
					startActivityForResult(intent, REQUEST_CODE);
				}
			});

			ImageUtils.displayImage(this, ImageUtils.getWholeUrl(topList.get(pos).getRecommendImage()), imageView);

			title.setText(topList.get(pos).getTitle());
			
		}
		
		viewPager.setAdapter(new TopAdapter());
		
		viewPager.setCurrentItem(topList.size() * 100);

	}

	private boolean loadRecommendData() {
		topList.clear();
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG, "recommend ----> id=" + paramObj.optInt("id"));
			String result = HttpUtils.getHttpString("https://api.example/mobile/recommendedwedding/list", paramObj.toString());
			LogUtil.i(TAG, "recommend ----> " + result);
			JSONObject resultObj = new JSONObject(result);
			boolean retSuccess = resultObj.getBoolean("success");
			if (retSuccess) {
				success = true;
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type weddingClassType = new TypeToken<List<WeddingClassItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					topList = gson.fromJson(listStr, weddingClassType);
				}
			} else {
				reason = resultObj.getString("reason");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}
		return success;
	}

	private boolean loadUnRecommendData() {
		tmpList.clear();
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("start", start);
			paramObj.put("limit", limit);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG, "unrecommend ----> start=" + start + " limit=" + limit + " id=" + paramObj.optInt("id"));
			String result = HttpUtils.getHttpString("https://api.example/mobile/weddinginfo/list", paramObj.toString());
			LogUtil.i(TAG, "unrecommend ----> " + result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			totalCount = resultObj.getInt("totalCount");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type weddingClassType = new TypeToken<List<WeddingClassItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					tmpList = gson.fromJson(listStr, weddingClassType);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}

		return success;
	}

	private boolean loadUnRecommendMoreData() {
		tmpList.clear();
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("start", start);
			paramObj.put("limit", limit);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG, "unrecommend ----> start=" + start + " limit=" + limit + " id=" + paramObj.optInt("id"));
			String result = HttpUtils.getHttpString("https://api.example/mobile/weddinginfo/list", paramObj.toString());
			LogUtil.i(TAG, "unrecommend ----> " + result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			totalCount = resultObj.getInt("totalCount");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type weddingClassType = new TypeToken<List<WeddingClassItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					tmpList = gson.fromJson(listStr, weddingClassType);
				}

			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}

		return success;
	}

	private void initCtrl() {
		if (topList.isEmpty()) {
			singleLayout.setVisibility(View.GONE);
			autoLayout.setVisibility(View.GONE);
		} else if (topList.size() == 1) {
			singleLayout.setVisibility(View.VISIBLE);
			autoLayout.setVisibility(View.GONE);

			singleTV.setText(topList.get(0).getTitle());
			ImageUtils.displayImage(this, ImageUtils.getWholeUrl(topList.get(0).getRecommendImage()), singleIV);
			singleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoveClassroomActivity.this, LoveClassRoomDetailActivity.class);
					intent.putExtra("id", topList.get(0).getWeddingId());
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
		} else {
			singleLayout.setVisibility(View.GONE);
			autoLayout.setVisibility(View.VISIBLE);
			initAutoImage();
		}
		mPullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
	}

	private int openedPosition = -1;

	private void initListView() {
		listViewAdapter = new LoveClassroomListViewAdapter(LoveClassroomActivity.this, listViewList,
				R.layout.love_classroom_listview_item,
				new int[] { R.id.image_iv, R.id.title_tv, R.id.content_tv, R.id.access_num_tv, R.id.time_tv,
						R.id.layout, R.id.comment_num_tv });
		if (BaseApplication.IS_FISRT_LOAD) {
			BaseApplication.IS_FISRT_LOAD = false;
		}

		if (listViewList != null && !listViewList.isEmpty()) {
			if (listViewAdapter.getCount() < totalCount) {
				mPullToRefreshScrollView.setMode(Mode.BOTH);
			} else {
				mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			}
		}

		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openedPosition = position;
				LogUtil.i("TAG", position + "" + openedPosition);
				if (openedPosition < listViewList.size() && openedPosition > -1) {
					Intent intent = new Intent(LoveClassroomActivity.this, LoveClassRoomDetailActivity.class);
					intent.putExtra("id", listViewList.get(openedPosition).getWeddingId());
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
	}

	private void calculate() {
		int current = listViewAdapter.getCount();

		// 如果当前条数加上刷新的条数小于总条数
		if (limit + current < totalCount) {
			// 则设置开始条数为当前条数
			start = current;
		} else {
			// 反之加载当前条数并减去当前条数
			start = current;// 索引
			limit = totalCount - current;// 每页条数
		}

	}

	private class LoadMoreDataTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			calculate();
			return loadUnRecommendMoreData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mPullToRefreshScrollView.onRefreshComplete();
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
			} else {
				mPullToRefreshScrollView.onRefreshComplete();
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
			}
		}
	}

	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(LoveClassroomActivity.this);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean gallerySuccess = loadRecommendData();
			boolean listViewSuccess = loadUnRecommendData();
			if (gallerySuccess | listViewSuccess) {
				// 如果返回true，则代表数据请求成功，反之
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				mPullToRefreshScrollView.onRefreshComplete();
				// 显示时间
				String label = DateUtils.formatDateTime(LoveClassroomActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 设置更新时间
				mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + label);
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				mPullToRefreshScrollView.onRefreshComplete();
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BaseApplication.IS_FISRT_LOAD = false;
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(messageReceiver);
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if ("roster.newmessage".equals(action)) {
					mPoint_iv.setVisibility(View.VISIBLE);
				} else if ("roster.clear.point".equals(action)) {
					int count = intent.getIntExtra("count", -1);
					if (count <= 0) {
						mPoint_iv.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private class QueryFlagTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				handler.sendEmptyMessage(10240);
			} else {
				handler.sendEmptyMessage(20480);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return queryFlag();
		}

	}

	private boolean queryFlag() {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG, "id=" + paramObj.optInt("id"));
			String result = HttpUtils.getHttpString("https://api.example/mobile/usernews/query", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean retSuccess = resultObj.getBoolean("success");
			if (retSuccess) {
				int flag = resultObj.getInt("flag");
				if (flag == 0) {
					success = false;
				} else if (flag == 1) {
					success = true;
				}
			} else {
				success = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
		}
		return success;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (openedPosition < listViewList.size() && openedPosition > -1) {
					int accessNum = listViewList.get(openedPosition).getAccessNum();
					accessNum++;
					listViewList.get(openedPosition).setAccessNum(accessNum);
					listViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public class TopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(mViews[position % mViews.length], 0);
			} catch (Exception e) {

			}

			return mViews[position % mViews.length];
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mPullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private MyReceiver messageReceiver = null;

	public class MyReceiver extends BroadcastReceiver {

		public MyReceiver() {
			System.out.println("MyReceiver");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int value = intent.getExtras().getInt("i");
			LogUtil.i("TAG", "接收到广播" + value);
			if (value == 1) {
				mPoint_iv.setVisibility(View.VISIBLE);
			} else {
				mPoint_iv.setVisibility(View.GONE);
			}
		}
	}

}
