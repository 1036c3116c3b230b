/*
 * Polls a server every 30 seconds in the background and rebroadcasts the returned flag to the app.
 * onStart starts one poller thread that calls queryFlag in a loop. queryFlag posts the parsed flag
 * as a Message to the Handler built in onCreate. That Handler's handleMessage sends the flag as
 * the int extra "i" on an "android.intent.action.test" broadcast. The Handler must exist before
 * polling starts, which the lifecycle ensures because onCreate runs before onStart. onDestroy ends
 * the loop through the shared isStop flag.
 */
package com.ralleno.ylzx.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ralleno.ylzx.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {

	Handler handler;
	Thread poller;
	/**
	 * Volatile because onDestroy writes it on the main thread while the poller thread reads it on
	 * every pass of the loop.
	 */
	volatile boolean isStop=false;
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("TAG", "绑定");
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i("TAG", "Services onCreate");
		super.onCreate();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int flag=msg.arg1;
				Intent intent = new Intent();
				intent.putExtra("i", flag);
				intent.setAction("android.intent.action.test");
				sendBroadcast(intent);
				Log.i("TAG", "结果："+String.valueOf(flag));
			}
		};
	}
	
	@Override
	public void onStart(Intent intent, int startId) {

		Log.i("TAG", "Services onStart");
		super.onStart(intent, startId);
		// Every startService call reaches onStart again, so this guard keeps a single poller
		// thread per service instance.
		if (poller != null) {
			return;
		}
		poller = new Thread(){

			@Override
			public void run() {
				while(!isStop){
					queryFlag();
					try {
						sleep(30000);
					} catch (InterruptedException e) {
						// An interrupt from onDestroy lands here; the loop then rereads isStop and
						// exits.
						e.printStackTrace();
					}
				}
			}
			
		};
		poller.start();
	}
	
	/**
	 * Returns true only for flag 1, and the poller ignores the result. Any flag value is still
	 * broadcast when success is true. A JSONException from a malformed response or a missing key
	 * returns false and sends no broadcast.
	 */
	private boolean queryFlag() {
		boolean flag = false;
		JSONObject paramObj;
		try {
			paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken",BaseApplication.preferences.getString("token", ""));
			
			LogUtil.i("queryFlag_params", "id=" + paramObj.optInt("id"));
			String result = HttpUtils.getHttpString("https://api.example/mobile/usernews/query",
					paramObj.toString());
			
			LogUtil.i("queryFlag_result", result);
			
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			
			if (success) {
				int iflag =  resultObj.getInt("flag");
				Message message = new Message();
				message.arg1 = iflag;

				if (iflag == 0) {
					flag = false;
				} else if (iflag == 1) {
					flag = true;
				}
				
				handler.sendMessage(message);
				
			} else {
				flag = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		Log.i("TAG", "Services onDestory");
		isStop=true;
		if (poller != null) {
			// Wakes the poller from its 30-second sleep so it stops without waiting out the
			// interval.
			poller.interrupt();
		}
		super.onDestroy();
	}

}
