/*
 * Shows the user's album images one per page in a swipeable pager, with buttons to download or
 * delete the image on screen. onCreate copies the shared image list from Constants.CommonListData,
 * drops its first entry and posts DATA_LOAD_SUCCESS so the main-thread handler builds the pager.
 * Deleting asks for confirmation and then runs DeleteImageTask off the main thread. Its result
 * message returns to the same handler, which clears the pages and starts LoadDataTask to fetch the
 * list again from the server. currentPosition is the shared index that the page listener, the
 * buttons and initViewPager all read or write.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.ralleno.ylzx.widgets.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的相册”界面
 * */
public class MineAlbumDetailActivity extends Activity {

	private static final String TAG = MineAlbumDetailActivity.class.getSimpleName();
	
	private ViewPager mPager = null;
	private MyPagerAdapter mAdapter = null;
	private ImageView backB;
	private TextView mIndicator_tv = null;
	private Button mDelete_btn = null;
	private Button mDownload_btn = null;
	
	/**
	 * Backing list for the pager; loadData may replace it with a new list object, which is why
	 * initViewPager hands the current reference back to the adapter.
	 */
	private List<CommonPageData> mListData = new ArrayList<CommonPageData>();
	
	/**
	 * Written by loadData on the background thread only when the server answers with success
	 * false, and read by the DATA_LOAD_ERROR branch; a JSON parse failure leaves it unchanged.
	 */
	private String reason;	//错误描述
	
	private Handler handler = null;
	
	private CommonDialog mCommonDialog = null;
	
	/**
	 * Index into mListData of the page on screen; the download and delete buttons read it, the
	 * page listener updates it, and initViewPager clamps it to the list size.
	 */
	private int currentPosition = 0;
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// The indicator counts from one, so position 0 in a four-item list shows "1/4".
			mIndicator_tv.setText((position + 1) + "/" + mListData.size());
		}
		
	}
	/**
	 * Holds its own reference to the list, so after mListData is reassigned the adapter keeps
	 * showing the old list until initData is called.
	 */
	private class MyPagerAdapter extends PagerAdapter{

		private List<CommonPageData> listData = new ArrayList<CommonPageData>();
		
		public MyPagerAdapter(List<CommonPageData> listData) {
			this.listData = listData;
		}
		
		public void initData(List<CommonPageData> listData){
			this.listData = listData;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
		}
		
		@Override
        public int getCount() {
            return listData.size();
        }

		@Override
		public void finishUpdate(ViewGroup container) {}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh inflated view; an item with an empty image path gets the
			// layout's image view with nothing loaded into it.
			View pageView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_pager_item, null);
			ImageView image = (ImageView)pageView.findViewById(R.id.common_pager_item_image);
			if(!StringUtils.isEmpty(listData.get(position).getImage())){
				ImageUtils.displayImage(MineAlbumDetailActivity.this, ImageUtils.getWholeUrl(listData.get(position).getImage()), image);
			}
            ((ViewPager) container).addView(pageView, 0);
            return pageView;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged does not
			// rebuild pages that already exist.
			return super.getItemPosition(object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);			//保存当前Activity的实例对象供APP退出使用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_album_detail);
		
		// The extra is used as an index into the list after its first entry has been removed
		// below.
		currentPosition = getIntent().getExtras().getInt("position");
		LogUtil.e("TAG", "====position=====" + currentPosition);
		
		handler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both switches run for every message: arg1 carries delete results, while what
				// carries share and load results.
				switch(msg.arg1){
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS://删除成功
					// Clearing and notifying first makes the pager count zero while the reload
					// runs; the flag lets other screens know the user's images changed.
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					Constants.Tags.IS_USER_IMAGE_REFRESH = true;
					new LoadDataTask().execute();
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
					break;
				}
				switch(msg.what){
				case Constants.Tags.SHARE_SUCCESS:
					CommonUtils.showToast(getApplicationContext(), "分享成功");
					break;
				case Constants.Tags.SHARE_ERROR:
					CommonUtils.showToast(getApplicationContext(), "分享失败");
					break;
				case Constants.Tags.SHARE_CANCEL:
					CommonUtils.showToast(getApplicationContext(), "分享取消");
					break;
				case Constants.Tags.DATA_LOAD_SUCCESS://初始化view pager
					initViewPager();
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(), reason);
					break;
				}
			}
		};
		
		backB = (ImageView)findViewById(R.id.back_btn);
		backB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager = (ViewPager)findViewById(R.id.pager);
		mIndicator_tv = (TextView)findViewById(R.id.num_tv);
		mDownload_btn = (Button)findViewById(R.id.download_btn);
		mDelete_btn = (Button)findViewById(R.id.delete_btn);
		
		mDownload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without this guard, get(currentPosition) would throw on an empty list.
				if(mListData != null && !mListData.isEmpty()) {
					ImageUtils.SaveImageTask saveImageTask = new ImageUtils.SaveImageTask(MineAlbumDetailActivity.this);
					saveImageTask.execute(ImageUtils.getWholeUrl(mListData.get(currentPosition).getImage()));
				}
			}
		});
		
		//删除
		mDelete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出删除对话框
				mCommonDialog = new CommonDialog(MineAlbumDetailActivity.this);
				mCommonDialog.setTitleText("删除提示");
				mCommonDialog.setMessageText("确定要删除该图片?");
				mCommonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
					@Override
					public void onDlgPositiveBtnClk() {
						mCommonDialog.dismiss();
						DeleteImageTask deleteImageTask = new DeleteImageTask();
						// The id is read when the user confirms, so it targets whichever page is
						// on screen at that moment.
						deleteImageTask.execute(mListData.get(currentPosition).getId());
					}
					@Override
					public void onDlgNegativeBtnClk() {
						mCommonDialog.dismiss();
					}
				});
			}
		});
		
		LogUtil.e("TAG", "mListData1" + Constants.CommonListData.mImageUrls.size());
		
		mListData.addAll(Constants.CommonListData.mImageUrls);
		
		// The first shared entry is skipped, so shared item 1 becomes page 0.
		if(!mListData.isEmpty()) mListData.remove(0);
		
		LogUtil.e("TAG", "mListData2" + mListData.size());
		
		// Pager setup is posted through the handler rather than called directly; with nothing left
		// to show the screen closes at once.
		if(mListData.size() > 0){
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
		} else {
			finish();
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**初始化ViewPager*/
	private void initViewPager(){
		int size = mListData.size();
		if(size != 0){
			// Keeps the index valid after a delete shrinks the list, e.g. position 5 with 3 items
			// becomes 2 and the indicator reads "3/3".
			currentPosition = Math.min(currentPosition, size - 1);
			if(mAdapter == null){
				mAdapter = new MyPagerAdapter(mListData);
			} else {
				mAdapter.initData(mListData);
				mAdapter.notifyDataSetChanged();
			}
			// The adapter is set again even when it is reused, so the pager picks up the replaced
			// list and new count.
			mPager.setAdapter(mAdapter);
			mPager.setOffscreenPageLimit(0);
			mPager.setCurrentItem(currentPosition, true);
			mIndicator_tv.setText((currentPosition + 1) + "/" + size);
			mIndicator_tv.setBackgroundResource(R.drawable.mine_album_num_bg);
			mPager.setOnPageChangeListener(new MyPageChangeListener());
		} else {
			finish();
		}
	}
	
	/**加载数据*/
	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean>{
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if(result){
				//发送消息
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}
		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(MineAlbumDetailActivity.this);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			return loadData();
		}
	}
	/**
	 * Runs on the LoadDataTask worker thread: posts the stored user id (-1 if absent) and token as
	 * JSON, then reads success, records and reason from the reply; a JSON error gives false.
	 */
	private boolean loadData(){
		boolean success = true;
		try {
			//拼接参数
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			String result = HttpUtils.getHttpString("https://api.example/mobile/userimage/list", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if(success){
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<CommonPageData>>(){}.getType();
				if(!StringUtils.isEmpty(listStr)){
					// If records is empty the list stays as the delete handler cleared it, so
					// initViewPager sees size 0 and closes the screen.
					mListData = gson.fromJson(listStr, type);
				}
			} else {
				success = false;
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	/**删除*/
	private class DeleteImageTask extends AsyncTask<Integer, Integer, Message>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtils.showLoadingDialog(MineAlbumDetailActivity.this, "正在删除中...");
		}
		@Override
		protected Message doInBackground(Integer... params) {
			return deleteImage(params[0]);
		}
		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			handler.sendMessage(result);
		}
	}
	/**
	 * Builds the message for the handler in onCreate: arg1 is the success or error tag, and obj is
	 * the server's reason or a default text when the reason is empty; a JSON error returns a
	 * message with neither field set.
	 */
	private Message deleteImage(int imageId){
		Message msg = new Message();
		try {
			//拼接参数
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			paramObj.put("imageId", imageId);
			String result = HttpUtils.getHttpString("https://api.example/mobile/userimage/delete", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if(success){
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_SUCCESS;
				String resultMsg = resultObj.getString("reason");
				if(!StringUtils.isEmpty(resultMsg)){
					msg.obj = resultObj.getString("reason");
				} else {
					msg.obj = "删除成功";
				}
			} else {
				msg.arg1 = Constants.Tags.EXECUTE_DATA_RET_ERROR;
				String resultMsg = resultObj.getString("reason");
				if(!StringUtils.isEmpty(resultMsg)){
					msg.obj = resultMsg;
				} else {
					msg.obj = "抱歉，请稍后重试";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**保存图片*/
	private int saveBitmap(String name, Bitmap bmp) {
		int resultCode = 2;
		try {
			File root = new File(Constants.Path.ImageDownloadDir);
			if (!root.exists()) {
				root.mkdirs();
			}
			File f = new File(Constants.Path.ImageDownloadDir + name);
			if(f.exists()){
				resultCode = 0;
			} else {
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();				
				resultCode = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = 2;
		}
		return resultCode;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name reported to the analytics SDK must match the one in onPause so the start
        // and end events pair up.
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
