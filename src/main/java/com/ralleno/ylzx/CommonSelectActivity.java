/*
 * Lets the user pick search filters (sex, photo, age range, height range, hometown, constellation,
 * income, housing and marital status) and hands them back to the caller as Intent extras. onCreate
 * reads stored preferences to preselect the sex checkboxes. It then wires each row either to a
 * wheel popup or to a city picker activity. Each confirm callback writes a code field, and the
 * save button later packs all of these fields into the result and writes only the sex choice back
 * to SharedPreferences. The hometown choice comes back through onActivityResult, which reads
 * static fields on Constants.City instead of the returned Intent.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar;
import com.ralleno.ylzx.widgets.wheel.ConstellationWheelBar.onWheelButtonClickListener;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar.onDoubleWheelButtonClickListener;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar.onSingleWheelButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectActivity extends Activity {

	private CheckBox maleRB, femaleRB;
	private CheckBox photoHaveCB, photoNotHaveCB;
	/**
	 * Stored preferred sex. It is -1 when the key is missing, 0 selects male, and any other value
	 * selects female in onCreate.
	 */
	private int likeSex;
	private int mySex;
	private SharedPreferences sharedPrefs;
	private Button saveB;
	/**
	 * Request code for the city picker launched from the hometown row; onActivityResult acts only
	 * on this code.
	 */
	public static final int REQUEST_CODE = 500;

	private int numberMaleRB, numberFemaleRB, numberAllRB;

	private RelativeLayout mAgeLayout = null, mHighLayout = null,
			mHomeTownLayout = null, mConstellationLayout = null,
			mSalaryLayout = null, mHouseLayout = null, mMarryLayout = null;
	private TextView heightTv = null, hometownTv = null,
			constellationTv = null, incomeTv = null, houseTv = null,
			marryTv = null;
	private List<WheelItemData> mHeightListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHomeTownListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mConstellationListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mIncomeListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHouseListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mMarryListData = new ArrayList<WheelItemData>();

	private ImageView closeB;

	private DynamicDataUtils mDynamicDataUtils;
	/**
	 * Photo filter: 1 means with photo and 0 means without. At save time it becomes 2 when both or
	 * neither photo box is checked. The sex field uses the same scheme: 0 male, 1 female, 2 both
	 * or none.
	 */
	private int isIcon = 1;
	private int sex = 2;
	/**
	 * These range and code fields stay 0 until their popup is confirmed, so a filter the user
	 * never touched is returned as 0.
	 */
	private int minage = 0;
	private int maxage = 0;
	private int minheight = 0;
	private int maxheight = 0;
	private int cityCode = 0;
	private int constellationCode = 0;
	private int houseCode = 0;
	private int monthlyIncomeCode = 0;
	private int maritalStatusCode = 0;

	private TextView sexTV;

	private TextView mAgeTv = null;
	/**
	 * These popup fields are shared. Each row click replaces the reference with a new popup, so a
	 * cancel callback dismisses whichever popup of that kind was created last.
	 */
	private SingleWheelBar mSingleWheelBar = null;
	private DoubleWheelBar mDoubleWheelBar = null;
	private ConstellationWheelBar mConstellationWheelBar = null;
	private List<WheelItemData> mAgeListData = new ArrayList<WheelItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_new);
		mDynamicDataUtils = new DynamicDataUtils(CommonSelectActivity.this,
				Constants.Customer.PrefrenceName);

		// The "HAPPY_COUPLE" file holds likeSex, mySex and the saved sex filter.
		sharedPrefs = getSharedPreferences(Constants.Customer.SharedPrefrenceName, MODE_PRIVATE);
		likeSex = sharedPrefs.getInt("likeSex", -1);
		maleRB = (CheckBox) findViewById(R.id.male_rb);
		femaleRB = (CheckBox) findViewById(R.id.female_rb);
		photoHaveCB = (CheckBox) findViewById(R.id.select_have_rb);
		photoNotHaveCB = (CheckBox) findViewById(R.id.select_not_have_rb);

		// With no likeSex stored, the default is the opposite of mySex. mySex 0 checks female, and
		// any other value, including a missing key (-1), checks male.
		if (likeSex == -1) {
			mySex = sharedPrefs.getInt("mySex", -1);
			if (mySex == 0) {
				femaleRB.setChecked(true);
				maleRB.setChecked(false);
				sex = 1;
			} else {
				maleRB.setChecked(true);
				femaleRB.setChecked(false);
				sex = 0;
			}
		} else if (likeSex == 0) {
			maleRB.setChecked(true);
			femaleRB.setChecked(false);
			sex = 0;
		} else {
			femaleRB.setChecked(true);
			maleRB.setChecked(false);
			sex = 1;
		}

		// The stored "sex" value decides the final checkbox state and the starting value of sex. 1
		// checks female and 0 checks male. A missing key keeps the default above, and any other value
		// leaves both boxes unchecked.
		sex = sharedPrefs.getInt("sex", sex);
		if (sex == 1) {
			femaleRB.setChecked(true);
			maleRB.setChecked(false);
		} else if (sex == 0) {
			maleRB.setChecked(true);
			femaleRB.setChecked(false);
		} else {
			maleRB.setChecked(false);
			femaleRB.setChecked(false);
		}

		sexTV = (TextView) findViewById(R.id.sex_text);

		closeB = (ImageView) findViewById(R.id.back_btn);

		mAgeLayout = (RelativeLayout) findViewById(R.id.nearby_age_layout);
		mAgeTv = (TextView) findViewById(R.id.nearby_age_text);
		mAgeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The age list is filled just before the popup is built, and the same list backs
				// both wheels.
				mDynamicDataUtils.initAgeData(mAgeListData);
				mDoubleWheelBar = new DoubleWheelBar(
						CommonSelectActivity.this, mAgeListData, mAgeListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar
						.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(String whichLeft,
									String whichRight, int idLeft, int idRight) {
								// Either wheel may hold the larger value, so the two ids are
								// ordered here. With idLeft 30 and idRight 20 this gives minage
								// 20, maxage 30 and the text "20~30岁". The ids are used directly
								// as ages.
								if (idLeft > idRight) {
									minage = idRight;
									maxage = idLeft;
								} else {
									minage = idLeft;
									maxage = idRight;
								}
								mAgeTv.setText(minage + "~" + maxage + "岁");
							}

							@Override
							public void onCancelBtnClick() {
								mDoubleWheelBar.dismiss();
							}
						});
			}
		});
		// Fires on both checking and unchecking and sets sex to 0 either way. The save handler
		// recomputes sex from the two boxes, and that recomputed value is what the result carries.
		maleRB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sex = 0;
			}
		});
		femaleRB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sex = 1;
			}
		});

		// Sets isIcon on any change of this box. Like sex, isIcon is recomputed from both photo
		// boxes when saving.
		photoHaveCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isIcon = 1;
			}
		});

		photoNotHaveCB
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isIcon = 0;
					}
				});

		closeB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHighLayout = (RelativeLayout) findViewById(R.id.nearby_high_layout);
		heightTv = (TextView) findViewById(R.id.nearby_high_text);
		mHighLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				mDynamicDataUtils.initHeightData(mHeightListData);
				mDoubleWheelBar = new DoubleWheelBar(
						CommonSelectActivity.this, mHeightListData,
						mHeightListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar
						.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener() {

							@Override
							public void onConfirmBtnClick(String whichLeft,
									String whichRight, int idLeft, int idRight) {
								// Equal ids fall to the else branch and give the same min and max,
								// for example 170 and 170 shown as "170~170cm".
								if (idLeft < idRight) {
									heightTv.setText(idLeft + "~" + idRight
											+ "cm");
									minheight = idLeft;
									maxheight = idRight;
								} else {
									heightTv.setText(idRight + "~" + idLeft
											+ "cm");
									minheight = idRight;
									maxheight = idLeft;
								}
							}

							@Override
							public void onCancelBtnClick() {
								mDoubleWheelBar.dismiss();
							}
						});

			}
		});

		mHomeTownLayout = (RelativeLayout) findViewById(R.id.nearby_home_town_layout);
		hometownTv = (TextView) findViewById(R.id.nearby_home_town_text);
		mHomeTownLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonSelectActivity.this,
						PrivanceCityAreaActivity.class);
				// The picker receives type 0 and maxtype 1 as extras, and the result comes back to
				// onActivityResult under REQUEST_CODE.
				intent.putExtra("type", 0);
				intent.putExtra("maxtype", 1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		mConstellationLayout = (RelativeLayout) findViewById(R.id.nearby_constellation_layout);
		constellationTv = (TextView) findViewById(R.id.nearby_constellation_text);
		mConstellationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The constellation list is filled here, but the popup below is built from the
				// activity alone.
				mDynamicDataUtils
						.initConstellationData(mConstellationListData);
				mConstellationWheelBar = new ConstellationWheelBar(
						CommonSelectActivity.this);
				mConstellationWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mConstellationWheelBar
						.setOnWheelBtnClickListener(new onWheelButtonClickListener() {
							@Override
							public void onConfirmBtnClick(int whichId,
									String which) {
								// The label shows the chosen name while constellationCode keeps
								// the wheel's id, which is what the result returns.
								constellationTv.setText(which);
								constellationCode = whichId;
							}

							@Override
							public void onCancelBtnClick() {
								mConstellationWheelBar.dismiss();
							}
						});
			}
		});

		incomeTv = (TextView) findViewById(R.id.nearby_salary_text);
		mSalaryLayout = (RelativeLayout) findViewById(R.id.nearby_salary_layout);
		mSalaryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The single-wheel rows (income, housing and marital status) share one pattern:
				// fill the list, show a new popup at the bottom of the screen, then on confirm
				// store the selected id as the filter code and its text as the label.
				mDynamicDataUtils.initMonthlyIncomeData(mIncomeListData);
				mSingleWheelBar = new SingleWheelBar(CommonSelectActivity.this,
						mIncomeListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {
							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								incomeTv.setText(selectContent);
								monthlyIncomeCode = selectId;
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});

			}
		});

		houseTv = (TextView) findViewById(R.id.nearby_house_text);
		mHouseLayout = (RelativeLayout) findViewById(R.id.nearby_house_layout);
		mHouseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mDynamicDataUtils.initHouseData(mHouseListData);
				mSingleWheelBar = new SingleWheelBar(CommonSelectActivity.this,
						mHouseListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {
							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								houseTv.setText(selectContent);
								houseCode = selectId;
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});
			}
		});

		marryTv = (TextView) findViewById(R.id.nearby_marry_text);
		mMarryLayout = (RelativeLayout) findViewById(R.id.nearby_marry_layout);
		mMarryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mDynamicDataUtils.initMaritalStatusData(mMarryListData);
				mSingleWheelBar = new SingleWheelBar(CommonSelectActivity.this,
						mMarryListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar
						.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {
							@Override
							public void onConfirmBtnClick(int selectId,
									String selectContent) {
								marryTv.setText(selectContent);
								maritalStatusCode = selectId;
							}

							@Override
							public void onCancelBtnClick() {
								mSingleWheelBar.dismiss();
							}
						});
			}
		});

		saveB = (Button) findViewById(R.id.save_btn);
		saveB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These four checks cover every combination of the two boxes, so sex always ends
				// as 0, 1 or 2, whatever the listeners set earlier. The photo checks below work
				// the same way for isIcon.
				if (maleRB.isChecked() == false && femaleRB.isChecked() == false) {
					sex = 2;
				}

				if (maleRB.isChecked() == true && femaleRB.isChecked() == true) {
					sex = 2;
				}

				if (maleRB.isChecked() == true && femaleRB.isChecked() == false) {
					sex = 0;
				}

				if (maleRB.isChecked() == false && femaleRB.isChecked() == true) {
					sex = 1;
				}

				if (photoHaveCB.isChecked() == false
						&& photoNotHaveCB.isChecked() == false) {
					isIcon = 2;
				}

				if (photoHaveCB.isChecked() == true
						&& photoNotHaveCB.isChecked() == true) {
					isIcon = 2;
				}

				if (photoHaveCB.isChecked() == true
						&& photoNotHaveCB.isChecked() == false) {
					isIcon = 1;
				}

				if (photoHaveCB.isChecked() == false
						&& photoNotHaveCB.isChecked() == true) {
					isIcon = 0;
				}


				// The result reuses the Intent that launched this activity. Extras with these keys
				// are overwritten, and any other extras on it go back to the caller unchanged.
				Intent result = getIntent();
				result.putExtra("isIcon", isIcon);
				result.putExtra("sex", sex);
				// commit writes synchronously before finish. The next onCreate reads this "sex"
				// value back, and it takes precedence over the likeSex default; a stored 2 leaves
				// both boxes unchecked.
				sharedPrefs.edit().putInt("sex", sex).commit();
				result.putExtra("minage", minage);
				result.putExtra("maxage", maxage);
				result.putExtra("minheight", minheight);
				result.putExtra("maxheight", maxheight);
				result.putExtra("cityCode", cityCode);
				result.putExtra("constellationCode", constellationCode);
				result.putExtra("houseCode", houseCode);
				result.putExtra("monthlyIncomeCode", monthlyIncomeCode);
				result.putExtra("maritalStatusCode", maritalStatusCode);
				// Every filter is returned even if the user changed nothing, with 0 for unset
				// ranges and codes.
				setResult(RESULT_OK, result);
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the city picker. If the picker returns any result other than RESULT_OK,
		// the hometown label and cityCode keep their earlier values.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The chosen province, city and code are read from static Constants.City fields,
				// not from data, shown as "province-city", and cityCode is stored for the save
				// button.
				hometownTv.setText(Constants.City.provinceName + "-"
						+ Constants.City.cityName);
				cityCode = Constants.City.cityCode;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here under the name "SplashScreen", and onPause ends the page under
		// that same name, so the two calls stay paired.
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
