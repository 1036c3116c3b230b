/*
 * Shows another member's album as a swipeable pager of photos, opening at the index passed in the
 * launching intent. onCreate reads otherId and position from the intent, wires the back button and
 * starts LoadDataTask. The task runs loadData off the main thread, which posts the current login
 * and otherId to the album endpoint and parses its records into mListData. onPostExecute then
 * sends DATA_LOAD_SUCCESS or DATA_LOAD_ERROR to handler, which either builds the pager or shows
 * reason in a toast. mListData and reason are written on the background thread and read only after
 * the task finishes.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.CommonPageData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户的相册：逐张查看（otherId 的照片，从 position 开始）
 */
public class OtherAlbumDetailActivity extends Activity {

	private static final String TAG = OtherAlbumDetailActivity.class.getSimpleName();

	private ViewPager mPager = null;
	private TextView mIndicator_tv = null;
	/**
	 * Starts empty and is replaced whole by the parsed list. The adapter reads it by index, so it
	 * must not change while the pager is showing it.
	 */
	private List<CommonPageData> mListData = new ArrayList<CommonPageData>();
	private Handler handler = null;
	/**
	 * Text for the error toast: the server's reason, or a fixed message when the reply cannot be
	 * parsed.
	 */
	private String reason;
	/**
	 * Is -1 when the intent has no otherId extra, and is still sent to the server unchanged.
	 */
	private int otherId;
	/**
	 * Page to open first, 0 when the intent has no position extra. ViewPager clamps it to the
	 * list's range, so position 9 with 4 photos opens the last photo.
	 */
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other_album_detail);

		otherId = getIntent().getIntExtra("otherId", -1);
		currentPosition = getIntent().getIntExtra("position", 0);

		//DATA_LOAD_SUCCESS：加载完成，DATA_LOAD_ERROR：加载失败
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					initViewPager();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(getApplicationContext(), reason);
				}
			}
		};

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator_tv = (TextView) findViewById(R.id.num_tv);

		// Started only after the views are found, because the result path touches mPager and
		// mIndicator_tv.
		new LoadDataTask().execute();
	}

	/**初始化ViewPager*/
	private void initViewPager() {
		// An empty album closes the screen instead of showing a blank pager. This also happens
		// when the server answers success with an empty records array.
		if (mListData.size() == 0) {
			finish();
			return;
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mListData.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a fresh ImageView that is never reused; destroyItem removes it,
				// so only pages near the current one stay in the container.
				ImageView image = new ImageView(OtherAlbumDetailActivity.this);
				// A photo with an empty image name stays blank instead of loading a URL.
				if (!StringUtils.isEmpty(mListData.get(position).getImage())) {
					ImageUtils.displayImage(OtherAlbumDetailActivity.this, ImageUtils.getWholeUrl(mListData.get(position).getImage()), image);
				}
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator is 1-based: page index 2 of 5 photos shows "3/5".
				mIndicator_tv.setText((position + 1) + "/" + mListData.size());
			}
		});
		// When currentPosition is 0 the pager is already on page 0, so no page-change event fires.
		// The next line therefore sets the indicator text directly.
		mPager.setCurrentItem(currentPosition);
		mIndicator_tv.setText((mPager.getCurrentItem() + 1) + "/" + mListData.size());
	}

	/**
	 * Runs on the background thread and returns the server's success flag. On true, mListData
	 * holds the records, or keeps its old value if Gson yields null. On false, reason holds the
	 * message to show.
	 */
	private boolean loadData() {
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			// The request body is the JSON text of the login id, its token and otherId.
			String result = HttpUtils.getHttpString("https://api.example/mobile/otheruserimage/list", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if (success) {
				// records is read as raw JSON text and handed to Gson to build a List of
				// CommonPageData.
				String listStr = resultObj.getString("records");
				Type type = new TypeToken<List<CommonPageData>>() {}.getType();
				List<CommonPageData> list = new Gson().fromJson(listStr, type);
				if (list != null) {
					mListData = list;
				}
			} else {
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}
		return success;
	}

	private class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(OtherAlbumDetailActivity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			// The outcome goes through handler, so both cases are handled in one place.
			handler.sendEmptyMessage(result ? Constants.Tags.DATA_LOAD_SUCCESS : Constants.Tags.DATA_LOAD_ERROR);
		}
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
}
