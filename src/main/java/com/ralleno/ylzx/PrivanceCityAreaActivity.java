/*
 * Lets the user pick a province, then a city and optionally an area, by stacking instances of this
 * same activity, one per level. The type extra picks the level (0 province, 1 city, 2 area),
 * maxtype the deepest level to reach, and codeId the parent whose children are listed. On creation
 * LoadDataTask fetches that level's list in the background, and the handler then builds the list
 * view. Each tap records the chosen id and name in the static Constants.City fields. It then
 * either opens the next level or returns RESULT_OK, which onActivityResult passes back up the
 * stack so each open level closes.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.adapter.PrivanceCityAreaListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.PrivanceCityAreaItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.widgets.AbListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivanceCityAreaActivity extends Activity {
	
	private static final String TAG = PrivanceCityAreaActivity.class.getSimpleName();
	
	/**
	 * Request code used when one level opens the next; onActivityResult only reacts to results
	 * carrying it.
	 */
	public static final int REQUEST_CODE = 500;
	
	private Handler handler;
	private ImageView backB;
	private TextView titleTV;
	private List<PrivanceCityAreaItemData> listViewList = new ArrayList<PrivanceCityAreaItemData>();
	private PrivanceCityAreaListViewAdapter listViewAdapter;
	private AbListView listView;
	private String reason;
	/**
	 * Level of this screen, read from the intent. It is -1 when the extra is absent, which gives
	 * the generic title and a request without codeId.
	 */
	private int type = -1;
	/**
	 * Deepest level to reach: 1 stops at the city, 2 continues to the area. It is copied unchanged
	 * into each child intent.
	 */
	private int maxtype = -1;
	private int codeId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_province_city_area);
		backB = (ImageView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.textTittle);
		listView = (AbListView) findViewById(R.id.listview);

		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		type = getIntent().getIntExtra("type", -1);
		maxtype = getIntent().getIntExtra("maxtype", -1);
		codeId = getIntent().getIntExtra("codeId", -1);
		switch (type) {
		case 0:
			titleTV.setText("请选择省份");
			break;
		case 1:
			titleTV.setText("请选择城市");
			break;
		case 2:
			titleTV.setText("请选择区域");
			break;
		default:
			titleTV.setText("请选择");
			break;
		}

		// Bound to the main looper so initListView and the toasts run on the UI thread.
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					initListView();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(PrivanceCityAreaActivity.this,
							reason);
				}
			}
		};
		new LoadDataTask().execute(type);

	}

	private boolean loadListData(int type) {
		// Clearing first means a failed or empty load leaves an empty list rather than the
		// previous one.
		listViewList.clear();
		try {
			JSONObject paramObj = new JSONObject();

			paramObj.put("id",
					BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken",
					BaseApplication.preferences.getString("token",
							""));
			
			// Provinces are requested under the fixed root code 10000, while cities and areas use
			// the parent id passed in codeId. Any other level sends no codeId.
			switch (type) {
			case 0:
				paramObj.put("codeId", 10000);
				break;
			case 1:
				paramObj.put("codeId", codeId);
				break;
			case 2:
				paramObj.put("codeId", codeId);
				break;
			default:
				break;
			}

			LogUtil.i(TAG, "codeId ----> " + paramObj.opt("codeId"));
			String result = HttpUtils.getHttpString("https://port.app.example/mobile/city/list", paramObj.toString());
			LogUtil.i(TAG, "result ----> " + result);

			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type classType = new TypeToken<List<PrivanceCityAreaItemData>>() {}.getType();
				// An empty records string keeps the cleared list. Otherwise the field is replaced
				// by the parsed list instance, which initListView later hands to the adapter.
				if (!StringUtils.isEmpty(listStr)) {
					listViewList = gson.fromJson(listStr, classType);
				}

			} else {
				reason = resultObj.getString("reason");
			}

			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据获取异常，请稍候再试";
		}

		return false;
	}
	
	private void initListView() {
		listViewAdapter = new PrivanceCityAreaListViewAdapter(this, listViewList, R.layout.province_city_area_item,
				new int[] { R.id.item_text });
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (type) {
				case 0:
					Intent cityIntent = new Intent(PrivanceCityAreaActivity.this, PrivanceCityAreaActivity.class);
					cityIntent.putExtra("type", 1);
					cityIntent.putExtra("maxtype", maxtype);
					cityIntent.putExtra("codeId", listViewList.get(position).getId());
					Constants.City.provinceCode = listViewList.get(position).getId();
					Constants.City.provinceName = listViewList.get(position).getName();
					startActivityForResult(cityIntent, REQUEST_CODE);
					break;
				case 1:
					// At the city level maxtype decides the next step; with any value other than 1
					// or 2, a tap does nothing.
					switch (maxtype) {
					case 1:
						Constants.City.cityCode = listViewList.get(position).getId();
						Constants.City.cityName = listViewList.get(position).getName();
						setResult(RESULT_OK);
						finish();
						break;
					case 2:
						Intent areaIntent = new Intent(PrivanceCityAreaActivity.this, PrivanceCityAreaActivity.class);
						areaIntent.putExtra("type", 2);
						areaIntent.putExtra("maxtype", maxtype);
						areaIntent.putExtra("codeId", listViewList.get(position).getId());
						Constants.City.cityCode = listViewList.get(position).getId();
						Constants.City.cityName = listViewList.get(position).getName();
						startActivityForResult(areaIntent, REQUEST_CODE);
						break;

					default:
						break;
					}
					break;
				case 2:
					Constants.City.areaCode = listViewList.get(position).getId();
					Constants.City.areaName = listViewList.get(position).getName();
					setResult(RESULT_OK);
					finish();
					break;
				default:
					// Unknown level: close without setting a result, so the caller sees a
					// cancellation.
					finish();
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example with maxtype 1: the province screen opens the city screen. Tapping a city sets
		// cityCode and returns RESULT_OK, so the province screen lands here, also returns
		// RESULT_OK and finishes. Its caller receives a single result after both screens have
		// closed.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			// The outcome goes through the handler rather than being acted on here; the handler
			// reads the list and reason fields that were set in the background.
			if (result) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(PrivanceCityAreaActivity.this);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// params[0] is the level passed to execute in onCreate.
			return loadListData(params[0]);
		}

	}

}
