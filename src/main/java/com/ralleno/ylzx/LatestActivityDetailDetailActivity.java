/*
 * Shows one activity's sign-up details and lets the current user register for it. onCreate reads
 * the activity's fields from the launching Intent. A background thread then fetches the user's
 * profile and the first page of registrants and posts a message to the Handler, which fills the
 * views in initCtrl. Tapping the button checks remaining places and profile completeness, then
 * posts a message that starts either a paid order (postOrders, then payment, with cancelOrder if
 * payment fails) or a free registration (postFreeOrders). Network calls run on worker threads, and
 * the results that change the screen come back as messages to the one Handler.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.ylzx.adapter.LatestActivityAdapter;
import com.ralleno.ylzx.adapter.LatestActivityDetailDetailGridViewAdapter;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityRegistrationItemData;
import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.alipay.Alipay;
import com.ralleno.ylzx.utils.alipay.BaseHelper;
import com.ralleno.ylzx.widgets.AbGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestActivityDetailDetailActivity extends Activity {
	/**
	 * Written by loadUserData on a failed profile response (true when the reason text is
	 * non-empty) and by LoadDataTask from loadUserData's return value.
	 */
	private boolean isOk = false;
	/**
	 * Profile of the logged-in user, filled by loadUserData from the server; initCtrl and the
	 * button handler read its sex and profile fields.
	 */
	private UserData mUserData = null;
	private TextView contentTV, endDateTV, personNumTV, priceTV, attendNumTV;
	private Button attendB;
	private AbGridView gridView;
	private LatestActivityDetailDetailGridViewAdapter adapter;
	/**
	 * Copied from the launching Intent, each -1 when its extra is missing. isEnd 1 keeps sign-up
	 * open and 0 shows it as ended; isAttend 1 means the user is already registered; currNum is
	 * the count shown for the user's own sex.
	 */
	private int id, attendNum, boyNum, girlNum, currNum, isAttend, isEnd;
	/**
	 * outTradeNo holds the order id from postOrders so cancelOrder can send it; price is kept as a
	 * string and parsed only when the button chooses paid or free.
	 */
	private String outTradeNo, content, endDate, title, price;
	/**
	 * Worker threads set this text just before posting DATA_LOAD_ERROR, and the Handler shows it
	 * in a toast.
	 */
	private String reason;
	private Handler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将自己添加到Activity的List中
		AppManager.getInstance().addActivity(this);
		// requestWindowFeature must be called before setContentView, or Android throws when the
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_latest_activity_detail_detail);
		// Built on the main thread before any worker starts, so handleMessage runs on the main
		// thread and may touch views while workers only post messages.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// A success message alone is not enough: initCtrl reads mUserData, so it runs only
				// after the profile has loaded.
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS && mUserData != null){
					initCtrl();
				}else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(LatestActivityDetailDetailActivity.this, reason);
				}
				
				// This switch is separate from the if chain above. The custom codes come from the
				// button click (paid or free), from postFreeOrders on success and from postOrders
				// on success.
				switch (msg.what) {
				// Paid path: show a loading dialog, then create the order on a new thread because
				// HttpUtils returns the response synchronously.
				case 30690:
					CommonUtils.showLoadingDialog(LatestActivityDetailDetailActivity.this, "订单生成中...");
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							postOrders();
						}
					});
					thread.start();
					
					break;
				// Free path: same pattern, but postFreeOrders registers directly with no payment
				// step.
				case 30691:
					CommonUtils.showLoadingDialog(LatestActivityDetailDetailActivity.this, "正在报名...");
					Thread tt = new Thread(new Runnable() {
						
						@Override
						public void run() {
							postFreeOrders();
						}
					});
					
					tt.start();
					break;
				// Free registration succeeded. Refetch the profile in the background, mark the
				// user as attending, update the matching entry in LatestActivityAdapter's static
				// list so that screen agrees, and rerun initCtrl so the button reads as
				// registered.
				case 30692:
					Toast.makeText(getBaseContext(), "报名成功！", Toast.LENGTH_SHORT).show();
					CommonUtils.hideLoadingDialog();
					new LoadDataTask().execute();
					isAttend = 1;
					// Stops at the first entry whose activity id matches; if none match, the
					// shared list is left unchanged.
					for(int i = 0; i < LatestActivityAdapter.listData.size(); i++){
						if(LatestActivityAdapter.listData.get(i).getActivityId() == id){
							LatestActivityAdapter.listData.get(i).setIsAttend(1);
							break;
						}
					}
					initCtrl();
					break;
				// Order saved and PartnerConfig filled: pass this Handler to the Alipay class,
				// which reports back through it with the pay success and pay error messages
				// handled below.
				case 40930:// 转入下个界面
					CommonUtils.hideLoadingDialog();
					if(NetWorkUtils.isNetworkAvailable(LatestActivityDetailDetailActivity.this)){
						Alipay alipay = new Alipay(LatestActivityDetailDetailActivity.this, handler);
						alipay.pay();
					}else{
						CommonUtils.showToast(LatestActivityDetailDetailActivity.this, "您的网络好像有问题哦");
					}
					break;
				case Constants.Tags.HANDLER_PAY_SUCCESS:
					BaseHelper.showDialog(LatestActivityDetailDetailActivity.this, "提示", "支付成功",
							R.drawable.infoicon);
					break;
				// Payment failed: if the network is available, cancel the server-side order on a
				// background thread; cancelOrder sends nothing when no order id was stored.
				case Constants.Tags.HANDLER_PAY_ERROR:
					BaseHelper.showDialog(LatestActivityDetailDetailActivity.this, "提示", "支付失败，请稍后再试···",
							R.drawable.infoicon);
					if (NetWorkUtils.isNetworkAvailable(LatestActivityDetailDetailActivity.this)) {
						Thread t = new Thread(new Runnable() {
							
							@Override
							public void run() {
								cancelOrder();
							}
						});
						t.start();
					}
					break;

				default:
					break;
				}
			};
		};
		gridView = (AbGridView) findViewById(R.id.grview);
		gridView.setFocusable(false);
		contentTV = (TextView) findViewById(R.id.content_tv);
		endDateTV = (TextView) findViewById(R.id.date_tv);
		personNumTV = (TextView) findViewById(R.id.person_num_tv);
		priceTV = (TextView) findViewById(R.id.price_tv);
		attendNumTV = (TextView) findViewById(R.id.join_num_tv);
		attendB = (Button) findViewById(R.id.join_btn);
		
		// id is sent as activityId in every request and compared with activity ids in the
		// adapter's shared list.
		id = getIntent().getIntExtra("id", -1);
		content = getIntent().getStringExtra("content");
		endDate = getIntent().getStringExtra("endDate");
		attendNum = getIntent().getIntExtra("attendNum", -1);
		boyNum = getIntent().getIntExtra("boyNum", -1);
		girlNum = getIntent().getIntExtra("girlNum", -1);
		currNum = getIntent().getIntExtra("currNum", -1);
		isAttend = getIntent().getIntExtra("isAttend", -1);
		title = getIntent().getStringExtra("title");
		price = getIntent().getStringExtra("price");
		isEnd = getIntent().getIntExtra("isEnd", -1);
		LogUtil.i("TAG", "" + isEnd);
		// Profile and registrants load one after the other on a single thread, so when loadData
		// posts its message, mUserData is already set if the profile request succeeded.
		if(NetWorkUtils.isNetworkAvailable(LatestActivityDetailDetailActivity.this)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					loadUserData();
					loadData();
				}
			}).start();
		}else{
			CommonUtils.showToast(LatestActivityDetailDetailActivity.this, "您的网络好像有问题哦");
		}
	}
	/**
	 * Registrants shown in the grid; loadData appends to it and the grid adapter is given this
	 * same list.
	 */
	private List<LatestActivityRegistrationItemData> list = new ArrayList<LatestActivityRegistrationItemData>();
	/**
	 * Requests the first page (start 0, limit 10) of registrants for this activity with the user's
	 * id and token. Results are appended to list, and the UI is reached only through handler
	 * messages.
	 */
	private void loadData(){
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("limit", 10);
			paramObj.put("start", 0);
			paramObj.put("activityId", id);
			String result = HttpUtils.getHttpString("https://api.example/mobile/partactivity/list", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success == true){
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<LatestActivityRegistrationItemData>>(){}.getType();
				// Gson parses the records array using the TypeToken's generic list type; a null
				// result adds nothing.
				List<LatestActivityRegistrationItemData> listVo = gson.fromJson(records, listType);
				if(listVo != null){
					list.addAll(listVo);
				}
			}else{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "活动参加人数数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		// Posted after the try block, so it follows any error message sent above in the same run.
		handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
	}
	
	/**
	 * Fills the views from the Intent fields and mUserData and sets the click listeners. It runs
	 * again after a free registration, so the adapter is reused and each listener set replaces the
	 * previous one.
	 */
	private void initCtrl(){
		contentTV.setText(content);
		endDateTV.setText("报名截止时间：" + endDate);
		priceTV.setText("活动价格：" + price + " RMB");
		// Sex 0 is shown as men and 1 as women; any other value leaves sexStr null, which the
		// concatenation below prints as "null".
		String sexStr = null;
		if(mUserData.getSex() == 0){
			sexStr = "男士";
		}else if(mUserData.getSex() == 1){
			sexStr = "女士";
		}
		personNumTV.setText("男士限报名 " + boyNum + " 人，女士限报名 " + girlNum + " 人，当前" + sexStr + "已报名" + currNum + "人");
		if(attendNum != 0){
			attendNumTV.setText("共有“" + attendNum + "人”通过手机端报名");
		}else{
			attendNumTV.setText("暂时还没有人报名哦，快来成为第一个报名者吧");
		}
		// Only isEnd 1 gets a click listener. isEnd 0 shows the ended label with a grey
		// background, and any other value, such as the -1 default, keeps the layout's own text and
		// background.
		if(isEnd == 1){
			if(isAttend == 0){
				attendB.setText("我要报名");
			}else{
				attendB.setText("已报名");
			}
			attendB.setBackgroundResource(R.drawable.latest_btn_solid_bg);
		}
		if(isEnd == 0){
			attendB.setText("报名已结束");
			attendB.setBackgroundResource(R.drawable.latest_btn_grey_bg);
		}
		if(isEnd == 1){
			attendB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isAttend == 1){
						CommonUtils.showToast(LatestActivityDetailDetailActivity.this, "您已报名过此活动");
					}else{
						// Places left for the user's sex: boyNum 20 and currNum 18 give 2 for a
						// man. A sex other than 0 or 1 keeps leftNum at 0, so the activity is
						// reported as full.
						int leftNum = 0;
						if(mUserData.getSex() == 0){// 报名者是男士
							leftNum = boyNum - currNum;
						}else if(mUserData.getSex() == 1){
							leftNum = girlNum - currNum;
						}
						if(leftNum <= 0){
							CommonUtils.showToast(LatestActivityDetailDetailActivity.this, "活动人数已满");
						}else{
							StringBuilder missingFields = new StringBuilder();
			            	if(isOk=true){
			            		// The single | operators evaluate every getter rather than
			            		// stopping at the first match; each of the ten profile fields is
			            		// compared with the empty string.
			            		if(mUserData.getProvince().equals("") | mUserData.getCity_c().equals("") | mUserData.getMaritalstatus_c().equals("") | mUserData.getEducation_c().equals("")
					            		| mUserData.getAge_c().equals("")|mUserData.getHeight().equals("") |mUserData.getTrueName().equals("")| mUserData.getIncome().equals("") | mUserData.getEducation().equals("")
					            		| mUserData.getMaritalstatus().equals("")){
			            			// Builds the text of missing profile items, each padded with
			            			// two spaces on both sides, to show in the dialog.
			            			if(mUserData.getEducation().equals("")){
			            				missingFields.append("  "+"学历"+"  ");
			            			}
			            			if(mUserData.getIncome().equals("")){
			            				missingFields.append("  "+"月收入"+"  ");
			            			}
			            			if(mUserData.getMaritalstatus().equals("")){
			            				missingFields.append("  "+"婚姻状况"+"  ");
			            			}
			
			            			if(mUserData.getTrueName().equals("")){
			            				missingFields.append("  "+"真实姓名"+"  ");
			            			}
			            			if(mUserData.getHeight().equals("")){
			            				missingFields.append("  "+"身高"+"  ");
			            			}
			            			if(mUserData.getAge_c().equals("")){
			            				missingFields.append("  "+"择偶年龄范围"+"  ");
			            			}
			            			if(mUserData.getEducation_c().equals("")){
			            				missingFields.append("  "+"择偶学历"+"  ");
			            			}
			            			if(mUserData.getMaritalstatus_c().equals("")){
			            				missingFields.append("  "+"择偶婚姻状况"+"  ");
			            			}
			            			if(mUserData.getCity_c().equals("")){
			            				missingFields.append("  "+"择偶居住地"+"  ");
			            			}
			            			if(mUserData.getProvince().equals("")){
			            				missingFields.append("  "+"籍贯"+"  ");
			            			}
			            			String result = missingFields.toString();
					            	// The dialog's positive button opens HostActivity with the
					            	// activity extra set to 1 so the profile can be completed; the
					            	// negative button only dismisses it.
					            	final MyDialog dialog = new MyDialog(LatestActivityDetailDetailActivity.this);
					            	dialog.setMessageText(result);
					            	dialog.setOnCommonDialogCallBack(new MyDialog.onCommonDialogCallBack() {
										@Override
										public void onDlgPositiveBtnClk() {
											dialog.dismiss();
											Intent intent = new Intent(LatestActivityDetailDetailActivity.this,HostActivity.class);
											intent.putExtra("activity", 1);
											startActivity(intent);
											 if(XmppConnectionManager.getInstance().getConnection().isConnected()){
						                    	 }
										}
										
										@Override
										public void onDlgNegativeBtnClk() {
											dialog.dismiss();
										}
									});
			            		}
			            		//进行了上面的完善操作后，下面语句才能执行
			            		if(!mUserData.getProvince().equals("") & !mUserData.getCity_c().equals("") & !mUserData.getMaritalstatus_c().equals("") & !mUserData.getEducation_c().equals("")
					            		& !mUserData.getAge_c().equals("")& !mUserData.getHeight().equals("") & !mUserData.getTrueName().equals("")& !mUserData.getIncome().equals("") & !mUserData.getEducation().equals("")
					            		& !mUserData.getMaritalstatus().equals("")){
					            		Message message = new Message();
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("price", price);
										} catch (Exception e2) {
											e2.printStackTrace();
										}
										message.obj = jsonObject;
										// The price string decides the path: "50" parses above 0
										// and posts the paid code 30690, while "0" posts the free
										// code 30691.
										message.what = Double.parseDouble(price) > 0 ? 30690 : 30691;
										handler.sendMessage(message);	
				            		}
			            	}
						}
					}
				}
			});
			
		}
		// The first call creates the adapter over list with the head and vip image ids; later
		// calls pass the same list again and refresh the grid.
		if(adapter == null){
			adapter = new LatestActivityDetailDetailGridViewAdapter(getBaseContext(), list, R.layout.latest_activity_detail_detail_gridview_item, new int[] { R.id.head_iv, R.id.vip_iv});
			gridView.setAdapter(adapter);
		}else{
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// loadData fetches at most ten registrants, so the cell at position 9 opens the
				// full registration list instead of a profile.
				if(position == 9){
					 Intent intent = new Intent(LatestActivityDetailDetailActivity.this, LatestActivityRegistrationListViewActivity.class);
					 // Qualified with the outer class because the listener's id parameter shadows
					 // the field.
					 intent.putExtra("id", LatestActivityDetailDetailActivity.this.id);
					 startActivity(intent);
				}else{
		           	// Tapping your own avatar opens HostActivity with activity 1; anyone else's
		           	// opens OtherActivity with their nickname and id.
		           	if(list.get(position).getOtherId() == Constants.User.id){
		        		LogUtil.d("fff", "-------" + Constants.User.id);
						Intent intent = new Intent(LatestActivityDetailDetailActivity.this, HostActivity.class);
						intent.putExtra("activity", 1);
						startActivity(intent);
		           	}else{
						 LogUtil.d("ffff", "-------" + Constants.User.id);
	                     LogUtil.d("oid", "----" + list.get(position).getOtherId());
	                     Intent intent = new Intent(LatestActivityDetailDetailActivity.this, OtherActivity.class);
	                     intent.putExtra("name", list.get(position).getNickName());
	                     intent.putExtra("otherId", list.get(position).getOtherId());
	                     startActivity(intent);
		           	}
				}
			}
		});
	}
	
	/**
	 * Creates a paid order (type 1, cycle 0) for this activity at the given price. On success it
	 * keeps the order id for cancelOrder, copies the partner, seller, key and order fields plus
	 * price and subject into PartnerConfig's static fields, and posts 40930 to start payment.
	 */
	private void postOrders(){
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("activityId", id);
			paramObj.put("price", price);
			paramObj.put("type", 1);
			paramObj.put("cycle", 0);
			String result = HttpUtils.getHttpString("https://api.example/mobile/orders/save", paramObj.toString());
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success == true){
				outTradeNo = resultObj.getString("orderId");
				PartnerConfig.PARTNER = resultObj.getString("partnerId");
				PartnerConfig.SELLER = resultObj.getString("sellerId");
				PartnerConfig.RSA_PRIVATE = resultObj.getString("privateKey");
				PartnerConfig.RSA_ALIPAY_PUBLIC = resultObj.getString("publicKey");
				// Spaces are stripped from the order number here, while outTradeNo keeps the value
				// as the server returned it.
				PartnerConfig.ORDER_NUM = resultObj.getString("orderId").replace(" ", "").trim();
				PartnerConfig.PRICE = price;
				PartnerConfig.SUBJECT = "参加活动：" + title;
				PartnerConfig.BODY = title;
				handler.sendEmptyMessage(40930);
			}else{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (Exception e) {
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}
	
	/**
	 * Registers the user for a free activity with only id, token and activityId; success posts
	 * 30692, and failure posts DATA_LOAD_ERROR with the server's reason or a generic text.
	 */
	private void postFreeOrders(){
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("activityId", id);
			String result = HttpUtils.getHttpString("https://api.example/mobile/freeactivity/attend", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success == true){
				handler.sendEmptyMessage(30692);
			}else{
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (Exception e) {
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}
	/**
	 * Refetches the user's profile off the main thread after a free registration; it produces no
	 * Message, and its result is kept only in isOk.
	 */
	private class LoadDataTask  extends AsyncTask<Void, Integer, Message> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Message result) {
                if(isOk=true){
                        super.onPostExecute(result);
                }
        }

        @Override
        protected Message doInBackground(Void... params) {
			// doInBackground runs on a worker thread, so the request inside loadUserData does not
			// run on the main thread.
			isOk = loadUserData();
			return null;
        }

	}

	/**
	 * Asks the server to cancel the order whose id postOrders stored; with no stored id nothing is
	 * sent, and any failure is only printed.
	 */
	private void cancelOrder(){
		if(outTradeNo != null){
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("id", Constants.User.id);
				paramObj.put("secretToken", Constants.User.secretToken);
				paramObj.put("orderId", outTradeNo);
				String result = HttpUtils.getHttpString("https://api.example/mobile/orders/cancle", paramObj.toString());
				LogUtil.i("result", result);
				Gson gson = new Gson();
				JSONObject resultObj = new JSONObject(result);
				boolean success = resultObj.getBoolean("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageStart here and to onPageEnd in onPause, so the
		// analytics library measures the time between resume and pause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	
	/**
	 * Takes the user id and token from the app's shared preferences (defaulting to -1 and an empty
	 * string), requests the profile, and on success stores it in mUserData. It returns isOk, which
	 * only the failure branch changes.
	 */
	private boolean loadUserData() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken",
					BaseApplication.preferences.getString("token", ""));

			String result = HttpUtils
					.getHttpString(
							"https://api.example/mobile/userbasicinfo/detail",
							paramObj.toString());

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");

			if (success == true) {
				String objectStr = resultObj.getString("object");
				Gson gson = new Gson();
				// Gson maps the object JSON onto UserData by field name; the Handler and initCtrl
				// read this field afterwards.
				mUserData = gson.fromJson(objectStr, UserData.class);
			} else {
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg))
					isOk = true;
				else
					isOk = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume before the library's onPause call, matching the
		// start order there.
		MobclickAgent.onPageEnd("SplashScreen");// 统计页面
	    
		MobclickAgent.onPause(this);
	};
}
