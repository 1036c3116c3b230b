/*
 * Shows the signed-in user's photo album as a grid and uploads new photos picked from the camera
 * or the gallery. LoadDataTask calls loadData off the main thread, and the result reaches the
 * main-looper handler as a message code. A success message rebuilds the grid adapter over
 * mImageUrls, whose index 0 is a placeholder item drawn as the add tile. Tapping that tile creates
 * a timestamped file and opens a chooser; the chosen camera or gallery result comes back through
 * onTabActivityResult and goes to addNew. addNew uploads on a plain thread and sends
 * UPLOAD_PHOTO_SUCCESS, which starts another LoadDataTask.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.CommonPageData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.FileUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageCompressUtil;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.UploadFileUtils;
import com.ralleno.ylzx.utils.ViewHolder;
import com.ralleno.ylzx.widgets.AbGridView;
import com.ralleno.ylzx.widgets.SelectPhotoModeBarTwo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MineAlbumActivity extends Activity implements MineActivity.OnTabActivityResultListener {
	private static final String TAG = MineAlbumActivity.class.getSimpleName();

	/**
	 * Error text shown by the DATA_LOAD_ERROR toast; loadData and the upload thread set it off the
	 * main thread.
	 */
	private String reason;
	/**
	 * Album items from the last successful load, with the placeholder add item at index 0;
	 * loadData replaces the whole list on each call.
	 */
	private ArrayList<CommonPageData> mImageUrls = new ArrayList<CommonPageData>();
	private Handler handler;

	private AbGridView gridView;

	private static final int RESULT_CAPTURE_CODE = 400;
	private static final int RESULT_IMAGE_CODE = 500;
	private SelectPhotoModeBarTwo mSelectPhotoModeBar = null;
	/**
	 * Path of the file made when the add tile was tapped; the camera result and a gallery result
	 * with no URI both upload from it.
	 */
	private String mImagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_album_new);

		
		// Bound to the main looper so that the AsyncTask and the upload thread can post results
		// that then touch views and show toasts.
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					// A new adapter is built on each load because loadData assigns a new list
					// rather than filling the old one.
					AlbumAdapter albumAdapter = new AlbumAdapter(MineAlbumActivity.this, mImageUrls, R.layout.item_album_image_grid);
					gridView.setAdapter(albumAdapter);
					gridView.setVisibility(View.VISIBLE);
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.showToast(MineAlbumActivity.this, reason);
				} else if (msg.what == Constants.Tags.UPLOAD_PHOTO_SUCCESS) {
					new LoadDataTask().execute();
				} else if (msg.what == Constants.Tags.UPLOAD_PHOTO_ERROR) {
					CommonUtils.showToast(MineAlbumActivity.this, "图片上传失败");
				}

			}

		};

		init();

		// Kept hidden until the first load succeeds, so an empty or failed load never shows a
		// grid.
		gridView.setVisibility(View.GONE);
		new LoadDataTask().execute();
	}

	private void init() {
		mSelectPhotoModeBar = new SelectPhotoModeBarTwo(MineAlbumActivity.this);

		gridView = (AbGridView) findViewById(R.id.album_gridview);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs on the LoadDataTask background thread and returns whether the server reported success;
	 * on failure it leaves the message in reason for the toast.
	 */
	private boolean loadData() {
		mImageUrls = new ArrayList<CommonPageData>();
		boolean success = false;
		try {
			JSONObject paramObj = new JSONObject();
			// The request carries the stored user id, with -1 when none is saved, and the token,
			// with an empty default.
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

			String result = HttpUtils.getHttpString("https://api.example/mobile/userimage/list", paramObj.toString());
			LogUtil.i(TAG, result);
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");

			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<CommonPageData>>() {
				}.getType();
				// If records is empty, mImageUrls stays the empty list made above, so no add tile
				// is inserted and the grid shows nothing.
				if (!StringUtils.isEmpty(listStr)) {
					mImageUrls = gson.fromJson(listStr, type);
					// This item has no image; it is placed first so the adapter draws position 0
					// as the add button, and every real photo moves up one index.
					CommonPageData addItem = new CommonPageData();
					addItem.setId(12345);
					mImageUrls.add(0, addItem);
					// The shared copy holds the same list, add item included, for use outside this
					// activity.
					Constants.CommonListData.mImageUrls = mImageUrls;
				}
			} else {
				success = false;
				reason = resultObj.getString("reason");
			}
		} catch (JSONException e) {
			reason = "数据请求异常，请稍后再试";
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * Gridview中的每一项
	 * 
	 */
	private class AlbumAdapter extends CommonAdapter<CommonPageData> {
		public AlbumAdapter(Context context, List<CommonPageData> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void convert(ViewHolder holder, final CommonPageData commonPageData) {
			// Position 0 is always the add tile, whatever item is bound there; other positions
			// show their image URL when one is present.
			final int pos = holder.getPosition();
			String url = commonPageData.getImage();
			final ImageView imageView = (ImageView) holder.getView(R.id.album_imageview);
			final ImageView addIV = (ImageView) holder.getView(R.id.album_imageview_add);
			if (pos == 0) {
				addIV.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			} else {
				addIV.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);

				if (!StringUtils.isEmpty(url)) {
					ImageUtils.displayImage(MineAlbumActivity.this, ImageUtils.getWholeUrl(url), imageView);
				}
			}

			addIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Seconds-resolution timestamp, so two taps within the same second reuse the
					// same file name.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					mImagePath = Constants.Path.ImageCameraDir + timeStamp + ".jpg";
					final File tmpCameraFile = new File(mImagePath);
					FileUtils.createNewFile(tmpCameraFile);
					mSelectPhotoModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					mSelectPhotoModeBar.setOnSelectModeBtnClickListener(new SelectPhotoModeBarTwo.onSelectModeBtnCallBack() {
						@Override
						public void onSelectCancelBtnClick() {
							mSelectPhotoModeBar.dismiss();
						}

						@Override
						public void onFromCameraBtnClick() {
							mSelectPhotoModeBar.dismiss();
							// Requests are started on the parent activity, so the result is
							// delivered through onTabActivityResult; onActivityResult here only
							// calls super.
							MineAlbumActivity.this.getParent().startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)), RESULT_CAPTURE_CODE);
						}

						@Override
						public void onFromAlbumBtnClick() {
							mSelectPhotoModeBar.dismiss();
							MineAlbumActivity.this.getParent().startActivityForResult(
									new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)), RESULT_IMAGE_CODE);
						}
					});
				}
			});

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineAlbumActivity.this, MineAlbumDetailActivity.class);
					// Minus one skips the add tile; the grid item at position 3 opens photo index
					// 2.
					intent.putExtra("position", pos - 1);
					MineAlbumActivity.this.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 异步加载数据
	 * 
	 */
	private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

		/**
		 * Hides the dialog from onPreExecute, then lets the handler choose between redrawing the
		 * grid and showing the error toast.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the parent activity, as the tab host owns the window.
			CommonUtils.showLoadingDialog(MineAlbumActivity.this.getParent());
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		// Another screen sets this flag when the album changes; clearing it after starting the
		// task makes each change cause one reload.
		if (Constants.Tags.IS_USER_IMAGE_REFRESH) {
			new LoadDataTask().execute();
			Constants.Tags.IS_USER_IMAGE_REFRESH = false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads one image off the main thread and reports the outcome as a handler message; on
	 * success the handler reloads the album.
	 */
	private void addNew(final String sdPath) {
		System.out.println("-----------------addNew------------" + sdPath);
		new Thread(new Runnable() {
			public void run() {
				/** 图片上传 */
				try {
					JSONObject paramObj = new JSONObject();
					paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
					paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

					File file = new File(sdPath);
					LogUtil.i("TAG", "in add new------- " + sdPath);
					String uploadPath = "";
					// Files the size check does not pass as small, against a limit of 200, are
					// compressed with a target of 300, and the upload then reads the file of the
					// same name in the upload folder.
					if (!FileUtils.isFileLowThan(file, 200)) {
						ImageCompressUtil.compressImageFromFile(sdPath, 300);
						uploadPath = Constants.Path.ImageUploadDir + file.getName();
					} else {
						uploadPath = sdPath;
					}

					String result = UploadFileUtils.upload(uploadPath, "https://api.example/mobile/userimage/upload", paramObj.toString());
					LogUtil.i(TAG, result);
					// An empty response sends no message, so the user sees neither a toast nor a
					// reload.
					if (!StringUtils.isEmpty(result)) {
						JSONObject retObj = new JSONObject(result);
						boolean success = retObj.getBoolean("success");
						if (success) {
							handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_SUCCESS);
							LogUtil.i(TAG, "==============图片上传成功==============");
						} else {
							String reason = retObj.getString("reason");
							LogUtil.i(TAG, "==============图片上传失败==============" + reason);
							handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
						}
					}
				} catch (JSONException e) {
					reason = "数据请求异常，请稍后再试";
					handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("-----------------onActivityResult------------");
		if (resultCode != RESULT_OK) {
			System.out.println("-----------------RESULT_OK------------");
		} else {
			Uri uri;
			String retPath;
			switch (requestCode) {
			case RESULT_CAPTURE_CODE:
				System.out.println("-----------------camera------------");
				addNew(mImagePath);
				break;

			case RESULT_IMAGE_CODE:
				System.out.println("-----------------album------------");
				uri = data.getData();
				if (uri != null) {
					System.out.println(uri.getPath());
					// Three ways to resolve the path are tried in order: a raw sdcard file URI, a
					// MediaStore query, then the URI's own path.
					retPath = getAbsolutePathFromNoStandardUri(uri);
					if (StringUtils.isEmpty(retPath))
						retPath = getAbsoluteImagePath(MineAlbumActivity.this, uri);
					if (StringUtils.isEmpty(retPath))
						retPath = uri.getPath();
					System.out.println("before add ===========" + retPath);
					addNew(retPath);
				} else {
					addNew(mImagePath);
				}
				break;
			default:
				break;
			}
		}
	}

	private String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;
		String mUriString = mUri.toString();
		// Decoding comes first so that escaped characters in the name, such as %20, become the
		// characters the file system uses.
		mUriString = Uri.decode(mUriString);
		String pre1 = "file://" + File.separator + "sdcard" + File.separator;
		String pre2 = "file://" + File.separator + "mnt" + File.separator + "sdcard" + File.separator;
		if (mUriString.startsWith(pre1)) {
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + mUriString.substring(pre1.length());
		} else if (mUriString.startsWith(pre2)) {
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + mUriString.substring(pre2.length());
		}
		return filePath;
	}

	/** 通过URI返回path */
	private String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		if (uri == null)
			System.out.println("uri is null");
		if (context == null)
			System.out.println("context is null");

		// Asks the content provider for the file-path column; if the cursor is null or has no
		// rows, the empty string from above is returned and the caller falls back to
		// uri.getPath().
		Cursor cursor = context.managedQuery(uri, proj, null, null, null);
		if (cursor != null) {

			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
