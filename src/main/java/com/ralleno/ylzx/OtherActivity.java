/*
 * Shows another member's profile. onCreate reads the member id, a manage flag and a display name
 * from the launching Intent, wires the header, action buttons and bottom radio tabs, and hosts
 * three child activities (trends, info, album) in a TabHost, each given the same otherId.
 * LoadDataTask fetches the profile detail off the main thread, and mHandler turns a successful
 * result into an initView call that fills the avatar, certification labels, age, VIP badge and
 * greeting state. Greet, follow and report go through postData on plain worker threads, and star
 * changes go through saveStar, which reports back to the same handler. The isSayHi and isFocus
 * flags are shared by the click handlers, initView and postData.
 */
package com.ralleno.ylzx;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OtherUserInfo;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.widgets.ReportModeBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户信息
 */
public class OtherActivity extends TabActivity {

	// TAB选卡
	public static final String TAB_TRENDS = "trends";
	/**
	 * Tags double as indicator labels; the setCurrentTabByTag calls in onCreate and in the radio
	 * listeners must use these same strings.
	 */
	public static final String TAB_INFO = "info";
	public static final String TAB_ALBUM = "album";

	private RadioGroup group;
	private ImageView backB;
	private TabHost tabHost;
	private Button reportB;
	private RadioButton info_rb;
	private RadioButton album_rb;
	private ImageView headIV;
	private ScrollView scrollview;
	private ReportModeBar reportModeBar = null;
	private ImageView sayHiIB;
	private ImageView interestIB;
	private ImageView matchMakerB;
	private ImageView sentMessageIB;
	private TextView titleTV;
	private ImageView mBackground_iv = null; // 背景
	private TextView mName_tv = null; // 姓名
	private TextView mConstellation_tv = null; // 星座
	private TextView mAge_tv = null; // 年龄
	private ImageView isVip_iv = null; // 是否是vip
	private TextView sfCertTV = null; // 身份认证
	private TextView ghCertTV = null; // 工会证认证
	private TextView xlCertTV = null; // 学历认证
	private TextView spCertTV = null; // 视频认证
	private TextView masterCertTV = null; // 主席认证

	/**
	 * Stays null until loadData parses a profile. The avatar and send-message handlers check for
	 * null, while initView reads it directly because it runs only on DATA_LOAD_SUCCESS, which
	 * loadData sets only after a non-null parse.
	 */
	private OtherUserInfo otherUserData = null;
	private Handler mHandler = null;
	private int otherId;
	private String nameStr;
	/**
	 * 0/1 flags. isSayHi and isFocus become 1 as soon as their button is tapped, again when
	 * postData gets a server success, and in initView from the loaded profile; nothing in this
	 * class sets them back to 0.
	 */
	private int isFocus = 0;
	private int isSayHi = 0;
	private int isMatchmaker = 0;
	//判断其他用户是否被该用户管理
	private int isManage = 0;

	private ImageView imageViewArrow;
	LinearLayout optionsLayout;
	RadioGroup manageRG;
	RadioButton dayRB, weekRB, monthRB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other);
		// Bound to the main looper, so messages sent from saveStar's worker thread still show
		// toasts, hide the dialog and run initView on the UI thread. DATA_LOAD_ERROR reads
		// msg.obj, which every error path in loadData fills.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.Tags.DATA_LOAD_SUCCESS:
					initView();
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(),
							msg.obj.toString());
					break;
				case Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS:
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(OtherActivity.this, "修改成功");
					break;
				case Constants.Tags.DATA_SECONDARY_LOAD_ERROR:
					CommonUtils.hideLoadingDialog();
					break;
				default:
					break;
				}
			}
		};

		// With no extra, otherId becomes -1 and isManage becomes 0, which gives the normal
		// (non-managed) layout.
		otherId = getIntent().getIntExtra("otherId", -1);
		isManage = getIntent().getIntExtra("manage", 0);
		nameStr = getIntent().getStringExtra("name");

		reportModeBar = new ReportModeBar(this);

		titleTV = (TextView) findViewById(R.id.textTittle);
		titleTV.setText(nameStr);

		backB = (ImageView) findViewById(R.id.back_btn);
		reportB = (Button) findViewById(R.id.report_btn);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		/* 底部固定选项卡 */
		group = (RadioGroup) findViewById(R.id.main_radio);
		info_rb = (RadioButton) findViewById(R.id.radio_info);
		album_rb = (RadioButton) findViewById(R.id.radio_albums);

		sayHiIB = (ImageView) findViewById(R.id.say_hi_ib);
		matchMakerB = (ImageView) findViewById(R.id.matchmaker_ib);
		sentMessageIB = (ImageView) findViewById(R.id.sent_message_ib);
		interestIB = (ImageView) findViewById(R.id.interest_ib);

		mBackground_iv = (ImageView) findViewById(R.id.image_iv);
		mName_tv = (TextView) findViewById(R.id.name_tv);
		mConstellation_tv = (TextView) findViewById(R.id.sex_constellation_tv);
		mAge_tv = (TextView) findViewById(R.id.age_tv);
		isVip_iv = (ImageView) findViewById(R.id.vip_iv);

		sfCertTV = (TextView) findViewById(R.id.other_sf_cert_tv);
		ghCertTV = (TextView) findViewById(R.id.other_gh_cert_tv);
		xlCertTV = (TextView) findViewById(R.id.other_xl_cert_tv);
		spCertTV = (TextView) findViewById(R.id.other_sp_cert_tv);
		masterCertTV = (TextView) findViewById(R.id.other_master_cert_tv);

		imageViewArrow = (ImageView) findViewById(R.id.arrow);
		
		//管理
		optionsLayout = (LinearLayout) findViewById(R.id.other_options_layout);		
		manageRG = (RadioGroup) findViewById(R.id.manage_star_rb);
		dayRB = (RadioButton) findViewById(R.id.day_rb);			
		weekRB = (RadioButton) findViewById(R.id.week_rb);
		monthRB = (RadioButton) findViewById(R.id.month_rb);
		
		// Value 0 shows the contact options and the report button and hides the star selector, and
		// 1 does the reverse; any other value keeps the visibilities set in the layout.
		if (isManage == 0) // 非被管理用户
		{
			optionsLayout.setVisibility(View.VISIBLE);
			reportB.setVisibility(View.VISIBLE);
			manageRG.setVisibility(View.GONE);
		}
		else if(isManage == 1)
		{
			optionsLayout.setVisibility(View.GONE);
			reportB.setVisibility(View.GONE);
			manageRG.setVisibility(View.VISIBLE);
		}

		scrollview.smoothScrollTo(0, 0);

		// 箭头水平居中
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the arrow's natural width before layout has run. The
		// margin is half the screen minus half the arrow, so with a 1080 screen and a 40 arrow,
		// leftMargin = 540 - 20 = 520. The cast requires the arrow's parent to be a LinearLayout,
		// and Constants.Screen.width must already hold the screen width.
		imageViewArrow.measure(w, h);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewArrow.getLayoutParams();
		params.leftMargin = Constants.Screen.width / 2
				- (imageViewArrow.getMeasuredWidth()) / 2;
		imageViewArrow.setLayoutParams(params);

		headIV = (ImageView) findViewById(R.id.head_iv); // 头像

		// Tabs are added in the order trends, info, album, and info is selected first; only the
		// info and album radio buttons switch tabs from this screen.
		tabHost = this.getTabHost();
		Intent i_trends = new Intent(this, OtherTrendsActivity.class);
		i_trends.putExtra("otherId", otherId);
		Intent i_info = new Intent(this, OtherInfoActivity.class);
		i_info.putExtra("otherId", otherId);
		Intent i_album = new Intent(this, OtherAlbumActivity.class);
		i_album.putExtra("otherId", otherId);

		// 通过Intent创建选项卡
		tabHost.addTab(tabHost.newTabSpec(TAB_TRENDS).setIndicator(TAB_TRENDS)
				.setContent(i_trends));
		tabHost.addTab(tabHost.newTabSpec(TAB_INFO).setIndicator(TAB_INFO)
				.setContent(i_info));
		tabHost.addTab(tabHost.newTabSpec(TAB_ALBUM).setIndicator(TAB_ALBUM)
				.setContent(i_album));

		tabHost.setCurrentTabByTag(TAB_INFO);

		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the profile has loaded are ignored, because the avatar address comes
				// from otherUserData.
				if (otherUserData != null) {
					startActivity(new Intent(OtherActivity.this,
							BigHeadActivity.class).putExtra("headUrl",
							otherUserData.getIcon()));
				}
			}
		});

		reportB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is set again on every tap. Each report choice posts type 4 with its
				// reason text on a new thread and shows the success toast at once, without waiting
				// for the server reply.
				reportModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				reportModeBar
						.setOnReportBtnCallBack(new ReportModeBar.onReportBtnCallBack() {

							@Override
							public void onSexBtnClick() {
								new Thread(new Runnable() {

									@Override
									public void run() {
										postData(otherId,
												4, "涉黄");
									}
								}).start();
								CommonUtils.showToast(OtherActivity.this,
										"您已成功举报");
							}

							@Override
							public void onDisturbBtnClick() {
								new Thread(new Runnable() {

									@Override
									public void run() {
										postData(otherId,
												4, "骚扰");
									}
								}).start();
								CommonUtils.showToast(OtherActivity.this,
										"您已成功举报");
							}

							@Override
							public void onCancelBtnClick() {
							}

							@Override
							public void onAdBtnClick() {
								new Thread(new Runnable() {

									@Override
									public void run() {
										postData(otherId,
												4, "广告");
									}
								}).start();
								CommonUtils.showToast(OtherActivity.this,
										"您已成功举报");
							}
						});

			}
		});

		// 点击打招呼
		sayHiIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap shows the toast, sets the flag and swaps the icon before any
				// request goes out. With no network the flag is already 1, so later taps get the
				// "already greeted" toast.
				if (isSayHi == 0) {
					CommonUtils.showMyToast(OtherActivity.this,
							R.drawable.common_say_hi_success);
					isSayHi = 1;
					sayHiIB.setImageResource(R.drawable.matchmaker_recommend_item_sayhi_press);
					if (NetWorkUtils.isNetworkAvailable(OtherActivity.this)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								postData(otherId,
										1, "");
							}
						}).start();
					} else {
						CommonUtils.showToast(OtherActivity.this,
								"您的网络好像有问题哦");
					}

				} else {
					CommonUtils.showToast(OtherActivity.this, "您已打过招呼");
				}
			}
		});

		// 点击发消息
		sentMessageIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Depends on the current user's VIP state. With 1 the chat opens directly. With 0
				// the chat opens only if the profile has loaded and the other member's isVip is 0;
				// otherwise the VIP dialog appears. A null profile, or any other local VIP value,
				// does nothing.
				switch (Constants.User.isVip) {
				// 未开通
				case 0:
					if (otherUserData == null) {
						break;
					}
					if (otherUserData.getIsVip() == 0) {
						Intent intent = new Intent(OtherActivity.this,
								TalkMessageActivity.class);
						intent.putExtra("otherId", otherId);
						intent.putExtra("name", nameStr);
						startActivity(intent);
					} else if (otherUserData.getIsVip() == 1
							|| otherUserData.getIsVip() == 0) {
						CommonUtils.showVipDialog(OtherActivity.this, 1);
					} else {
						// 显示对话提示框
						CommonUtils.showVipDialog(OtherActivity.this, 1);
					}
					break;

				// 开通
				case 1:
					Intent intent = new Intent(OtherActivity.this,
							TalkMessageActivity.class);
					intent.putExtra("otherId", otherId);
					intent.putExtra("name", nameStr);
					startActivity(intent);
					break;
				}
			}
		});

		// 点击关注
		interestIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works like greeting: the toast and the flag change come first, then postData
				// sends type 3 if the network is up. No icon is changed for following.
				if (isFocus == 1) {
					CommonUtils.showToast(OtherActivity.this, "您已关注");
				} else {
					CommonUtils.showMyToast(OtherActivity.this,
							R.drawable.common_interest_success);
					isFocus = 1;
					if (NetWorkUtils.isNetworkAvailable(OtherActivity.this)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								postData(otherId,
										3, "");
							}
						}).start();
					} else {
						CommonUtils.showToast(OtherActivity.this,
								"您的网络好像有问题哦");
					}
				}
			}
		});

		// 点击委托红娘
		matchMakerB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// VIP users (1) open the entrust screen for this member, non-VIP users (0) get the
				// VIP dialog, and any other value does nothing.
				switch (Constants.User.isVip) {
				// 未开通
				case 0:
					CommonUtils.showVipDialog(OtherActivity.this, 1);
					break;

				// 开通
				case 1:
					Intent intent = new Intent(OtherActivity.this,
							MatchmakerRecommendEntrustMatchmakerActivity.class);
					intent.putExtra("otherId", otherId);
					startActivity(intent);
					break;
				}
			}
		});

		info_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backgrounds and checked states are set by hand on both buttons before the tab
				// switches, and only this path scrolls back to the top; the album listener below
				// mirrors it without the scroll.
				info_rb.setBackgroundDrawable(ContextCompat.getDrawable(OtherActivity.this,
						R.drawable.latest_btn_solid_bg));
				album_rb.setBackgroundDrawable(ContextCompat.getDrawable(OtherActivity.this,
						R.drawable.latest_theme_rect_bg));
				info_rb.setChecked(true);
				album_rb.setChecked(false);
				tabHost.setCurrentTabByTag(TAB_INFO);
				scrollview.smoothScrollTo(0, 0);

			}
		});

		album_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info_rb.setBackgroundDrawable(ContextCompat.getDrawable(OtherActivity.this,
						R.drawable.latest_theme_rect_bg));
				album_rb.setBackgroundDrawable(ContextCompat.getDrawable(OtherActivity.this,
						R.drawable.latest_btn_solid_bg));
				info_rb.setChecked(false);
				album_rb.setChecked(true);
				tabHost.setCurrentTabByTag(TAB_ALBUM);
			}
		});

		// Started last, so every view and mHandler already exist when onPostExecute delivers the
		// result.
		new LoadDataTask().execute();// 开始异步网络请求
	}

	/**
	 * Runs on the AsyncTask's background thread and returns a Message instead of touching views.
	 * It posts the caller's id, otherId and token as JSON. When "success" is true, Gson parses the
	 * "object" string into otherUserData; otherwise the server's "reason" becomes msg.obj, with a
	 * generic fallback text if it is empty.
	 */
	private Message loadData() {
		Message msg = new Message();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("otherId", otherId);
			paramObj.put("secretToken", Constants.User.secretToken);
			String result = HttpUtils.getHttpString(
					"https://port.service.example/mobile/nearuser/detail", paramObj.toString());
			LogUtil.i("result", result);

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String objectStr = resultObj.getString("object");
				Gson gson = new Gson();
				otherUserData = gson.fromJson(objectStr, OtherUserInfo.class);
				if (otherUserData != null) {
					msg.what = Constants.Tags.DATA_LOAD_SUCCESS;
				}
			} else {
				msg.what = Constants.Tags.DATA_LOAD_ERROR;
				// If "reason" is missing, getString throws JSONException, and the catch below sets
				// the generic request-error text instead.
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = Constants.Tags.DATA_LOAD_ERROR;
			msg.obj = "数据请求异常，请稍后再试";
		}

		return msg;
	}

	/**
	 * doInBackground runs off the UI thread. onPostExecute runs on the UI thread and simply
	 * forwards the Message, so all result handling stays in mHandler.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			mHandler.sendMessage(result);
		}

		@Override
		protected Message doInBackground(Void... params) {
			return loadData();
		}
	}

	// 初始化数据
	private void initView() {

		// Reached only through DATA_LOAD_SUCCESS, so otherUserData is non-null here. An empty icon
		// path shows the bundled default head instead of a remote circle image.
		if (!StringUtils.isEmpty(otherUserData.getIcon())) {
			ImageUtils.displayImageCircle(this,
					ImageUtils.getWholeUrl(otherUserData.getIcon()), headIV);
		} else {
			ImageUtils.displayImageDrawable(this,
					R.drawable.nearby_user_item_default_head, headIV);
		}
		
		//设置管理
		//星级选择		
		if(otherUserData.getStarSelect() == 1)
		{
			dayRB.setChecked(true);
		}else if(otherUserData.getStarSelect() == 2)
		{
			weekRB.setChecked(true);
		}
		else if(otherUserData.getStarSelect() == 3)
		{
			monthRB.setChecked(true);
		}		
		
		// Registered after the saved star level is checked above, so restoring 1, 2 or 3 sends no
		// save request. From here on, each change shows a loading dialog and calls saveStar on a
		// worker thread, and the handler hides the dialog when the result arrives.
		manageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId)
				{
					case R.id.day_rb :
						CommonUtils.showLoadingDialog(OtherActivity.this);
						new Thread(new Runnable() {						
							@Override
							public void run() {
								saveStar(1);
							}
						}).start();
						break;
					case R.id.week_rb :
						CommonUtils.showLoadingDialog(OtherActivity.this);
						new Thread(new Runnable() {									
							@Override
							public void run() {
								saveStar(2);
							}
						}).start();							
						break;
					case R.id.month_rb :
						CommonUtils.showLoadingDialog(OtherActivity.this);
						new Thread(new Runnable() {								
							@Override
							public void run() {
								saveStar(3);
							}
						}).start();							
						break;
				}
			}
		});

		// 学历认证
		if (otherUserData.getXlcheck() == 1) {
			// Check codes: 1 means certified, 2 means rejected, and any other value means not
			// certified. The same rule applies to the identity and video checks below.
			xlCertTV.setText("学历已认证");
		} else if (otherUserData.getXlcheck() == 2) {
			xlCertTV.setText("学历已驳回");
		} else {
			xlCertTV.setText("学历未认证");
		}

		// 身份认证
		if (otherUserData.getSfcheck() == 1) {
			sfCertTV.setText("身份已认证");
		} else if (otherUserData.getSfcheck() == 2) {
			sfCertTV.setText("身份已驳回");
		} else {
			sfCertTV.setText("身份未认证");
		}

		// 视频认证
		if (otherUserData.getSpcheck() == 1) {
			spCertTV.setText("视频已认证");
		} else if (otherUserData.getSpcheck() == 2) {
			spCertTV.setText("视频已驳回");
		} else {
			spCertTV.setText("视频未认证");
		}

		// 工会证认证
		if (otherUserData.getGhcheck() == 1) {
			// Only 1, 2 and 3 are mapped; any other union-card code leaves the label's layout text
			// unchanged.
			ghCertTV.setText("工会证已认证");
		} else if (otherUserData.getGhcheck() == 2) {
			ghCertTV.setText("工会证驳回");
		} else if (otherUserData.getGhcheck() == 3) {
			ghCertTV.setText("工会证已过期");
		}

		// 主席
		if (otherUserData.getUnionmaster() == 1) {
			masterCertTV.setText("主席已认证");
		} else {
			masterCertTV.setText("主席未认证");
		}

		// 名字
		mName_tv.setText(nameStr);

		// 星座
		if (!StringUtils.isEmpty(otherUserData.getConstellation())
				&& !otherUserData.getConstellation().equals("请选择")) {
			// A real value is shown as-is, and the exact placeholder "请选择" becomes "未填"; an empty
			// or null constellation leaves the text unchanged.
			mConstellation_tv.setText(otherUserData.getConstellation());
		} else if ("请选择".equals(otherUserData.getConstellation())) {
			mConstellation_tv.setText("未填");
		}

		// 性别
		if (otherUserData.getSex() == 0) {
			// Sex 0 puts the male icon and 1 puts the female icon to the left of the constellation
			// text; other values add no icon.
			Drawable drawable = getResources().getDrawable(
					R.drawable.matchmaker_recommend_item_male_icon);
			drawable.setBounds(5, 0, 5, 0);
			mConstellation_tv.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		} else if (otherUserData.getSex() == 1) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.matchmaker_recommend_item_female_icon);
			drawable.setBounds(5, 0, 5, 0);
			mConstellation_tv.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}

		// 年龄
		if (otherUserData.getYear() == 0) {
			// A birth year of 0 shows "0岁". Any other year goes through CommonUtils.getAge, so the
			// shown age comes from that conversion.
			mAge_tv.setText("0岁");
		} else {
			mAge_tv.setText(CommonUtils.getAge(otherUserData.getYear()) + "岁");
		}

		// 背景图片
		if (!StringUtils.isEmpty(otherUserData.getBgimage())) {
			// The background is replaced only when a path is present, and FIT_XY stretches the
			// image to fill the view.
			mBackground_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUtils.displayImage(this,
					ImageUtils.getWholeUrl(otherUserData.getBgimage()),
					mBackground_iv);
		}

		// 是否是vip
		if (otherUserData.getIsVip() == 1) {
			isVip_iv.setImageResource(R.drawable.vip_small_icon);
			isVip_iv.setVisibility(View.VISIBLE);
		} else {
			isVip_iv.setVisibility(View.GONE);
		}

		// 是否打过招呼
		if (otherUserData.getIsGreat() == 1) {
			// Setting isSayHi here makes the greet button answer "already greeted" for members
			// greeted in an earlier session.
			isSayHi = 1;
			sayHiIB.setImageResource(R.drawable.matchmaker_recommend_item_sayhi_press);
		} else {
			sayHiIB.setImageResource(R.drawable.matchmaker_recommend_item_sayhi_no);
		}

		// 是否关注
		if (otherUserData.getIsFocus() == 1) {
			// Follow state is only ever raised to 1 here and never cleared, matching the click
			// handler's one-way flag.
			isFocus = 1;
		}
	}
	
	/**
	 * Runs on a worker thread started by the star listener. It sends the caller's id and token,
	 * mid = otherId and star = type (1 day, 2 week, 3 month). Both success and failure, including
	 * a JSON parse failure, go back as secondary-load messages, so the loading dialog is hidden on
	 * every path shown.
	 */
	private void saveStar(int type)
	{
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("mid", otherId);		
			paramObj.put("star", type);
			String result = HttpUtils.getHttpString(
					"https://port.service.example/mobile/usermanage/star", paramObj.toString());
			LogUtil.i("result", result);
			boolean success = new JSONObject(result).getBoolean("success");
			if (success) {
				mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
		}
	}

	// 网络请求函数
	private void postData(int otherId, int type, String content) {
		// Shared by greeting (type 1), following (type 3) and reporting (type 4, content holds the
		// reason). The otherId parameter shadows the field, and every caller passes the field. On
		// success the matching flag is set; the results are only logged and are not sent to the
		// handler.
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			paramObj.put("type", type);
			paramObj.put("content", content);
			String result = HttpUtils.getHttpString(
					"https://port.service.example/mobile/contactotheruser/save", paramObj.toString());
			LogUtil.i("result", result);

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				switch (type) {
				case 1:
					isSayHi = 1;
					break;
				case 3:
					isFocus = 1;
					break;
				case 6:
					isMatchmaker = 1;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.v("OtherActivity", "onDestroy");

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Finishes on the first release of the back key (repeat count 0, ACTION_UP), and the event
		// still goes on to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0
					&& event.getAction() == KeyEvent.ACTION_UP) {
				LogUtil.v("TAG", "back pressed , do something here");
				finish();
			}
		}
		return super.dispatchKeyEvent(event);

	}

	// 页面启动统计
	@Override
	public void onResume() {
		super.onResume();
		// Page start and session resume are paired with the page end and pause calls in onPause;
		// the page name must be the same in both for the analytics agent to match them.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	// 页面暂停统计
	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume in reverse order: the page ends before the session pauses.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
