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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.ylzx.adapter.LatestActivityAdapter;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityItemData;
import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MessageService;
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

public class LatestActivityActivity extends Activity {

	private Button messageB;

	private PullToRefreshListView listView;
	private LatestActivityAdapter adapter;
	private int START = 0;
	private static final int LIMIT = 10;
	private Handler handler;
	private UserData mUserData = null;
	private boolean isOk = false;
	private List<LatestActivityItemData> list = new ArrayList<LatestActivityItemData>();
	private String reason;
	private String outTradeNo;
	private TextView myListTV;
	private int position;

	private ImageView mPoint_iv = null;
	private MessageReceiver mMessageReceiver = null;
	private MyReceiver messageReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_latest_activity);

		this.messageB = ((Button) findViewById(R.id.message_btn));
		this.mPoint_iv = (ImageView) findViewById(R.id.point_iv);
		this.listView = ((PullToRefreshListView) findViewById(R.id.listview));
		this.myListTV = ((TextView) findViewById(R.id.activity_my_list));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed first-page load sends the error message and then the success message.
				// So the toast shows and the view is still rebuilt, with an empty list.
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					CommonUtils.hideLoadingDialog();
					initCtrl();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(LatestActivityActivity.this, reason);
				}

				// This switch also runs for the two load messages handled above. Keep its case
				// values apart from theirs, or both branches will fire.
				switch (msg.what) {
				case 0x2800:
					mPoint_iv.setVisibility(View.VISIBLE);
					break;
				case 0x77E2:
					JSONObject jsonObject;
					try {
						jsonObject = (JSONObject) msg.obj;
						// The stored position is one more than the index in list. That is why
						// every list.get uses position - 1.
						position = jsonObject.getInt("position") + 1;
						// The order is created on a worker thread. The 0x9FE2 or load-error
						// message then comes back here.
						if (NetWorkUtils.isNetworkAvailable(LatestActivityActivity.this)) {
							CommonUtils.showLoadingDialog(LatestActivityActivity.this, "订单生成中...");
							new Thread(new Runnable() {
								@Override
								public void run() {
									postOrders();
								}
							}).start();
						} else {
							CommonUtils.showToast(LatestActivityActivity.this, "您的网络好像有问题哦");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 0x77E3:
					// If "position" can't be read, the previous position is kept and the sign-up
					// still goes out. Unlike the paid case, there is no network check here.
					try {
						jsonObject = (JSONObject) msg.obj;
						position = jsonObject.getInt("position") + 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					CommonUtils.showLoadingDialog(LatestActivityActivity.this, "正在报名...");

					LogUtil.i("TAG", "post free orders ==============" + position);

					new Thread(new Runnable() {
						@Override
						public void run() {
							postFreeOrders();
						}
					}).start();
					break;
				case 0x77E4:
					Toast.makeText(getBaseContext(), "报名成功！", Toast.LENGTH_SHORT).show();
					CommonUtils.hideLoadingDialog();
					// This reloads with the current START. Only when START is 0 does loadData
					// replace list and post the success message that refreshes the view.
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadData(LIMIT, START);
						}
					}).start();
					break;
				// This runs after postOrders has filled PartnerConfig for the selected item.
				case 0x9FE2: {
					CommonUtils.hideLoadingDialog();
					if (NetWorkUtils.isNetworkAvailable(LatestActivityActivity.this)) {
						Alipay pay = new Alipay(LatestActivityActivity.this, handler);
						pay.pay();
					} else {
						CommonUtils.showToast(LatestActivityActivity.this, "您的网络好像有问题哦");
					}
				}
					break;
				case Constants.Tags.HANDLER_PAY_SUCCESS: {
					BaseHelper.showDialog(LatestActivityActivity.this, "提示", "支付成功", R.drawable.infoicon);
				}
					break;
				case Constants.Tags.HANDLER_PAY_ERROR: {
					BaseHelper.showDialog(LatestActivityActivity.this, "提示", "支付失败，请稍后再试···",
							R.drawable.infoicon);
					// 报名不成功后在后台取消订单
					if (NetWorkUtils.isNetworkAvailable(LatestActivityActivity.this)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								cancelOrder();
							}
						}).start();
					}
				}
					break;
				default:
					break;
				}
			}

		};
		if (NetWorkUtils.isNetworkAvailable(LatestActivityActivity.this)) {
			CommonUtils.showLoadingDialog(LatestActivityActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadUserData();
					// loadUserData runs first so mUserData is set before the first-page success
					// message builds the adapter.
					loadData(LIMIT, START);
				}
			}).start();
		} else {
			CommonUtils.showToast(LatestActivityActivity.this, "您的网络好像有问题哦");
		}

		new queryFlagTask().execute();

		messageReceiver = new MyReceiver();
		IntentFilter testFilter = new IntentFilter();
		testFilter.addAction("android.intent.action.test");
		LatestActivityActivity.this.registerReceiver(messageReceiver, testFilter);
		
		Intent intent = new Intent(this, MessageService.class);
		startService(intent);
		
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		filter.addAction("roster.clear.point");
		registerReceiver(mMessageReceiver, filter);
		
		// Unread notices decide whether the dot starts visible. Broadcasts and the flag query can
		// change it later.
		int count = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
		if (count > 0) {
			mPoint_iv.setVisibility(View.VISIBLE);
		} else {
			mPoint_iv.setVisibility(View.GONE);
		}
		
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtils.isNetworkAvailable(LatestActivityActivity.this)) {
					if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						// Pulling from the start resets paging. loadData(LIMIT, 0) then replaces
						// list itself.
						START = 0;
						new Thread(new Runnable() {
							@Override
							public void run() {
								loadUserData();
								loadData(LIMIT, START);
								handler.post(new Runnable() {
									@Override
									public void run() {
										listView.onRefreshComplete();
									}
								});
							}
						}).start();
					} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						// Paging moves by LIMIT: start 0, then 10, then 20. A failed page still
						// advances START.
						START += LIMIT;
						new Thread(new Runnable() {
							@Override
							public void run() {
								final List<LatestActivityItemData> more = loadData(LIMIT, START);
								handler.post(new Runnable() {
									@Override
									public void run() {
										// More pages are appended on the UI thread. loadData only
										// replaces list when start is 0.
										list.addAll(more);
										listView.onRefreshComplete();
										initCtrl();
									}
								});
							}
						}).start();
					}
				} else {
					CommonUtils.showToast(LatestActivityActivity.this, "您的网络好像有问题哦");
					listView.onRefreshComplete();
				}
			}
		});

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LatestActivityActivity.this, LatestActivityDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The click position counts one row ahead of list, hence position - 1.
				intent.putExtra("id", list.get(position - 1).getActivityId());
				intent.putExtra("isEnd", list.get(position - 1).getIsEnd());
				LatestActivityActivity.this.startActivity(intent);
			}
		});
		this.messageB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int count = NoticeManager.getInstance(LatestActivityActivity.this).getUnReadNoticeCountByType(3);
				// This only hides the dot. It never shows it, even when notices are unread.
				if (count <= 0) {
					mPoint_iv.setVisibility(View.GONE);
				}
				
				Intent intent = new Intent(LatestActivityActivity.this, MessageCenterActivity.class);
				LatestActivityActivity.this.startActivity(intent);
			}

		});
		this.myListTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LatestActivityActivity.this, MyActivityActivity.class);
				LatestActivityActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * This fetches one page of activities from offset start. With start 0 it also becomes list and
	 * posts DATA_LOAD_SUCCESS. For other offsets the caller must append the result. On a failed
	 * response or bad JSON it sets reason, posts DATA_LOAD_ERROR and returns an empty list.
	 */
	private List<LatestActivityItemData> loadData(int limit, int start) {
		List<LatestActivityItemData> list = new ArrayList<LatestActivityItemData>();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("limit", limit);
			paramObj.put("start", start);
			LogUtil.i("params1", "id=" + Constants.User.id + ", limit=" + limit + ", start=" + start);
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/latestactivity/list",
					paramObj.toString());
			LogUtil.i("result1", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<LatestActivityItemData>>() {}.getType();

				List<LatestActivityItemData> listVo = gson.fromJson(records, listType);
				// Gson gives null for a null or empty "records" value. In that case the page stays
				// empty.
				if (listVo != null) {
					list.addAll(listVo);
				}
			} else {
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		if (start == 0) {
			this.list = list;
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
		}
		return list;
	}

	/**
	 * The first call builds the adapter with the current list and mUserData. Later calls only swap
	 * the list, so mUserData is read only once.
	 */
	private void initCtrl() {
		if (adapter == null) {
			adapter = new LatestActivityAdapter(LatestActivityActivity.this, this.list, this.mUserData,
					R.layout.latest_activity_listview_item, new int[] { R.id.image_iv, R.id.content_tv,
							R.id.registration_person_btn, R.id.registration_detail_btn, R.id.registration_btn,
							R.id.latest_activit_list_call_tv }, handler);
			this.listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills mUserData when the request succeeds. isOk becomes true only on failure with a
	 * non-empty reason. On success or bad JSON it keeps its previous value.
	 */
	private boolean loadUserData() {
		JSONObject paramObj;
		try {
			paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i("TAGA", "id=" + BaseApplication.preferences.getInt("id", -1));
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/userbasicinfo/detail",
					paramObj.toString());
			LogUtil.i("TAGA", result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String userDataJson = resultObj.getString("object");
				Gson gson = new Gson();
				mUserData = gson.fromJson(userDataJson, UserData.class);
			} else {
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					isOk = true;
				} else {
					isOk = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	private class queryFlagTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return queryFlag();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 0x5000 has no case in the handler. It falls to default and leaves the dot alone.
			if (result) {
				handler.sendEmptyMessage(0x2800);// 有新数据
			} else {
				handler.sendEmptyMessage(0x5000);// 没有新数据
			}
		}
	}

	/**
	 * Returns true only when the request succeeds and "flag" is 1. Flag 0, any other flag, a
	 * failed response or bad JSON all give false.
	 */
	private boolean queryFlag() {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i("params2", "id=" + BaseApplication.preferences.getInt("id", -1));
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/usernews/query",
					paramObj.toString());
			LogUtil.i("result2", result);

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
			success = false;
		}
		return success;
	}

	/**
	 * Creates a paid order for the item at position - 1. On success it stores the order id and
	 * fills PartnerConfig before posting 0x9FE2. Any exception, including an out-of-range
	 * position, becomes DATA_LOAD_ERROR.
	 */
	private void postOrders() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("activityId", list.get(position - 1).getActivityId());
			paramObj.put("price", list.get(position - 1).getPrice());
			paramObj.put("type", 1);
			paramObj.put("cycle", 0);
			LogUtil.i("params3", "id=" + Constants.User.id + ", activityId=" + list.get(position - 1).getActivityId());
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/orders/save",
					paramObj.toString());
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				this.outTradeNo = resultObj.getString("orderId");
				PartnerConfig.PARTNER = resultObj.getString("partnerId");
				PartnerConfig.SELLER = resultObj.getString("sellerId");
				PartnerConfig.RSA_PRIVATE = resultObj.getString("privateKey");
				PartnerConfig.RSA_ALIPAY_PUBLIC = resultObj.getString("publicKey");
				// ORDER_NUM has spaces removed. outTradeNo keeps the raw id, which is the one sent
				// back by cancelOrder.
				PartnerConfig.ORDER_NUM = resultObj.getString("orderId").replace(" ", "").trim();
				PartnerConfig.PRICE = list.get(position - 1).getPrice();
				PartnerConfig.SUBJECT = "参加活动：" + list.get(position - 1).getTitle();
				PartnerConfig.BODY = list.get(position - 1).getTitle();
				handler.sendEmptyMessage(0x9FE2);
			} else {
				reason = resultObj.getString("reason");

				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (Exception e) {
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}

	/**
	 * Signs up for a free activity. On success the local item is updated before 0x77E4 triggers a
	 * reload.
	 */
	private void postFreeOrders() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("activityId", list.get(position - 1).getActivityId());
			LogUtil.i("params", "id=" + Constants.User.id + ", activityId=" + list.get(position - 1).getActivityId());
			String result = HttpUtils.getHttpString("https://port.service.example/mobile/freeactivity/attend",
					paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				// The attend count and state change here on the worker thread. The adapter only
				// sees them when the view is next refreshed.
				list.get(position - 1).setAttendNum(list.get(position - 1).getAttendNum() + 1);
				list.get(position - 1).setIsAttend(2);
				handler.sendEmptyMessage(0x77E4);

			} else {
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (Exception e) {
			this.reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}

	/**
	 * Sends a cancel for the last saved order. The response is parsed but not acted on, and errors
	 * are only printed.
	 */
	private void cancelOrder() {
		// 报名不成功后在后台取消订单
		if (this.outTradeNo != null) {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("id", Constants.User.id);
				paramObj.put("secretToken", Constants.User.secretToken);
				paramObj.put("orderId", this.outTradeNo);
				LogUtil.i("params4", "id=" + Constants.User.id + ", orderId=" + this.outTradeNo);
				String result = HttpUtils.getHttpString("https://port.service.example/mobile/orders/cancle",
						paramObj.toString());
				LogUtil.i("result4", result);
				Gson gson = new Gson();
				JSONObject resultObj = new JSONObject(result);
				resultObj.getBoolean("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver() {
			System.out.println("MyReceiver");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Senders must attach extras. A missing "i" reads as 0 and hides the dot.
			int flag = intent.getExtras().getInt("i");
			LogUtil.i("TAG", "接收到广播" + flag);
			if (flag == 1) {
				mPoint_iv.setVisibility(View.VISIBLE);
			} else {
				mPoint_iv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These two unregisters pair with the registerReceiver calls in onCreate. Both must stay
		// in step.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(messageReceiver);
	}
	
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			} else if ("roster.newmessage".equals(action)) {
				mPoint_iv.setVisibility(View.VISIBLE);
			} else if ("roster.clear.point".equals(action)) {
				
				// A missing count reads as -1 and hides the dot. A positive count leaves it as it
				// is.
				int count = intent.getIntExtra("count", -1);
				if (count <= 0) {
					mPoint_iv.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must use the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		// 同android中后台汇报机制的handleResume()方法和handlePause()方法
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		// 同android中后台汇报机制的handleResume()方法和handlePause()方法
		MobclickAgent.onPause(this);
	}
}
