/*
 * Shows one message-center list: private-message conversations when the intent's "type" is 2 (also
 * the default), or a paged list of entries for any other type. onCreate builds a main-thread
 * Handler and starts LoadDataTask. Each background task fills the shared fields (listData,
 * tmpList, totalCount, reason) and then signals the handler, which rebuilds the list through
 * initCtrl or shows a toast. For other types, the "load more" footer runs LoadMoreMessagesTask,
 * which appends one page. For private messages, the adapter's delete callback leads to a
 * confirmation dialog, DeleteMessageTask, and then a full reload.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.MessageCenterDetailListViewAdapter;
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

/**
 * Registered with the adapter as its delete listener, so the adapter's delete buttons call
 * onDeleted with the row's otherId.
 */
public class MessageCenterDetailListViewActivity extends Activity implements
		MessageCenterDetailListViewAdapter.onDeleteBtnClickListener {

	private static final String TAG = MessageCenterDetailListViewActivity.class
			.getSimpleName();

	private ImageView backB;
	private ImageView deleteB;

	private TextView textTittle;

	private Handler handler;

	private ListView listView;

	private MessageCenterDetailListViewAdapter adapter;

	// 记录 从第几条数据记录后面展示后数据 从0 算起
	private int start = 0;
	/**
	 * Page size sent with each paged request; calculate can lower it to the number of records
	 * still missing.
	 */
	private int limit = 10;
	/**
	 * Total record count reported by the paged endpoint; initCtrl compares it with listData.size()
	 * to decide whether the footer is shown. The private loader never sets it.
	 */
	private int totalCount = 0;

	/**
	 * Server-supplied failure text, written by the loaders on a background thread and shown by the
	 * handler's toast.
	 */
	private String reason;

	private View mLoadMoreView = null;
	private Button mLoadMoreBtn = null;

	/**
	 * One extra page from loadMoreData, appended to listData only after a successful load.
	 */
	private List<MessageDetailItemData> tmpList = new ArrayList<MessageDetailItemData>();
	/**
	 * List handed to the adapter; loaders may replace the reference with Gson's result, so
	 * initCtrl passes it again through setData.
	 */
	private List<MessageDetailItemData> listData = new ArrayList<MessageDetailItemData>();

	/**
	 * 2 means private messages; any other value is sent as "type" to the paged list endpoint.
	 */
	private int mType = 0;

	// 删除按钮是否点击
	private boolean isDeleteBtnClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center_detail_listview);

		// 2 表示私信
		mType = getIntent().getIntExtra("type", 2);

		// Load tasks report through msg.what and leave arg1 at 0; delete results report through
		// arg1, so the two checks are independent.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) { // 加载数据成功
					initCtrl();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) { // 加载数据失败
					CommonUtils.showToast(
							MessageCenterDetailListViewActivity.this, reason);
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_SUCCESS) { // 加载更多数据成功
					initCtrl();
				} else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_ERROR) { // 加载更多数据失败
					CommonUtils.showToast(
							MessageCenterDetailListViewActivity.this, reason);
				}

				// A successful delete reloads the whole list rather than removing the row locally.
				switch (msg.arg1) {
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS: // 删除成功
					new LoadDataTask().execute(mType);
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR: // 删除失败
					CommonUtils
							.showToast(MessageCenterDetailListViewActivity.this
									.getApplicationContext(), msg.obj
									.toString());
					break;
				default:
					break;
				}

			}

		};

		findViewById();
		setListener();

		new LoadDataTask().execute(mType);

	}

	private void findViewById() {
		textTittle = (TextView) findViewById(R.id.textTittle);

		backB = (ImageView) findViewById(R.id.back_btn);
		deleteB = (ImageView) findViewById(R.id.delete_btn);

		listView = (ListView) findViewById(R.id.listview);
		// Footer is inflated once and reused; initCtrl adds or removes this same view.
		mLoadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		mLoadMoreBtn = (Button) mLoadMoreView
				.findViewById(R.id.load_more_message);

		// 只有私信才能删除
		if (mType == 2) {
			deleteB.setVisibility(View.VISIBLE);
		} else {
			deleteB.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deleteB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click opens delete mode only if the adapter has rows; otherwise it
				// toasts "暂无消息" (no messages).
				if (!isDeleteBtnClick) {

					if (adapter != null) {
						// 当数据不为0的时候才可以删除
						if (adapter.getCount() > 0) {
							deleteB.setImageResource(R.drawable.ic_close_white_24dp);
							adapter.openDeleteMode(true);

						} else {
							CommonUtils.showToast(
									MessageCenterDetailListViewActivity.this
											.getApplicationContext(), "暂无消息");
						}
					}
				} else {
					if (adapter != null) {
						deleteB.setImageResource(R.drawable.ic_delete_forever_white_24dp);
						adapter.openDeleteMode(false);
					}
				}
				// The flag flips on every click, even when delete mode was not opened because the
				// list was empty.
				isDeleteBtnClick = isDeleteBtnClick ? false : true;
			}
		});

		// 加载更多
		mLoadMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoadMoreMessagesTask().execute(mType);
			}
		});

	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initCtrl() {

		// Example: totalCount 25 with 10 rows loaded shows the footer, and 25 rows removes it. The
		// footer is removed before being added so it never appears twice.
		if (listData != null && !listData.isEmpty()) {

			if (listData.size() < totalCount) {
				mLoadMoreBtn.setText("查看更多");
				if (listView.getFooterViewsCount() != 0) {
					listView.removeFooterView(mLoadMoreView);
				}
				listView.addFooterView(mLoadMoreView);
			} else {
				listView.removeFooterView(mLoadMoreView);
			}

		}

		// The adapter is created on the first refresh only. Later refreshes pass the current
		// listData, since loaders may have replaced the list object.
		if (adapter == null) {
			adapter = new MessageCenterDetailListViewAdapter(this, listData,
					R.layout.message_center_detail_listview_item, new int[] {
							R.id.head_iv, R.id.name_tv, R.id.message_num_tv,
							R.id.message_tv, R.id.delete_btn, R.id.vip_iv },
					mType, this);

			listView.setAdapter(adapter);
		} else {
			adapter.setData(listData);
			adapter.notifyDataSetChanged();
		}

		// position indexes listData directly, so the adapter and listData must hold the same rows
		// in the same order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Non-private entries open the other user's page; private entries open the chat
				// screen. Both pass name and otherId.
				if (mType != 2) {
					// 跳转到他人的主页
					Intent intent = new Intent(
							MessageCenterDetailListViewActivity.this,
							OtherActivity.class);
					intent.putExtra("name", listData.get(position).getNickName());
					intent.putExtra("otherId", listData.get(position).getOtherId());
					startActivity(intent);
				} else {
					// 跳转到私信聊天界面
					Intent intent = new Intent(
							MessageCenterDetailListViewActivity.this,
							TalkMessageActivity.class);
					intent.putExtra("otherId", listData.get(position).getOtherId());
					intent.putExtra("name", listData.get(position).getNickName());
					startActivity(intent);
				}

			}
		});

		// When the list becomes empty, the delete icon and flag are reset so the next click starts
		// from normal mode again.
		if (adapter != null && adapter.getCount() == 0) {
			deleteB.setImageResource(R.drawable.ic_delete_forever_white_24dp);
			isDeleteBtnClick = false;
		}

	}

	/**
	 * 计算加载数据的start和limit
	 * 
	 */
	private void calculate() {
		// Runs inside doInBackground and reads the adapter's current row count. Example with limit
		// 10 and totalCount 25: current 10 gives 20 < 25, so start becomes 10; current 20 gives 30
		// ≥ 25, so start becomes 20 and limit becomes 5.
		int current = adapter.getCount();
		// 多退少补机制
		if ((limit + current) < totalCount) {
			start = current;
		} else {
			start = current;
			limit = totalCount - current;

		}
	}

	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(MessageCenterDetailListViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Type 2 uses the unpaged private-message endpoint; every other type uses the paged
			// one with the current start and limit.
			return (params[0] != 2) ? loadData(params[0])
					: loadPrivateData();
		}

	}

	private boolean loadData(int type) {
		// The list is emptied before the request, so a failed load leaves it empty and the next
		// refresh shows no rows.
		listData.clear();
		boolean flag = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("start", start);
			paramObj.put("limit", limit);
			paramObj.put("type", type);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences
					.getString("token", ""));

			String result = HttpUtils.getHttpString(
					"https://api.portal.example/mobile/focuseduser/list",
					paramObj.toString());

			LogUtil.i(TAG, result);

			JSONObject resultObj = new JSONObject(result);
			flag = resultObj.getBoolean("success");
			// getInt throws JSONException if totalCount is absent, which the catch turns into a
			// failed load even when success was true.
			totalCount = resultObj.getInt("totalCount");
			if (flag) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<MessageDetailItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					// Records are replaced only when the string is non-empty; otherwise listData
					// stays as the empty list cleared above.
					listData = gson.fromJson(listStr, listType); // 获得所有的API数据
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private class LoadMoreMessagesTask extends
			AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Shows progress text on the footer button; initCtrl resets it to "查看更多" (see more)
			// after a successful load.
			mLoadMoreBtn.setText("正在加载...");
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			calculate();
			return loadMoreData(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				// Appending here runs on the main thread, so the adapter's backing list is never
				// changed from the worker thread.
				listData.addAll(tmpList);
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
			}

		}
	}

	private boolean loadMoreData(int type) {
		// Cleared first so a failed request appends nothing; on success the reference is replaced
		// by Gson's list.
		tmpList.clear();
		boolean flag = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("start", start);
			paramObj.put("limit", limit);
			paramObj.put("type", type);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences
					.getString("token", ""));

			String result = HttpUtils.getHttpString(
					"https://api.portal.example/mobile/focuseduser/list",
					paramObj.toString());

			LogUtil.i(TAG, result);

			JSONObject resultObj = new JSONObject(result);
			flag = resultObj.getBoolean("success");
			totalCount = resultObj.getInt("totalCount");
			if (flag) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<MessageDetailItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					tmpList = gson.fromJson(listStr, listType); // 获得所有的API数据
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 私信列表加载
	 */
	private boolean loadPrivateData() {
		// Assigns a fresh list instead of clearing. No start or limit is sent, and totalCount is
		// not updated, so the load-more footer is removed for this type.
		listData = new ArrayList<MessageDetailItemData>();
		boolean flag = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences
					.getString("token", ""));

			String result = HttpUtils
					.getHttpString("https://api.portal.example/mobile/secretmessage/list",
							paramObj.toString());

			LogUtil.i(TAG, result);

			JSONObject resultObj = new JSONObject(result);
			flag = resultObj.getBoolean("success");
			if (flag) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<MessageDetailItemData>>() {
				}.getType();
				if (!StringUtils.isEmpty(listStr)) {
					listData = gson.fromJson(listStr, listType); // 获得所有的API数据
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDeleted(final int otherId) {
		// Called by the adapter with the conversation's otherId; the delete runs only after the
		// positive button is pressed.
		final CommonDialog dialog = new CommonDialog(
				MessageCenterDetailListViewActivity.this);
		dialog.setTitleText("删除私信");
		dialog.setMessageText("确认要删除此条私信么?");
		dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {

			@Override
			public void onDlgPositiveBtnClk() {
				dialog.dismiss();
				new DeleteMessageTask().execute(otherId);

			}

			@Override
			public void onDlgNegativeBtnClk() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the handler Message off the main thread and delivers it in onPostExecute, where the
	 * handler acts on arg1.
	 */
	private class DeleteMessageTask extends AsyncTask<Integer, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MessageCenterDetailListViewActivity.this, "正在删除中");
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

	private Message deleteMessage(int otherId) {
		// arg1 carries the outcome and obj carries the toast text. If parsing fails, arg1 stays at
		// its default and obj stays null.
		Message msg = new Message();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences
					.getString("token", ""));
			paramObj.put("otherId", otherId);

			String result = HttpUtils.getHttpString(
					"https://api.portal.example/mobile/secretmessage/delete",
					paramObj.toString());

			LogUtil.i(TAG, result);

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				// getString throws when reason is absent, but arg1 is already set to success, so
				// the handler still reloads the list.
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "删除成功";
				}
			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				// optString returns an empty string when reason is missing, which selects the
				// fallback "抱歉，请稍后重试" (sorry, please try again later).
				String resultMsg = resultObj.optString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultMsg;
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
	public void onResume() {
		super.onResume();
		/**
		 * 友盟统计
		 */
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
