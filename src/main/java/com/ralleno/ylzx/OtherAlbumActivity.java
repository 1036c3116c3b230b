/*
 * Shows another user's photos, chosen by the "otherId" extra, in a grid, and opens a detail screen
 * for the tapped photo. onCreate builds the handler, finds the views and starts LoadDataTask,
 * whose background step calls loadData to fill mImageUrls from the server. onPostExecute hides the
 * loading dialog and posts DATA_LOAD_SUCCESS or DATA_LOAD_ERROR to the handler. On success the
 * handler shows an empty tip when there are no photos; otherwise it shows a new AlbumAdapter over
 * mImageUrls.
 */
package com.ralleno.ylzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.CommonPageData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.ViewHolder;
import com.ralleno.ylzx.widgets.AbGridView;
import com.ralleno.ylzx.widgets.SelectPhotoModeBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAlbumActivity extends Activity{

	private static final int RESULT_CAPTURE_CODE = 400;
	private static final int RESULT_IMAGE_CODE = 500;
	
	private static final String TAG = OtherAlbumActivity.class.getSimpleName();
	
	private TextView mEmptyTV = null;
	
	/**
	 * loadData may replace this whole list rather than fill it in place, so the adapter is built
	 * from it only when the handler runs, after the load ends.
	 */
	private ArrayList<CommonPageData> mImageUrls = new ArrayList<CommonPageData>();
	
	private SelectPhotoModeBar mSelectPhotoModeBar = null;
	
	private String mImagePath = null;
	private ImageView mAddDefault_iv = null;
	private AbGridView gridView;
	
	private Handler handler;
	private int otherId;
	private String reason;

	@SuppressLint("HandlerLeak") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other_album);
		AppManager.getInstance().addActivity(this);
		//DATA_LOAD_SUCCESS：加载完成，DATA_LOAD_ERROR：加载失败
		handler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == Constants.Tags.DATA_LOAD_SUCCESS){
					if(mImageUrls.size() == 0){
						mEmptyTV.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}else{
						mEmptyTV.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						// A new adapter is built on each success, so it wraps whichever list
						// object mImageUrls holds at that moment.
						AlbumAdapter albumAdapter = new AlbumAdapter(OtherAlbumActivity.this, mImageUrls, R.layout.item_album_image_grid);
						gridView.setAdapter(albumAdapter);
					}
					
				}else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
					
					CommonUtils.showToast(OtherAlbumActivity.this, reason);
				}
			}
		};
		init();
		
		// Read before the task starts, since loadData sends it; -1 when the extra is absent.
		otherId = getIntent().getIntExtra("otherId", -1);
		
		new LoadDataTask().execute();
	}
	
	private void init() {

		mEmptyTV = (TextView) findViewById(R.id.common_empty_tip);
		mSelectPhotoModeBar = new SelectPhotoModeBar(this);

		gridView = (AbGridView) findViewById(R.id.album_gridview);
	}
	
	/**
	 * Binds each photo into item_album_image_grid and makes the image open
	 * OtherAlbumDetailActivity for this user at the tapped index.
	 */
	private class AlbumAdapter extends CommonAdapter<CommonPageData>{

		public AlbumAdapter(Context context, List<CommonPageData> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void convert(ViewHolder holder, CommonPageData commonPageData) {
			// Captured as final so the click listener keeps the index of the item bound here, and
			// passes it on as "position".
			final int pos = holder.getPosition();
			final String url = commonPageData.getImage();
			ImageView imageView = (ImageView) holder.getView(R.id.album_imageview);
			ImageView addImage = (ImageView) holder.getView(R.id.album_imageview_add);
			// The add tile is hidden and the photo shown on every bind.
			addImage.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// An empty URL skips loading, so the image view gets no new picture.
			if(!StringUtils.isEmpty(url)){
				//有图片地址时才加载图片
				ImageUtils.displayImage(OtherAlbumActivity.this, ImageUtils.getWholeUrl(url), imageView);
			}
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(OtherAlbumActivity.this, OtherAlbumDetailActivity.class)
					.putExtra("otherId", otherId).putExtra("position",pos));
				}
			});
		}
	}
	
	/**
	 * Runs on the AsyncTask's background thread and returns whether the server reported success;
	 * on false, reason holds the text the handler shows. Example: {"success":false,"reason":"x"}
	 * returns false with reason "x".
	 */
	private boolean loadData() {
		// Cleared first, so a load whose records string is empty leaves no photos and the handler
		// shows the empty tip.
		mImageUrls.clear();
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("otherId", otherId);
			JSONObject logObj = new JSONObject(paramObj.toString());
			logObj.remove("secretToken");
			LogUtil.i(TAG, logObj.toString());
			String result = HttpUtils.getHttpString("https://api.example/mobile/otheruserimage/list", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<CommonPageData>>() {}.getType();
				 
				if(!StringUtils.isEmpty(listStr)){
					// Gson builds an ArrayList for a List type by default, which this cast relies
					// on.
					mImageUrls = (ArrayList<CommonPageData>) gson.fromJson(listStr, type);
				}					
			} else {
				reason = resultObj.getString("reason");
				success = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			success = false;
		}
		return success;
	}
	
	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean>{

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, so the dialog opened in onPreExecute is
			// closed here for both outcomes before the handler is told.
			CommonUtils.hideLoadingDialog();
			if(result){
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			}else{
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(OtherAlbumActivity.this);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// The Boolean returned here is the one onPostExecute receives.
			return loadData();
		}
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	
}
