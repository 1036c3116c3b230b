/*
 * Runs the settings screen: each row starts one action, such as logout, clearing the image cache,
 * checking for and installing an update, or changing or restoring the profile background. Network
 * work runs in AsyncTasks or a plain Thread, and results come back as Messages to mHandler on the
 * main thread, which switches on msg.what. Several fields carry state between steps. path is
 * filled by a version-check result and later read by the download. app_name is set by the download
 * and read by install. mImagePath first names the camera file and then the crop output that gets
 * uploaded. An update can be downloaded only after a successful check has stored path, and an
 * upload starts only after the crop screen returns.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.FileUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageCompressUtil;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.UploadFileUtils;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.ralleno.ylzx.widgets.SelectPhotoModeBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 设置界面
 */
public class SettingActivity extends Activity {
	private static final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the capture, album
	 * and crop results apart by them, so they must stay distinct.
	 */
	private static final int RESULT_CAPTURE_CODE = 100;
	private static final int RESULT_IMAGE_CODE = 200;
	private static final int RESULT_CROP_CODE = 300;
	/**
	 * Download URL from the latest successful version check; it stays null until a
	 * DATA_LOAD_SUCCESS message has been handled, and downLoadApp reads it.
	 */
	private String path;
	/**
	 * Local file name of the downloaded package, cut from path in downLoadApp and reused by
	 * install to rebuild the same file path.
	 */
	private String app_name;
	private TextView versionUp;
	private ImageView mBack_btn = null;
	private Button mQuit_btn = null;
	private RelativeLayout mBgModify_rl = null;
	private RelativeLayout mCacheClear_rl = null;
	private RelativeLayout mVersionUpdate_rl = null;
	private RelativeLayout mAboutUs_rl = null;
	private RelativeLayout mAppRecommend_rl = null;
	private RelativeLayout mIdentity_rl = null;
	private Handler mHandler = null;
	private SelectPhotoModeBar mSelectPhotoModeBar = null;
	/**
	 * Shared across the photo steps: set to the camera file before capture, then replaced by
	 * getCropTempUri with the crop output file, which the upload thread reads.
	 */
	private String mImagePath = null;
	/**
	 * Server failure text, written from background threads by deleteBgImage and by the upload
	 * thread.
	 */
	private String reason = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the app-wide AppManager singleton, whose AppExit is called
		// on logout.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting);
		// Bound to the main looper so results posted from AsyncTasks and the upload thread can
		// show dialogs and toasts on the UI thread.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.Tags.DATA_LOAD_SUCCESS:
					// The Bundle comes from checkVersion and holds the keys path, reason and
					// version; a non-empty path means an update is on offer, otherwise the
					// server's reason is shown.
					Bundle b = (Bundle) msg.obj;
					String reason = b.getString("reason");
					final String version = b.getString("version");
					// Kept in the field because the download runs later, only after the user
					// confirms the dialog.
					path = b.getString("path");
					if (!StringUtils.isEmpty(path)) {
						final CommonDialog dialog = new CommonDialog(SettingActivity.this);
						dialog.setTitleText("版本更新");
						dialog.setMessageText("当前版本："+CommonUtils.getSysVersionName(SettingActivity.this)+"，检测到最新版本："+version+"。确定要更新到最新版本么?");
						dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {

							@Override
							public void onDlgPositiveBtnClk() {
								dialog.dismiss();
								// A new task each time, since an AsyncTask instance can be
								// executed only once.
								new DownLoadTask().execute();
							}

							@Override
							public void onDlgNegativeBtnClk() {
								dialog.dismiss();
							}
						});
					}else{
						CommonUtils.showToast(SettingActivity.this,reason);
					}
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(),
							msg.obj.toString());
					break;
				case Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS:
					// Sets the shared static flag; both the upload thread and DeleteImgTask send
					// this message on success.
					Constants.Tags.IS_BG_IMAGE_REFRESH=true;
					CommonUtils.showToast(getApplicationContext(), "背景图片修改成功");
					break;
				case Constants.Tags.DATA_SECONDARY_LOAD_ERROR:
					CommonUtils.showToast(getApplicationContext(), "背景图片修改失败");
					break;
				// Sent by DownLoadTask only after the package downloaded and passed
				// isSignedLikeThisApp; install opens the file named by app_name.
				case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:
					if (!StringUtils.isEmpty("app_name")) {
						install(app_name);
					}
					break;
				case Constants.Tags.EXECUTE_DATA_RET_ERROR:
					CommonUtils.showToast(getApplicationContext(), "下载失败");
					break;

				default:
					break;
				}
			}
		};
		// Views must be looked up first, because setListener dereferences every one of these
		// fields.
		findViewById();
		setListener();
	}

	private void findViewById() {
		versionUp = (TextView) findViewById(R.id.version_update);
		mBack_btn = (ImageView) findViewById(R.id.back_btn);
		mQuit_btn = (Button) findViewById(R.id.setting_quit);
		mBgModify_rl = (RelativeLayout) findViewById(R.id.setting_background_modify);
		mCacheClear_rl = (RelativeLayout) findViewById(R.id.setting_cache_clear);
		mVersionUpdate_rl = (RelativeLayout) findViewById(R.id.setting_version_update);
		mAboutUs_rl = (RelativeLayout) findViewById(R.id.setting_about_us);
		mAppRecommend_rl = (RelativeLayout) findViewById(R.id.setting_app_recommend);
		mIdentity_rl=(RelativeLayout) findViewById(R.id.setting_app_identity);
		// One bar is built here and reused for every click on the background row.
		mSelectPhotoModeBar = new SelectPhotoModeBar(this);
		versionUp.setText(CommonUtils.getSysVersionName(this));
	}

	private void setListener() {
		mBack_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIdentity_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,UserCertifyActivity.class));
			}
		});
		mQuit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommonDialog dialog =new CommonDialog(SettingActivity.this);
				dialog.setTitleText("退出提示");
				dialog.setMessageText("确认要退出当前帐号并重新登录?");
				dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
					
					@Override
					public void onDlgPositiveBtnClk() {
						dialog.dismiss();
						// Order matters: AppExit runs first, then commit writes the cleared
						// preferences synchronously, so the stored id and token are gone before
						// the login screen opens.
						AppManager.getInstance().AppExit(SettingActivity.this);
						BaseApplication.preferences.edit().clear()
								.commit();
						startActivity(new Intent(SettingActivity.this,
								LoginActivity.class));
						finish();
					}
					
					@Override
					public void onDlgNegativeBtnClk() {
						dialog.dismiss();
					}
				});
			}
		});

		// 个人背景图片设置
		mBgModify_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The bar is anchored to the bottom of the window; its callback is set again on
				// every click, replacing the previous one.
				mSelectPhotoModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				mSelectPhotoModeBar.setOnSelectModeBtnClickListener(new SelectPhotoModeBar.onSelectModeBtnCallBack() {
					
					@Override
					public void onSelectCancelBtnClick() {
						mSelectPhotoModeBar.dismiss();
					}
					
					@Override
					public void onRestoreBtnClick() {
						mSelectPhotoModeBar.dismiss();
						new DeleteImgTask().execute();
					}
					
					@Override
					public void onFromCameraBtnClick() {
						mSelectPhotoModeBar.dismiss();
						// The yyyyMMddHHmmss pattern has one-second resolution, so two captures
						// within the same second get the same file name.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				mImagePath = Constants.Path.ImageCameraDir + timeStamp
						+ ".jpg";
				File tmpCameraFile = new File(mImagePath);
				FileUtils.createNewFile(tmpCameraFile);
				// EXTRA_OUTPUT makes the camera write the full photo into the file at mImagePath,
				// which onActivityResult then scans and crops.
				startActivityForResult(
						new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE)
								.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tmpCameraFile)),
						RESULT_CAPTURE_CODE);
					}

					@Override
					public void onFromAlbumBtnClick() {
						mSelectPhotoModeBar.dismiss();
						startActivityForResult(
								new Intent(Intent.ACTION_GET_CONTENT)
										.setType("image/*"),
								RESULT_IMAGE_CODE);
					}
				});
				
					}
		});

		// 缓存清除
		mCacheClear_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes Glide's photo cache directory through the helper in the xmpp utils
				// package, then shows the success toast.
				com.ralleno.xmpp.utils.FileUtils.deleteFile(Glide.getPhotoCacheDir(getApplicationContext()));
				CommonUtils.showToast(getApplicationContext(), "缓存清除成功");
			}
		});

		// 版本更新
		mVersionUpdate_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CheckDataTask().execute();
			}
		});

		// 关于我们
		mAboutUs_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
						AboutActivity.class));
			}
		});

		// 应用推荐
		mAppRecommend_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,FunctionDescriptionActivity.class));
			}
		});

	}

	/**
	 * Shows a loading dialog, runs checkVersion off the main thread, then hides the dialog and
	 * forwards the returned Message to mHandler.
	 */
	private class CheckDataTask extends AsyncTask<Void, Integer, Message> {

		@Override
		protected void onPostExecute(Message result) {
			CommonUtils.hideLoadingDialog();
			mHandler.sendMessage(result);
		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(SettingActivity.this,
					"新版本检测中...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Message doInBackground(Void... arg0) {
			return checkVersion();
		}
	}
	//恢复默认背景
	public Boolean deleteBgImage() {
		boolean success;
		try {
			JSONObject paramObj = new JSONObject();
			// 接口参数
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			// 记录下参数（不含令牌）
			LogUtil.i("params", "id=" + Constants.User.id);
			// 获取JSON数据
			String result = HttpUtils
					.getHttpString(
							"https://port.sfywh.com/mobile/bgimage/delete",
							paramObj.toString());
			LogUtil.i("result", result);
			
			JSONObject resultObj = new JSONObject(result);
			success = resultObj.getBoolean("success");
			if (!success) {
				reason = resultObj.getString("reason");
			}
			return success;
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试";
			return false;
		}

	}
	//检测版本号
	private Message checkVersion() {
		Message msg = new Message();
		try {
			String version = CommonUtils.getSysVersionName(SettingActivity.this);
			JSONObject paramObj = new JSONObject();
			// 接口参数
			paramObj.put("version", version);
			paramObj.put("type", 1);
			// 记录下参数
			LogUtil.i(TAG, paramObj.toString());
			// 获取JSON数据
			String result = HttpUtils.getHttpString(
					"https://port.sfywh.com/mobile/version/check",
					paramObj.toString());
			LogUtil.i(TAG, result);
			// 获取JSON对象
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				msg.what = Constants.Tags.DATA_LOAD_SUCCESS;
				Bundle b=new Bundle();
				// getString throws when a key is absent, so a success reply that lacks path,
				// reason or version is handled by the catch as a failed check.
				b.putString("path", resultObj.getString("path"));
				b.putString("reason", resultObj.getString("reason"));
				b.putString("version", resultObj.getString("version"));
				msg.obj=b;	
			} else {
				msg.what = Constants.Tags.DATA_LOAD_ERROR;
				msg.obj="检测失败";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = Constants.Tags.DATA_LOAD_ERROR;
			msg.obj="检测失败";
		}
		return msg;
	}
	/**
	 * Shows a progress dialog, runs downLoadApp in the background, then sends
	 * EXECUTE_DATA_RET_SUCCESS or EXECUTE_DATA_RET_ERROR to mHandler depending on the boolean.
	 */
	private class DownLoadTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				mHandler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
			}

		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(SettingActivity.this,
					"新版本下载中...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return downLoadApp();
		}

	}

	/**
	 * Runs in the background and needs path from an earlier check. The name is the text after the
	 * last '/', so a path ending in "a/b/ylzx.apk" gives "ylzx.apk". A path without '/' gives
	 * lastIndexOf -1, start 0, and the whole string. Any exception from the download or the check
	 * returns false.
	 */
	private boolean downLoadApp() {
		if (sdCardIsExsit()) {
			app_name = path.substring(path.lastIndexOf("/") + 1, path.length());
			try {
				HttpUtils.downLoadApp(path, app_name);
				// Must match the path install builds from the same directory and app_name, or the
				// installer would open a different file.
				File apkFile = new File(Constants.Path.ImageDownloadDir + app_name);
				// The file is checked before install and removed on mismatch, so a package from
				// another signer is never handed to the installer.
				if (!isSignedLikeThisApp(apkFile)) {
					apkFile.delete();
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			CommonUtils.showToast(this, "您没有安装SD卡！");
			return false;
		}
	}
	
	// 校验安装包的包名与签名是否与当前应用一致
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Example: installed {A} against archive {A, B} gives unequal sets and false; {A, B}
			// against {B, A} gives true.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装
	private void install(String name) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(new File(
				Constants.Path.ImageDownloadDir + name)),
				"application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * True only for the exact MEDIA_MOUNTED state, so a read-only mount counts as missing.
	 */
	private boolean sdCardIsExsit() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "onActivityResult");
		// A cancelled or failed result returns early, leaving mImagePath at whatever the last step
		// set.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case RESULT_CAPTURE_CODE:
			// Adds the new photo to the media store, then crops the camera file; the crop setup
			// replaces mImagePath with the crop output path.
			MediaScannerConnection.scanFile(this,
					new String[] { mImagePath }, null, null);
			startActionCrop(Uri.fromFile(new File(mImagePath)));
			break;
		case RESULT_IMAGE_CODE:
			// The album returns a content Uri in data, which goes to the crop screen unchanged.
			startActionCrop(data.getData());
			break;
		case RESULT_CROP_CODE: 
			// The upload runs on a plain thread, off the main thread, and reports back only
			// through mHandler; at this point mImagePath names the cropped file.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONObject paramObj=new JSONObject();
						// Missing preferences give id -1 and an empty token.
						paramObj.put("id", BaseApplication.preferences.getInt(
								"id", -1));
						paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
						File iconFile=new File(mImagePath);
						String uploadPath=null;
						// Files that fail FileUtils.isFileLowThan with 200 are compressed with
						// 300, and the upload then reads a same-named file from ImageUploadDir.
						// Smaller files are uploaded from the crop path as they are.
						if(!FileUtils.isFileLowThan(iconFile, 200)){
							ImageCompressUtil.compressImageFromFile(mImagePath, 300);
							uploadPath=Constants.Path.ImageUploadDir+iconFile.getName();
						}else{
							uploadPath=mImagePath;
						}
						
						String result=UploadFileUtils.upload(uploadPath, "https://port.sfywh.com/mobile/userbgimage/modify",paramObj.toString());
						LogUtil.i(TAG, result);
						// An empty response sends no message, and a JSONException is only printed,
						// so neither case shows a toast.
						if(!StringUtils.isEmpty(result)){
							JSONObject retObj=new JSONObject(result);
							boolean success = retObj.getBoolean("success");
							if (success) {
								LogUtil.i(TAG, "==============背景图片上传成功==============");
								mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);
							} else {
								// The stored reason only reaches the log; the error toast uses
								// fixed text.
								reason = retObj.getString("reason");
								LogUtil.i(TAG, "==============背景图片上传失败=============="+reason);
								mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/****
	 * 裁剪操作
	 * 
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getCropTempUri also rewrites mImagePath as a side effect; with no mounted storage it
		// returns null and this extra is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropTempUri(data));
		intent.putExtra("crop", "true");

		// X方向上的比例
		intent.putExtra("aspectX", 6);
		// Y方向上的比例
		intent.putExtra("aspectY", 5);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_CROP_CODE);
	}



	/**
	 * Builds the crop output as "crop_bg_" + timestamp + "." + ext in ImageCameraDir. It takes ext
	 * from the source path: first by the file-prefix match, then from a media store query, falling
	 * back to jpg. For example, a source "/x/pic.png" gives "crop_bg_<timestamp>.png".
	 */
	private Uri getCropTempUri(Uri uri) {
		// 首先确保有SD卡
		Uri cropUri;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 裁剪后的临时图片存储目录
			File savedir = new File(Constants.Path.ImageCameraDir);
			// 如果目录不存在，创建一个目录以便存储照片
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// 通过当前时间生成文件名
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// 获取原文件路径
			String thePath = getAbsolutePathFromNoStandardUri(uri);

			// 无法从Uri直接得到路径时，从媒体库查询
			if (StringUtils.isEmpty(thePath)) {
				// 获取图片的绝对路径
				thePath = getAbsoluteImagePath(this, uri);
			}
			// 获取文件扩展名,图片的格式,通过此名称,截取相应的后缀名(如jpg/png等)。
			String ext = getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			// 照片的命名，目标文件夹下，以"crop_bg_时间戳.后缀名"为新的图片名
			String cropFileName = "crop_bg_" + timeStamp + "." + ext;
			// 拼装照片路径
			mImagePath = Constants.Path.ImageCameraDir + cropFileName;

			// 生成新照片路径的文件对象
			File cropFile = new File(mImagePath);
			// 返回 文件临时的 路径
			cropUri = Uri.fromFile(cropFile);
		} else {
			CommonUtils.showToast(this, "无法保存上传的图片，请检查SD卡是否挂载");
			cropUri = null;
		}
		return cropUri;
	}

	/**
	 * Try to return the absolute file path from the given Uri
	 * 
	 * @param mUri
	 *            The Uri to query.
	 */
	private String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;

		String mUriString = mUri.toString();
		mUriString = Uri.decode(mUriString);

		String pre1 = "file://" + "/sdcard" + File.separator;
		String pre2 = "file://" + "/mnt/sdcard" + File.separator;

		if (mUriString.startsWith(pre1)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre1.length());
		} else if (mUriString.startsWith(pre2)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre2.length());
		}
		return filePath;
	}

	/**
	 * 获取图片的绝对路径
	 * 
	 * @param context
	 *            Activity对象
	 * @param uri
	 *            图片资源路径
	 * @return 字符串类型图片的绝对路径
	 */
	private String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };

		if (uri == null) {
			System.out.println("uri is null");
		}
		if (context == null) {
			System.out.println("context is null");
		}
		Cursor cursor = context.managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			// 获得图片路径所在列的索引值
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// 最后根据索引值获取图片路径
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	/**
	 * 获取图片的扩展名
	 * 
	 * @param fileName
	 *            图片的路径名字
	 * @return 该图片的扩展名，例如 jpg、png 等
	 */
	private String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		// 从图片名称中取得图片的后缀名（如jpg）
		int point = fileName.lastIndexOf('.');
		return fileName.substring(point + 1);

	}
	
	/**
	 * Wraps deleteBgImage with a loading dialog. On success it shows its own toast and sends
	 * DATA_SECONDARY_LOAD_SUCCESS, which sets the refresh flag and shows a second toast. On
	 * failure it shows a fixed connection message whatever reason holds.
	 */
	class DeleteImgTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.hideLoadingDialog();
			if (result) {
				CommonUtils.showToast(SettingActivity.this, "设置成功");
				mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);
			} else {
				CommonUtils.showToast(SettingActivity.this, "无法连接到服务器");
			}

		}

		@Override
		protected void onPreExecute() {
			CommonUtils.showLoadingDialog(SettingActivity.this,
					"恢复默认背景中...");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return deleteBgImage();
		}

	}
	/**
	 * Page start and session resume for analytics, paired with the matching calls in onPause under
	 * the same page label.
	 */
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
