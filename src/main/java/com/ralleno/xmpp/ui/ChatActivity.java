/*
 * Runs a one-to-one XMPP chat screen with typed text, emoji pictures and hold-to-talk voice notes.
 * onCreate builds the peer's JID from the intent, opens a Smack Chat to it and loads the newest
 * page of stored messages into a ChatListAdapter. Every send, and every "roster.newmessage"
 * broadcast, reloads that page from MessageManager, sorts it and refreshes the list.
 * refreshMessage then marks the peer's notices read in the local database. Voice notes go through
 * AudioRecorder, whose callback encodes the recorded file as Base64 and sends it as an ordinary
 * text body.
 */
package com.ralleno.xmpp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleno.xmpp.adapter.ChatListAdapter;
import com.ralleno.xmpp.adapter.FaceAdapter;
import com.ralleno.xmpp.adapter.FacePageAdapter;
import com.ralleno.xmpp.bean.IMMessage;
import com.ralleno.xmpp.config.Constants;
import com.ralleno.xmpp.db.DBManager;
import com.ralleno.xmpp.db.SQLiteTemplate;
import com.ralleno.xmpp.model.MessageManager;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.utils.GlobalData;
import com.ralleno.xmpp.utils.TimeUtil;
import com.ralleno.ylzx.BaseApplication;
import com.ralleno.ylzx.R;
import com.ralleno.ylzx.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

public class ChatActivity extends Activity {

	/**
	 * Length of the last recording as reported in the recorder callback's second result; a value
	 * of zero or less is treated as too short to send.
	 */
	int duration;
	boolean istalk = false;
	String talk;
	String fileName;
	private RecordMicView recordMicView;
	private RelativeLayout speak1, speak2;
	private Button speakBtn, wenziBtn, mtalk;
	private Handler handler = new Handler();
	private AudioRecorder recorder;
	/**
	 * True while no recording is active. The MOVE and UP branches of the talk button check it, so
	 * an already stopped or cancelled recording is not stopped or cancelled again.
	 */
	private boolean stop = true;
	/**
	 * Screen bounds of the talk button, computed on the first MOVE event and then reused. Dragging
	 * outside these bounds cancels the recording.
	 */
	private Rect recordMicViewRect;


	
	/**
	 * Number of messages loaded per reload; every reload asks MessageManager for page 1 of this
	 * size.
	 */
	private static final int PAGE_SIZE = 10;
	private ImageView[] mIndicatorImages = null;
	/**
	 * Index of the emoji page shown in the ViewPager, kept by CustomPageChangeListener. It is used
	 * to turn a grid position into an index into the emoji map.
	 */
	private int mCurrentPage = 0;
	private boolean mIsFaceShow = false;
	private InputMethodManager mInputMethodManager = null;
	private ListView mListView = null;
	private ChatListAdapter mAdapter = null;
	private EditText mEditText = null;
	private Button mFaceBtn = null;
	private ImageView mSendBtn = null;
	private TextView mTitle = null;
	private Chat mChat = null;
	private String mJid = null;
	/**
	 * Replaced, not appended to, on each reload in onCreate, the broadcast receiver and
	 * sendMessage.
	 */
	private List<IMMessage> mMessagePool = new ArrayList<IMMessage>();
	private ViewPager mFaceViewPager = null;
	private LinearLayout mIndicator, mFaceRoot;
	private SharedPreferences mPreferences = null;
	/**
	 * Emoji codes copied from the application's emoji map. Position n here pairs with the nth
	 * value of the same map's values().
	 */
	private List<String> mFaceMapKeys = null;
	private BaseApplication mApplication = null;
	private ImageView mBack = null;
	private String toAvatar = null;
	private String fromAvatar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talk_message);
		recorder = new AudioRecorder(recordCallback, 60 * 1000, 1000, 500);

		mApplication = (BaseApplication) getApplication();
		// A missing "otherId" extra reads as 0 and closes the screen.
		int otherId = getIntent().getIntExtra("otherId", 0);
		toAvatar = getIntent().getStringExtra("otherAvatar");
		fromAvatar = BaseApplication.preferences.getString("avatar", "");
		if (otherId != 0) {
			// Written to shared static fields so other code can tell which peer is in the open
			// chat.
			Constants.CHAT_ID = otherId;
			Constants.CHAT_NAME = getIntent().getStringExtra("name");
			mJid = otherId + "@" + getString(R.string.xmpp_service_name);
		} else {
			finish();
		}

		// No message listener is attached to the chat. The list refreshes on incoming messages
		// only through the broadcast receiver registered below.
		mChat = (XmppConnectionManager.getInstance().getConnection()).getChatManager().createChat(mJid, null);
		mMessagePool = MessageManager.getInstance(this).getMessageListByFrom(mJid, 1, PAGE_SIZE);
		if (mMessagePool != null && mMessagePool.size() > 0) {
			// IMMessage is sorted by its own ordering so the adapter shows the loaded page in that
			// order.
			Collections.sort(mMessagePool);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("roster.newmessage");
		registerReceiver(messageReceiver, filter);
		// Must be set before updateStatusByFrom runs on the next line, because that method reads
		// the stored username from these preferences to open the database.
		mPreferences = this.getSharedPreferences("xmpp_setting", Context.MODE_PRIVATE);
		updateStatusByFrom(mJid, 0);
		findViewById();
		initView();
		initFacePage();
		setListener();

	}

	/**
	 * Binds every widget field. It must run before initView, initFacePage and setListener, which
	 * all use these fields.
	 */
	private void findViewById() {
		recordMicView = (RecordMicView) findViewById(R.id.record_mic);
		mListView = (ListView) findViewById(R.id.listview);
		mEditText = (EditText) findViewById(R.id.message_tv);
		mSendBtn = (ImageView) findViewById(R.id.sent_btn);
		mtalk = (Button) findViewById(R.id.face_bt2);
		wenziBtn = (Button) findViewById(R.id.wenzi_btn);
		speakBtn = (Button) findViewById(R.id.talk2_btn);
		speak1 = (RelativeLayout) findViewById(R.id.speak_btn1);
		speak2 = (RelativeLayout) findViewById(R.id.speak_btn2);
		mFaceBtn = (Button) findViewById(R.id.face_btn);
		mFaceRoot = (LinearLayout) findViewById(R.id.friend_detail_face_ll);
		mFaceViewPager = (ViewPager) findViewById(R.id.friend_detail_face_container);
		mIndicator = (LinearLayout) findViewById(R.id.friend_detail_face_indicator);
		mBack = (ImageView) findViewById(R.id.back_btn);
		mTitle = (TextView) findViewById(R.id.textTittle);
	}

	private void initView() {

		if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
			mTitle.setText(getIntent().getStringExtra("name"));
		} else {
			mTitle.setText("我的私信");
		}
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mAdapter = new ChatListAdapter(this, mMessagePool, mApplication, fromAvatar, toAvatar);
		mListView.setAdapter(mAdapter);
		// Scrolls to the last, newest row of the loaded page.
		mListView.setSelection(mMessagePool.size() - 1);
	}

	private void setListener() {
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listeners for the text-mode button and the talk button are installed only when voice
		// mode is first opened, and installed again on each later click.
		mtalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speak1.setVisibility(View.GONE);
				speak2.setVisibility(View.VISIBLE);
				wenziBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						speak2.setVisibility(View.GONE);
						speak1.setVisibility(View.VISIBLE);

					}
				});
				speakBtn.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							speakBtn.setBackgroundResource(R.drawable.bc_btn_blue);
							startRecord();
							break;
						case MotionEvent.ACTION_MOVE:

							// A drag after the recording already stopped, for example by the
							// callback's time limit or a cancel, is ignored.
							if (stop) {
								break;
							}
							float x = event.getRawX();
							float y = event.getRawY();
							if (recordMicViewRect == null) {
								recordMicViewRect = Utils.getViewAbsoluteLocation(speakBtn);
							}
							// Raw coordinates are compared against the absolute rect, so sliding a
							// finger off the button cancels the recording instead of sending it.
							if (!recordMicViewRect.contains((int) x, (int) y)) {

								cancelRecord();

								speakBtn.setBackgroundResource(R.drawable.bc_btn_white_hl);

							}
							break;
						case MotionEvent.ACTION_UP:
							if (stop) {
								break;
							}
							stopRecord();
							speakBtn.setBackgroundResource(R.drawable.bc_btn_white_hl);
							istalk = true;
							break;
						}
						// Returning false lets the button process the same events itself.
						return false;
					}

				});
			}

		});

		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is trimmed to empty and nothing is sent. If sendMessage
				// throws, the text stays in the box because the clear below is skipped.
				String message = mEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(message)) {
					try {
						sendMessage(message);
						mEditText.setText("");
						mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
						if (mFaceRoot.getVisibility() == View.VISIBLE) {
							mFaceRoot.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		mEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 显示输入法
				mInputMethodManager.showSoftInput(mEditText, 0);
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
				return false;
			}
		});
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏输入法
				mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
				return false;
			}
		});

		mFaceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the emoji panel and the soft keyboard, so only one of them is
				// shown at a time.
				if (!mIsFaceShow) {
					// 隐藏输入法
					mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				} else {
					mFaceRoot.setVisibility(View.GONE);
					// 显示输入法
					mInputMethodManager.showSoftInput(mEditText, 0);

					mIsFaceShow = false;
				}

			}
		});

	}

	/**
	 * Clears the stop flag before starting the recorder, so the talk button's MOVE and UP handlers
	 * act on this recording.
	 */
	private void startRecord() {
		stop = false;
		recordMicView.setVisibility(View.VISIBLE);
		recorder.startRecorder();

	}

	private void stopRecord() {

		stop = true;
		recordMicView.setVisibility(View.INVISIBLE);
		recorder.stop();
	}

	/**
	 * Unlike stopRecord, this calls cancel on the recorder rather than stop.
	 */
	private void cancelRecord() {
		stop = true;
		LogUtil.d("ddddddddddd", "------stopmsg");
		recordMicView.setVisibility(View.INVISIBLE);
		recorder.cancel();
	}

	/**
	 * The handler was created with the activity on the main thread, so every callback posts its UI
	 * work there, whichever thread the recorder calls back on.
	 */
	private ICallback recordCallback = new ICallback() {

		@Override
		public void onSuccess(final Object... result) {
			// A success result must hold exactly two values, with the duration at index 1. Any
			// other shape is routed to onError.
			if (result != null && result.length == 2) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopRecord();
						duration = (Integer) result[1];
						LogUtil.d("test", "---------------------------" + duration);
						if (duration > 0) {
							istalk = true;
							// Reads the finished recording file and Base64-encodes it so the audio
							// travels inside a text message body.
							byte[] bt = FileUtils.getBytesFromFile(recorder.filePath);
							talk = Base64.encodeToString(bt, Base64.DEFAULT);
							LogUtil.d("talk", "-----------" + talk + "==========" + bt + "AudioRecorder.files"
									+ recorder.getFilePath());
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
								String time = sdf.format(new Date());
								String durationText = "" + duration;
								// The duration is forced to two characters: 5 becomes "05", 12
								// stays "12", and anything of three or more digits, such as 150,
								// becomes "99".
								if (1 == durationText.length()) {
									durationText = 0 + durationText;
								} else if (durationText.length() > 2) {
									durationText = 99 + "";
								}
								// The body is "base64", then a 14-character yyyyMMddHHmmss
								// timestamp, then the 2-character duration, then the encoded
								// audio. A reader can split it at fixed offsets 6, 20 and 22.
								sendMessage("base64" + time + durationText + talk);

							} catch (Exception e) {
								e.printStackTrace();
							}

							mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							if (mFaceRoot.getVisibility() == View.VISIBLE) {
								mFaceRoot.setVisibility(View.GONE);
							}
							LogUtil.d("talk", "-----------" + talk + "==========" + bt + "AudioRecorder.files"
									+ recorder.getFilePath());
						} else {
							Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
						}
					}

				});
			} else
				onError(ICallback.ERROR, "");
		}

		@Override
		public void onProgress(int progress) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateVolume();
				}
			});
		}

		private void updateVolume() {
			int amplitude = recorder.getAmplitude();
			// Scales the amplitude to a volume image index. For amplitudes below 32768 this gives
			// 0 to 6, for example 16384 * 7 / 32768 = 3.
			int volumeImgIndex = amplitude * 7 / 32768;
			recordMicView.setVolumeImg(volumeImgIndex);
		}

		@Override
		public void onError(int code, final String info) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopRecord();
					// Shows the recorder's own message if there is one, otherwise a generic
					// recording error.
					if (info != null && info.length() > 0) {
						Utils.show(info, ChatActivity.this);
					} else {
						Utils.show("录音出错", ChatActivity.this);
					}
				}
			});
		}
	};

	/**
	 * 接收最近与好友聊天消息显示未读消息
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("roster.newmessage".equals(action)) {
				// Reloads page 1 from storage instead of adding the broadcast's message, so the
				// list always mirrors what MessageManager holds.
				mMessagePool = MessageManager.getInstance(ChatActivity.this).getMessageListByFrom(mJid, 1, PAGE_SIZE);
				if (mMessagePool != null && mMessagePool.size() > 0) {
					Collections.sort(mMessagePool);
				}
				refreshMessage(mMessagePool);
			}
		}
	};

	/**
	 * 刷新消息
	 */
	protected void refreshMessage(List<IMMessage> messages) {
		// After the adapter swaps in the new list, the view jumps to the newest row. The peer's
		// notices are then marked read, so messages shown here do not stay counted as unread.
		mAdapter.refresh(messages);
		mListView.setSelection(messages.size() - 1);
		mListView.invalidate();
		updateStatusByFrom(mJid, 0);
	}

	/**
	 * 发送消息
	 */
	protected void sendMessage(String messageContent) throws Exception {
		// The time is attached as the "immessage.time" packet property, in the format
		// TimeUtil.getChatTime returns.
		Message message = new Message();
		message.setProperty("immessage.time", TimeUtil.getChatTime(System.currentTimeMillis()));
		message.setBody(messageContent);
		// The packet goes out before the local copy is saved, so a send failure throws before
		// anything is stored or shown.
		mChat.sendMessage(message);
		// 保存消息
		IMMessage newMessage = new IMMessage();
		// Saved with type 1 and the chat participant as its JID, so getMessageListByFrom(mJid,
		// ...) returns it in the reload below.
		newMessage.setMsgType(1);
		newMessage.setFromSubJid(mChat.getParticipant());
		newMessage.setContent(messageContent);
		newMessage.setTime(System.currentTimeMillis());
		MessageManager.getInstance(this).saveIMMessage(newMessage);
		mMessagePool = MessageManager.getInstance(this).getMessageListByFrom(mJid, 1, PAGE_SIZE);
		if (mMessagePool != null && mMessagePool.size() > 0) {
			Collections.sort(mMessagePool);
		}
		refreshMessage(mMessagePool);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases every voice-note player in the shared global list, so playback does
		// not continue after the screen closes.
		for (com.ralleno.xmpp.utils.MediaPlayerTalk mediaPlayerTalk : GlobalData.mMediaPlayerTalkList) {
			if (mediaPlayerTalk != null) {
				mediaPlayerTalk.stopMusic();
				mediaPlayerTalk.destoryMusic();
			}
		}
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(messageReceiver);
	}

	/**
	 * Builds a fixed six emoji pages and six page dots. The dot array and onPageSelected also
	 * assume exactly six pages.
	 */
	private void initFacePage() {
		Set<String> keySet = mApplication.getEmojiStaticMap().keySet();
		mFaceMapKeys = new ArrayList<>();
		mFaceMapKeys.addAll(keySet);
		List<View> lv = new ArrayList<View>();
		int i;
		for (i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdapter adapter = new FacePageAdapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		mIndicatorImages = new ImageView[6];
		// 之后的代码定义了移动指示条，页数圆点
		mIndicator.removeAllViews();
		for (i = 0; i < 6; i++) {
			// 循环加入点点
			ImageView indicator = new ImageView(this);
			// These are LinearLayout params, so the 5-pixel side margins take effect inside the
			// indicator row.
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			indicator.setLayoutParams(params);
			indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mIndicatorImages[i] = indicator;
			if (i == 0) {
				mIndicatorImages[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
			} else {
				mIndicatorImages[i].setBackgroundResource(R.drawable.aio_face_indicator);
			}
			mIndicator.addView(mIndicatorImages[i]);
		}
		mFaceViewPager.setOnPageChangeListener(new CustomPageChangeListener());
		adapter.notifyDataSetChanged();
		// The panel starts hidden; mFaceBtn shows it.
		mFaceRoot.setVisibility(View.GONE);
	}

	/**
	 * 生成第i页表情的GridView
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i, mApplication));
		// Swallowing MOVE keeps the grid from scrolling, while taps still reach the item click
		// listener.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell just after the last emoji on each page works as a backspace key.
				if (position == BaseApplication.EMOJI_NUMBER) {
					// 删除
					int selection = mEditText.getSelectionStart();
					String text = mEditText.getText().toString();
					if (selection > 0) {
						// This is the text from the character before the cursor to the end. It
						// equals "]" only when the cursor is at the end and the last character is
						// ']'. In that case, if the text has a '[', the whole bracketed token is
						// removed instead of one character.
						String tail = text.substring(selection - 1);
						if ("]".equals(tail) && text.contains("[")) {
							int start = text.lastIndexOf("[");
							int end = selection;
							mEditText.getText().delete(start, end);
						} else {
							mEditText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Maps the tapped cell to a global emoji index. For example, page 1, position
					// 3 gives EMOJI_NUMBER + 3, which indexes both the map's values, the drawable
					// ids, and mFaceMapKeys.
					int count = mCurrentPage * BaseApplication.EMOJI_NUMBER + position;
					// 显示
					Bitmap bitmap = BitmapFactory.decodeResource(ChatActivity.this.getResources(),
							(Integer) (mApplication.getEmojiStaticMap().values().toArray())[count]);
					if (bitmap != null) {
						int rawHeight = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 32;
						int newWidth = 32;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeight;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 压缩后图片的宽和高以及kB大小均会变化
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
						ImageSpan imageSpan = new ImageSpan(ChatActivity.this, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image covers the code from '[' through ']'. The text keeps the
						// bracketed code, which is what gets sent, while the box shows the
						// picture.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditText.append(spannableString);
					} else {
						// With no drawable to show, the plain code is inserted at the cursor, and
						// the cursor is moved just past it.
						String ori = mEditText.getText().toString();
						int index = mEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mEditText.setText(stringBuilder.toString());
						mEditText.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * One shared way to stop an emoji grid from scrolling, used by each page built in getGridView.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Keeps mCurrentPage in step with the pager and highlights only the dot of the selected page.
	 */
	private class CustomPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPage = position;
			for (int i = 0; i < 6; i++) {
				if (i == position) {
					mIndicatorImages[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
				} else {
					mIndicatorImages[i].setBackgroundResource(R.drawable.aio_face_indicator);
				}
			}
		}
	}

	/**
	 * Sets the status column for this sender's rows in the notice table in the per-user database.
	 * It then raises the list refresh flag and broadcasts "roster.clear.point" with the unread
	 * count of notice type 3, so other screens can update their unread badges. It is called with
	 * status 0 on open and on every refresh.
	 */
	public void updateStatusByFrom(String xfrom, Integer status) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(
				DBManager.getInstance(this, mPreferences.getString("username", null)), false);

		ContentValues mUpdateValue = new ContentValues();
		mUpdateValue.put("status", status);
		st.update("IM_NOTICE_TABLES", mUpdateValue, "notice_from=?",
				new String[] { xfrom + "" });

		// 设置刷新通知标志位
		com.ralleno.ylzx.config.Constants.Tags.IS_LIST_REFRESH = true;
		// 获取未读消息数量
		int count = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
		// 发送广播
		sendBroadcast(new Intent("roster.clear.point").putExtra("count", count));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
