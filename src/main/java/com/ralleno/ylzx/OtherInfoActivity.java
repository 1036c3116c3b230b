/*
 * Shows another user's profile, fetched from the server by the id passed in the launching intent.
 * onCreate binds every view, then starts LoadDataTask. The task hides the content and shows a
 * loading dialog, then calls loadData on a background thread, which posts the current user's
 * credentials and the target id, parses the reply, and stores it in otherUserInfo. The task then
 * restores the content and forwards the resulting Message to mHandler on the main thread. The
 * handler either calls initView, which fills every field or a placeholder and masks many fields
 * for non-VIP viewers, or shows the error text as a toast.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.OtherUserInfo;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-level state lives in instance fields: view references set once in findViewById, and
 * otherUserInfo, which is written by the background load and read by initView on the UI thread.
 */
public class OtherInfoActivity extends Activity {

	/**
	 * Root of the profile content; LoadDataTask hides it while loading and shows it again when the
	 * load finishes, whatever the result.
	 */
	private LinearLayout mContainer_ll = null;
	private RelativeLayout detail_info_rl = null;
	private LinearLayout detail_info_ll = null;
	private RelativeLayout select_info_rl = null;
	private LinearLayout select_info_ll = null;
	private TextView mDescription_tv = null;
	private TextView mNickName_tv = null;
	private TextView mArea_tv = null;
	private TextView mHeight_tv = null;
	private TextView mWeight_tv = null;
	private TextView mAge_tv = null;
	private TextView mBloodType_tv = null;
	private TextView mConstellation_tv = null;
	private TextView mZodiac_tv = null;
	private TextView mEducation_tv = null;
	private TextView mHomeTown_tv = null;
	private TextView mShape_tv = null;
	private TextView mNation_tv = null;
	private TextView mSchool_tv = null;
	private TextView mMajor_tv = null;
	private TextView mCarsituation_tv = null;
	private TextView mChildsituation_tv = null;
	private TextView mLanguage_tv = null;
	private TextView mCompanyProperty_tv = null;
	private TextView mIndustry_tv = null;
	private TextView mGodliness_tv = null;
	private TextView mHeight_c_tv = null;
	private TextView mAge_c_tv = null;
	private TextView mEducation_c_tv = null;
	private TextView mConstellation_c_tv = null;
	private TextView mResidence_c_tv = null;
	private TextView mIncome_c_tv = null;
	private TextView mMarital_tv = null;
	private TextView mIncome_tv = null;
	private TextView mMarital_c_tv = null;
	private TextView mHousesituation_c_tv = null;
	private TextView mChildsituation_c_tv = null;

	/**
	 * Stays null unless loadData gets success with a non-null parsed object; initView dereferences
	 * it without a check, so initView must only run for DATA_LOAD_SUCCESS.
	 */
	private OtherUserInfo otherUserInfo = null;

	/**
	 * Built on the main looper, so handleMessage and therefore initView run on the UI thread, even
	 * though the Message is produced by background work.
	 */
	private Handler mHandler = null;

	/**
	 * Target user's id from the intent; -1 when the extra is absent, and that value is sent to the
	 * server unchanged.
	 */
	private int otherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the order is
		// reversed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other_info);
		AppManager.getInstance().addActivity(this);
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Dispatches on arg1 rather than what, because loadData puts its status code in
				// arg1.
				switch (msg.arg1) {
				case Constants.Tags.DATA_LOAD_SUCCESS:
					initView();
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					// Every error path in loadData sets obj to a String, so toString here yields
					// the message to show.
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};

		otherId = getIntent().getIntExtra("otherId", -1);
		// Views must be bound before execute, because onPreExecute runs synchronously inside
		// execute on this thread and uses mContainer_ll.
		findViewById();
		new LoadDataTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Zero-argument private overload of Activity.findViewById; each call inside passes an int id
	 * and so resolves to the framework method, not to this one.
	 */
	private void findViewById() {
		mContainer_ll = (LinearLayout) findViewById(R.id.container_layout);
		mEducation_tv = (TextView) findViewById(R.id.education_tv);
		detail_info_rl = (RelativeLayout) findViewById(R.id.detail_info_text_rl);
		detail_info_ll = (LinearLayout) findViewById(R.id.detail_info_ll);
		select_info_rl = (RelativeLayout) findViewById(R.id.select_info_text_rl);
		select_info_ll = (LinearLayout) findViewById(R.id.select_info_ll);
		mDescription_tv = (TextView) findViewById(R.id.self_description_edt);
		mMarital_tv = (TextView) findViewById(R.id.marital_tv);
		mNickName_tv = (TextView) findViewById(R.id.nickname_tv);
		mArea_tv = (TextView) findViewById(R.id.area_tv);
		mHeight_tv = (TextView) findViewById(R.id.hight_tv);
		mWeight_tv = (TextView) findViewById(R.id.weight_tv);
		mAge_tv = (TextView) findViewById(R.id.age_tv);
		mBloodType_tv = (TextView) findViewById(R.id.blood_tv);
		mConstellation_tv = (TextView) findViewById(R.id.constellation_tv);
		mZodiac_tv = (TextView) findViewById(R.id.chinese_zodiac_tv);
		mHomeTown_tv = (TextView) findViewById(R.id.hometown_tv);
		mShape_tv = (TextView) findViewById(R.id.physical_size_tv);
		mNation_tv = (TextView) findViewById(R.id.nation_tv);
		mSchool_tv = (TextView) findViewById(R.id.graduate_school_tv);
		mMajor_tv = (TextView) findViewById(R.id.major_tv);
		mCarsituation_tv = (TextView) findViewById(R.id.car_tv);
		mChildsituation_tv = (TextView) findViewById(R.id.children_tv);
		mLanguage_tv = (TextView) findViewById(R.id.language_tv);
		mCompanyProperty_tv = (TextView) findViewById(R.id.company_nature_tv);
		mIndustry_tv = (TextView) findViewById(R.id.company_industry_tv);
		mGodliness_tv = (TextView) findViewById(R.id.religious_tv);
		mHeight_c_tv = (TextView) findViewById(R.id.req_hight_tv);
		mAge_c_tv = (TextView) findViewById(R.id.req_age_tv);
		mEducation_c_tv = (TextView) findViewById(R.id.req_education_tv);
		mConstellation_c_tv = (TextView) findViewById(R.id.req_constellation_tv);
		mResidence_c_tv = (TextView) findViewById(R.id.req_residence_tv);
		mIncome_c_tv = (TextView) findViewById(R.id.req_salary_tv);
		mIncome_tv = (TextView) findViewById(R.id.income_tv);
		mMarital_c_tv = (TextView) findViewById(R.id.req_married_tv);
		mHousesituation_c_tv = (TextView) findViewById(R.id.req_house_tv);
		mChildsituation_c_tv = (TextView) findViewById(R.id.req_children_tv);
	}

	/**
	 * Each block shows the server value when present, or a fixed placeholder when it is empty; the
	 * VIP masking at the end then overwrites many of these results.
	 */
	private void initView() {
		if (!StringUtils.isEmpty(otherUserInfo.getDescription())) {
			mDescription_tv.setText(otherUserInfo.getDescription());
		} else {
			mDescription_tv.setText("这家伙很懒，什么都没有留下。。。");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getNickName())) {
			mNickName_tv.setText(otherUserInfo.getNickName());
		} else {
			mNickName_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getIncome())) {
			mIncome_tv.setText(otherUserInfo.getIncome());
		} else {
			mIncome_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getEducation())) {
			mEducation_tv.setText(otherUserInfo.getEducation());
		} else {
			mEducation_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getMaritalstatus())) {
			mMarital_tv.setText(otherUserInfo.getMaritalstatus());
		} else {
			mMarital_tv.setText("未填");
		}

		// Work area needs all three parts non-empty; province "A", city "B" and an empty area give
		// the placeholder, and all three present give "A-B-C".
		if (!StringUtils.isEmpty(otherUserInfo.getProvince_w()) && !StringUtils.isEmpty(otherUserInfo.getCity_w())
				&& !StringUtils.isEmpty(otherUserInfo.getArea_w())) {
			mArea_tv.setText(otherUserInfo.getProvince_w() + "-" + otherUserInfo.getCity_w() + "-" + otherUserInfo.getArea_w());
		} else {
			mArea_tv.setText("未填");
		}
		// Height is numeric and 0 means unset; a height of 170 shows as "170cm".
		if (otherUserInfo.getHeight() != 0) {
			mHeight_tv.setText(otherUserInfo.getHeight() + "cm");
		} else {
			mHeight_tv.setText("未填");
		}
		// Weight is a string, so both null and the literal "0" count as unset; "60" shows as
		// "60kg".
		if (otherUserInfo.getWeight() == null || otherUserInfo.getWeight().equals("0")) {
			mWeight_tv.setText("未填");
		} else {
			mWeight_tv.setText(otherUserInfo.getWeight() + "kg");
		}
		if (otherUserInfo.getYear() != 0) {
			// Age is the current calendar year minus the birth year only, ignoring month and day;
			// a birth year 30 years back shows 30 years even before this year's birthday.
			mAge_tv.setText((Calendar.getInstance().get(Calendar.YEAR) - otherUserInfo.getYear()) + "岁");
		} else if (otherUserInfo.getDay() != 0 || otherUserInfo.getAge() == 0) {
			mAge_tv.setText("未填");
		} else {
			mAge_tv.setText(CommonUtils.getAge(otherUserInfo.getYear()) + "");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getBloodtype())) {
			mBloodType_tv.setText(otherUserInfo.getBloodtype());
		} else {
			mBloodType_tv.setText("未填");
		}
		// The picker prompt value stored as a constellation is treated as unset, just like an
		// empty value.
		if (!StringUtils.isEmpty(otherUserInfo.getConstellation()) && !otherUserInfo.getConstellation().equals("请选择")) {
			mConstellation_tv.setText(otherUserInfo.getConstellation());
		} else {
			if ("请选择".equals(otherUserInfo.getConstellation())) {
				mConstellation_tv.setText("未填");
			} else {
				mConstellation_tv.setText("未填");
			}
		}
		if (!StringUtils.isEmpty(otherUserInfo.getZodiac())) {
			mZodiac_tv.setText(otherUserInfo.getZodiac());
		} else {
			mZodiac_tv.setText("未填");
		}

		// Hometown needs both names non-empty and both codes non-zero; a name with a 0 code still
		// shows the placeholder.
		if (!StringUtils.isEmpty(otherUserInfo.getProvince()) && otherUserInfo.getProvincecode() != 0
				&& !StringUtils.isEmpty(otherUserInfo.getCity()) && otherUserInfo.getCitycode() != 0) {
			mHomeTown_tv.setText(otherUserInfo.getProvince() + "-" + otherUserInfo.getCity());
		} else {
			mHomeTown_tv.setText("未填");
		}

		if (!StringUtils.isEmpty(otherUserInfo.getShape())) {
			mShape_tv.setText(otherUserInfo.getShape());
		} else {
			mShape_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getNation())) {
			mNation_tv.setText(otherUserInfo.getNation());
		} else {
			mNation_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getSchool())) {
			mSchool_tv.setText(otherUserInfo.getSchool());
		} else {
			mSchool_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getMajor())) {
			mMajor_tv.setText(otherUserInfo.getMajor());
		} else {
			mMajor_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getCarsituation())) {
			mCarsituation_tv.setText(otherUserInfo.getCarsituation());
		} else {
			mCarsituation_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getChildsituation())) {
			mChildsituation_tv.setText(otherUserInfo.getChildsituation());
		} else {
			mChildsituation_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getLanguage())) {
			mLanguage_tv.setText(otherUserInfo.getLanguage());
		} else {
			mLanguage_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getCompanyproperty())) {
			mCompanyProperty_tv.setText(otherUserInfo.getCompanyproperty());
		} else {
			mCompanyProperty_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getIndustrys())) {
			mIndustry_tv.setText(otherUserInfo.getIndustrys());
		} else {
			mIndustry_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getGodliness())) {
			mGodliness_tv.setText(otherUserInfo.getGodliness());
		} else {
			mGodliness_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getHeight_c())) {
			mHeight_c_tv.setText(otherUserInfo.getHeight_c());
		} else {
			mHeight_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getAge_c())) {
			// The age requirement string gets the age unit appended, while the other requirement
			// fields are shown as received.
			mAge_c_tv.setText(otherUserInfo.getAge_c() + "岁");
		} else {
			mAge_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getEducation_c())) {
			mEducation_c_tv.setText(otherUserInfo.getEducation_c());
		} else {
			mEducation_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getConstellation_c())) {
			mConstellation_c_tv.setText(otherUserInfo.getConstellation_c());
		} else {
			mConstellation_c_tv.setText("未填");
		}
		// Residence requirement is shown only when both province and city are present, joined as
		// "province-city".
		if (!StringUtils.isEmpty(otherUserInfo.getProvince_c()) && !StringUtils.isEmpty(otherUserInfo.getCity_c())) {
			mResidence_c_tv.setText(otherUserInfo.getProvince_c() + "-" + otherUserInfo.getCity_c());
		} else {
			mResidence_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getIncome_c())) {
			mIncome_c_tv.setText(otherUserInfo.getIncome_c());
		} else {
			mIncome_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getMaritalstatus_c())) {
			mMarital_c_tv.setText(otherUserInfo.getMaritalstatus_c());
		} else {
			mMarital_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getHousesituation_c())) {
			mHousesituation_c_tv.setText(otherUserInfo.getHousesituation_c());
		} else {
			mHousesituation_c_tv.setText("未填");
		}
		if (!StringUtils.isEmpty(otherUserInfo.getChildsituation_c())) {
			mChildsituation_c_tv.setText(otherUserInfo.getChildsituation_c());
		} else {
			mChildsituation_c_tv.setText("未填");
		}

		// Non-VIP viewers only see the basic fields
		if (Constants.User.isVip == 0) {
			// This block must stay after the filling above, since it overwrites those texts.
			// Constants.User.isVip is read at render time, so a change after rendering has no
			// effect until the next load.
			mHomeTown_tv.setText("保密");
			mShape_tv.setText("保密");
			mNation_tv.setText("保密");
			mSchool_tv.setText("保密");
			mMajor_tv.setText("保密");
			mCarsituation_tv.setText("保密");
			mChildsituation_tv.setText("保密");
			mLanguage_tv.setText("保密");
			mCompanyProperty_tv.setText("保密");
			mIndustry_tv.setText("保密");
			mGodliness_tv.setText("保密");
			mMarital_tv.setText("保密");
			mIncome_tv.setText("保密");
			mEducation_tv.setText("保密");

			mHeight_c_tv.setText("保密");
			mAge_c_tv.setText("保密");
			mEducation_c_tv.setText("保密");
			mConstellation_c_tv.setText("保密");
			mResidence_c_tv.setText("保密");
			mIncome_c_tv.setText("保密");
			mMarital_c_tv.setText("保密");
			mHousesituation_c_tv.setText("保密");
			mChildsituation_c_tv.setText("保密");
		}
	}

	/**
	 * Produces a Message in the background and hands it to mHandler; the Integer progress type is
	 * never published.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hidden first so placeholder or empty views are not visible behind the loading
			// dialog.
			mContainer_ll.setVisibility(View.GONE);
			CommonUtils.showLoadingDialog(OtherInfoActivity.this);
		}

		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so hiding the dialog and showing the container
			// happen before the handler processes the message.
			CommonUtils.hideLoadingDialog();
			mContainer_ll.setVisibility(View.VISIBLE);
			// sendMessage queues the Message, so initView or the toast runs on a later pass of the
			// main loop, not inside this call.
			mHandler.sendMessage(result);
		}

		@Override
		protected Message doInBackground(Void... params) {
			return loadData();
		}
	}

	/**
	 * Runs on the AsyncTask worker thread and never touches views; it reports its outcome only
	 * through arg1 and obj on the returned Message. Only JSONException is mapped to the generic
	 * error text.
	 */
	private Message loadData() {
		Message msg = new Message();
		JSONObject resultObj = null;
		try {
			JSONObject paramObj = new JSONObject();
			// The request body carries the viewer's id and secretToken from the static
			// Constants.User, along with the target otherId.
			paramObj.put("id", Constants.User.id);
			paramObj.put("otherId", otherId);
			paramObj.put("secretToken", Constants.User.secretToken);

			LogUtil.i("params", "otherId=" + otherId);
			// The reply is expected to be a JSON object; a reply that cannot be parsed throws
			// JSONException below and ends in the generic error message.
			String result = HttpUtils.getHttpString("https://api.example/mobile/nearuser/detail", paramObj.toString());
			LogUtil.i("result", result);

			resultObj = new JSONObject(result);
			// getBoolean throws if "success" is missing or not boolean, which also leads to the
			// catch path.
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String objectStr = resultObj.getString("object");
				Gson gson = new Gson();
				// Gson fills OtherUserInfo by matching JSON keys to its fields; the "object" value
				// is read back as a string and then parsed a second time here.
				OtherUserInfo data = gson.fromJson(objectStr, OtherUserInfo.class);

				// When data is null, arg1 keeps its default and otherUserInfo is not assigned, so
				// neither handler case runs.
				if (data != null) {
					msg.arg1 = Constants.Tags.DATA_LOAD_SUCCESS;
					// A fresh instance is filled field by field from the parsed one, so only the
					// fields copied here reach initView.
					otherUserInfo = new OtherUserInfo();
					otherUserInfo.setOtherId(data.getOtherId());
					otherUserInfo.setDescription(data.getDescription());
					otherUserInfo.setNickName(data.getNickName());
					otherUserInfo.setProvince_w(data.getProvince_w());
					otherUserInfo.setProvincecode_w(data.getProvincecode_w());
					otherUserInfo.setCity_w(data.getCity_w());
					otherUserInfo.setCitycode_w(data.getCitycode_w());
					otherUserInfo.setArea_w(data.getArea_w());
					otherUserInfo.setAreacode_w(data.getAreacode_w());
					otherUserInfo.setHeight(data.getHeight());
					otherUserInfo.setWeight(data.getWeight());
					otherUserInfo.setDay(data.getDay());
					otherUserInfo.setMonth(data.getMonth());
					otherUserInfo.setYear(data.getYear());
					otherUserInfo.setIncomecode(data.getIncomecode());
					otherUserInfo.setIncome(data.getIncome());
					otherUserInfo.setEducationcode(data.getEducationcode());
					otherUserInfo.setEducation(data.getEducation());
					otherUserInfo.setAge(data.getAge());
					otherUserInfo.setMaritalstatus(data.getMaritalstatus());
					otherUserInfo.setMaritalstatuscode(data.getMaritalstatuscode());

					otherUserInfo.setBloodtype(data.getBloodtype());
					otherUserInfo.setConstellation(data.getConstellation());
					otherUserInfo.setZodiac(data.getZodiac());
					otherUserInfo.setProvince(data.getProvince());
					otherUserInfo.setProvincecode(data.getProvincecode());
					otherUserInfo.setCity(data.getCity());
					otherUserInfo.setCitycode(data.getCitycode());
					otherUserInfo.setShape(data.getShape());
					otherUserInfo.setNation(data.getNation());
					otherUserInfo.setSchool(data.getSchool());
					otherUserInfo.setMajor(data.getMajor());
					otherUserInfo.setCarsituation(data.getCarsituation());
					otherUserInfo.setChildsituation(data.getChildsituation());
					otherUserInfo.setLanguage(data.getLanguage());
					otherUserInfo.setCompanyproperty(data.getCompanyproperty());
					otherUserInfo.setIndustrys(data.getIndustrys());
					otherUserInfo.setGodliness(data.getGodliness());

					otherUserInfo.setEducation_c(data.getEducation_c());
					otherUserInfo.setConstellation_c(data.getConstellation_c());
					otherUserInfo.setProvince_c(data.getProvince_c());
					otherUserInfo.setCity_c(data.getCity_c());
					otherUserInfo.setIncome_c(data.getIncome_c());
					otherUserInfo.setMaritalstatus_c(data.getMaritalstatus_c());
					otherUserInfo.setChildsituation_c(data.getChildsituation_c());
					otherUserInfo.setHeight_c(data.getHeight_c());
					otherUserInfo.setAge_c(data.getAge_c());
					otherUserInfo.setHousesituation_c(data.getHousesituation_c());
				}

			} else {
				// On a server-side failure the "reason" text is shown if it is non-empty,
				// otherwise a fixed retry message. getString throws if "reason" is absent, which
				// falls into the catch path instead.
				msg.arg1 = Constants.Tags.DATA_LOAD_ERROR;
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure anywhere above overrides any earlier arg1 with the error code, so
			// the handler shows a toast instead of calling initView.
			msg.arg1 = Constants.Tags.DATA_LOAD_ERROR;
			msg.obj = "数据请求异常，请稍后再试";
		}

		return msg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking and session resume are paired with the matching calls in onPause, so every
		// start here has an end when the screen leaves the foreground.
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
