/*
 * Shows the signed-in user's full profile and partner requirements, and opens four editing
 * screens. onCreate hides the content container and starts LoadDataTask. On a worker thread, the
 * task's loadData posts the stored id and token and turns the JSON reply into mUserData and a
 * Message. onPostExecute hands that Message to mHandler on the main looper, which either calls
 * initView to fill every TextView with a value or a placeholder, or toasts the server's reason.
 * The four button listeners read mUserData when clicked, so they need a successful load to have
 * finished first; onResume starts another load when the shared refresh flag is set.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料设置
 * 
 */
public class MineInfoActivity extends Activity {

	/**
	 * Log tag used when loadData logs the raw reply.
	 */
	private static final String TAG = MineInfoActivity.class.getSimpleName();

	/**
	 * Four buttons, each opening one editing screen; setListener packs the matching slice of
	 * mUserData into that screen's Intent.
	 */
	private Button descriptionInfoSettingB;

	private Button basicInfoSettingB;

	private Button detailInfoSettingB;

	private Button requirementInfoSettingB;

	/**
	 * Wraps the whole profile. It is set GONE in onCreate and made VISIBLE only by initView, so
	 * the views stay hidden until they have been filled.
	 */
	private LinearLayout mContainer_ll = null;

	// 自我描述
	private TextView mDescription_tv = null;

	/**
	 * The text views from here to mGodliness_tv show the user's own profile; initView sets each to
	 * its value or a placeholder.
	 */
	private TextView mNickName_tv = null;

	// 您的所在地
	private TextView mArea_tv = null;

	private TextView mHeight_tv = null;

	private TextView mWeight_tv = null;

	private TextView mAge_tv = null;

	private TextView mBloodType_tv = null;

	private TextView mConstellation_tv = null;

	private TextView mZodiac_tv = null;

	private TextView mName_tv = null;

	// 家乡
	private TextView mHomeTown_tv = null;

	private TextView mShape_tv = null;

	private TextView mNation_tv = null;

	private TextView mSchool_tv = null;

	private TextView mMajor_tv = null;

	private TextView mHousesituation_tv = null;

	private TextView mCarsituation_tv = null;

	private TextView mChildsituation_tv = null;

	private TextView mLanguage_tv = null;

	private TextView mComproprety_tv = null;

	private TextView mIndustry_tv = null;

	private TextView mGodliness_tv = null;

	/**
	 * Fields ending in _c show the partner requirements and are read from the _c getters of
	 * UserData.
	 */
	private TextView mHeight_c_tv = null;

	private TextView mAge_c_tv = null;

	private TextView mEducation_c_tv = null;

	/**
	 * mEducation_tv, mIncometv and mMarital_tv sit among the requirement fields but show the
	 * user's own education, income and marital status.
	 */
	private TextView mEducation_tv = null;

	// 居住地
	private TextView mHouse_c_tv = null;

	private TextView mConstellation_c_tv = null;

	// 月收入
	private TextView mIncome_c_tv = null;

	private TextView mIncometv = null;

	private TextView mMarital_c_tv = null;

	private TextView mMarital_tv = null;

	private TextView mHousesituation_c_tv = null;

	private TextView mChildsituation_c_tv = null;

	/**
	 * Written on the AsyncTask worker thread in loadData and read on the UI thread in initView and
	 * the click listeners. It stays null until a successful reply with a non-null object arrives,
	 * and each such reply replaces it with a new instance.
	 */
	private UserData mUserData = null;

	/**
	 * Created in onCreate on the main looper, so handleMessage, and with it initView, runs on the
	 * UI thread where views may be changed.
	 */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_info);

		mHandler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// The result code travels in arg1, and for DATA_LOAD_ERROR obj carries the text to
				// show. Any other arg1, such as the 0 left by a JSON parse failure, falls to
				// default and is ignored, so the container keeps its current visibility.
				switch (msg.arg1) {
				// DATA_LOAD_SUCCESS: data loaded, DATA_LOAD_ERROR: request refused with a reason
				case Constants.Tags.DATA_LOAD_SUCCESS:
					initView();
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
		// Views must be looked up before setListener, which attaches listeners to these fields.
		findViewById();
		setListener();

		mContainer_ll.setVisibility(View.GONE);

		// Starts the first load. onResume runs right after this and may start a second load if the
		// refresh flag is already set.
		new LoadDataTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds every field to its layout view by id; each cast assumes the id names a view of the
	 * declared type.
	 */
	private void findViewById() {

		descriptionInfoSettingB = (Button) findViewById(R.id.persopnal_info_btn);
		basicInfoSettingB = (Button) findViewById(R.id.basic_info_btn);
		detailInfoSettingB = (Button) findViewById(R.id.detail_info_btn);
		requirementInfoSettingB = (Button) findViewById(R.id.requirement_info_btn);

		mContainer_ll = (LinearLayout) findViewById(R.id.container_layout);

		mMarital_tv = (TextView) findViewById(R.id.self_married_tv);
		mEducation_tv = (TextView) findViewById(R.id.self_education_tv);

		this.mDescription_tv = (TextView) findViewById(R.id.self_description_edt);
		this.mNickName_tv = (TextView) findViewById(R.id.nickname_tv);
		this.mName_tv = (TextView) findViewById(R.id.myname_tv);
		this.mArea_tv = (TextView) findViewById(R.id.area_tv);
		this.mHeight_tv = (TextView) findViewById(R.id.hight_tv);
		this.mWeight_tv = (TextView) findViewById(R.id.weight_tv);
		this.mAge_tv = (TextView) findViewById(R.id.age_tv);
		this.mBloodType_tv = (TextView) findViewById(R.id.blood_tv);
		this.mConstellation_tv = (TextView) findViewById(R.id.constellation_tv);
		this.mZodiac_tv = (TextView) findViewById(R.id.chinese_zodiac_tv);

		this.mHomeTown_tv = (TextView) findViewById(R.id.hometown_tv);
		this.mShape_tv = (TextView) findViewById(R.id.physical_size_tv);
		this.mNation_tv = (TextView) findViewById(R.id.nation_tv);
		this.mSchool_tv = (TextView) findViewById(R.id.graduate_school_tv);
		this.mMajor_tv = (TextView) findViewById(R.id.major_tv);
		this.mCarsituation_tv = (TextView) findViewById(R.id.car_tv);
		this.mHousesituation_tv = (TextView) findViewById(R.id.house_tv);
		this.mChildsituation_tv = (TextView) findViewById(R.id.children_tv);
		this.mLanguage_tv = (TextView) findViewById(R.id.language_tv);
		this.mComproprety_tv = (TextView) findViewById(R.id.company_nature_tv);
		this.mIndustry_tv = (TextView) findViewById(R.id.company_industry_tv);
		this.mGodliness_tv = (TextView) findViewById(R.id.religious_tv);

		this.mHeight_c_tv = (TextView) findViewById(R.id.req_hight_tv);
		this.mAge_c_tv = (TextView) findViewById(R.id.req_age_tv);
		this.mEducation_c_tv = (TextView) findViewById(R.id.req_education_tv);
		this.mConstellation_c_tv = (TextView) findViewById(R.id.req_constellation_tv);
		this.mHouse_c_tv = (TextView) findViewById(R.id.req_residence_tv);
		this.mIncome_c_tv = (TextView) findViewById(R.id.req_salary_tv);
		this.mIncometv = (TextView) findViewById(R.id.det_salary_tv);
		this.mMarital_c_tv = (TextView) findViewById(R.id.req_married_tv);
		this.mHousesituation_c_tv = (TextView) findViewById(R.id.req_house_tv);
		this.mChildsituation_c_tv = (TextView) findViewById(R.id.req_children_tv);

	}

	/**
	 * Each listener builds its extras from mUserData at click time, so it passes whatever the most
	 * recent successful load stored.
	 */
	private void setListener() {
		descriptionInfoSettingB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MineInfoActivity.this, MineInfoDescriptionActivity.class);
				// Passes the shown text only when the loaded description is non-empty, so the
				// placeholder sentence that initView writes never reaches the editor; otherwise no
				// description extra is set.
				if (!StringUtils.isEmpty(mUserData.getDescription())) {
					i.putExtra("description", mDescription_tv.getText().toString().trim());
				}
				startActivity(i);

			}

		});
		basicInfoSettingB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each name goes with its numeric code. The location comes from the _w getters but
				// is sent under the plain keys province, city and area.
				Bundle b = new Bundle();
				b.putString("nickname", mUserData.getNickName());
				b.putString("name", mUserData.getTrueName());
				b.putString("province", mUserData.getProvince_w());
				b.putInt("provincecode", mUserData.getProvincecode_w());
				b.putString("city", mUserData.getCity_w());
				b.putInt("citycode", mUserData.getCitycode_w());
				b.putString("area", mUserData.getArea_w());
				b.putInt("areacode", mUserData.getAreacode_w());

				// Height and weight go as display strings with their codes, and the birth date
				// goes as separate day, month and year ints.
				b.putString("height", mUserData.getHeight());
				b.putString("weight", mUserData.getWeight());
				b.putInt("weightcode", mUserData.getWeightcode());
				b.putInt("heightcode", mUserData.getHeightcode());
				b.putInt("day", mUserData.getDay());
				b.putInt("month", mUserData.getMonth());
				b.putInt("year", mUserData.getYear());
				b.putString("bloodtype", mUserData.getBloodtype());
				b.putInt("bloodtypecode", mUserData.getBloodtypecode());
				b.putString("constellation", mUserData.getConstellation());
				b.putInt("constellationcode", mUserData.getConstellationcode());
				b.putString("zodiac", mUserData.getZodiac());
				b.putInt("zodiaccode", mUserData.getZodiaccode());

				Intent i = new Intent(MineInfoActivity.this, MineInfoBasicActivity.class);
				i.putExtras(b);
				startActivity(i);
			}

		});
		detailInfoSettingB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("school", mUserData.getSchool());
				b.putString("major", mUserData.getMajor());
				b.putString("industry", mUserData.getIndustrys());
				// Here the plain keys province and city carry the getters without the _w suffix,
				// the same pair that initView shows as the hometown.
				b.putString("province", mUserData.getProvince());
				b.putInt("provincecode", mUserData.getProvincecode());
				b.putString("city", mUserData.getCity());
				b.putInt("citycode", mUserData.getCitycode());
				b.putString("shape", mUserData.getShape());
				b.putInt("shapecode", mUserData.getShapecode());
				b.putString("nation", mUserData.getNation());
				b.putInt("nationcode", mUserData.getNationcode());
				b.putString("housesituation", mUserData.getHousesituation());
				b.putInt("housesituationcode", mUserData.getHousesituationcode());
				b.putString("carsituation", mUserData.getCarsituation());
				b.putInt("carsituationcode", mUserData.getCarsituationcode());
				b.putString("child", mUserData.getChildsituation());
				b.putInt("childcode", mUserData.getChildsituationcode());
				b.putString("language", mUserData.getLanguage());
				b.putInt("languagecode", mUserData.getLanguagecode());
				b.putString("education", mUserData.getEducation());
				b.putInt("educationcode", mUserData.getEducationcode());
				b.putString("comproperty", mUserData.getCompanyproperty());
				b.putInt("compropertycode", mUserData.getCompropertycode());
				b.putString("marry", mUserData.getMaritalstatus());
				b.putInt("marrycode", mUserData.getMaritalstatuscode());

				b.putString("godliness", mUserData.getGodliness());
				b.putInt("godlinesscode", mUserData.getGodlinesscode());

				b.putString("income", mUserData.getIncome());
				b.putInt("incomecode", mUserData.getIncomecode());

				Intent i = new Intent(MineInfoActivity.this, MineInfoDetailActivity.class);
				i.putExtras(b);
				startActivity(i);

			}

		});
		requirementInfoSettingB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Range requirements send the display text, its code, and the minimum and maximum
				// bounds as ints.
				Bundle b = new Bundle();
				b.putString("height_c", mUserData.getHeight_c());
				b.putInt("height_c_code", mUserData.getHeightcode_c());
				b.putInt("minheight_c", mUserData.getMinHeight_c());
				b.putInt("maxheight_c", mUserData.getMaxHeight_c());

				b.putString("age_c", mUserData.getAge_c());
				b.putInt("age_c_code", mUserData.getAgecode_c());
				b.putInt("minage_c", mUserData.getMinAge_c());
				b.putInt("maxage_c", mUserData.getMaxAge_c());

				// The keys education, income, marry and child repeat names used by the detail
				// screen but carry the _c requirement values; each target gets its own Intent, so
				// the keys do not clash.
				b.putString("education", mUserData.getEducation_c());
				b.putInt("educationcode", mUserData.getEducationcode_c());
				b.putString("constellation_c", mUserData.getConstellation_c());
				b.putInt("constellation_c_code", mUserData.getConstellationcode_c());

				b.putString("province_c", mUserData.getProvince_c());
				b.putInt("province_c_code", mUserData.getProvincecode_c());
				b.putString("city_c", mUserData.getCity_c());
				b.putInt("city_c_code", mUserData.getCitycode_c());

				b.putString("income", mUserData.getIncome_c());
				b.putInt("incomecode", mUserData.getIncomecode_c());
				b.putString("marry", mUserData.getMaritalstatus_c());
				b.putInt("marrycode", mUserData.getMaritalstatuscode_c());
				b.putString("house", mUserData.getHousesituation_c());
				b.putInt("housecode", mUserData.getHousesituationcode_c());
				b.putString("child", mUserData.getChildsituation_c());
				b.putInt("childcode", mUserData.getChildsituationcode_c());

				Intent i = new Intent(MineInfoActivity.this, MineInfoRequirementActivity.class);
				i.putExtras(b);
				startActivity(i);

			}

		});
	}

	/**
	 * Reveals the container, then fills each view on its own. Most fields fall back to the
	 * placeholder 未填 when StringUtils.isEmpty holds, while composite and numeric fields use their
	 * own tests below.
	 */
	private void initView() {
		mContainer_ll.setVisibility(View.VISIBLE);

		// An empty description gets a longer placeholder sentence instead of 未填.
		if (!StringUtils.isEmpty(mUserData.getDescription())) {
			mDescription_tv.setText(mUserData.getDescription());
		} else {
			mDescription_tv.setText("这家伙很懒，什么都没留下。。。");
		}

		if (!StringUtils.isEmpty(mUserData.getNickName())) {
			mNickName_tv.setText(mUserData.getNickName());
		} else {
			mNickName_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getTrueName())) {
			mName_tv.setText(mUserData.getTrueName());
		} else {
			mName_tv.setText("未填");
		}

		// Shown only if all three names are non-empty and all three codes are non-zero. For
		// example, province and city filled with codes 5 and 12 but area code 0 gives 未填;
		// otherwise the names are joined as province-city-area.
		if (!StringUtils.isEmpty(mUserData.getProvince_w()) && mUserData.getProvincecode_w() != 0
				&& !StringUtils.isEmpty(mUserData.getCity_w()) && mUserData.getCitycode_w() != 0
				&& !StringUtils.isEmpty(mUserData.getArea_w()) && mUserData.getAreacode_w() != 0) {
			mArea_tv.setText(mUserData.getProvince_w() + "-" + mUserData.getCity_w() + "-"
					+ mUserData.getArea_w());
		} else {
			mArea_tv.setText("未填");
		}
		// Height and weight strings are compared directly with "" and "0": "170" displays as
		// 170cm, while "0" or "" displays as 未填.
		if (!mUserData.getHeight().equals("") && !mUserData.getHeight().equals("0")) {
			mHeight_tv.setText(mUserData.getHeight() + "cm");
		} else {
			mHeight_tv.setText("未填");
		}
		if (!mUserData.getWeight().equals("") && !mUserData.getWeight().equals("0")) {
			mWeight_tv.setText(mUserData.getWeight() + "kg");
		} else {
			mWeight_tv.setText("未填");
		}

		// Only day decides whether a birth date exists. Year 1990, month 3, day 7 shows 1990-3-7
		// with no zero padding, while day 0 shows 未填 whatever year and month hold.
		if (mUserData.getDay() != 0) {
			mAge_tv.setText(mUserData.getYear() + "-" + mUserData.getMonth() + "-" + mUserData.getDay());
		} else {
			mAge_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getBloodtype())) {
			mBloodType_tv.setText(mUserData.getBloodtype());
		} else {
			mBloodType_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getConstellation())) {
			mConstellation_tv.setText(mUserData.getConstellation());
		} else {
			mConstellation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getZodiac())) {
			mZodiac_tv.setText(mUserData.getZodiac());
		} else {
			mZodiac_tv.setText("未填");
		}

		// The hometown needs both names non-empty and both codes non-zero, and is shown as
		// province-city.
		if (!StringUtils.isEmpty(mUserData.getProvince()) && mUserData.getProvincecode() != 0
				&& !StringUtils.isEmpty(mUserData.getCity()) && mUserData.getCitycode() != 0) {
			mHomeTown_tv.setText(mUserData.getProvince() + "-" + mUserData.getCity());
		} else {
			mHomeTown_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getShape())) {
			mShape_tv.setText(mUserData.getShape());
		} else {
			mShape_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getNation())) {
			mNation_tv.setText(mUserData.getNation());
		} else {
			mNation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getSchool())) {
			mSchool_tv.setText(mUserData.getSchool());
		} else {
			mSchool_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getMajor())) {
			mMajor_tv.setText(mUserData.getMajor());
		} else {
			mMajor_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getHousesituation())) {
			mHousesituation_tv.setText(mUserData.getHousesituation());
		} else {
			mHousesituation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getCarsituation())) {
			mCarsituation_tv.setText(mUserData.getCarsituation());
		} else {
			mCarsituation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getChildsituation())) {
			mChildsituation_tv.setText(mUserData.getChildsituation());
		} else {
			mChildsituation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getLanguage())) {
			mLanguage_tv.setText(mUserData.getLanguage());
		} else {
			mLanguage_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getCompanyproperty())) {
			mComproprety_tv.setText(mUserData.getCompanyproperty());
		} else {
			mComproprety_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getIndustrys())) {
			mIndustry_tv.setText(mUserData.getIndustrys());
		} else {
			mIndustry_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getGodliness())) {
			mGodliness_tv.setText(mUserData.getGodliness());
		} else {
			mGodliness_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getHeight_c())) {
			mHeight_c_tv.setText(mUserData.getHeight_c());
		} else {
			mHeight_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getAge_c())) {
			mAge_c_tv.setText(mUserData.getAge_c());
		} else {
			mAge_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getEducation_c())) {
			mEducation_c_tv.setText(mUserData.getEducation_c());
		} else {
			mEducation_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getEducation())) {
			mEducation_tv.setText(mUserData.getEducation());
		} else {
			mEducation_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getConstellation_c())) {
			mConstellation_c_tv.setText(mUserData.getConstellation_c());
		} else {
			mConstellation_c_tv.setText("未填");
		}

		// The required residence follows the same rule as the hometown, using the _c province and
		// city.
		if (!StringUtils.isEmpty(mUserData.getProvince_c()) && mUserData.getProvincecode_c() != 0
				&& !StringUtils.isEmpty(mUserData.getCity_c()) && mUserData.getCitycode_c() != 0) {
			mHouse_c_tv.setText(mUserData.getProvince_c() + "-" + mUserData.getCity_c());
		} else {
			mHouse_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getIncome_c())) {
			mIncome_c_tv.setText(mUserData.getIncome_c());
		} else {
			mIncome_c_tv.setText("未填");
		}

		// The user's own income goes in the detail section's salary view, beside the required
		// income set just above.
		if (!StringUtils.isEmpty(mUserData.getIncome())) {
			mIncometv.setText(mUserData.getIncome());
		} else {
			mIncometv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getMaritalstatus_c())) {
			mMarital_c_tv.setText(mUserData.getMaritalstatus_c());
		} else {
			mMarital_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getMaritalstatus())) {
			mMarital_tv.setText(mUserData.getMaritalstatus());
		} else {
			mMarital_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getHousesituation_c())) {
			mHousesituation_c_tv.setText(mUserData.getHousesituation_c());
		} else {
			mHousesituation_c_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(mUserData.getChildsituation_c())) {
			mChildsituation_c_tv.setText(mUserData.getChildsituation_c());
		} else {
			mChildsituation_c_tv.setText("未填");
		}
	}

	/**
	 * Runs loadData off the UI thread and delivers its Message back through mHandler. Each load
	 * creates a new instance, because an AsyncTask may be executed only once.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is opened with getParent(), the activity that embeds this one,
			// not with this activity.
			CommonUtils.showLoadingDialog(getParent());
		}

		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			// Although onPostExecute already runs on the UI thread, sending the Message queues
			// handleMessage for a later turn of the main loop, after the dialog has been hidden.
			CommonUtils.hideLoadingDialog();
			mHandler.sendMessage(result);
		}

		@Override
		protected Message doInBackground(Void... params) {
			return loadData();
		}
	}

	/**
	 * This runs on the AsyncTask worker thread. It returns a Message whose arg1 is DATA_LOAD_SUCCESS
	 * on success, DATA_LOAD_ERROR on a refused request, or 0 if the response could not be parsed as
	 * JSON.
	 */
	private Message loadData() {
		Message msg = new Message();

		String url = "";

		try {

			JSONObject paramObj = new JSONObject();

			// The request body is a JSON object holding the stored user id and token; missing
			// preferences send id -1 and an empty token.
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

			url = "https://api.example/mobile/userallinfo/detail";

			// This call blocks until the reply arrives, which is why loadData must run on the
			// worker thread.
			String result = HttpUtils.getHttpString(url, paramObj.toString());

			LogUtil.i(TAG, result);

			// The reply must be a JSON object with a boolean success field; object holds the
			// profile as a JSON string for Gson, and reason holds the refusal text.
			JSONObject resultObj = new JSONObject(result);

			boolean success = resultObj.getBoolean("success");
			if (success) {
				msg.arg1 = Constants.Tags.DATA_LOAD_SUCCESS;

				String objectStr = resultObj.getString("object");
				Gson gson = new Gson();
				UserData data = gson.fromJson(objectStr, UserData.class);

				// A non-null result is copied field by field into a fresh UserData, which then
				// replaces mUserData. If Gson yields null, mUserData keeps its previous value
				// while arg1 still reports success.
				if (data != null) {
					mUserData = new UserData();
					mUserData.setId(data.getId());
					mUserData.setDescription(data.getDescription());
					mUserData.setNickName(data.getNickName());
					mUserData.setTrueName(data.getTrueName());
					mUserData.setProvince_w(data.getProvince_w());
					mUserData.setProvincecode_w(data.getProvincecode_w());
					mUserData.setCity_w(data.getCity_w());
					mUserData.setCitycode_w(data.getCitycode_w());
					mUserData.setArea_w(data.getArea_w());
					mUserData.setAreacode_w(data.getAreacode_w());
					mUserData.setHeight(data.getHeight());
					mUserData.setHeightcode(data.getHeightcode());
					mUserData.setWeight(data.getWeight());
					mUserData.setWeightcode(data.getWeightcode());
					mUserData.setAge(data.getAge());
					mUserData.setDay(data.getDay());
					mUserData.setMonth(data.getMonth());
					mUserData.setYear(data.getYear());
					mUserData.setBloodtype(data.getBloodtype());
					mUserData.setBloodtypecode(data.getBloodtypecode());
					mUserData.setConstellation(data.getConstellation());
					mUserData.setConstellationcode(data.getConstellationcode());
					mUserData.setZodiac(data.getZodiac());
					mUserData.setZodiaccode(data.getZodiaccode());
					mUserData.setProvince(data.getProvince());
					mUserData.setProvincecode(data.getProvincecode());
					mUserData.setCity(data.getCity());
					mUserData.setCitycode(data.getCitycode());
					mUserData.setShape(data.getShape());
					mUserData.setShapecode(data.getShapecode());
					mUserData.setNation(data.getNation());
					mUserData.setNationcode(data.getNationcode());
					mUserData.setSchool(data.getSchool());
					mUserData.setMajor(data.getMajor());
					mUserData.setHousesituation(data.getHousesituation());
					mUserData.setHousesituationcode(data.getHousesituationcode());
					mUserData.setCarsituation(data.getCarsituation());
					mUserData.setCarsituationcode(data.getCarsituationcode());
					mUserData.setChildsituation(data.getChildsituation());

					mUserData.setChildsituation_c(data.getChildsituation_c());

					mUserData.setLanguage(data.getLanguage());
					mUserData.setLanguagecode(data.getLanguagecode());
					mUserData.setCompanyproperty(data.getCompanyproperty());
					mUserData.setCompropertycode(data.getCompropertycode());
					mUserData.setIndustry(data.getIndustry());
					mUserData.setIndustrys(data.getIndustrys());
					mUserData.setGodliness(data.getGodliness());
					mUserData.setGodlinesscode(data.getGodlinesscode());

					mUserData.setEducation_c(data.getEducation_c());
					mUserData.setEducationcode_c(data.getEducationcode_c());
					mUserData.setEducation(data.getEducation());
					mUserData.setEducationcode(data.getEducationcode());
					mUserData.setConstellation_c(data.getConstellation_c());
					mUserData.setConstellationcode_c(data.getConstellationcode_c());
					mUserData.setProvince_c(data.getProvince_c());
					mUserData.setProvincecode_c(data.getProvincecode_c());
					mUserData.setCity_c(data.getCity_c());
					mUserData.setCitycode_c(data.getCitycode_c());
					mUserData.setIncome_c(data.getIncome_c());
					mUserData.setIncomecode_c(data.getIncomecode_c());
					mUserData.setIncome(data.getIncome());
					mUserData.setIncomecode(data.getIncomecode());

					mUserData.setMaritalstatus_c(data.getMaritalstatus_c());
					mUserData.setMaritalstatuscode_c(data.getMaritalstatuscode_c());

					mUserData.setMaritalstatus(data.getMaritalstatus());
					mUserData.setMaritalstatuscode(data.getMaritalstatuscode());

					mUserData.setChildsituationcode(data.getChildsituationcode());
					mUserData.setChildsituationcode_c(data.getChildsituationcode_c());
					mUserData.setHeight_c(data.getHeight_c());
					mUserData.setHeightcode_c(data.getHeightcode_c());

					mUserData.setMinHeight_c(data.getMinHeight_c());
					mUserData.setMaxHeight_c(data.getMaxHeight_c());
					mUserData.setAgecode_c(data.getAgecode_c());
					mUserData.setAge_c(data.getAge_c());
					mUserData.setMinAge_c(data.getMinAge_c());
					mUserData.setMaxAge_c(data.getMaxAge_c());
					mUserData.setHousesituation_c(data.getHousesituation_c());
					mUserData.setHousesituationcode_c(data.getHousesituationcode_c());

				}

			} else {
				// On the refusal path, obj holds the server's reason for the handler to toast, or
				// a generic retry message when the reason is empty.
				msg.arg1 = Constants.Tags.DATA_LOAD_ERROR;

				String resultMsg = resultObj.getString("reason");

				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}

		} catch (JSONException e) {
			// Only JSON errors are caught: the trace is printed and msg is returned with whatever
			// arg1 and obj were set before the exception.
			e.printStackTrace();
		}

		return msg;
	}

	@Override
	public void onResume() {
		super.onResume();
		// IS_USER_INFO_REFRESH is a static flag shared through Constants. When set, a new load
		// starts and the flag is cleared, so each setting of the flag triggers one reload.
		if (Constants.Tags.IS_USER_INFO_REFRESH) {
			new LoadDataTask().execute();
			Constants.Tags.IS_USER_INFO_REFRESH = false;
		}
		// Umeng page and session tracking; the page name matches the one ended in onPause, so each
		// onPageStart is paired with an onPageEnd.
		MobclickAgent.onPageStart("MineInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MineInfoActivity");
		MobclickAgent.onPause(this);
	}
}
