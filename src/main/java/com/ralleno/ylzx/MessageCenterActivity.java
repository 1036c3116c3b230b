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
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ralleno.xmpp.ui.RecentMsgActivity;
import com.ralleno.ylzx.adapter.MyListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.MessageItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends Activity {

	private final static String TAG = MessageCenterActivity.class.getSimpleName();
	
	private Handler mHandler = null;
	private ImageView backB;
	private MessageReceiver mMessageReceiver = null;
	private RelativeLayout privateNoticeRL;
	private ImageView privatePoint;
	private TextView privateText;
	private int start = 0;
	private int limit = 15;
	private int total = 0;
	
	private ListView mListView = null;
	private MyListViewAdapter mAdapter = null;
	
	private List<MessageItemData> mListData = new ArrayList<MessageItemData>();
	// 临时存储将要加载的数据
	private List<MessageItemData> mTmpListData = new ArrayList<MessageItemData>();
	
	private PullToRefreshScrollView mPullToRefreshScrollView = null;
	private String reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center_new);
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.Tags.DATA_LOAD_SUCCESS:
					Collections.sort(mListData, new Mycomparator()); 
					initView();
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(), reason);
					break;
				case 1:
					mListData.remove(msg.obj);
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		findViewById();
		setListener();
		mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("roster.newmessage");
        filter.addAction("roster.clear.point");
        registerReceiver(mMessageReceiver, filter);
        int count = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
        if (count > 0) {
        	privatePoint.setVisibility(View.VISIBLE);
        	privateText.setText("您有新消息了,请及时查看");
        	privateText.setVisibility(View.VISIBLE);
        }
        new LoadDataTask().execute();
	}

	private void findViewById() {
		backB = (ImageView) findViewById(R.id.back_btn);
		privateNoticeRL = (RelativeLayout) findViewById(R.id.private_notice_rl);
		privatePoint = (ImageView) findViewById(R.id.private_notice_point);
		privateText = (TextView) findViewById(R.id.private_notice_latest_tv);
		mListView = (ListView) findViewById(R.id.listview);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.message_center_pull_to_refresh);
	}

	private void setListener() {
		backB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		privateNoticeRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有未读聊天消息时打开最近聊天，否则打开私信列表
				Intent intent = new Intent(MessageCenterActivity.this,
						NoticeManager.getInstance(MessageCenterActivity.this).getUnReadNoticeCountByType(3) > 0
								? RecentMsgActivity.class : MessageCenterDetailListViewActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		if(mAdapter == null){
			mAdapter = new MyListViewAdapter(mListData,this,mHandler);
		}else{
			mAdapter.setData(mListData);
			mAdapter.notifyDataSetChanged();
		}
		mListView.setAdapter(mAdapter);
		if(mListData != null && !mListData.isEmpty()){
			if(mAdapter.getCount() < total){
				mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
			}else{
				mPullToRefreshScrollView.setMode(Mode.DISABLED);
			}
		}
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<AbScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<AbScrollView> refreshView) {
				if(mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_END){
					new LoadMoreMsgTask().execute();
				}
			}
		});
	}
	
	/**
	 * 加载小铃铛数据
	 */
	private boolean loadData(){
		boolean success = false;
		mListData.clear();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("start",start);
			paramObj.put("limit",limit);
			String result = HttpUtils.getHttpString("https://api.host.example/mobile/usermessage/list",paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			total = resultObj.getInt("totalCount");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<MessageItemData>>(){}.getType();
				if(!StringUtils.isEmpty(listStr)){
					mListData = gson.fromJson(listStr,type);
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch ( JSONException e) {
			e.printStackTrace();
			success = false;
			reason = "数据请求异常，请稍后再试";
		}
		return success;
	}
	
	/**
	 * 加载更多
	 */
	private boolean loadMoreData(){
		boolean success = false;
		mTmpListData.clear();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("start",start);
			paramObj.put("limit",limit);
			String result = HttpUtils.getHttpString("https://api.host.example/mobile/usermessage/list",paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<MessageItemData>>(){}.getType();
				if(!StringUtils.isEmpty(listStr)){
					mTmpListData = gson.fromJson(listStr,type);
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch ( JSONException e) {
			e.printStackTrace();
			success = false;
			reason = "数据请求异常，请稍后再试";
		}
		return success;
	}
	
	/**
	 * 下拉过程中计算下次要加载的数据
	 */
	private void calculate(){
		int current = mAdapter.getCount();
		if((current + limit) < total){
			start = current;
		}else{
			start = current;
			limit = total - current;
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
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
	
	/**
	 * 加载小铃铛数据
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Boolean>{
        @Override  
        protected void onPreExecute() { 
        	CommonUtils.showLoadingDialog(MessageCenterActivity.this);
        }  
  
        @Override  
        protected Boolean doInBackground(Void... params) {  
            return loadData();
        }  
  
        @Override  
        protected void onPostExecute(Boolean result) {
        	CommonUtils.hideLoadingDialog();
        	if(result){
        		mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
        	}else{
        		mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        	}
        }  
    }

	/**
	 * 加载小铃铛更多数据
	 */
	private class LoadMoreMsgTask extends AsyncTask<Void, Integer, Boolean>{
        @Override  
        protected void onPreExecute() {
        }  
  
        @Override  
        protected Boolean doInBackground(Void... params) {
        	calculate();
        	return loadMoreData();
        }  
  
        @Override  
        protected void onPostExecute(Boolean result) {
        	if(result){
        		mListData.addAll(mTmpListData);
        		mPullToRefreshScrollView.onRefreshComplete();
        		mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
        	}else{
        		mPullToRefreshScrollView.onRefreshComplete();
        		mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        	}
        }  
    }
	
	/**
	 * 按type从大到小排序
	 */
	class Mycomparator implements Comparator
	{
		public int compare(Object o1,Object o2)
		{
			MessageItemData p1=(MessageItemData)o1;
			MessageItemData p2=(MessageItemData)o2;
			if(p2.getType()>p1.getType())
				return 1;
			else if(p2.getType()<p1.getType())
				return -1;
			else
				return 0;
		}
	}
	
	/**
	 * 广播接收者
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if ("roster.clear.point".equals(action)) {
					int count = intent.getIntExtra("count", -1);
					if(count <= 0){
						privatePoint.setVisibility(View.GONE);
						privateText.setText("");
						privateText.setVisibility(View.GONE);
					}
				}else if("roster.newmessage".equals(action)){
					privatePoint.setVisibility(View.VISIBLE);
					privateText.setText("您有新消息了,请及时查看");
					privateText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
