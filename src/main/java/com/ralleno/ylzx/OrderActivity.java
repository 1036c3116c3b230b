/*
 * Collects a user's partner criteria (sex, age and height ranges, income, current location,
 * hometown, house, car and a free-text message) through wheel pickers, a region picker activity
 * and an input dialog, then submits them to a server. Each picker's confirm callback writes both
 * an integer code and a display string into fields and raises a matching 0/1 flag used by the
 * five-item check. Submit runs an all-empty check, then the flag count, then a network check, and
 * only then starts a background thread for postData. That thread reports back through the
 * UI-thread Handler, sharing the failure text via the reason field.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.ylzx.bean.WheelItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.DynamicDataUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.utils.ViewChangedUtils;
import com.ralleno.ylzx.widgets.CommonInputDialog;
import com.ralleno.ylzx.widgets.CommonInputDialog.onNegativeBtnClickListener;
import com.ralleno.ylzx.widgets.CommonInputDialog.onPositiveBtnClickListener;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar;
import com.ralleno.ylzx.widgets.wheel.DoubleWheelBar.onDoubleWheelButtonClickListener;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar;
import com.ralleno.ylzx.widgets.wheel.SingleWheelBar.onSingleWheelButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity {
	/**
	 * Request codes let onActivityResult tell the two region-picker results apart, since both
	 * launches open the same activity.
	 */
	public static final int REQUEST_CODE_LOCATION = 500;
	public static final int REQUEST_CODE_HOMETOWN = 1000;

	private ImageView backB, detailB;
	private Button submitB, addMoreB;
	private LinearLayout sexLayout, ageLayout, heightLayout, salaryLayout, locationLayout, hometownLayout, houseLayout,
			carLayout, messageLayout;
	private TextView sexTV, ageTV, heightTV, salaryTV, locationTV, hometownTV, houseTV, carTV, messageTV;
	/**
	 * The defaults are the "not chosen" values the submit check compares against: sex 2 and every
	 * code 0.
	 */
	private int sex = 2, maxAge = 0, minAge = 0, incomecode = 0, provincecode_w = 0, citycode_w = 0, areacode_w = 0,
			housesituationcode = 0, carsituationcode = 0, provincecode = 0, citycode = 0, maxHeight = 0, minHeight = 0;
	/**
	 * Empty strings mean "not chosen"; the submit check tests them with StringUtils.isBlank, and
	 * postData sends them as they are when unset.
	 */
	private String age = "", income = "", province_w = "", city_w = "", area_w = "", housesituation = "",
			carsituation = "", province = "", city = "", height = "", message = "", reason = "";

	private List<WheelItemData> mSexListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mAgeListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHeightListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mSalaryListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mLocationListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHomeTownListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mHouseListData = new ArrayList<WheelItemData>();
	private List<WheelItemData> mCarListData = new ArrayList<WheelItemData>();

	private SingleWheelBar mSingleWheelBar = null;
	private DoubleWheelBar mDoubleWheelBar = null;

	private DynamicDataUtils mDynamicDataUtils = null;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);

		mDynamicDataUtils = new DynamicDataUtils(this, Constants.Customer.PrefrenceName);
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread even
		// though postData sends from a worker thread; this is why dialogs, toasts and finish() are
		// only touched here.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(OrderActivity.this, "数据提交成功");
					// RESULT_OK lets whoever started this activity with startActivityForResult
					// know the criteria were saved.
					setResult(RESULT_OK);
					OrderActivity.this.finish();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.hideLoadingDialog();
					// reason was written by postData just before it sent DATA_LOAD_ERROR, so it
					// holds either the server's text or the generic parse-failure message.
					CommonUtils.showToast(OrderActivity.this, reason);
				}
			}
		};

		backB = (ImageView) findViewById(R.id.back_btn);
		detailB = (ImageView) findViewById(R.id.detail_btn);
		submitB = (Button) findViewById(R.id.submit_btn);
		addMoreB = (Button) findViewById(R.id.add_more_btn);

		sexTV = (TextView) findViewById(R.id.sex_tv);
		ageTV = (TextView) findViewById(R.id.age_tv);
		heightTV = (TextView) findViewById(R.id.height_tv);
		salaryTV = (TextView) findViewById(R.id.salary_tv);
		locationTV = (TextView) findViewById(R.id.location_tv);
		hometownTV = (TextView) findViewById(R.id.hometown_tv);
		houseTV = (TextView) findViewById(R.id.house_tv);
		carTV = (TextView) findViewById(R.id.car_tv);
		messageTV = (TextView) findViewById(R.id.message_tv);

		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		ageLayout = (LinearLayout) findViewById(R.id.age_layout);
		heightLayout = (LinearLayout) findViewById(R.id.height_layout);
		salaryLayout = (LinearLayout) findViewById(R.id.salary_layout);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		hometownLayout = (LinearLayout) findViewById(R.id.hometown_layout);
		houseLayout = (LinearLayout) findViewById(R.id.house_layout);
		carLayout = (LinearLayout) findViewById(R.id.car_layout);
		messageLayout = (LinearLayout) findViewById(R.id.message_layout);

		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity.this.finish();
			}
		});

		detailB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderActivity.this, OrderSuccessListActivity.class));
			}
		});

		submitB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submission is blocked only when every field still holds its default, for
				// example sex 2, all codes 0 and all strings blank; any one chosen value moves on
				// to the five-item check.
				if (sex == 2 && maxAge == 0 && minAge == 0 && StringUtils.isBlank(age) && incomecode == 0
						&& StringUtils.isBlank(income) && provincecode_w == 0 && StringUtils.isBlank(province_w)
						&& citycode_w == 0 && StringUtils.isBlank(city_w) && areacode_w == 0
						&& StringUtils.isBlank(area_w) && housesituationcode == 0 && StringUtils.isBlank(housesituation)
						&& carsituationcode == 0 && StringUtils.isBlank(carsituation) && provincecode == 0
						&& StringUtils.isBlank(province) && citycode == 0 && StringUtils.isBlank(city) && maxHeight == 0
						&& minHeight == 0 && StringUtils.isBlank(height) && StringUtils.isBlank(message)) {
					CommonUtils.showToast(OrderActivity.this, "请选择您需要的条件");
				} else {
					// Even with some values set, fewer than five raised flags stops here, e.g.
					// sex, age and income chosen gives a count of 3 and shows the hint.
					if (!checkParams5()) {
						CommonUtils.showToast(OrderActivity.this, "请至少选择五项，我们才能更好的进行匹配哦！");
					} else {
						if (NetWorkUtils.isNetworkAvailable(OrderActivity.this)) {
							CommonUtils.showLoadingDialog(OrderActivity.this, "数据提交中...");
							// The network call cannot run on the main thread, so postData runs on
							// a new thread and the loading dialog shown just before is hidden by
							// the Handler when it finishes.
							new Thread(new Runnable() {

								@Override
								public void run() {
									postData();
								}
							}).start();
						} else {
							CommonUtils.showToast(OrderActivity.this, "您的网络好像有问题哦");
						}
					}
				}
			}
		});
		ViewChangedUtils.onViewStateChanged(addMoreB); 
		addMoreB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderActivity.this, OrderAddMoreActivity.class));
			}
		});

		sexLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new wheel bar is built on every tap from the freshly filled list, and the
				// field is overwritten so the cancel callback dismisses this newest instance.
				mDynamicDataUtils.initSexData(mSexListData);
				mSingleWheelBar = new SingleWheelBar(OrderActivity.this, mSexListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						sexTV.setText(selectContent);
						// selectId from the wheel becomes the sex code sent to the server; once
						// set, the value differs from the default 2 only if the chosen id is not
						// 2.
						sex = selectId;
						numsexTV = 1;
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		ageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initAgeData(mAgeListData);
				// Both wheels share one age list, so the user can pick the two ends in either
				// order.
				mDoubleWheelBar = new DoubleWheelBar(OrderActivity.this, mAgeListData, mAgeListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(String whichLeft, String whichRight, int idLeft, int idRight) {
						numageTV = 1;
						// Normalises the pair so minAge <= maxAge; e.g. left 30, right 25 gives
						// minAge 25, maxAge 30 and the label "25~30岁".
						if (idLeft > idRight) {
							minAge = idRight;
							maxAge = idLeft;
						} else {
							minAge = idLeft;
							maxAge = idRight;
						}
						ageTV.setText(minAge + "~" + maxAge + "岁");
						age = minAge + "~" + maxAge;
					}

					@Override
					public void onCancelBtnClick() {
						mDoubleWheelBar.dismiss();
					}
				});
			}
		});

		heightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initHeightData(mHeightListData);
				mDoubleWheelBar = new DoubleWheelBar(OrderActivity.this, mHeightListData, mHeightListData);
				mDoubleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mDoubleWheelBar.setOnDoubleWheelButtonClickListener(new onDoubleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(String whichLeft, String whichRight, int idLeft, int idRight) {
						numheightTV = 1;
						// Same ordering as age: left 170, right 160 takes the else branch and
						// stores minHeight 160, maxHeight 170, height "160~170"; equal ids also
						// take the else branch and give the same value twice.
						if (idLeft < idRight) {
							heightTV.setText(idLeft + "~" + idRight + "cm");
							minHeight = idLeft;
							maxHeight = idRight;
							height = idLeft + "~" + idRight;
						} else {
							heightTV.setText(idRight + "~" + idLeft + "cm");
							minHeight = idRight;
							maxHeight = idLeft;
							height = idRight + "~" + idLeft;
						}
					}

					@Override
					public void onCancelBtnClick() {
						mDoubleWheelBar.dismiss();
					}
				});
			}
		});

		salaryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initMonthlyIncomeData(mSalaryListData);
				mSingleWheelBar = new SingleWheelBar(OrderActivity.this, mSalaryListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						numsalaryTV = 1;
						salaryTV.setText(selectContent);
						incomecode = selectId;
						income = selectContent;
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		locationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this, PrivanceCityAreaActivity.class);
				// Location asks the picker for maxtype 2 and onActivityResult reads back province,
				// city and area for it.
				intent.putExtra("type", 0);
				intent.putExtra("maxtype", 2);
				startActivityForResult(intent, REQUEST_CODE_LOCATION);
				// The flag for the five-item count is raised when the picker is launched, not when
				// a result comes back.
				numlocationTV = 1;
			}
		});

		hometownLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this, PrivanceCityAreaActivity.class);
				intent.putExtra("type", 0);
				// Hometown asks for maxtype 1, and onActivityResult reads back only province and
				// city for it.
				intent.putExtra("maxtype", 1);
				startActivityForResult(intent, REQUEST_CODE_HOMETOWN);
				numhometownTV = 1;
			}
		});

		houseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initHouseData(mHouseListData);
				mSingleWheelBar = new SingleWheelBar(OrderActivity.this, mHouseListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						numhouseTV = 1;
						houseTV.setText(selectContent);
						housesituationcode = selectId;
						housesituation = selectContent;
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		carLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicDataUtils.initBuyCarData(mCarListData);
				mSingleWheelBar = new SingleWheelBar(OrderActivity.this, mCarListData);
				mSingleWheelBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSingleWheelBar.setOnSingleWheelButtonClickListener(new onSingleWheelButtonClickListener() {

					@Override
					public void onConfirmBtnClick(int selectId, String selectContent) {
						numcarTV = 1;
						carTV.setText(selectContent);
						carsituationcode = selectId;
						carsituation = selectContent;
					}

					@Override
					public void onCancelBtnClick() {
						mSingleWheelBar.dismiss();
					}
				});
			}
		});

		messageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is four fifths of the screen width with a 4:3 shape; e.g. a width of
				// 1080 gives 864 by 648.
				int dialogWidth = Constants.Screen.width * 4 / 5;
				int dialogHeight = dialogWidth * 3 / 4;
				final CommonInputDialog dialog = new CommonInputDialog(OrderActivity.this, dialogWidth, dialogHeight,
						"请输入您的留言");
				dialog.setOnPositiveBtnClickListener(new onPositiveBtnClickListener() {

					@Override
					public void onPositiveButtonClick() {
						// Whitespace-only input is rejected, so message only ever holds trimmed,
						// non-blank text once set.
						if (StringUtils.isBlank(dialog.getEditTextContent().toString().trim())) {
							CommonUtils.showToast(OrderActivity.this, "留言不能为空");
						} else {
							messageTV.setText(dialog.getEditTextContent().toString().trim());
							message = dialog.getEditTextContent().toString().trim();
							dialog.dismiss();
							nummessageTV = 1;
						}
					}
				});
				dialog.setOnNegativeBtnClickListener(new onNegativeBtnClickListener() {

					@Override
					public void onNegativeButtonClick() {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Runs on the worker thread started by the submit button. It builds the request JSON from the
	 * current field values plus the user id and token from Constants.User, and sends it with
	 * HttpUtils. It then reads the boolean "success" from the reply. Either outcome ends in
	 * exactly one Handler message, so the loading dialog is always hidden when JSON handling
	 * succeeds or throws JSONException.
	 */
	private void postData() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken); 
			paramObj.put("sex", sex);
			paramObj.put("maxAge", maxAge);
			paramObj.put("minAge", minAge);
			paramObj.put("age", age);
			paramObj.put("incomecode", incomecode);
			paramObj.put("income", income);
			paramObj.put("provincecode_w", provincecode_w);
			paramObj.put("province_w", province_w);
			paramObj.put("citycode_w", citycode_w); 
			paramObj.put("city_w", city_w);
			paramObj.put("areacode_w", areacode_w);
			paramObj.put("area_w", area_w);
			paramObj.put("housesituationcode", housesituationcode);
			paramObj.put("housesituation", housesituation);
			paramObj.put("carsituationcode", carsituationcode);
			paramObj.put("carsituation", carsituation);
			paramObj.put("provincecode", provincecode);
			paramObj.put("province", province);
			paramObj.put("citycode", citycode);
			paramObj.put("city", city);
			paramObj.put("maxHeight", maxHeight);
			paramObj.put("minHeight", minHeight);
			paramObj.put("height", height);
			paramObj.put("message", message);
			// the token is kept out of the log
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i("params", logObj.toString());
			String result = HttpUtils.getHttpString("https://server.example/mobile/wish/save",
					paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject jsonResult = new JSONObject(result);
			boolean success = jsonResult.getBoolean("success");
			if (success) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				// reason is set before the message is sent, so the Handler reads the server's text
				// and not an earlier value.
				reason = jsonResult.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Covers a reply that is not valid JSON or lacks "success" or "reason", so the user
			// still gets an error toast and the dialog is closed.
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each num flag starts at 0 and is set to 1 by its picker, so chosenCount ranges from 0 to 9;
	 * no shown code sets a flag back to 0, so re-picking the same item does not count twice.
	 */
	private int chosenCount = 0, numsexTV = 0, numageTV = 0, numheightTV = 0, numsalaryTV = 0, numlocationTV = 0,
			numhometownTV = 0, numhouseTV = 0, numcarTV = 0, nummessageTV = 0;

	// at least five conditions must be chosen before submitting
	private boolean checkParams5() {
		// Sums the nine flags; e.g. sex, age, height, income and house chosen gives 5, which
		// passes.
		chosenCount = numsexTV + numageTV + numheightTV + numsalaryTV + numlocationTV + numhometownTV + numhouseTV + numcarTV + nummessageTV;
		return chosenCount >= 5;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker's selection is read from the static fields in Constants.City, not from the
		// result Intent, so those fields must hold the latest pick when RESULT_OK arrives; any
		// other result code leaves the stored values unchanged.
		if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
			locationTV.setText(Constants.City.provinceName + "-" + Constants.City.cityName + "-"
					+ Constants.City.areaName);
			provincecode_w = Constants.City.provinceCode;
			province_w = Constants.City.provinceName;
			citycode_w = Constants.City.cityCode;
			city_w = Constants.City.cityName;
			areacode_w = Constants.City.areaCode;
			area_w = Constants.City.areaName;
		} else if (requestCode == REQUEST_CODE_HOMETOWN && resultCode == RESULT_OK) {
			// Only province and city are shown and stored for hometown; any area value left in
			// Constants.City is ignored here.
			hometownTV.setText(Constants.City.provinceName + "-" + Constants.City.cityName);
			provincecode = Constants.City.provinceCode;
			province = Constants.City.provinceName;
			citycode = Constants.City.cityCode;
			city = Constants.City.cityName;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-start call here and the page-end call in onPause use the same label, so each
		// visit is timed between resume and pause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror onResume exactly, since the analytics page timing only closes when the same
		// label is ended.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
