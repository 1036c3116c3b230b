/*
 * Launch screen that stores startup values in the shared Constants holders: the default login
 * time, the screen metrics, a device identifier and the line number. It then fills
 * Constants.CommonListData.ConstellationList, either from mListData or from twelve fixed entries.
 * If no cached preference file exists and a network is reachable, it also downloads one on a
 * background thread. A main-looper Handler waits two seconds and then replaces this screen with
 * GuideActivity. Later screens and the crash handler read the values stored here.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.CommonItemData;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MyBroadcast;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CoverActivity extends Activity {
	private Handler		handler			= null;
	private SharedPreferences sharedPrefs	= null;
	
	private DynamicDataUtils mDynamicDataUtils = null;
	/**
	 * Filled only by the background download thread through initConstellationData. onCreate reads
	 * it on the main thread right after starting that thread and does not join it.
	 */
	private List<WheelItemData> mListData = new ArrayList<WheelItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with AppManager lets the crash handler close this screen through
		// killAllActivity.
		AppManager.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cover);
		
		MobclickAgent.updateOnlineConfig(this);

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Stored as text in the yyyy-MM-dd HH:mm:ss pattern; if formatting throws,
			// defaultLoginTime keeps its previous value.
			Constants.Login.defaultLoginTime = df.format(new Date());
		} catch(Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// DefaultExceptionHandler reads these static sizes when it builds the screen size string
		// for a crash report.
		Constants.Screen.width = displayMetrics.widthPixels;
		Constants.Screen.height = displayMetrics.heightPixels;
		Constants.Screen.density = displayMetrics.density;
		// Width and height are joined with no separator, so 1080 and 1920 are logged as 10801920.
		LogUtil.e("TAG", "width height="+Constants.Screen.width+Constants.Screen.height);
		LogUtil.e("TAG", "-------------regId" + JPushInterface.getRegistrationID(this));

		sharedPrefs = getSharedPreferences(Constants.Customer.SharedPrefrenceName, MODE_PRIVATE);

		MyBroadcast.registerReceiver(getApplicationContext()); // 注册广播
		TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		if(tm.getDeviceId()==null) {
			// With no device ID, a saved uuid is reused so the identifier stays the same across
			// launches. The random default is built on every call, but it is kept only when
			// nothing was saved.
			Constants.Mobile.IMEI = sharedPrefs.getString("uuid", newRandomUUID());
			sharedPrefs.edit().putString("uuid", Constants.Mobile.IMEI).commit();
		} else {
			Constants.Mobile.IMEI = tm.getDeviceId();
		}
		
		// A null line number is turned into an empty string, so readers of Constants.Mobile.Number
		// get text rather than null.
		if(tm.getLine1Number() == null) {
			Constants.Mobile.Number = "";
		} else {
			Constants.Mobile.Number = tm.getLine1Number();
		}
		
		if( mDynamicDataUtils == null ) {
			mDynamicDataUtils = new DynamicDataUtils(this, Constants.Customer.PrefrenceName);
			String cacheStr = mDynamicDataUtils.readStr(this, Constants.Customer.PrefrenceName);
			// The preference file is downloaded only when nothing is cached under
			// Constants.Customer.PrefrenceName and a network is available. The download runs on
			// its own thread because it does network I/O.
			if( StringUtils.isEmpty(cacheStr) && NetWorkUtils.isNetworkAvailable(this) ) {
				new Thread(new Runnable() {
					 @Override  
					 public void run() {  
					  LogUtil.i("CoverActivity", "-----------download prefrence file-----------");
					  mDynamicDataUtils.downloadPrefsFile(getApplicationContext(), "https://port.service.example/mobile/matchmaker/download", Constants.Customer.PrefrenceName);
					  mDynamicDataUtils.initConstellationData(mListData);
					 }  
					}).start();
			}
		}
		
		// Copies whatever mListData holds at this moment, mapping each item's id and content to a
		// CommonItemData. Entries are appended without clearing the list, whereas initDefault
		// clears it first.
		if(mListData != null && !mListData.isEmpty()){
			for (WheelItemData data : mListData) {
				CommonItemData lData = new CommonItemData();
				lData.setId(data.getId());
				lData.setName(data.getContent());
				Constants.CommonListData.ConstellationList.add(lData);
			}
		}else{
			initDefault();
		}
		
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					Intent intent = new Intent(CoverActivity.this, GuideActivity.class);
					startActivity(intent);
					// finish removes this screen, so Back from GuideActivity does not return to
					// it.
					finish();
				}
			}

		};
		// Navigation happens 2000 ms later, and only for DATA_LOAD_SUCCESS.
		handler.sendEmptyMessageDelayed(Constants.Tags.DATA_LOAD_SUCCESS, 2000);
		
	}
	
	/**
	 * Replaces ConstellationList with the twelve zodiac sign names, ids 1 through 12 in order.
	 */
	private void initDefault(){
		Constants.CommonListData.ConstellationList.clear();
		CommonItemData itemData = new CommonItemData();
		itemData.setId(1);
		itemData.setName("白羊座");
		Constants.CommonListData.ConstellationList.add(itemData);
		
		CommonItemData itemData1 = new CommonItemData();
		itemData1.setId(2);
		itemData1.setName("金牛座");
		Constants.CommonListData.ConstellationList.add(itemData1);
		
		CommonItemData itemData2 = new CommonItemData();
		itemData2.setId(3);
		itemData2.setName("双子座");
		Constants.CommonListData.ConstellationList.add(itemData2);
		
		CommonItemData itemData3 = new CommonItemData();
		itemData3.setId(4);
		itemData3.setName("巨蟹座");
		Constants.CommonListData.ConstellationList.add(itemData3);
		
		CommonItemData itemData4 = new CommonItemData();
		itemData4.setId(5);
		itemData4.setName("狮子座");
		Constants.CommonListData.ConstellationList.add(itemData4);
		
		CommonItemData itemData5 = new CommonItemData();
		itemData5.setId(6);
		itemData5.setName("处女座");
		Constants.CommonListData.ConstellationList.add(itemData5);
		
		CommonItemData itemData6 = new CommonItemData();
		itemData6.setId(7);
		itemData6.setName("天秤座");
		Constants.CommonListData.ConstellationList.add(itemData6);
		
		CommonItemData itemData7 = new CommonItemData();
		itemData7.setId(8);
		itemData7.setName("天蝎座");
		Constants.CommonListData.ConstellationList.add(itemData7);
		
		CommonItemData itemData8 = new CommonItemData();
		itemData8.setId(9);
		itemData8.setName("射手座");
		Constants.CommonListData.ConstellationList.add(itemData8);
		
		CommonItemData itemData9 = new CommonItemData();
		itemData9.setId(10);
		itemData9.setName("摩羯座");
		Constants.CommonListData.ConstellationList.add(itemData9);
		
		CommonItemData itemData10 = new CommonItemData();
		itemData10.setId(11);
		itemData10.setName("水瓶座");
		Constants.CommonListData.ConstellationList.add(itemData10);
		
		CommonItemData itemData11 = new CommonItemData();
		itemData11.setId(12);
		itemData11.setName("双鱼座");
		Constants.CommonListData.ConstellationList.add(itemData11);
	}

	private String newRandomUUID() {
		// The 36-character UUID text loses its four dashes, leaving 32 hexadecimal characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The page start here and the page end in onPause bracket each visible period for the
		// analytics agent.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
