/*
 * Shows a grid of users tied to one entry, chosen by the "id" extra, with a total count above it.
 * onCreate wires the buttons and, if a network is available, starts loadData on a new thread.
 * loadData fills a local list and the totalCount field, swaps the list into the field and posts
 * DATA_LOAD_SUCCESS. The handler then runs initCtrl on the main thread to bind the grid. The
 * "fromList" extra decides whether the detail button and the tip overlay appear.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.OrderSuccessGridViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OrderSuccessGridViewItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.widgets.AbGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends Activity{

	private ImageView backB;
	private Button closeB;
	private ImageView detailB,pointIV;
	private TextView totalCountTV;
	private AbGridView abGridView;

	private int totalCount;
	/**
	 * Its initializer is overwritten in onCreate by the extra, whose default is false, so an
	 * intent without "fromList" shows the detail button and the tip.
	 */
	private boolean isFromList = true;
	/**
	 * -1 when the intent carries no "id" extra; it is sent unchanged as wishId.
	 */
	private int id;

	private String reason;
	private Handler handler;

	private List<OrderSuccessGridViewItemData> list = new ArrayList<OrderSuccessGridViewItemData>();

	private OrderSuccessGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_success);

		//DATA_LOAD_SUCCESS：加载完成，DATA_LOAD_ERROR：加载失败
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					CommonUtils.hideLoadingDialog();
					initCtrl();
				}else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(OrderSuccessActivity.this, reason);
				}
			}
		};

		backB = (ImageView) findViewById(R.id.back_btn);
		detailB = (ImageView) findViewById(R.id.detail_btn);
		closeB = (Button) findViewById(R.id.point_close_btn);

		pointIV = (ImageView) findViewById(R.id.point_iv);

		totalCountTV = (TextView) findViewById(R.id.total_count_tv);
		abGridView = (AbGridView) findViewById(R.id.grid);

		// Example: fromList=true hides the detail button, the tip image and its close button;
		// false or absent shows all three.
		isFromList = getIntent().getBooleanExtra("fromList", false);
		id = getIntent().getIntExtra("id", -1);

		//为true时，表示是由列表页跳转过来，隐藏详情按钮和提示
		if(isFromList){
			detailB.setVisibility(View.GONE);
			closeB.setVisibility(View.GONE);
			pointIV.setVisibility(View.GONE);
		}else{
			detailB.setVisibility(View.VISIBLE);
			closeB.setVisibility(View.VISIBLE);
			pointIV.setVisibility(View.VISIBLE);
		}

		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		detailB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderSuccessActivity.this, OrderSuccessListActivity.class));
			}
		});

		// Closing the tip hides only the tip image and its own close button; the detail button
		// stays.
		closeB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pointIV.setVisibility(View.GONE);
				closeB.setVisibility(View.GONE);
			}
		});

		// Without a network no request runs and the grid stays empty; only a toast is shown.
		if(NetWorkUtils.isNetworkAvailable(OrderSuccessActivity.this)){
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
		// Filled here, off the main thread, and given to the field only at the end, so the adapter
		// never reads a list that is still growing.
		List<OrderSuccessGridViewItemData> list = new ArrayList<>();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			// Asks for records from offset 0 and at most 100 of them, so the grid lists at most
			// 100 while totalCount shows the server's figure.
			paramObj.put("limit", 100);
			paramObj.put("start", 0);
			paramObj.put("wishId", id);
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/wishuser/list", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success){
				// Set on the worker thread and read in initCtrl after the success message is
				// handled.
				totalCount = resultObj.getInt("totalCount");
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<OrderSuccessGridViewItemData>>(){}.getType();
				// Gson returns null when records holds JSON null; the check below keeps the local
				// list empty in that case.
				List<OrderSuccessGridViewItemData> listVo = gson.fromJson(records, listType);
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
		// Concatenation turns the int into text; for example, 12 becomes "12".
		totalCountTV.setText(""+totalCount);
		// The adapter is built once and bound to the grid; later loads hand it the new list and
		// ask it to redraw.
		if(adapter == null){
			adapter = new OrderSuccessGridViewAdapter(this, 
					list, 
					R.layout.order_success_gridview_item,
					new int[]{R.id.head_iv,R.id.name_text,R.id.age_text,R.id.focus_btn,R.id.sex_rl});
			abGridView.setAdapter(adapter);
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
		// Analytics page timing: onPageStart here pairs with onPageEnd in onPause, each next to
		// the matching session call.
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
