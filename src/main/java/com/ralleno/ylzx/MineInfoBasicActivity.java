/*
 * Edits a user's basic profile and submits it to the server: nickname, real name, height, weight,
 * birth date, region, blood type, constellation and zodiac. onCreate seeds a BasicInfoEntity with
 * the stored id and token, binds the views and wires the listeners, then copies any Intent extras
 * into both the views and the entity. Picker pop-ups and the region screen write straight into
 * that same entity as the user confirms choices, so mEntity is the state that saving sends. Saving
 * checks the text fields, runs ModifyDataTask to post the entity as JSON off the main thread,
 * closes the screen and reports the server's answer through mHandler as a toast.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.entity.BasicInfoEntity;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.widgets.CommonDataPop;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar;
import com.ralleno.ylzx.widgets.wheel2.RefreshTimeInterface;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoBasicActivity extends Activity{
	private static final String TAG = MineInfoBasicActivity.class.getSimpleName();
	/**
	 * Request code for the region picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	public static final int REQUEST_CODE = 500;

	private ImageView closeB = null;
	private Button saveB = null;
	private EditText nickNameEdt = null;
	private TextView heightTv = null;
	private TextView weightTv = null;
	private RelativeLayout ageRl = null;
	private TextView ageTv = null;
	private EditText nameEdt;
	private RelativeLayout areaRl;
	private  TextView areaTv;
	private TextView bloodTypeTv = null;
	private RelativeLayout bloodTypeRl = null;
	private TextView constellationTv = null;
	private RelativeLayout constellationRl = null;
	private TextView zodiacTv = null;
	private RelativeLayout zodiacRl = null;
	private RelativeLayout heightRl;
	private RelativeLayout weightRl;

	private SingleWheelBar mSingleWheelBar = null;
	private ConstellationWheelBar mConstellationWheelBar = null;

	/**
	 * Backing lists for the wheel pickers, filled by DynamicDataUtils just before a picker opens;
	 * initView also fills the blood and constellation lists to choose defaults.
	 */
	private List<WheelItemData> mConstellationListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mBloodListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mZodiacListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHeightListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mWeightListData = new ArrayList<WheelItemData>();

	private Bundle mExtras = null;
	private Handler mHandler = null;
	/**
	 * Request body built up across the screen: id and token in onCreate, extras in initView,
	 * picker confirmations in the listeners, and text fields on save.
	 */
	private BasicInfoEntity mEntity = null;
	private DynamicDataUtils mDynamicDataUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   // 隐藏标题
		setContentView(R.layout.activity_mine_info_basic);
		AppManager.getInstance().addActivity(this);

		// Bound to the main looper so the toast for the background request runs on the UI thread.
		// It gets the message after ModifyDataTask has already called finish(), which is why it
		// toasts with the application context and not the activity.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 carries the outcome code set by modifyData, and obj carries the text to
				// show.
				switch (msg.arg1) {
					case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
						// Only a successful save raises this shared static flag.
						Constants.Tags.IS_USER_INFO_REFRESH = true;
						CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
						break;
					case Constants.Tags.EXECUTE_DATA_RET_ERROR:
						CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
						break;
					default:
						break;
				}
			}
		};
		mExtras = getIntent().getExtras();
		mEntity = new BasicInfoEntity();
		// If nothing is stored, the defaults of -1 and an empty token go into the request
		// unchanged.
		mEntity.setId(BaseApplication.preferences.getInt("id", -1));
		mEntity.setSecretToken(BaseApplication.preferences.getString("token", ""));

		mDynamicDataUtils = new DynamicDataUtils(MineInfoBasicActivity.this,Constants.Customer.PrefrenceName);

		// Order matters: setListener and initView use the views found here, so findViewById must
		// run first.
		findViewById();
		setListener();
		initView();
	}

	private void findViewById() {
		closeB = (ImageView) findViewById(R.id.back_btn);
		saveB = (Button) findViewById(R.id.save_btn);
		nickNameEdt = (EditText) findViewById(R.id.nickname_edt);
		heightTv = (TextView) findViewById(R.id.basic_height_tv);
		heightRl =(RelativeLayout)findViewById(R.id.basic_height_rl);
		weightTv = (TextView) findViewById(R.id.basic_weight_tv);
		weightRl = (RelativeLayout)findViewById(R.id.basic_weight_rl);
		ageTv = (TextView) findViewById(R.id.basic_age_tv);
		ageRl = (RelativeLayout) findViewById(R.id.basic_age_rl);
		nameEdt = (EditText) findViewById(R.id.name_edt);
		areaRl = (RelativeLayout) findViewById(R.id.area_rl);
		areaTv =(TextView) findViewById(R.id.area_tv);
		bloodTypeTv = (TextView) findViewById(R.id.blood_tv);
		bloodTypeRl = (RelativeLayout) findViewById(R.id.blood_layout);
		constellationTv = (TextView) findViewById(R.id.constellation_tv);
		constellationRl = (RelativeLayout) findViewById(R.id.constellation_layout);
		zodiacTv = (TextView) findViewById(R.id.chinese_zodiac_tv);
		zodiacRl = (RelativeLayout) findViewById(R.id.zodiac_layout);
	}

	/**
	 * Birth date parts, all zero until they are set from extras or the date pop-up; the save check
	 * treats all three being zero as no birth date entered.
	 */
	int age ;
	int year;
	int month;
	int day;
	InputMethodManager imm;
	/**
	 * Formats today's date as the starting value for the date pop-up.
	 */
	private final static DateFormat FORMATTER_LINE = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Recomputes age and constellation after year, month and day change. Age is the current
	 * calendar year minus the birth year, with month and day not considered. The constellation
	 * name from CommonUtils is matched by name against ConstellationList to find its id. If
	 * nothing matches, the name is still replaced but the entity keeps its previous code.
	 */
	private void updateDate() {
		Calendar calendar =Calendar.getInstance();
		int currentYear =calendar.get(Calendar.YEAR);
		age=currentYear-year;
		// Printed without zero padding, so month 5 shows as 5, not 05.
		ageTv.setText( year +"-"+month+"-"+day);

		String constellation = CommonUtils.getConstellation(month, day);
		mEntity.setConstellation(constellation);
		constellationTv.setText(constellation);
		for (int i = 0; i <  Constants.CommonListData.ConstellationList.size(); i++) {
			if (constellation.equals(Constants.CommonListData.ConstellationList.get(i).getName())) {
				mEntity.setConstellationcode(Constants.CommonListData.ConstellationList.get(i).getId());
				break;
			}
		}
	}

	private void setListener() {
		closeB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these text values are read here; blood type, zodiac and region are already
				// in mEntity from pickers or extras and are not checked.
				String name = nameEdt.getText().toString().trim();
				String nickname = nickNameEdt.getText().toString().trim();
				String height = heightTv.getText().toString().trim();
				String weight = weightTv.getText().toString().trim();
				String bloodtype = bloodTypeTv.getText().toString().trim();
				String constellation = constellationTv.getText().toString().trim();

				// The bitwise OR of day, month and year is zero only when all three are zero:
				// 0|0|0 = 0, but 0|3|0 = 3. So if any part is set, the date passes this check.
				if (StringUtils.isEmpty(nickname)||
						StringUtils.isEmpty(height) ||
						StringUtils.isEmpty(weight) ||
						StringUtils.isEmpty(name) ||
						(day | month | year) == 0||
						StringUtils.isEmpty(constellation)){
					// When several fields are empty, the branch order decides which single prompt
					// appears: nickname first, constellation last.
					if (StringUtils.isEmpty(nickname)){
						CommonUtils.showToast(getApplicationContext(), "请输入昵称");
					}else if (StringUtils.isEmpty(height)){
						CommonUtils.showToast(getApplicationContext(), "请输入身高");
					}else if (StringUtils.isEmpty(weight)){
						CommonUtils.showToast(getApplicationContext(), "请输入体重");
					}else if (StringUtils.isEmpty(name)){
						CommonUtils.showToast(getApplicationContext(), "请输入姓名");
					}else if((day | month | year) == 0){
						CommonUtils.showToast(getApplicationContext(), "请输入年龄");
					}else if (StringUtils.isEmpty(constellation)){
						CommonUtils.showToast(getApplicationContext(), "请输入星座");
					}
				}else{
					// Height and weight come from the displayed text, which the pickers and
					// initView keep equal to the values they store.
					mEntity.setAge(age);
					mEntity.setNickName(nickname);
					mEntity.setTrueName(name);
					mEntity.setHeight(height);
					mEntity.setWeight(weight);
					mEntity.setYear(year);
					mEntity.setDay(day);
					mEntity.setMonth(month);

					// Each save needs a new task, since an AsyncTask instance can be executed only
					// once.
					new ModifyDataTask().execute(mEntity);
				}
			}
		});

		areaRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The region screen returns its choice through static fields in Constants.City,
				// which onActivityResult reads back, and not through the result Intent.
				Intent i = new Intent(MineInfoBasicActivity.this, PrivanceCityAreaActivity.class);
				i.putExtra("type",0);
				i.putExtra("maxtype",2);
				startActivityForResult(i, REQUEST_CODE);
			}
		});
		bloodTypeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the soft keyboard hidden so it does not cover the pop-up anchored at the
				// bottom.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				// Fills the list each time the row is tapped, just before a new picker is built
				// from it.
				mDynamicDataUtils.initBloodData(mBloodListData);
				for (WheelItemData data : mBloodListData) {
					LogUtil.i("TAG", data.getContent());
				}
				// mSingleWheelBar is shared by the blood, height, weight and zodiac pickers; each
				// tap replaces it, so cancel dismisses the one opened most recently.
				mSingleWheelBar = new SingleWheelBar(MineInfoBasicActivity.this, mBloodListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new SingleWheelBar.onSingleWheelButtonClickListener() {
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						// Confirm updates the label and both the name and the code in the entity.
						bloodTypeTv.setText(selectContent);
						mEntity.setBloodtype(selectContent);
						mEntity.setBloodtypecode(selectId);
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});
		constellationRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initConstellationData(mConstellationListData);
				mConstellationWheelBar = new ConstellationWheelBar(MineInfoBasicActivity.this);
				mConstellationWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mConstellationWheelBar.setOnWheelBtnClickListener(new ConstellationWheelBar.onWheelButtonClickListener() {
					@Override
					public void onConfirmBtnClick(int whichId, String which) {
						// A hand-picked constellation replaces the one updateDate derives from the
						// birth date, until the date is changed again.
						constellationTv.setText(which);
						mEntity.setConstellation(which);
						mEntity.setConstellationcode(whichId);
					}

					@Override
					public void onCancelBtnClick() {
						mConstellationWheelBar.dismiss();
					}
				});
			}
		});
		heightRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initHeightData(mHeightListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoBasicActivity.this, mHeightListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new SingleWheelBar.onSingleWheelButtonClickListener() {
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						heightTv.setText(selectContent);
						mEntity.setHeight(selectContent);
						mEntity.setHeightcode(selectId);
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		// Callback from the date pop-up; it expects text made of three dash-separated numbers, in
		// the order year, month, day.
		RefreshTimeInterface refreshDate = new RefreshTimeInterface() {
			@Override
			public void refreshTime(String time) {
				// Splits on '-' and parses each part; Integer.parseInt accepts leading zeros, so a
				// month of 05 becomes 5. Text without three numeric parts throws here.
				year = Integer.parseInt(time.split("-")[0]);
				month = Integer.parseInt(time.split("-")[1]);
				day = Integer.parseInt(time.split("-")[2]);
				LogUtil.e("TAG","refreshTime date="+year+"-"+month+"-"+day);
				// updateDate must run after all three parts are set, because it uses month and day
				// for the constellation and year for the age.
				updateDate();
			}
		};
		ageRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("TAG","curr date="+year+"-"+month+"-"+day);
				Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
				// The pop-up starts from today's date in yyyy-MM-dd form, not from the stored
				// birth date.
				String dayStr = FORMATTER_LINE.format(mycalendar.getTime());
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				new CommonDataPop(MineInfoBasicActivity.this, dayStr, refreshDate).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		weightRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initWeightData(mWeightListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoBasicActivity.this, mWeightListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new SingleWheelBar.onSingleWheelButtonClickListener() {
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						weightTv.setText(selectContent);
						mEntity.setWeight(selectContent);
						mEntity.setWeightcode(selectId);
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		zodiacRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initZodiacData(mZodiacListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoBasicActivity.this, mZodiacListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new SingleWheelBar.onSingleWheelButtonClickListener() {
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						zodiacTv.setText(selectContent);
						mEntity.setZodiac(selectContent);
						mEntity.setZodiaccode(selectId);
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Copies the profile values passed by the caller into the views and mEntity, and does nothing
	 * when the Intent has no extras. A code of 0 and an empty or "0" string count as unset. An
	 * unset blood type or constellation falls back to the first entry that DynamicDataUtils loads,
	 * so those lists must not be empty. An unset zodiac is stored as code 0 with an empty name.
	 */
	private void initView() {
		if (mExtras != null) {
			if (mExtras.getString("nickname")!=null&&!mExtras.getString("nickname").equals("")){
				nickNameEdt.setText(mExtras.getString("nickname"));
				mEntity.setNickName(mExtras.getString("nickname"));
			}
			if (mExtras.getString("name")!=null&&!mExtras.getString("name").equals("")){
				nameEdt.setText(mExtras.getString("name"));
				mEntity.setNickName(mExtras.getString("name"));
			}
			// The region label is shown only when all three codes are non-zero and all three names
			// are present. The entity below receives the six values either way, including zeros,
			// and nulls for missing names.
			if (mExtras.getInt("provincecode")!=0&&!StringUtils.isEmpty(mExtras.getString("province"))&&
					mExtras.getInt("citycode")!=0&&!StringUtils.isEmpty(mExtras.getString("city"))&&
					mExtras.getInt("areacode")!=0&&!StringUtils.isEmpty(mExtras.getString("area"))){
				areaTv.setText(mExtras.getString("province")+"-"+mExtras.getString("city")+"-"+mExtras.getString("area"));
			}
			mEntity.setProvincecode_w(mExtras.getInt("provincecode"));
			mEntity.setProvince_w(mExtras.getString("province"));
			mEntity.setCitycode_w(mExtras.getInt("citycode"));
			mEntity.setCity_w(mExtras.getString("city"));
			mEntity.setAreacode_w(mExtras.getInt("areacode"));
			mEntity.setArea_w(mExtras.getString("area"));
			if (!StringUtils.isEmpty(mExtras.getString("weight")) && !mExtras.getString("weight").equals("0")) {
				mEntity.setWeightcode(mExtras.getInt("weightcode"));
				mEntity.setWeight(mExtras.getString("weight"));
				weightTv.setText(mExtras.getString("weight"));
			}
			if (mExtras.getInt("bloodtypecode") != 0 && !StringUtils.isEmpty(mExtras.getString("bloodtype"))) {
				mEntity.setBloodtypecode(mExtras.getInt("bloodtypecode"));
				mEntity.setBloodtype(mExtras.getString("bloodtype"));
				bloodTypeTv.setText(mExtras.getString("bloodtype"));
			}else {
				mDynamicDataUtils.initBloodData(mBloodListData);
				mEntity.setBloodtypecode(mBloodListData.get(0).getId());
				mEntity.setBloodtype(mBloodListData.get(0).getContent());
			}
			if (!StringUtils.isEmpty(mExtras.getString("height")) && !mExtras.getString("height").equals("0")) {
				mEntity.setHeightcode(mExtras.getInt("heightcode"));
				mEntity.setHeight(mExtras.getString("height"));
				heightTv.setText(mExtras.getString("height"));
			}
			// A non-zero day is taken to mean a full birth date was passed. Otherwise year, month
			// and day stay 0, and saving asks for the birth date.
			if (mExtras.getInt("day") != 0) {
				day = mExtras.getInt("day");
				month = mExtras.getInt("month");
				year = mExtras.getInt("year");
				// Uses the same year-difference rule for age as updateDate.
				age = Calendar.getInstance().get(Calendar.YEAR) - year;
				mEntity.setDay(mExtras.getInt("day"));
				mEntity.setMonth(mExtras.getInt("month"));
				mEntity.setYear(mExtras.getInt("year"));
				ageTv.setText(mExtras.getInt("year")+"-"+mExtras.getInt("month")+"-"+mExtras.getInt("day"));
			} else {
				ageTv.setText("未填");
			}
			if (mExtras.getInt("constellationcode") != 0 && !StringUtils.isEmpty(mExtras.getString("constellation"))) {
				mEntity.setConstellationcode(mExtras.getInt("constellationcode"));
				mEntity.setConstellation(mExtras.getString("constellation"));
				constellationTv.setText(mExtras.getString("constellation"));
			}else {
				mDynamicDataUtils.initConstellationData(mConstellationListData);
				mEntity.setConstellationcode(mConstellationListData.get(0).getId());
				mEntity.setConstellation(mConstellationListData.get(0).getContent());
			}
			if (mExtras.getInt("zodiaccode") != 0 && !StringUtils.isEmpty(mExtras.getString("zodiac"))) {
				mEntity.setZodiaccode(mExtras.getInt("zodiaccode"));
				mEntity.setZodiac(mExtras.getString("zodiac"));
				zodiacTv.setText(mExtras.getString("zodiac"));
			}else {
				mEntity.setZodiaccode(0);
				mEntity.setZodiac("");
			}
		}
	}

	/**
	 * Runs the save off the main thread. onPreExecute shows a loading dialog and doInBackground
	 * posts the entity through modifyData. onPostExecute hides the dialog, closes the screen
	 * whether the save succeeded or failed, and then hands the Message to mHandler for the toast.
	 */
	private class ModifyDataTask extends AsyncTask<BasicInfoEntity, Integer, Message> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MineInfoBasicActivity.this, "正在修改中...");
		}

		@Override
		protected Message doInBackground(BasicInfoEntity... params) {
			// Only the first entity is sent; the save listener always executes the task with one.
			return modifyData(params[0]);
		}

		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			finish();
			mHandler.sendMessage(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serializes the entity with Gson, posts it, and turns the reply's success and reason fields
	 * into a Message: arg1 holds the outcome code and obj the text to show. An empty reason is
	 * replaced with a default success or retry message. If the reply is not JSON or lacks either
	 * field, the JSONException leads to the error code with the retry message.
	 */
	private Message modifyData(BasicInfoEntity entity) {
		Message msg = new Message();
		Gson gson = new Gson();
		try {
			String params = gson.toJson(entity);
			String result = HttpUtils.getHttpString("https://port.app-server.example/mobile/basicinfo/modify", params);
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");

			if (success) {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "修改成功";
				}
			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;

				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
			msg.obj = "抱歉，请稍后重试";
		}
		return msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this screen's region request with RESULT_OK is applied; a cancelled picker leaves
		// the previous region in place.
		if (requestCode==REQUEST_CODE){
			if (resultCode==RESULT_OK){
				// Reads the region that the picker left in the static Constants.City fields.
				mEntity.setProvincecode_w(Constants.City.provinceCode);
				mEntity.setProvince_w(Constants.City.provinceName);
				mEntity.setCitycode_w(Constants.City.cityCode);
				mEntity.setCity_w(Constants.City.cityName);
				mEntity.setAreacode_w(Constants.City.areaCode);
				mEntity.setArea_w(Constants.City.areaName);
				areaTv.setText(Constants.City.provinceName+"-"+Constants.City.cityName+"-"+Constants.City.areaName);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking and session calls for the analytics agent; onPause ends the same page name
		// that is started here.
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
