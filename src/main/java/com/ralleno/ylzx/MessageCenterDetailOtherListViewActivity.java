/*
 * Shows the notices of one type as a list loaded from the server, and lets the user either clear
 * them all or open one to read and delete it. onCreate builds a main-looper Handler, wires the
 * views, then starts LoadDataTask, whose background loadData fills listData; its result message
 * makes initCtrl bind the adapter. The delete button asks for confirmation, then DeleteMessageTask
 * runs deleteMessage off the main thread and hands back a Message whose arg1 tells the handler to
 * empty the list or show an error. Tapping a row opens the detail screen with request code 0, and
 * a RESULT_OK reply makes onActivityResult drop the row remembered in position.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.MessageCenterDetailOtherListViewAdapter;
import com.ralleno.ylzx.bean.MessageDetailItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterDetailOtherListViewActivity extends Activity  {

	private static final String TAG = MessageCenterDetailOtherListViewActivity.class.getSimpleName();
	private TextView textTittle;
	private ImageView backB;
	private ImageView deleteB;
	private ListView listView;

	private List<MessageDetailItemData> tmpList = new ArrayList<MessageDetailItemData>();
	/**
	 * Rows shown by the list. loadData may replace this reference with a freshly parsed list, so
	 * initCtrl hands the current reference to the adapter on each call.
	 */
	private List<MessageDetailItemData> listData = new ArrayList<MessageDetailItemData>();
	private MessageCenterDetailOtherListViewAdapter adapter; 

	/**
	 * Notice type from the "type" extra, -1 when absent. It is sent with both server requests and
	 * passed to the adapter and the detail screen.
	 */
	private int mType = 0;
	private String title;
	private Handler handler;
	/**
	 * Index of the last tapped row, -1 until a row is tapped. onActivityResult removes this index
	 * when the detail screen reports a delete.
	 */
	private int position = -1;
	/**
	 * Server text shown by the handler's error branches.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center_detail_other_listview);

		mType = getIntent().getIntExtra("type", -1);

		// 初始化消息处理函数
		handler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// DATA_LOAD_SUCCESS and DATA_LOAD_ERROR are sent by LoadDataTask on load success or
				// failure. reason is only filled when the server returns success false.
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					initCtrl();
				} else if(msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(MessageCenterDetailOtherListViewActivity.this, reason);
				} else if(msg.what == Constants.Tags.EXECUTE_DATA_RET_SUCCESS) {
					initCtrl();
				} else if(msg.what == Constants.Tags.EXECUTE_DATA_RET_ERROR) {
					CommonUtils.showToast(MessageCenterDetailOtherListViewActivity.this, reason);
				}
				
				// Delete results travel in arg1 rather than what, and a fresh Message has what 0,
				// so only this switch reacts to them. EXECUTE_DATA_RET_SUCCESS empties the list, and
				// EXECUTE_DATA_RET_ERROR shows the text the delete step put in obj.
				switch (msg.arg1) {
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
					listData.clear();
					adapter.notifyDataSetChanged();
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;


				default:
					break;
				}				
			}
		};

		// 界面控件初始化
		findViewById();

		// 设置监听
		setListener();

		// 设置标题
		title = getIntent().getStringExtra("title");
		textTittle.setText(title);

		// Started last, because its result goes through handler into initCtrl, which needs the
		// views found above.
		new LoadDataTask().execute(mType);
	}

	/**
	 * 
	 * 界面控件初始化
	 */
	private void findViewById() {		
		textTittle = (TextView) findViewById(R.id.textTittle);
		backB = (ImageView) findViewById(R.id.back_btn);
		deleteB = (ImageView) findViewById(R.id.delete_btn);
		listView = (ListView) findViewById(R.id.listview);
	}
	/**
	 * 
	 * 设置监听
	 */
	private void setListener() {
		backB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		deleteB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With nothing listed, neither the dialog nor the server call happens.
				if(listData.size() == 0) {
					CommonUtils.showToast(MessageCenterDetailOtherListViewActivity.this, "没有通知可以删除");
					return;
				}
				final CommonDialog commonDialog = new CommonDialog(MessageCenterDetailOtherListViewActivity.this);
				commonDialog.setTitleText("删除通知");
				commonDialog.setMessageText("您确认要删除这些通知吗？");
				commonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {

					@Override
					public void onDlgPositiveBtnClk() {
						// The clear request carries only the user id, token and mType, with no
						// notice ids.
						new DeleteMessageTask().execute(mType);
						commonDialog.dismiss();
					}

					@Override
					public void onDlgNegativeBtnClk() {
						commonDialog.dismiss();

					}
				});
			}
		});
	}

	/**
	 * Binds listData to the ListView. The first call creates the adapter with the row layout and
	 * the icon, content and time view ids. Later calls give it the current listData and refresh.
	 * The item listener is set again on every call.
	 */
	private void initCtrl() {
		if (adapter == null) {
			adapter = new MessageCenterDetailOtherListViewAdapter(
					MessageCenterDetailOtherListViewActivity.this, listData, R.layout.message_center_detail_other_listview_item,
					new int[] { R.id.message_icon, R.id.content_tv, R.id.time_tv},mType);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(listData);
			adapter.notifyDataSetChanged();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View clickedView,
					int index, long id) {
				// Kept so onActivityResult knows which row the detail screen deleted.
				position = index;
				Intent intent = new Intent(MessageCenterDetailOtherListViewActivity.this, MessageCenterDetailOtherListViewDetailActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", mType);
				// The detail screen sends this value as the notice id of its delete request.
				intent.putExtra("id", listData.get(index).getNoticeId());
				intent.putExtra("time", listData.get(index).getStartTime());
				intent.putExtra("content", listData.get(index).getContent());

				// Request code 0 is the only one onActivityResult acts on.
				startActivityForResult(intent, 0);
			}

		});
	}

	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			// loadData returns a primitive boolean, so result is never null here.
			if(result == true) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(MessageCenterDetailOtherListViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {	
			return loadData(params[0]);
		}
	}

	/**
	 * Runs on the task's worker thread. It posts type, the stored user id (-1 if none) and the
	 * token to the list endpoint and returns the server's success flag. On success, Gson parses
	 * the "records" text into a new list. On failure, reason takes the server's text. Any
	 * JSONException, including a missing field, yields false.
	 */
	private boolean loadData(int type) {
		// Cleared first so a failed load or an empty records string leaves no earlier rows in
		// listData.
		listData.clear();
		boolean result;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("type", type);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			// 日志中不输出令牌
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String requestUrl = "https://api.app.example/mobile/notice/list";
			String response = HttpUtils.getHttpString(requestUrl, paramObj.toString());
			LogUtil.i(TAG, response);
			JSONObject resultObj = new JSONObject(response);
			result = resultObj.getBoolean("success");
			if(result == true) {
				String recordString = resultObj.getString("records");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<MessageDetailItemData>>(){}.getType();
				if(!StringUtils.isEmpty(recordString)) {
					listData = gson.fromJson(recordString, listType);
				}				
			} else {
				reason = resultObj.getString("reason");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Carries deleteMessage's Message from the worker thread to handler. The Message's arg1 and
	 * obj hold the outcome.
	 */
	private class DeleteMessageTask extends AsyncTask<Integer, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MessageCenterDetailOtherListViewActivity.this, "正在删除中...");
		}

		@Override
		protected Message doInBackground(Integer... params) {
			return deleteMessage(params[0]);
		}

		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			handler.sendMessage(result);
		}

	}

	/**
	 * Posts user id, token and type to the clear endpoint. On success, arg1 is
	 * EXECUTE_DATA_RET_SUCCESS and obj is the server's reason or a default text. On failure, arg1
	 * is EXECUTE_DATA_RET_ERROR and obj is the reason or a retry text. If parsing throws before
	 * arg1 is set, the Message returns with arg1 0 and obj null.
	 */
	private Message deleteMessage(int type) {
		Message msg = new Message();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("type", type);
			
			// 日志中不输出令牌
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String requestUrl = "https://api.app.example/mobile/notice/clear";

			String response = HttpUtils.getHttpString(requestUrl, paramObj.toString());
			LogUtil.i(TAG, response);
			JSONObject resultObj = new JSONObject(response);
			boolean result = resultObj.getBoolean("success");
			if(result == true) {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				// getString throws when reason is absent. Since arg1 is already set, the catch
				// still returns a success Message, with obj null.
				String message = resultObj.getString("reason");
				if(!StringUtils.isEmpty(message)) {
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "删除成功";
				}

			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				// optString gives an empty string for a missing reason, which falls through to the
				// retry text.
				String message = resultObj.optString("reason");
				if(!StringUtils.isEmpty(message)) {
					msg.obj = message;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;		

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen sets RESULT_OK only after its single-notice delete succeeds, so only
		// that row is dropped.
		if(requestCode == 0 && resultCode == RESULT_OK) {
			listData.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing and session tracking, paired with the end and pause calls in
		// onPause under the same page name.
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
