/*
 * Shows and edits a user's detail profile. On creation it copies the launching Intent's extras
 * into one DetailInfoEntity and into the matching views. Each list-backed row opens a
 * SingleWheelBar picker whose confirm callback writes the chosen text and code into that same
 * entity. The hometown row instead opens a separate picker activity whose choice comes back
 * through static Constants.City fields. The save button copies the three free-text fields into the
 * entity and starts ModifyDataTask, which sends it through HttpUtils on a background thread,
 * closes the screen and hands a result Message to a main-looper Handler that toasts the outcome.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.entity.DetailInfoEntity;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar.onSingleWheelButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * description 个人信息
 *
 */
public class MineInfoDetailActivity extends Activity {
	/**
	 * Used only as the log tag for the raw server reply in modifyData.
	 */
	private static final String TAG = MineInfoDetailActivity.class
			.getSimpleName();
	private ImageView closeB = null;
	private Button saveB = null;
	private RelativeLayout hometownRl = null;
	private RelativeLayout shapeRl = null;
	private RelativeLayout marryRl = null;
	private RelativeLayout nationRl = null;
	private RelativeLayout houseRl = null;
	private RelativeLayout carRl = null;
	private RelativeLayout childRl = null;
	private RelativeLayout languageRl = null;
	private RelativeLayout compropertyRl = null;
	private RelativeLayout godlinessRl = null;
	private RelativeLayout educationRl = null;
	private RelativeLayout incomeRl = null;
	private TextView hometownTv = null;
	private TextView nationTv = null;
	private TextView marryTv = null;
	private TextView shapeTv = null;
	private TextView houseTv = null;
	private TextView carTv = null;
	private TextView childTv = null;
	private TextView languageTv = null;
	private TextView compropertyTv = null;
	private TextView godlinessTv = null;
	private TextView educationTv = null;
	private TextView incomeTv = null;
	private EditText schoolEdt = null;
	private EditText majorEdt = null;
	private EditText industryEdt = null;
	/**
	 * Holds the most recently opened picker; every row click replaces it, so each cancel callback
	 * dismisses whichever picker was created last.
	 */
	private SingleWheelBar mSingleWheelBar = null;
	/**
	 * Sent with the hometown picker launch and checked in onActivityResult; a result arriving with
	 * any other request code is ignored.
	 */
	public static final int REQUEST_CODE = 500;
	/**
	 * Each list backs one picker: its row's click handler passes it to DynamicDataUtils to be
	 * filled, then builds a new SingleWheelBar from it.
	 */
	private List<WheelItemData> mHomeTownListData = new ArrayList<WheelItemData>();// 城市存储容器
	private List<WheelItemData> mShapeListData = new ArrayList<WheelItemData>();// 体型存储容器
	private List<WheelItemData> mNationListData = new ArrayList<WheelItemData>();// 民族存储容器
	private List<WheelItemData> mHouseListData = new ArrayList<WheelItemData>();// 住房情况存储容器
	private List<WheelItemData> mCarListData = new ArrayList<WheelItemData>();// 购车情况存储容器
	private List<WheelItemData> mChildListData = new ArrayList<WheelItemData>();// 子女情况存储容器
	private List<WheelItemData> mMarryListData = new ArrayList<WheelItemData>();// 婚姻状况存储容器
	private List<WheelItemData> mIncomeListData = new ArrayList<WheelItemData>();// 月薪存储容器
	private List<WheelItemData> mLanguageListData = new ArrayList<WheelItemData>();// 语言存储容器
	private List<WheelItemData> mEducationListData = new ArrayList<WheelItemData>();// 文化程度存储容器
	private List<WheelItemData> mCompropertyListData = new ArrayList<WheelItemData>();// 单位性质存储容器
	private List<WheelItemData> mGodlinessListData = new ArrayList<WheelItemData>();// 宗教信仰存储容器
	/**
	 * Extras of the launching Intent, read once in onCreate; when null, initView does nothing and
	 * the entity keeps only the id and token set in onCreate.
	 */
	private Bundle mExtras = null;
	private Handler mHandler = null;
	/**
	 * The single request object shared by every path: onCreate sets id and token, initView fills
	 * it from the extras, picker callbacks and onActivityResult update it, and the save button
	 * sends it.
	 */
	private DetailInfoEntity mEntity = null;
	/**
	 * Supplies the option lists for the wheel pickers; built with the customer preferences name.
	 */
	private DynamicDataUtils mDynamicDataUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout contains
		// edit fields.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mine_info_detail);
		// Bound to the main looper, so ModifyDataTask's result, posted from onPostExecute, is
		// handled on the UI thread and shown as a toast using msg.obj as the text.
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The cases match the arg1 values set in modifyData: EXECUTE_DATA_RET_SUCCESS is
				// success, EXECUTE_DATA_RET_ERROR is a failure reported by the server or a reply that
				// could not be parsed. Any other value is ignored.
				switch (msg.arg1) {
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
					// Sets the shared static refresh flag before the toast; nothing in this class
					// reads it back.
					Constants.Tags.IS_USER_INFO_REFRESH = true;
					CommonUtils.showToast(getApplicationContext(),
							msg.obj.toString());
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(),
							msg.obj.toString());
					break;

				default:
					break;
				}
			}
		};
		mExtras = getIntent().getExtras();
		mEntity = new DetailInfoEntity();
		// Id and token come from shared preferences, falling back to -1 and an empty token when
		// absent; they are set before initView so the entity carries them whatever the extras
		// hold.
		mEntity.setId(BaseApplication.preferences.getInt("id", -1));
		mEntity.setSecretToken(BaseApplication.preferences.getString(
				"token", ""));
		mDynamicDataUtils = new DynamicDataUtils(this, Constants.Customer.PrefrenceName);
		// Order matters: views must be bound before listeners are attached to them and before
		// initView writes text into them.
		findViewById();
		setListener();
		initView();
	}

	/**
	 * Takes no parameters, so the calls inside with an int id resolve to Activity.findViewById,
	 * not back to this method.
	 */
	private void findViewById() {
		closeB = (ImageView) this.findViewById(R.id.back_btn);
		saveB = (Button) this.findViewById(R.id.save_btn);
		schoolEdt = (EditText) this.findViewById(R.id.school_edt);
		majorEdt = (EditText) this.findViewById(R.id.major_edt);
		industryEdt = (EditText) this.findViewById(R.id.industrys_edt);
		marryTv = (TextView) this.findViewById(R.id.self_married_tv);
		marryRl = (RelativeLayout) this.findViewById(R.id.self_married_rl);
		hometownTv = (TextView) this.findViewById(R.id.hometown_tv);
		hometownRl = (RelativeLayout) this.findViewById(R.id.hometown_rl);
		shapeTv = (TextView) this.findViewById(R.id.shape_tv);
		shapeRl = (RelativeLayout) this.findViewById(R.id.shape_rl);
		nationTv = (TextView) this.findViewById(R.id.nation_tv);
		nationRl = (RelativeLayout) this.findViewById(R.id.nation_rl);
		carTv = (TextView) this.findViewById(R.id.car_tv);
		carRl = (RelativeLayout) this.findViewById(R.id.carsituation_rl);
		houseTv = (TextView) this.findViewById(R.id.house_tv);
		houseRl = (RelativeLayout) this.findViewById(R.id.house_rl);
		childTv = (TextView) this.findViewById(R.id.children_tv);
		childRl = (RelativeLayout) this.findViewById(R.id.child_rl);
		educationTv = (TextView) this.findViewById(R.id.self_education_tv);
		educationRl = (RelativeLayout) this.findViewById(R.id.self_education_rl);
		languageTv = (TextView) this.findViewById(R.id.language_tv);
		languageRl = (RelativeLayout) this.findViewById(R.id.language_rl);
		incomeTv = (TextView) this.findViewById(R.id.det_salary_tv);
		incomeRl = (RelativeLayout) this.findViewById(R.id.det_salary_rl);
		compropertyTv = (TextView) this.findViewById(R.id.company_tv);
		compropertyRl = (RelativeLayout) this.findViewById(R.id.company_rl);
		godlinessTv = (TextView) this.findViewById(R.id.godliness_tv);
		godlinessRl = (RelativeLayout) this.findViewById(R.id.godliness_rl);
	}

	/**
	 * Every wheel row follows one pattern: refill its list, open a new picker at the bottom
	 * anchored on the clicked row, then attach a listener whose confirm writes the picked text to
	 * the row's TextView and both text and id into mEntity.
	 */
	private void setListener() {
		closeB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MineInfoDetailActivity.this.finish();
			}
		});

		saveB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The free-text fields are read only here, trimmed, so typed text reaches the
				// entity at save time rather than as it changes.
				String school = schoolEdt.getText().toString().trim();
				String major = majorEdt.getText().toString().trim();
				String industry = industryEdt.getText().toString().trim();
				mEntity.setSchool(school);
				mEntity.setMajor(major);
				// The numeric industry field is always sent as 0; only the text form carries what
				// was typed.
				mEntity.setIndustry(0);
				mEntity.setIndustrys(industry);
				// A fresh task is created per tap because an AsyncTask instance can run only once.
				new ModifyDataTask().execute(mEntity);
			}
		});

		hometownRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hometown is not chosen here; the picker activity leaves its choice in static
				// Constants.City fields, which onActivityResult reads.
				Intent intent = new Intent(MineInfoDetailActivity.this,
						PrivanceCityAreaActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("maxtype", 1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		incomeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is handed to DynamicDataUtils on every click before the picker is built
				// from it.
				mDynamicDataUtils.initMonthlyIncomeData(mIncomeListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mIncomeListData);
				// The picker is shown before its listener is attached; both happen inside this
				// click handler on the UI thread, so no confirm can arrive in between.
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								// Example: confirming an item with id 3 puts its text in incomeTv
								// and sets income to that text and incomecode to 3, replacing what
								// initView took from the extras.
								incomeTv.setText(selectContent);
								mEntity.setIncome(selectContent);
								mEntity.setIncomecode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		marryRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initMaritalStatusData(mMarryListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mMarryListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								marryTv.setText(selectContent);
								// The marital text and code overwrite the maritalstatus fields
								// that initView filled from the marry and marrycode extras.
								mEntity.setMaritalstatus(selectContent);
								mEntity.setMaritalstatuscode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});

			}
		});

		shapeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initBodyData(mShapeListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mShapeListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								shapeTv.setText(selectContent);
								// Shape text and id replace the values initView took from the
								// shape and shapecode extras.
								mEntity.setShape(selectContent);
								mEntity.setShapecode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		nationRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initNationData(mNationListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mNationListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								nationTv.setText(selectContent);
								// Nation text and id replace the values initView took from the
								// nation and nationcode extras.
								mEntity.setNation(selectContent);
								mEntity.setNationcode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		houseRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reapplies the hidden-keyboard mode before opening the picker; the income,
				// marital, shape, nation and education rows open theirs without this step.
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initHouseData(mHouseListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mHouseListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								houseTv.setText(selectContent);
								// House text and id are the only way these fields change after
								// initView, which writes them only when the extras carry both.
								mEntity.setHousesituation(selectContent);
								mEntity.setHousesituationcode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		carRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initBuyCarData(mCarListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mCarListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								carTv.setText(selectContent);
								// Car text and id overwrite what initView set from the
								// carsituation extras.
								mEntity.setCarsituation(selectContent);
								mEntity.setCarsituationcode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		childRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initHasChildData(mChildListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mChildListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								childTv.setText(selectContent);
								// Child text and id overwrite what initView set from the child and
								// childcode extras.
								mEntity.setChildsituation(selectContent);
								mEntity.setChildsituationcode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		languageRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initLanguageData(mLanguageListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mLanguageListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								languageTv.setText(selectContent);
								// Language text and id overwrite what initView set from the
								// language extras.
								mEntity.setLanguage(selectContent);
								mEntity.setLanguagecode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();

							}
						});
			}
		});

		compropertyRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initCompanyData(mCompropertyListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mCompropertyListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								compropertyTv.setText(selectContent);
								mEntity.setCompanyproperty(selectContent);
								// The text goes to companyproperty while the id goes to
								// compropertycode; initView fills both from the comproperty
								// extras.
								mEntity.setCompropertycode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});

			}
		});

		educationRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initEducationData(mEducationListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mEducationListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								educationTv.setText(selectContent);
								// Education text and id overwrite what initView set from the
								// education extras.
								mEntity.setEducation(selectContent);
								mEntity.setEducationcode(selectId);
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});
			}
		});

		godlinessRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mDynamicDataUtils.initReligionData(mGodlinessListData);
				mSingleWheelBar = new SingleWheelBar(
						MineInfoDetailActivity.this, mGodlinessListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								godlinessTv.setText(selectContent);
								mEntity.setGodliness(selectContent);
								// Religion text and id overwrite what initView set from the
								// godliness extras.
								mEntity.setGodlinesscode(selectId);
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
	 * 初始化界面
	 */
	private void initView() {
		// Without extras nothing below runs, so only id and token are set on the entity by this
		// class before the user edits.
		if (mExtras != null) {
			if (!StringUtils.isEmpty(mExtras.getString("school"))) {
				mEntity.setSchool(mExtras.getString("school"));
				schoolEdt.setText(mExtras.getString("school"));
			}
			// A row's view text is set only when its code is non-zero and its text non-empty;
			// Bundle.getInt returns 0 for a missing key, so a missing code counts as unset.
			// Example: incomecode 0 with income present leaves incomeTv unchanged.
			if (mExtras.getInt("incomecode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("income"))) {
					mEntity.setIncomecode(mExtras.getInt("incomecode"));
					mEntity.setIncome(mExtras.getString("income"));
					incomeTv.setText(mExtras.getString("income"));
				}
			}
			// Repeats the entity writes unconditionally, so the entity mirrors the extras even
			// when the guard failed: a missing incomecode becomes 0 and a missing income becomes
			// null, as Bundle.getString returns null for absent keys.
			mEntity.setIncomecode(mExtras.getInt("incomecode"));
			mEntity.setIncome(mExtras.getString("income"));
			if (mExtras.getInt("educationcode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("education"))) {
					mEntity.setEducationcode(mExtras.getInt("educationcode"));
					mEntity.setEducation(mExtras.getString("education"));
					educationTv.setText(mExtras.getString("education"));
				}
			}
			mEntity.setEducationcode(mExtras.getInt("educationcode"));
			mEntity.setEducation(mExtras.getString("education"));
			if (mExtras.getInt("marrycode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("marry"))) {
					mEntity.setMaritalstatuscode(mExtras.getInt("marrycode"));
					mEntity.setMaritalstatus(mExtras.getString("marry"));
					marryTv.setText(mExtras.getString("marry"));
				}
			}
			mEntity.setMaritalstatuscode(mExtras.getInt("marrycode"));
			mEntity.setMaritalstatus(mExtras.getString("marry"));
			// Text-only fields have no unconditional write after the guard, so an empty or missing
			// value leaves the entity's field untouched.
			if (!StringUtils.isEmpty(mExtras.getString("major"))) {
				mEntity.setMajor(mExtras.getString("major"));
				majorEdt.setText(mExtras.getString("major"));
			}
			if (!StringUtils.isEmpty(mExtras.getString("industry"))) {
				mEntity.setIndustrys(mExtras.getString("industry"));
				industryEdt.setText(mExtras.getString("industry"));
			}
			// The hometown label needs all four values present. Example: provincecode 5, a
			// non-empty province and citycode 0 leave hometownTv unchanged, while the entity still
			// receives all four values just below.
			if (mExtras.getInt("provincecode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("province"))) {
					if (mExtras.getInt("citycode") != 0) {
						if (!StringUtils.isEmpty(mExtras.getString("city"))) {
							hometownTv
									.setText(mExtras.getString("province")
											+ "-" + mExtras.getString("city"));
						}
					}
				}
			}
			mEntity.setProvincecode(mExtras.getInt("provincecode"));
			mEntity.setProvince(mExtras.getString("province"));
			mEntity.setCitycode(mExtras.getInt("citycode"));
			mEntity.setCity(mExtras.getString("city"));
			if (mExtras.getInt("shapecode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("shape"))) {
					mEntity.setShapecode(mExtras.getInt("shapecode"));
					mEntity.setShape(mExtras.getString("shape"));
					shapeTv.setText(mExtras.getString("shape"));
				}
			}
			mEntity.setShapecode(mExtras.getInt("shapecode"));
			mEntity.setShape(mExtras.getString("shape"));
			if (mExtras.getInt("nationcode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("nation"))) {
					mEntity.setNationcode(mExtras.getInt("nationcode"));
					mEntity.setNation(mExtras.getString("nation"));
					nationTv.setText(mExtras.getString("nation"));
				}
			}
			mEntity.setNationcode(mExtras.getInt("nationcode"));
			mEntity.setNation(mExtras.getString("nation"));
			// Unlike the other wheel fields, the house code and text reach the entity only when
			// both pass this check; there is no unconditional write afterwards.
			if (mExtras.getInt("housesituationcode") != 0) {
				if (!StringUtils.isEmpty(mExtras
						.getString("housesituation"))) {
					mEntity.setHousesituationcode(mExtras
							.getInt("housesituationcode"));
					mEntity.setHousesituation(mExtras
							.getString("housesituation"));
					houseTv.setText(mExtras.getString("housesituation"));
				}
			}
			if (mExtras.getInt("carsituationcode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("carsituation"))) {
					mEntity.setCarsituationcode(mExtras.getInt("carsituationcode"));
					mEntity.setCarsituation(mExtras.getString("carsituation"));
					carTv.setText(mExtras.getString("carsituation"));
				}
			}
			mEntity.setCarsituationcode(mExtras.getInt("carsituationcode"));
			mEntity.setCarsituation(mExtras.getString("carsituation"));
			if (mExtras.getInt("childcode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("child"))) {
					mEntity.setChildsituationcode(mExtras.getInt("childcode"));
					mEntity.setChildsituation(mExtras.getString("child"));
					childTv.setText(mExtras.getString("child"));
				}
			}
			mEntity.setChildsituationcode(mExtras.getInt("childcode"));
			mEntity.setChildsituation(mExtras.getString("child"));
			if (mExtras.getInt("languagecode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("language"))) {
					mEntity.setLanguagecode(mExtras.getInt("languagecode"));
					mEntity.setLanguage(mExtras.getString("language"));
					languageTv.setText(mExtras.getString("language"));
				}
			}
			mEntity.setLanguagecode(mExtras.getInt("languagecode"));
			mEntity.setLanguage(mExtras.getString("language"));
			if (mExtras.getInt("compropertycode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("comproperty"))) {
					mEntity.setCompropertycode(mExtras
							.getInt("compropertycode"));
					mEntity.setCompanyproperty(mExtras
							.getString("comproperty"));
					compropertyTv.setText(mExtras
							.getString("comproperty"));
				}
			}
			mEntity.setCompropertycode(mExtras.getInt("compropertycode"));
			mEntity.setCompanyproperty(mExtras.getString("comproperty"));
			if (mExtras.getInt("godlinesscode") != 0) {
				if (!StringUtils.isEmpty(mExtras.getString("godliness"))) {
					mEntity.setGodlinesscode(mExtras.getInt("godlinesscode"));
					mEntity.setGodliness(mExtras.getString("godliness"));
					godlinessTv.setText(mExtras.getString("godliness"));
				}
			}
			mEntity.setGodlinesscode(mExtras.getInt("godlinesscode"));
			mEntity.setGodliness(mExtras.getString("godliness"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
	 * the loading dialog is shown and hidden on the UI thread around the request.
	 */
	private class ModifyDataTask extends
			AsyncTask<DetailInfoEntity, Integer, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MineInfoDetailActivity.this, "正在修改中...");
		}

		@Override
		protected Message doInBackground(final DetailInfoEntity... params) {
			// Only the first argument is used; the save button always passes exactly one entity.
			return modifyData(params[0]);
		}

		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			// Closes the screen whether the save succeeded or failed, before the result is
			// delivered.
			MineInfoDetailActivity.this.finish();
			// The activity is already finishing here, but the handler runs on the main looper and
			// toasts with the application context, so the result message is still shown after the
			// screen closes. When parsing failed, arg1 is EXECUTE_DATA_RET_ERROR and the handler
			// shows the failure.
			mHandler.sendMessage(result);
		}
	}

	/**
	 * 修改数据
	 */
	private Message modifyData(DetailInfoEntity entity) {
		// Filled here on the background thread and only delivered on the main thread through
		// mHandler in onPostExecute.
		Message msg = new Message();
		Gson gson = new Gson();
		// Only JSONException is caught. In that case msg gets arg1 EXECUTE_DATA_RET_ERROR and the
		// fallback failure text, like a failure the server reports.
		try {
			// The whole entity, id and token included, is serialized to JSON and passed with the
			// endpoint to HttpUtils.
			String params = gson.toJson(entity);
			String result = HttpUtils.getHttpString(
					"https://api.example/mobile/detailinfo/modify", params);
			LogUtil.i(TAG, result);
			// If the reply lacks success or reason, or they cannot be converted, org.json throws
			// JSONException and the catch below applies.
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				// reason is read on both branches and replaces the default text only when
				// non-empty. Example: a reply with success true and an empty reason yields arg1
				// EXECUTE_DATA_RET_SUCCESS and the default success text.
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg)) {
					// Reads reason again; it returns the same value already held in resultMsg.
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
		// Only a RESULT_OK reply to the hometown request applies; cancelling the picker keeps the
		// previous hometown in both view and entity.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// Reads the static Constants.City fields rather than the returned Intent, so the
			// picker must have set them before finishing with RESULT_OK.
			mEntity.setProvincecode(Constants.City.provinceCode);
			mEntity.setProvince(Constants.City.provinceName);
			mEntity.setCitycode(Constants.City.cityCode);
			mEntity.setCity(Constants.City.cityName);
			hometownTv.setText(Constants.City.provinceName + "-"
					+ Constants.City.cityName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking: the start and resume calls here pair with the end and pause
		// calls in onPause, using the same page name.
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
