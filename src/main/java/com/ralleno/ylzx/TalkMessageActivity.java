/*
 * Shows a chat conversation with the user whose id and name arrive as intent extras, and lets the
 * current user send that user a message. Network calls run on plain background threads, which
 * write their outcome into the shared `list` and `reason` fields and then post a message code to
 * `handler`. The handler runs on the UI thread: it hides the loading dialog and either rebinds the
 * list through `initCtrl` or shows `reason` as a toast. A successful send clears the input and
 * reloads the conversation, and the clear button empties only the local list.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.TalkMessageListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.TalkMessageItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkMessageActivity extends Activity {
	/**
	 * Every call in this class passes this value, which stays 0, so each load takes the `start ==
	 * 0` branch of `loadData` and replaces the whole list.
	 */
	private int START = 0;
	/**
	 * Page size sent to the server as `limit` on every load.
	 */
	private static final int LIMIT = 10;

	private ImageView backB;
	private ImageView deleteB;
	private TextView titleTV;
	private TextView refreshTV;
	private ListView listView;
	private ImageView submitB;
	private EditText contentET;

	private TalkMessageListViewAdapter adapter;
	private List<TalkMessageItemData> list = new ArrayList<TalkMessageItemData>();
	private Handler handler;
	/**
	 * Written by a worker thread just before it sends an error code, then read by the handler on
	 * the UI thread as the toast text.
	 */
	private String reason;
	private String name;
	/**
	 * Falls back to -1 when the intent carries no `otherId`, and that value is then sent to the
	 * server as is.
	 */
	private int otherId;
	private static final int POST_DATA_SUCCESS = 1;
	private static final int POST_DATA_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talk_message);

		backB = (ImageView) findViewById(R.id.back_btn);
		deleteB = (ImageView) findViewById(R.id.delete_btn);
		titleTV = (TextView) findViewById(R.id.textTittle);
		refreshTV = (TextView) findViewById(R.id.textRefresh);
		listView = (ListView) findViewById(R.id.listview);
		submitB = (ImageView) findViewById(R.id.sent_btn);
		contentET = (EditText) findViewById(R.id.message_tv);

		// Both extras must be set by the caller; a missing name shows up as the text "null" in the
		// title.
		otherId = getIntent().getIntExtra("otherId", -1);
		name = getIntent().getStringExtra("name");
		titleTV.setText("与" + name + "的对话");

		backB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TalkMessageActivity.this.finish();
			}
		});
		refreshTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog stays up until the handler receives a load success or error code, and
				// this path does not check connectivity first.
				CommonUtils.showLoadingDialog(TalkMessageActivity.this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadData(LIMIT, START);
					}
				}).start();
			}
		});
		deleteB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommonDialog dialog = new CommonDialog(TalkMessageActivity.this);
				dialog.setTitleText("清空确认");
				dialog.setMessageText("确认要清空所有消息么?");
				dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {

					@Override
					public void onDlgPositiveBtnClk() {
						dialog.dismiss();
						// Only the in-memory list is emptied; nothing here calls the server, so
						// the next reload brings the messages back.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onDlgNegativeBtnClk() {
						dialog.dismiss();
					}
				});
			}
		});
		submitB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed before the blank check, so input made only of spaces is rejected with a
				// toast and the field gets focus back.
				final String content = contentET.getText().toString().trim();
				if (StringUtils.isBlank(content)) {
					CommonUtils.showToast(TalkMessageActivity.this, "请输入发送内容");
					contentET.requestFocus();
				} else {
					if (NetWorkUtils.isNetworkAvailable(TalkMessageActivity.this)) {
						CommonUtils.showLoadingDialog(TalkMessageActivity.this, "数据提交中...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								postData(otherId, content);
							}
						}).start();
					} else {
						CommonUtils.showToast(TalkMessageActivity.this, "您的网络好像有问题哦");
					}
				}
			}
		});

		// Built on the main thread inside `onCreate`, so `handleMessage` runs on the UI thread; it
		// must exist before the first load thread starts, because `loadData` posts to it.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					CommonUtils.hideLoadingDialog();
					initCtrl();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(TalkMessageActivity.this, reason);
				} else if (msg.what == POST_DATA_SUCCESS) {
					CommonUtils.hideLoadingDialog();
					contentET.setText("");
					// After a successful send the conversation is fetched again, so the new
					// message appears without a manual refresh.
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadData(LIMIT, START);
						}
					}).start();
				} else if (msg.what == POST_DATA_ERROR) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(TalkMessageActivity.this, reason);
				}
			}
		};
		if (NetWorkUtils.isNetworkAvailable(TalkMessageActivity.this)) {
			CommonUtils.showLoadingDialog(TalkMessageActivity.this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadData(LIMIT, START);
				}
			}).start();
		} else {
			CommonUtils.showToast(TalkMessageActivity.this, "您的网络好像有问题哦");
		}
	}

	@SuppressWarnings("unused")
	private List<TalkMessageItemData> loadData(int limit, int start) {
		List<TalkMessageItemData> list = new ArrayList<TalkMessageItemData>();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("limit", limit);
			paramObj.put("start", start);
			paramObj.put("otherId", otherId);
			// log the parameters without the session token
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/messagedetail/list",
					paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject jObj = new JSONObject(result);
			boolean success = jObj.getBoolean("success");
			if (success) {
				String records = jObj.getString("records");
				// The anonymous `TypeToken` subclass keeps the generic type
				// `List<TalkMessageItemData>`, so Gson builds typed items rather than generic
				// maps.
				Type listType = new TypeToken<List<TalkMessageItemData>>() {
				}.getType();
				List<TalkMessageItemData> listVo = gson.fromJson(records, listType);
				// Gson returns null for an empty or `null` records string, so nothing is added in
				// that case.
				if (listVo != null) {
					list.addAll(listVo);
				}
			} else {
				reason = jObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
		if (start == 0) {
			// The field is replaced by reference from the worker thread; the adapter only sees the
			// new list when `initCtrl` passes it on in response to the success code.
			this.list = list;
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
		}
		return list;
	}

	/**
	 * On the first success it creates the adapter with the twelve row view ids and scrolls to the
	 * last row. Later calls only swap in the newest list and notify the adapter.
	 */
	private void initCtrl() {
		if (adapter == null) {
			adapter = new TalkMessageListViewAdapter(getBaseContext(), list, R.layout.talk_message_listview_item,
					new int[] { R.id.my_rl, R.id.my_head_iv, R.id.my_name_tv, R.id.my_message_tv, R.id.my_time_tv,
							R.id.other_ll, R.id.other_head_iv, R.id.other_name_tv, R.id.other_message_tv,
							R.id.other_time_tv, R.id.my_vip_iv, R.id.other_vip_iv });
			listView.setAdapter(adapter);
			listView.setSelection(list.size() - 1);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void postData(int otherId, String content) {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			// The value 2 is sent as a fixed `type` for every message.
			paramObj.put("type", 2);
			paramObj.put("content", content);

			// log the parameters without the session token
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/contactotheruser/save", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject jObj = new JSONObject(result);
			boolean success = jObj.getBoolean("success");
			// Only a `true` success flag counts as sent; the handler then reloads the
			// conversation.
			if (success) {
				handler.sendEmptyMessage(POST_DATA_SUCCESS);
			} else {
				reason = jObj.getString("reason");
				handler.sendEmptyMessage(POST_DATA_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据发送异常，请稍后再试！";
			handler.sendEmptyMessage(POST_DATA_ERROR);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// start MobclickAgent
	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in `onPause` are reported under the same name, and
		// the two calls must stay paired.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	// end MobclickAgent
}
