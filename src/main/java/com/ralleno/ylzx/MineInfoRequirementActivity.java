/*
 * Lets the signed-in user edit the traits they want in a partner, then posts the whole set to the
 * server. onCreate builds a ChooseMateEntity from the stored id and token. initView then copies
 * the current choices from the intent extras into that entity and onto the labels. Each row opens
 * a wheel popup, or for hometown a province and city picker whose result arrives through
 * onActivityResult; each confirm writes both the label and the entity. Save runs ModifyDataTask,
 * which posts the entity off the main thread, closes the screen and hands the reply to mHandler
 * for a toast and the shared refresh flag.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.entity.ChooseMateEntity;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar.onWheelButtonClickListener;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar.onDoubleWheelButtonClickListener;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar.onSingleWheelButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single ChooseMateEntity field is the draft that every row handler edits and the save task
 * posts; the labels only mirror it for display.
 */
public class MineInfoRequirementActivity extends Activity
{
	/**
	 * Log tag used when modifyData prints the raw server reply.
	 */
	private static final String TAG = MineInfoRequirementActivity.class.getSimpleName();

	/**
	 * Labels that show the chosen value of each row. Each is paired with the RelativeLayout
	 * declared below it, whose click opens that row's picker.
	 */
	private TextView heightTv = null;
	private TextView ageTv = null;
	private TextView educationTv = null;
	private TextView constellationTv = null;
	private TextView hometownTv = null;
	private TextView income_c_Tv = null;
	private TextView houseTv = null;
	private TextView marryTv = null;
	private TextView childTv = null;
	private RelativeLayout heightRl = null;
	private RelativeLayout ageRl = null;
	private RelativeLayout educationRl = null;
	private RelativeLayout constellationRl = null;
	private RelativeLayout hometownRl = null;
	private RelativeLayout income_c_Rl = null;
	private RelativeLayout houseRl = null;
	private RelativeLayout marryRl = null;
	private RelativeLayout childRl = null;
	private Button saveB = null;
	private ImageView closeB = null;
	/**
	 * One popup of each kind is kept. A row click replaces the field with a new popup, so a cancel
	 * callback dismisses whichever popup of that kind was opened last.
	 */
	private SingleWheelBar mSingleWheelBar = null;
	private DoubleWheelBar mDoubleWheelBar = null;
	private ConstellationWheelBar mConstellationWheelBar = null;
	/**
	 * Option lists handed to the wheels. DynamicDataUtils fills each one when its row is clicked.
	 * initView also fills the height list when no height text came in the extras.
	 */
	private List<WheelItemData> mHeightListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mAgeListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mEducationListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mConstellationListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHomeTownListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mIncomeListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mMarryListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHouseListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mChildListData = new ArrayList<WheelItemData>();
	/**
	 * Extras of the launching intent. When the intent carried none this is null, and initView then
	 * leaves every label and entity field at its default.
	 */
	private Bundle mExtras = null;
	private Handler mHandler = null;
	/**
	 * Draft sent on save. onCreate sets only the id and token; the other fields come from the
	 * extras, the pickers or onActivityResult.
	 */
	private ChooseMateEntity mEntity = null;
	private DynamicDataUtils mDynamicDataUtils = null;
	/**
	 * Request code for the hometown picker, matched again in onActivityResult.
	 */
	public final static int REQUEST_CODE = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_info_requirement);
		// Runs on the main looper so the toasts and the refresh flag are handled on the UI thread.
		// It switches on arg1, which only modifyData sets: EXECUTE_DATA_RET_SUCCESS means the server
		// accepted the change, EXECUTE_DATA_RET_ERROR means it refused or its reply could not be read.
		mHandler = new Handler(getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.arg1)
				{

				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
					Constants.Tags.IS_USER_INFO_REFRESH = true;
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;

				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;
				}
			}
		};
		mExtras = getIntent().getExtras();
		mEntity = new ChooseMateEntity();
		// Missing preferences give id -1 and an empty token, and these are posted as they are.
		mEntity.setId(BaseApplication.preferences.getInt("id", -1));
		mEntity.setSecretToken(BaseApplication.preferences.getString("token", ""));
		mDynamicDataUtils = new DynamicDataUtils(this, Constants.Customer.PrefrenceName);
		// The order matters: setListener and initView both dereference the views found here, so
		// binding has to run first.
		findViewById();
		setListener();
		initView();
	}

	/**
	 * Binds each label and its clickable row. The req_residence ids back the hometown row and the
	 * req_salary ids back the income row.
	 */
	private void findViewById()
	{
		closeB = (ImageView) findViewById(R.id.back_btn);
		saveB = (Button) findViewById(R.id.save_btn);
		heightTv = (TextView) findViewById(R.id.req_height_tv);
		heightRl = (RelativeLayout) findViewById(R.id.req_height_rl);
		ageTv = (TextView) findViewById(R.id.req_age_tv);
		ageRl = (RelativeLayout) findViewById(R.id.req_age_rl);
		educationTv = (TextView) findViewById(R.id.req_education_tv);
		educationRl = (RelativeLayout) findViewById(R.id.req_education_rl);
		constellationTv = (TextView) findViewById(R.id.req_constellation_tv);
		constellationRl = (RelativeLayout) findViewById(R.id.req_constellation_rl);
		hometownTv = (TextView) findViewById(R.id.req_residence_tv);
		hometownRl = (RelativeLayout) findViewById(R.id.req_residence_rl);
		income_c_Tv = (TextView) findViewById(R.id.req_salary_tv);
		income_c_Rl = (RelativeLayout) findViewById(R.id.req_salary_rl);
		marryTv = (TextView) findViewById(R.id.req_married_tv);
		marryRl = (RelativeLayout) findViewById(R.id.req_married_rl);
		houseTv = (TextView) findViewById(R.id.req_house_tv);
		houseRl = (RelativeLayout) findViewById(R.id.req_house_rl);
		childTv = (TextView) findViewById(R.id.req_children_tv);
		childRl = (RelativeLayout) findViewById(R.id.req_children_rl);
	}

	/**
	 * Wires the close and save buttons and one picker per row. Picker callbacks change only the
	 * label and mEntity; nothing reaches the server until save is pressed.
	 */
	private void setListener()
	{
		closeB.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}

		});

		saveB.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passes the same entity object the row handlers keep editing; the task serializes
				// it later on its background thread.
				new ModifyDataTask().execute(mEntity);
			}
		});

		heightRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The wheel ids are shown directly as centimetre numbers, so both wheels share one
				// list and either side may hold the lower bound.
				mDynamicDataUtils.initHeightData(mHeightListData);
				mDoubleWheelBar = new DoubleWheelBar(MineInfoRequirementActivity.this, mHeightListData, mHeightListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(String whichLeft, String whichRight, int idLeft, int idRight)
					{
						// Orders the pair so min is never above max. Left 180 and right 160 give
						// "160~180cm" with min 160 and max 180. Equal ids fall to the else branch
						// and give min equal to max.
						if (idLeft < idRight)
						{
							heightTv.setText(idLeft + "~" + idRight + "cm");
							mEntity.setHeight_c(idLeft + "~" + idRight + "cm");
							// Code 0 is stored with every chosen range; the range itself lives in
							// the min and max fields.
							mEntity.setHeightcode_c(0);
							mEntity.setMinHeight_c(idLeft);
							mEntity.setMaxHeight_c(idRight);
						}
						else
						{
							heightTv.setText(idRight + "~" + idLeft + "cm");
							mEntity.setHeight_c(idRight + "~" + idLeft + "cm");
							mEntity.setHeightcode_c(0);
							mEntity.setMinHeight_c(idRight);
							mEntity.setMaxHeight_c(idLeft);
						}

					}

					@Override
					public void onCancelBtnClick()
					{
						mDoubleWheelBar.dismiss();
					}
				});
			}
		});

		ageRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initAgeData(mAgeListData);
				mDoubleWheelBar = new DoubleWheelBar(MineInfoRequirementActivity.this, mAgeListData, mAgeListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(String whichLeft, String whichRight, int idLeft, int idRight)
					{
						// Same ordering as height, with the age suffix: left 30 and right 25 store
						// "25~30" plus the suffix, with min 25 and max 30.
						if (idLeft < idRight)
						{
							ageTv.setText(idLeft + "~" + idRight + "岁");
							mEntity.setAge_c(idLeft + "~" + idRight + "岁");
							mEntity.setAgecode_c(0);
							mEntity.setMinAge_c(idLeft);
							mEntity.setMaxAge_c(idRight);
						}
						else
						{
							ageTv.setText(idRight + "~" + idLeft + "岁");
							mEntity.setAge_c(idRight + "~" + idLeft + "岁");
							mEntity.setAgecode_c(0);
							mEntity.setMinAge_c(idRight);
							mEntity.setMaxAge_c(idLeft);
						}

					}

					@Override
					public void onCancelBtnClick()
					{
						mDoubleWheelBar.dismiss();
					}
				});
			}
		});

		educationRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initEducationData(mEducationListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoRequirementActivity.this, mEducationListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent)
					{
						// Single wheels report an option id and its text. Both are stored, so the
						// entity carries the code and the label together.
						educationTv.setText(selectContent);
						mEntity.setEducation_c(selectContent);
						mEntity.setEducationcode_c(selectId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		constellationRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initConstellationData(mConstellationListData);
				// This wheel is built from the context alone and reports its own id and name on
				// confirm.
				mConstellationWheelBar = new ConstellationWheelBar(MineInfoRequirementActivity.this);
				mConstellationWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mConstellationWheelBar.setOnWheelBtnClickListener(new onWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int whichId, String which)
					{
						constellationTv.setText(which);
						mEntity.setConstellation_c(which);
						mEntity.setConstellationcode_c(whichId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mConstellationWheelBar.dismiss();
					}
				});
			}
		});

		hometownRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the province and city picker. Its choice is read in onActivityResult from
				// the static Constants.City fields, not from the result intent.
				Intent intent = new Intent(MineInfoRequirementActivity.this, PrivanceCityAreaActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("maxtype", 1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		income_c_Rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initMonthlyIncomeData(mIncomeListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoRequirementActivity.this, mIncomeListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent)
					{
						// Same pattern as education: the text goes to the label and the entity,
						// and the wheel id becomes the income code.
						income_c_Tv.setText(selectContent);
						mEntity.setIncome_c(selectContent);
						mEntity.setIncomecode_c(selectId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		marryRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initMaritalStatusData(mMarryListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoRequirementActivity.this, mMarryListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent)
					{
						// The marital status text and its wheel id are stored together, as for the
						// other single-wheel rows.
						marryTv.setText(selectContent);
						mEntity.setMaritalstatus_c(selectContent);
						mEntity.setMaritalstatuscode_c(selectId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mSingleWheelBar.dismiss();
					}
				});
			}
		});
		houseRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initHouseData(mHouseListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoRequirementActivity.this, mHouseListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent)
					{
						// The house situation text and its wheel id are stored together, as for
						// the other single-wheel rows.
						houseTv.setText(selectContent);
						mEntity.setHousesituation_c(selectContent);
						mEntity.setHousesituationcode_c(selectId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mSingleWheelBar.dismiss();
					}
				});
			}
		});
		childRl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDynamicDataUtils.initHasChildData(mChildListData);
				mSingleWheelBar = new SingleWheelBar(MineInfoRequirementActivity.this, mChildListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener()
				{
					@Override
					public void onConfirmBtnClick(int selectId, String selectContent)
					{
						// The child situation text and its wheel id are stored together, as for
						// the other single-wheel rows.
						childTv.setText(selectContent);
						mEntity.setChildsituation_c(selectContent);
						mEntity.setChildsituationcode_c(selectId);
					}

					@Override
					public void onCancelBtnClick()
					{
						mSingleWheelBar.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Copies the caller's choices into mEntity and onto the labels. Bundle.getInt returns 0 and
	 * getString returns null for absent keys, so a code of 0 or an empty name counts as unset and
	 * leaves that label showing its layout text.
	 */
	private void initView()
	{
		if (mExtras != null)
		{
			// The hometown label changes only when province and city both have a nonzero code and
			// a name; a province code of 0, for example, leaves it as it is. The entity fields
			// below are copied either way.
			if (mExtras.getInt("province_c_code") != 0 && !StringUtils.isEmpty(mExtras.getString("province_c")))
			{
				if (mExtras.getInt("city_c_code") != 0 && !StringUtils.isEmpty(mExtras.getString("city_c")))
				{
					hometownTv.setText(mExtras.getString("province_c") + "-" + mExtras.getString("city_c"));
				}
			}
			mEntity.setProvincecode_c(mExtras.getInt("province_c_code"));
			mEntity.setProvince_c(mExtras.getString("province_c"));
			mEntity.setCitycode_c(mExtras.getInt("city_c_code"));
			mEntity.setCity_c(mExtras.getString("city_c"));

			// A non-empty height text is shown as it is, with its code and bounds. Without it,
			// only the height option list is filled here.
			if (!StringUtils.isEmpty(mExtras.getString("height_c")))
			{
				mEntity.setHeightcode_c(mExtras.getInt("height_c_code"));
				mEntity.setHeight_c(mExtras.getString("height_c"));
				mEntity.setMinHeight_c(mExtras.getInt("minheight_c"));
				mEntity.setMaxHeight_c(mExtras.getInt("maxheight_c"));
				heightTv.setText(mExtras.getString("height_c"));
			}
			else
			{
				mDynamicDataUtils.initHeightData(mHeightListData);
			}

			// The entity height fields follow the extras in both cases, so an absent height posts
			// code 0, null text and bounds of 0.
			mEntity.setHeightcode_c(mExtras.getInt("height_c_code"));
			mEntity.setHeight_c(mExtras.getString("height_c"));
			mEntity.setMinHeight_c(mExtras.getInt("minheight_c"));
			mEntity.setMaxHeight_c(mExtras.getInt("maxheight_c"));

			if (!StringUtils.isEmpty(mExtras.getString("age_c")))
			{
				mEntity.setAgecode_c(mExtras.getInt("age_c_code"));
				mEntity.setAge_c(mExtras.getString("age_c"));
				mEntity.setMinAge_c(mExtras.getInt("minage_c"));
				mEntity.setMaxAge_c(mExtras.getInt("maxage_c"));
			}
			mEntity.setAgecode_c(mExtras.getInt("age_c_code"));
			mEntity.setAge_c(mExtras.getString("age_c"));
			mEntity.setMinAge_c(mExtras.getInt("minage_c"));
			mEntity.setMaxAge_c(mExtras.getInt("maxage_c"));
			// The age label is set only when age text came in; the entity age fields above are
			// copied from the extras regardless.
			if (!StringUtils.isEmpty(mExtras.getString("age_c")))
				ageTv.setText(mExtras.getString("age_c"));

			// Education and each row below change the label only when the code is nonzero and the
			// name is non-empty. The entity always receives the extras' values, so an unset row
			// posts code 0.
			if (mExtras.getInt("educationcode") != 0 && !StringUtils.isEmpty(mExtras.getString("education")))
			{
				mEntity.setEducationcode_c(mExtras.getInt("educationcode"));
				mEntity.setEducation_c(mExtras.getString("education"));
				educationTv.setText(mExtras.getString("education"));
			}
			mEntity.setEducationcode_c(mExtras.getInt("educationcode"));
			mEntity.setEducation_c(mExtras.getString("education"));
			if (mExtras.getInt("constellation_c_code") != 0 && !StringUtils.isEmpty(mExtras.getString("constellation_c")))
			{
				mEntity.setConstellationcode_c(mExtras.getInt("constellation_c_code"));
				mEntity.setConstellation_c(mExtras.getString("constellation_c"));
				constellationTv.setText(mExtras.getString("constellation_c"));
			}
			mEntity.setConstellationcode_c(mExtras.getInt("constellation_c_code"));
			mEntity.setConstellation_c(mExtras.getString("constellation_c"));

			if (mExtras.getInt("incomecode") != 0 && !StringUtils.isEmpty(mExtras.getString("income")))
			{
				mEntity.setIncomecode_c(mExtras.getInt("incomecode"));
				mEntity.setIncome_c(mExtras.getString("income"));
				income_c_Tv.setText(mExtras.getString("income"));
			}
			mEntity.setIncomecode_c(mExtras.getInt("incomecode"));
			mEntity.setIncome_c(mExtras.getString("income"));

			if (mExtras.getInt("marrycode") != 0 && !StringUtils.isEmpty(mExtras.getString("marry")))
			{
				mEntity.setMaritalstatuscode_c(mExtras.getInt("marrycode"));
				mEntity.setMaritalstatus_c(mExtras.getString("marry"));
				marryTv.setText(mExtras.getString("marry"));
			}
			mEntity.setMaritalstatuscode_c(mExtras.getInt("marrycode"));
			mEntity.setMaritalstatus_c(mExtras.getString("marry"));

			if (mExtras.getInt("housecode") != 0 && !StringUtils.isEmpty(mExtras.getString("house")))
			{
				mEntity.setHousesituationcode_c(mExtras.getInt("housecode"));
				mEntity.setHousesituation_c(mExtras.getString("house"));
				houseTv.setText(mExtras.getString("house"));
			}
			mEntity.setHousesituationcode_c(mExtras.getInt("housecode"));
			mEntity.setHousesituation_c(mExtras.getString("house"));

			if (mExtras.getInt("childcode") != 0 && !StringUtils.isEmpty(mExtras.getString("child")))
			{
				mEntity.setChildsituationcode_c(mExtras.getInt("childcode"));
				mEntity.setChildsituation_c(mExtras.getString("child"));
				childTv.setText(mExtras.getString("child"));
			}
			mEntity.setChildsituationcode_c(mExtras.getInt("childcode"));
			mEntity.setChildsituation_c(mExtras.getString("child"));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Runs on the AsyncTask background thread. It serializes the whole entity with Gson, so every
	 * field set so far is posted, including ones copied from the intent extras. If the reply is
	 * not valid JSON, or lacks "success" or "reason", the JSONException is caught. The message
	 * then returns with arg1 EXECUTE_DATA_RET_ERROR and the fallback failure text, which the
	 * handler toasts.
	 */
	private Message modifyData(ChooseMateEntity entity)
	{
		// The handler reads only arg1 and obj from this message, and onPostExecute sends it.
		Message msg = new Message();
		Gson gson = new Gson();
		try
		{
			// Gson writes the entity's fields but by default leaves out null ones, so unset
			// strings are dropped while zero codes are still sent.
			String params = gson.toJson(entity);
			String result = HttpUtils.getHttpString("https://port.example/mobile/choosemate/modify", params);
			LogUtil.i(TAG, result);
			// The reply must be a JSON object holding a boolean success and a string reason.
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			// The success value picks the message code. A non-empty reason becomes the toast text;
			// otherwise a fixed fallback for that outcome is used.
			if (success)
			{
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg))
				{
					msg.obj = resultObj.getString("reason");
				}
				else
				{
					msg.obj = "修改成功";
				}
			}
			else
			{
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				String resultMsg = resultObj.getString("reason");
				if (!StringUtils.isEmpty(resultMsg))
				{
					msg.obj = resultMsg;
				}
				else
				{
					msg.obj = "抱歉，请稍后重试";
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Parse failures are reported exactly like a refusal from the server, using the same
			// fallback text.
			msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
			msg.obj = "抱歉，请稍后重试";
		}
		return msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the hometown request is handled. Any result other than RESULT_OK, such as a
		// cancelled picker, leaves the entity and label unchanged.
		switch (requestCode)
		{
		case REQUEST_CODE:
			if (resultCode == RESULT_OK)
			{
				// The picker leaves its choice in static Constants.City fields, so data is not
				// read here. The label joins the two names with a dash, as initView does.
				mEntity.setProvincecode_c(Constants.City.provinceCode);
				mEntity.setProvince_c(Constants.City.provinceName);
				mEntity.setCitycode_c(Constants.City.cityCode);
				mEntity.setCity_c(Constants.City.cityName);
				hometownTv.setText(Constants.City.provinceName + "-" + Constants.City.cityName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog, runs modifyData on a background thread, then back on the main thread
	 * hides the dialog, finishes the screen and posts the reply to mHandler.
	 */
	private class ModifyDataTask extends AsyncTask<ChooseMateEntity, Integer, Message>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MineInfoRequirementActivity.this, "正在修改中...");
		}

		@Override
		protected Message doInBackground(ChooseMateEntity... params)
		{
			// Only the first entity is used; the save button passes exactly one.
			return modifyData(params[0]);
		}

		@Override
		protected void onPostExecute(Message result)
		{
			CommonUtils.hideLoadingDialog();
			// The screen closes on every outcome, success or not. The toast uses the application
			// context, so it still appears after finish. The refresh flag is set only when the
			// handler sees success.
			finish();
			mHandler.sendMessage(result);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onPageStart and onPageEnd use the same page name, so the analytics library can pair the
		// two calls for this screen.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the page before onPause, mirroring the order used in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
