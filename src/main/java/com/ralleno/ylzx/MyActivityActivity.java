/*
 * Shows the signed-in user's own activity list and handles signing up for those activities.
 * onCreate starts one background thread that fetches the user profile and then the list. Results
 * go to a Handler on the main thread, which either shows the list or shows a toast. The same
 * Handler is also passed to the list adapter, and its messages start either a paid order or a free
 * sign-up. A paid order is created on the server, its details are copied into the static
 * PartnerConfig fields, and then the payment helper is launched. Worker threads and the Handler
 * share the list, position, reason and outTradeNo fields, so each worker sets reason before it
 * sends DATA_LOAD_ERROR.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.MyActivityAdapter;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityItemData;
import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.alipay.Alipay;
import com.ralleno.ylzx.utils.alipay.BaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityActivity extends Activity 
{
	private static final int LIMIT = 10;
	private int START = 0; 
	private ListView listView;
	private TextView publishTV;
	private TextView emptyTV;
	private Handler handler;
	/**
	 * Backing list that is also given to the adapter; loadMyList appends to it on a worker thread
	 * before DATA_LOAD_SUCCESS makes initCtrl show it.
	 */
	private List<LatestActivityItemData> list = new ArrayList<LatestActivityItemData>();
	private MyActivityAdapter adapter;
	/**
	 * Text for the next DATA_LOAD_ERROR toast; worker threads write it just before they send that
	 * message.
	 */
	private String reason;
	private UserData mUserData = null; // 用户信息对象
	private boolean isOk = false; 
	private ImageView backBtn;
	/**
	 * Row index taken from the latest order message; postOrders and postFreeOrders read
	 * list.get(position), so it must be a valid index into list.
	 */
	private int position;
	/**
	 * Server order id from the last successful postOrders; cancelOrder does nothing while this is
	 * still null.
	 */
	private String outTradeNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		AppManager.getInstance().addActivity(this);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_latest_my_activity);
		
		backBtn = (ImageView) this.findViewById(R.id.back_btn);
		listView = (ListView) this.findViewById(R.id.listview);
		publishTV = (TextView) this.findViewById(R.id.activity_publish_btn);
		emptyTV = (TextView) this.findViewById(R.id.empty_text);
		
		// The Handler is created in onCreate on the main thread, so handleMessage runs on the UI
		// thread and may touch views, while worker threads only post message codes to it.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// DATA_LOAD_SUCCESS: 数据加载成功；DATA_LOAD_ERROR: 请求失败
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS)
				{
					CommonUtils.hideLoadingDialog();
					initCtrl();
				}
				else if(msg.what == Constants.Tags.DATA_LOAD_ERROR)
				{
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(MyActivityActivity.this, reason);
				}
				
				switch (msg.what) 
				{
				case 30690:
					
					/**
					 * 付费订单流程
					 */
					try
					{
						// msg.obj must be a JSONObject holding an int "position"; if the key is
						// missing, a JSONException is printed and the paid flow does not start.
						JSONObject jsonObject = (JSONObject)msg.obj;
						position = jsonObject.getInt("position");
						if(NetWorkUtils.isNetworkAvailable(MyActivityActivity.this))
						{
							CommonUtils.showLoadingDialog(MyActivityActivity.this);
							// 获取订单，同时，获取秘钥  这是付费活动
							new Thread(new Runnable()
							{
								public void run()
								{
									postOrders();
								}
							}).start();
						}
						else
						{
							CommonUtils.showToast(MyActivityActivity.this, "您的网络好像有问题哦");
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					break;
					
				case 30691:
					
					/**
					 * 免费订单流程
					 */
					try
					{
						// If "position" is missing, the exception is only printed and the free
						// sign-up still runs with the previous position value.
						JSONObject jsonObject = (JSONObject)msg.obj;
						position = jsonObject.getInt("position");
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					CommonUtils.showLoadingDialog(MyActivityActivity.this);
					// 向服务器报名，免费活动
					LogUtil.i("TAG", "post free orders ==============");
					new Thread(new Runnable()
					{
						public void run()
						{
							postFreeOrders();
						}
					}).start();

					break;
				
				case 30692:
					
					Toast.makeText(getBaseContext(), "报名成功！", Toast.LENGTH_SHORT).show();
					CommonUtils.hideLoadingDialog();
					
					new Thread(new Runnable()
					{
						public void run()
						{

						}
					}).start();
					break;

				// Sent by postOrders once PartnerConfig holds the order data; the payment helper
				// gets this same handler, and the pay result codes are handled below.
				case 40930:
					CommonUtils.hideLoadingDialog();
					if(NetWorkUtils.isNetworkAvailable(MyActivityActivity.this))
					{
						Alipay alipay = new Alipay(MyActivityActivity.this, handler);
						alipay.pay();
					}
					else
					{
						CommonUtils.showToast(MyActivityActivity.this, "您的网络好像有问题哦");
					}
					break;
				
				case Constants.Tags.HANDLER_PAY_SUCCESS:
					
					BaseHelper.showDialog(MyActivityActivity.this, "提示", "支付成功",R.drawable.infoicon);
					
					break;
					
				case Constants.Tags.HANDLER_PAY_ERROR:
					
					BaseHelper.showDialog(MyActivityActivity.this, "提示", "支付失败，请稍后再试···",R.drawable.infoicon);
					// After a failed payment, the order is cancelled on the server in the
					// background, but only when the network is up; cancelOrder also skips the call
					// if no order id was stored.
					if(NetWorkUtils.isNetworkAvailable(MyActivityActivity.this))
					{
						new Thread(new Runnable()
						{
							public void run()
							{
								cancelOrder();
							}
						}).start();
					}
					break;
				}
			}
		};
		
		// The profile is loaded before the list on the same thread, so mUserData is set before
		// DATA_LOAD_SUCCESS builds the adapter with it; if the profile request fails, mUserData
		// stays null.
		if(NetWorkUtils.isNetworkAvailable(this))
		{
			CommonUtils.showLoadingDialog(this);
			new Thread(new Runnable()
			{
				public void run()
				{
					//load data
					loadUserData();
					loadMyList();
				}
			}).start();
		}
		else
		{
			CommonUtils.showToast(this, "您的网络好像有问题哦");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(MyActivityActivity.this, LatestActivityDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This position is the clicked row, which shadows the field; it indexes list, the
				// same data the adapter holds.
				intent.putExtra("id", list.get(position).getActivityId());
				intent.putExtra("isEnd", list.get(position).getIsEnd());
				MyActivityActivity.this.startActivity(intent);
			}
		});
		
		publishTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MyActivityActivity.this, PublishActivityActivity.class);
				
				MyActivityActivity.this.startActivity(intent);
				
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				MyActivityActivity.this.finish();
			}
		});
	}
	
	/**
	 * Requests the user's own activities with the id and token saved in preferences, falling back
	 * to -1 and an empty string when they are absent. It appends the parsed records to list
	 * without clearing it, then signals the Handler. It returns the server's success flag, or
	 * false if parsing fails.
	 */
	private boolean loadMyList()
	{
		boolean success = false;
		JSONObject resultObj;
			
		try
		{			
			JSONObject paramObj  = new JSONObject();
			paramObj.put("id",BaseApplication.preferences.getInt("id",-1));
			paramObj.put("secretToken",BaseApplication.preferences.getString("token",""));
			
			LogUtil.i(" My params", paramObj.toString());
			
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/activity/list", paramObj.toString());
			LogUtil.i(" My result", result);
			Gson gson = new Gson();

			resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			
			if(success)
			{
				String records = resultObj.getString("records");
				
				Type listType = new TypeToken<List<LatestActivityItemData>>(){}.getType();  
				// If Gson returns null, list is left unchanged but success is still reported, so
				// initCtrl shows the empty text.
				List<LatestActivityItemData> listVo = gson.fromJson(records, listType);
				
				if(listVo != null)
				{
					list.addAll(listVo);
				}
				
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			}
			else
			{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			// This covers both a response that is not JSON and a response missing the success,
			// records or reason key.
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		return success;
	}
	
	/**
	 * Fetches one page of the latest-activity list with the given limit and start, using the id
	 * and token in Constants.User rather than preferences. The local list shadows the field. Only
	 * the first page (start 0) replaces the field list and sends DATA_LOAD_SUCCESS, and it does
	 * this even after an error was sent, so a toast can be followed by an empty list. Later pages
	 * are only returned.
	 */
	private List<LatestActivityItemData> loadData(int limit, int start) 
	{
		List<LatestActivityItemData> list = new ArrayList<LatestActivityItemData>();
		
		JSONObject resultObj;
		JSONObject paramObj;
			
		try
		{			
			paramObj  = new JSONObject();
			paramObj.put("id",Constants.User.id);
			paramObj.put("secretToken",Constants.User.secretToken);
			paramObj.put("limit",limit);
			paramObj.put("start",start);
			
			LogUtil.i("params1", paramObj.toString());
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/latestactivity/list", paramObj.toString());
			LogUtil.i("result1", result);
			
			Gson gson = new Gson();
			resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			
			if(success)
			{
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<LatestActivityItemData>>(){}.getType();  
				List<LatestActivityItemData> listVo = gson.fromJson(records, listType);
				if(listVo != null)
				{
					list.addAll(listVo);
				}
			}
			else
			{
				this.reason = resultObj.getString("reason");
				
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		
		if(start == 0)
		{
			this.list = list;
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
		}
		
		return list;
	}

	/**
	 * Runs on the UI thread after a successful load. With no items it shows the empty text in
	 * place of the list. Otherwise it creates the adapter once, passing it the profile and the
	 * handler, and on later calls only swaps in the data and refreshes.
	 */
	private void initCtrl()
	{
		if(list.size() == 0)
		{
			this.emptyTV.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		}
		else
		{
			this.emptyTV.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			
			if(adapter == null)
			{
				adapter = new MyActivityAdapter(this, list, mUserData, 
						R.layout.latest_activity_listview_item, 
						new int[] {R.id.image_iv, R.id.content_tv, R.id.registration_person_btn,R.id.registration_detail_btn, R.id.registration_btn, R.id.latest_activit_list_call_tv}, 
						this.handler);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 获取个人信息
	 */
	private boolean loadUserData() 
	{
		try 
		{
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token",""));
			
			LogUtil.i("TAGA", paramObj.toString());
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/userbasicinfo/detail", paramObj.toString());
			LogUtil.i("TAGA", result);
			
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success)
			{

				String objectJson = resultObj.getString("object");
				Gson gson = new Gson();
				if (objectJson != null)
				{
					mUserData = gson.fromJson(objectJson.toString(), UserData.class);
				}
			}
			else 
			{
				// isOk is only set on this failure path, to true when a non-empty reason came
				// back; a successful load leaves it at its earlier value, which starts as false.
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					isOk = true;
				} else {
					isOk = false;
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * Creates a paid order on the server for list.get(position). On success it keeps the order id
	 * in outTradeNo, copies the partner, seller, keys, order number, price and titles from the
	 * response and the row into PartnerConfig, and sends 40930 so the Handler starts the payment
	 * helper.
	 */
	private void postOrders()
	{
		try
		{			
			JSONObject paramObj = new JSONObject();

			paramObj.put("id",Constants.User.id);
			paramObj.put("secretToken",Constants.User.secretToken);
			paramObj.put("activityId",list.get(position).getActivityId());
			paramObj.put("price",list.get(position).getPrice());
			paramObj.put("type",1);
			paramObj.put("cycle",0); 
			
			LogUtil.i("params3", paramObj.toString());
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/orders/save", paramObj.toString());
			Gson gson = new Gson();

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			
			if(success)
			{	
				outTradeNo =resultObj.getString("orderId");
				PartnerConfig.PARTNER = resultObj.getString("partnerId");
				PartnerConfig.SELLER = resultObj.getString("sellerId");
				PartnerConfig.RSA_PRIVATE = resultObj.getString("privateKey");
				PartnerConfig.RSA_ALIPAY_PUBLIC = resultObj.getString("publicKey");
				
				// Spaces are stripped from the order id for ORDER_NUM, while outTradeNo keeps the
				// raw id that cancelOrder sends.
				PartnerConfig.ORDER_NUM = resultObj.getString("orderId").replace(" ", "").trim();
				PartnerConfig.PRICE = list.get(position).getPrice();
				PartnerConfig.SUBJECT ="参加活动：" +  list.get(position).getTitle();
				PartnerConfig.BODY = list.get(position).getTitle();
				
				handler.sendEmptyMessage(40930);
			}
			else
			{
				reason = resultObj.getString("reason");

				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
		catch (Exception e) 
		{
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}
	
	/**
	 * 向服务器报名，免费活动
	 */
	private void postFreeOrders()
	{
		try
		{			
			JSONObject paramObj = new JSONObject();

			paramObj.put("id",Constants.User.id);
			paramObj.put("secretToken",Constants.User.secretToken);
			paramObj.put("activityId",list.get(position).getActivityId());
			
			LogUtil.i("params", paramObj.toString());
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/freeactivity/attend", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			
			if(success)
			{
				// The row is updated on the worker thread: the attend count goes up by one and the
				// attend state is set to 2, and the adapter can show both after a redraw.
				list.get(position).setAttendNum(list.get(position).getAttendNum()+1);
				list.get(position).setIsAttend(2);
				
				handler.sendEmptyMessage(30692);
			}
			else
			{
				reason = resultObj.getString("reason");

				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
		catch (Exception e) 
		{
			
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}
	
	/**
	 * Asks the server to cancel the order stored by postOrders; the success flag is read but not
	 * acted on, and any failure is only printed.
	 */
	private void cancelOrder()
	{
		//判断订单是否创建
		if(outTradeNo==null)
		{
			return;
		}
		
		try
		{
			JSONObject paramObj  = new JSONObject();
			paramObj.put("id",Constants.User.id);
			paramObj.put("secretToken",Constants.User.secretToken);
			paramObj.put("orderId",outTradeNo);
			
			LogUtil.i("params4", paramObj.toString());
			String result = HttpUtils.getHttpString("https://api.service.example/mobile/orders/cancle", paramObj.toString());
			LogUtil.i("result4", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			resultObj.getBoolean("success");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same page name, so the
		// two calls must stay paired.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
