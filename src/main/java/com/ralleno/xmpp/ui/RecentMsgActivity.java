/*
 * Shows the user's recent chat contacts, each with its last message. parseData reads recent
 * messages from MessageManager and takes a numeric sender id from each sender address. It then
 * starts LoadDataTask, which fetches each sender's profile over HTTP on a background thread into
 * mOtherUserInfo. The resulting Message goes to mHandler on the main thread, which joins mListData
 * with those profiles into mAdapterListData and installs a new adapter. A "roster.newmessage"
 * broadcast and a shared refresh flag checked in onResume both re-run this load, and tapping a row
 * opens ChatActivity for that sender.
 */
package com.ralleno.xmpp.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.xmpp.bean.IMRecentMessage;
import com.ralleno.xmpp.emoji.EmojiStaticUtils;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OtherUserInfo;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentMsgActivity extends Activity{
	private ListView mListView=null;
	private ImageView mBackBtn=null;
	private MyListAdapter mAdapter=null;
	/**
	 * Raw recent messages from MessageManager, one per contact; rows are built from this list only
	 * after profiles arrive.
	 */
	private List<IMRecentMessage> mListData=new ArrayList<IMRecentMessage>();
	/**
	 * Rows actually shown: copies of mListData entries with icon and nickname filled in.
	 */
	private List<IMRecentMessage> mAdapterListData=new ArrayList<IMRecentMessage>();
	private MessageReceiver mMessageReceiver=null;
	private BaseApplication mApplication=null;
	/**
	 * Sender ids in the same order as mListData, filled by parseData and read by LoadDataTask on
	 * its worker thread.
	 */
	private int[] mUserIds=null;
	/**
	 * Profiles keyed by requested user id. The map is concurrent because it is written on the
	 * worker thread and read on the main thread. Entries are only added here, so profiles from
	 * earlier loads remain.
	 */
	private Map<Integer, OtherUserInfo> mOtherUserInfo = new ConcurrentHashMap<Integer, OtherUserInfo>();
	private Handler mHandler=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_listview);
		findViewById();
		mMessageReceiver=new MessageReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("roster.newmessage");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mMessageReceiver, filter);
		mApplication=(BaseApplication) getApplication();
		// Bound to the main looper, so the list is rebuilt and the adapter set on the UI thread.
		mHandler=new Handler(getMainLooper()){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// DATA_LOAD_SUCCESS: user details were loaded by loadData
				if (msg.arg1==Constants.Tags.DATA_LOAD_SUCCESS) {
					if (mOtherUserInfo==null) {
						return;
					}
						// For each fetched user, copies every recent message from that user into
						// the adapter list with icon and nickname set; messages whose sender has
						// no fetched info are left out.
						// Two loads can overlap (a message arriving during a load, or onResume's reload right
						// after onCreate's), and each appends the whole list, so the rows start empty here.
						mAdapterListData.clear();
						Iterator<Integer> keys = mOtherUserInfo.keySet().iterator();
						int size=mListData.size();
					while (keys.hasNext()) {
						int key = keys.next();
						OtherUserInfo value = mOtherUserInfo.get(key);
						
						for (int i = 0; i < size; i++) {
							IMRecentMessage item = mListData.get(i);
							String from = item.getFrom();
							int senderId =0;
							// The sender id is the text before "@", or the whole address if there
							// is none; "1024@server" gives 1024. A non-numeric id makes parseInt
							// throw NumberFormatException.
							if (from.contains("@")) {
								String[] split = from.split("@");
								senderId = Integer.parseInt(split[0]);
							} else {
								senderId=Integer.parseInt(from);
							}
							  
							if (senderId == key) {
								IMRecentMessage rMsg = new IMRecentMessage();
								rMsg.setContent(item.getContent());
								rMsg.setFrom(from);
								rMsg.setNoticeSum(item.getNoticeSum());
								rMsg.setId(item.getId());
								rMsg.setNoticeTime(item.getNoticeTime());
								rMsg.setNoticeType(item.getNoticeType());
								rMsg.setStatus(item.getStatus());
								rMsg.setTitle(item.getTitle());
								rMsg.setTo(item.getTo());
								rMsg.setUserIcon(value.getIcon());
								rMsg.setUserName(value.getNickName());
								mAdapterListData.add(rMsg);
							}
						}
					}
					// Each load builds a new adapter over the rebuilt list instead of notifying
					// the old one.
					mAdapter=new MyListAdapter(mAdapterListData);
					mListView.setAdapter(mAdapter);
				}
			};
		};
		parseData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// IS_LIST_REFRESH is a static flag shared through Constants; resetting it after the
		// refresh means one request reloads the list once.
		if ( Constants.Tags.IS_LIST_REFRESH == true) {
			refreshUI();
			Constants.Tags.IS_LIST_REFRESH = false;
		}
		
	}
	private void findViewById() {
		mListView=(ListView) findViewById(R.id.common_listview);
		mBackBtn=(ImageView) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecentMsgActivity.this.finish();
			}
		});
	}
	
	private void refreshUI() {
		// The shown rows are emptied and the view notified first, so stale rows vanish while the
		// new load runs.
		if (mAdapterListData!=null) {
			mAdapterListData.clear();
			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
			parseData();
		}
		
	}
	private void parseData(){
		mListData.clear();
	    // If MessageManager returns no contacts, no task starts and the list stays empty.
	    mListData = MessageManager.getInstance(this).getRecentContactsWithLastMsg();
	    if (!mListData.isEmpty()) {
	    	int size = mListData.size();
	    	mUserIds = new int[size];
			for (int i = 0; i < size; i++) {
				IMRecentMessage item = mListData.get(i);
				String from = item.getFrom();
				int senderId =0;
				if (from.contains("@")) {
					String[] split = from.split("@");
					senderId = Integer.parseInt(split[0]);
				} else {
					senderId=Integer.parseInt(from);
				}
				mUserIds[i]=senderId;
			}
		    // Each call starts a new task, so the same sender appearing in several loads is
		    // fetched again.
		    new LoadDataTask().execute();
		}
	}
	/**
	 * Returns null for a null or empty argument, the part before "@" when one is present
	 * ("tom@host" gives "tom"), and otherwise the argument unchanged.
	 */
	public String getUserNameByJid(String Jid){
	    if (TextUtils.isEmpty(Jid)) {
			Jid=null;
		}else if(Jid.contains("@")){
			String[] split = Jid.split("@");
			Jid=split[0];
		}
		return Jid;
	}
	
	private class MyListAdapter extends BaseAdapter{
        private List<IMRecentMessage> listData = new LinkedList<IMRecentMessage>();
        private LayoutInflater layoutInflater = null;

		public MyListAdapter(List<IMRecentMessage> listData) {
			this.listData = listData;
			layoutInflater = LayoutInflater.from(RecentMsgActivity.this);
		}
		
		/**
		 * Empties the current backing list, then swaps in the given one and redraws.
		 */
		public void refreshList(List<IMRecentMessage> listData) {
			this.listData.clear();
			this.listData = listData;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final IMRecentMessage itemData=listData.get(position);
			ViewHolder viewHolder=null;
			// ViewHolder pattern: child views are looked up once per inflated row and cached in
			// the tag for recycled views.
			if(convertView == null) {
				convertView = layoutInflater.inflate(R.layout.message_center_detail_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.head_iv);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.content = (TextView) convertView.findViewById(R.id.message_tv);
				viewHolder.msgCount=(TextView) convertView.findViewById(R.id.message_num_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(itemData.getUserName())) {
				// The stored nickname is passed through getUserNameByJid, which cuts anything from
				// "@" on.
				viewHolder.userName.setText(getUserNameByJid(itemData.getUserName()));
			}

			if (!TextUtils.isEmpty(itemData.getUserIcon())) {
				ImageUtils.displayImageCircle(RecentMsgActivity.this,
						ImageUtils.getWholeUrl(itemData.getUserIcon()),
						viewHolder.avatar);
			} else {
				ImageUtils.displayImageDrawable(RecentMsgActivity.this, R.drawable.nearby_user_item_default_head, viewHolder.avatar);
			}

			if (!TextUtils.isEmpty(itemData.getContent())) {  
				String UndecodedAmr = itemData.getContent();
				// Content holding both markers is treated as an encoded voice clip and shown as a
				// fixed label; other text has emoji codes turned into spans.
				if (UndecodedAmr.contains("IyFBTVIK") && UndecodedAmr.contains("base64")) {
					viewHolder.content.setText("语音信息");
				}else{
					viewHolder.content.setText(EmojiStaticUtils.convertNormalStringToSpannableString(mApplication,RecentMsgActivity.this, 
						itemData.getContent(),true));
				}
			}
			// Zero or negative counts both show the label with "0".
			if (itemData.getNoticeSum()>0) {
				viewHolder.msgCount.setText(itemData.getNoticeSum()+"条未读");
			}else{
				viewHolder.msgCount.setText("0"+"条未读");
			}
			// The listener is set on every bind so it captures this row's itemData rather than
			// that of a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RecentMsgActivity.this, ChatActivity.class);
					String jid = itemData.getFrom();
					if (jid.contains("@")) {
						jid=jid.split("@")[0];
					}
					// otherId is taken from the sender address with the same "@" split as the
					// sender id, so the same numeric rule applies.
					intent.putExtra("otherId", Integer.parseInt(jid));
					intent.putExtra("name", itemData.getUserName());
					intent.putExtra("otherAvatar", itemData.getUserIcon());
					startActivity(intent);
				}
			});

			return convertView;
		}
		
		class ViewHolder{
			public ImageView avatar;
			public TextView msgCount;
			public TextView userName;
			public TextView content;
		}
	}
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload runs only once an adapter exists, that is after the first load has
			// finished.
			if (mAdapter!=null) {
				refreshUI();
			}

		}
	}
	
	/**
	 * Sends one blocking HTTP request per id, in order, so it must run off the main thread;
	 * LoadDataTask calls it from doInBackground.
	 */
	private Message loadData(int[] userIds) {
		Message msg = new Message();
		
		int size = userIds.length;
		for (int i = 0; i < size; i++) {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("id", Constants.User.id);
				paramObj.put("otherId", userIds[i]);
				paramObj.put("secretToken", Constants.User.secretToken);
				String result = HttpUtils.getHttpString("https://api.example/mobile/nearuser/detail", paramObj.toString());
				LogUtil.i("result", result);
				
				JSONObject resultObj = new JSONObject(result);
				// A missing "success" field throws JSONException, which is caught below and skips
				// only this user.
				boolean success = resultObj.getBoolean("success");
				
				if (success) {
					
					String objectStr = resultObj.getString("object");
					Gson gson = new Gson();
					OtherUserInfo data = gson.fromJson(objectStr, OtherUserInfo.class);
					if (data != null) {
						// 自己查看自己，只显示一份即可
						if (data.getOtherId() != Constants.User.id) {
							// Only id, icon and nickname are kept, stored under the requested id
							// so that the handler can match them to senders.
							OtherUserInfo otherUserData = new OtherUserInfo();
							otherUserData.setOtherId(data.getOtherId());
							otherUserData.setIcon(data.getIcon());
							otherUserData.setNickName(data.getNickName());
							mOtherUserInfo.put(userIds[i], otherUserData);
						}
						
					}
				}
				// The tag is set after any completed request; a JSON error skips only that user, and
				// when every response fails arg1 stays 0 and the handler does nothing.
				msg.arg1 = Constants.Tags.DATA_LOAD_SUCCESS;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return msg;
	}
	
	private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; onPostExecute hides the dialog again
			// after the load.
			CommonUtils.showLoadingDialog(RecentMsgActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			super.onPostExecute(result);
			// Passing the result to mHandler hands row building to its handleMessage, which checks
			// arg1 before using the profiles.
			mHandler.sendMessage(result);
		}

		@Override
		protected Message doInBackground(Void... params) {
			// mUserIds is read when the task runs, so a later parseData that replaces the array
			// can change which ids a pending task requests.
			return loadData(mUserIds);
		}
	}
}
