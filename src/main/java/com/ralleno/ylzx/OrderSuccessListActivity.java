/*
 * Lists the current user's own entries, fetched from the server, in a ListView. onCreate wires the
 * back button and, when a network is available, runs loadData on a new thread. loadData parses the
 * response into a local list, stores it in the field and posts DATA_LOAD_SUCCESS. The handler then
 * binds the list through initCtrl and shows a toast when it is empty. A refusal from the server or
 * a JSON error sets reason and posts DATA_LOAD_ERROR.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.OrderSuccessListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OrderSuccessListViewItemData;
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

public class OrderSuccessListActivity extends Activity{

	private ImageView backB;
	private ListView listView;
	
	private String reason;
	private Handler handler;
	
	private List<OrderSuccessListViewItemData> list = new ArrayList<OrderSuccessListViewItemData>();
	private OrderSuccessListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_success_list);
		
		//DATA_LOAD_SUCCESS：加载完成，DATA_LOAD_ERROR：加载失败
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					CommonUtils.hideLoadingDialog();
					initCtrl();
					// Checked after binding, so an empty result still gives the list view an
					// adapter and also tells the user there is nothing to show.
					if(list.size() == 0){
						CommonUtils.showToast(OrderSuccessListActivity.this, "没有相关数据");
					}
				}else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(OrderSuccessListActivity.this, reason);
				}
			}
		};
		
		backB = (ImageView) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.listview);
		
		backB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(NetWorkUtils.isNetworkAvailable(this)){
			CommonUtils.showLoadingDialog(this);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					loadData();
				}
			}).start();
		}else{
			CommonUtils.showToast(this, "您的网络好像有问题哦");
		}
		
	}
	
	/**
	 * 请求数据 
	 */
	private void loadData(){
		// The local list keeps parsing apart from the field the adapter holds until the swap at
		// the end.
		List<OrderSuccessListViewItemData> list = new ArrayList<>();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			// Only the user id and secretToken make up the request; the logged copy drops the
			// token.
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/wish/list", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			// A missing or non-boolean "success" throws JSONException, which is handled in the
			// catch below.
			boolean success = resultObj.getBoolean("success");
			if(success){
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<OrderSuccessListViewItemData>>(){}.getType();
				// The TypeToken's type makes Gson build a list of OrderSuccessListViewItemData; a
				// null result is skipped, so the list stays empty.
				List<OrderSuccessListViewItemData> listVo = gson.fromJson(records, listType);
				if(listVo != null){
					list.addAll(listVo);
				}
			}else{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		this.list = list;
		handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
	}
	
	/**
	 * 初始化 
	 */
	private void initCtrl(){
		// The first success creates the adapter with the item layout and the three view ids it
		// fills, then attaches it; later successes only replace the data and notify the view.
		if(adapter == null){
			adapter = new OrderSuccessListViewAdapter(this, 
					list,
					R.layout.order_success_listview_item,
					new int[]{R.id.time_text,R.id.content_text,R.id.replay_text});
			listView.setAdapter(adapter);
		}else{
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
