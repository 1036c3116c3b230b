/*
 * Screen for managing a user's certification material: up to three images (types 1 ID, 2
 * education, 3 union) and one recorded video (type 4). On start a worker thread fetches the
 * existing records, then for each record either marks the video or downloads the image as a
 * preview bitmap, posting messages to mHandler, which changes the views on the main thread. Adding
 * an image runs selectPhoto, then the camera or gallery result, then the crop, then addNew; a
 * video runs through RecordVideoActivity and addVideo. The shared field uploadType selects the
 * slot for the type-specific requests and handler branches, so it is set before each of them.
 * Delete buttons hide a slot and send a delete request for its type on a worker thread.
 */
package com.ralleno.ylzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.xmpp.ui.base.BaseActivity;
import com.ralleno.ylzx.bean.UserCertData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.FileUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageCompressUtil;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.UploadFileUtils;
import com.ralleno.ylzx.widgets.SelectPhotoModeBarTwo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCertifyActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the video
	 * screen's result is checked for result code 6 rather than RESULT_OK.
	 */
	private static final int RESULT_CAPTURE_CODE = 400;
	private static final int RESULT_IMAGE_CODE = 500;
	private static final int RESULT_CROP_CODE = 600;
	public static final int REQUEST_UPLOAD_VIDEO = 5;
	
	
	private ImageView backBtn;
	private Button saveBtn;
	
	private ImageView videoThumb;
	private ImageView idIV;
	private ImageView educationIV;
	private ImageView unionIV;
	
	private TextView idTV;
	private TextView educationTV;
	private TextView unionTV;
	private TextView addTV;
	private TextView videoUploadTV;
	
	private RelativeLayout image2Layout,image3Layout;
	
	private ImageView idDeleteIV,educationDeleteIV,unionDeleteIV,videoDeleteIV;
	
	private Button videoPlayBtn;
	
	/**
	 * Popup offering camera, album or cancel; one instance serves every image slot and its
	 * listener is replaced on each selectPhoto call.
	 */
	private SelectPhotoModeBarTwo mSelectPhotoModeBar=null;
	/**
	 * Path of the image being handled: a fresh camera file in selectPhoto, the resolved gallery
	 * path after an album pick, then the crop output path from getCropTempUri, which addNew
	 * uploads and UPLOAD_PHOTO_SUCCESS displays.
	 */
	private String mImagePath=null;
	/**
	 * Bitmaps for slots 1, 2 and 3, decoded on a worker thread in loadStreamData and put on screen
	 * by the HANDLER_PAY_SUCCESS branch.
	 */
	private Bitmap previewBmp,previewBmp2,previewBmp3;
	
	// 上传的类型 1 身份证    2 学历证    3 工会证    4 视频
	private int uploadType = 1;
	/**
	 * Replaced wholesale by the Gson result in loadList; stays an empty list when the server's
	 * records string is empty.
	 */
	private List<UserCertData> listData = new ArrayList<UserCertData>();
	/**
	 * Relative video URL from the server record, expanded by ImageUtils.getWholeUrl when played;
	 * null after a video delete, so playback falls back to the local recording.
	 */
	private String mediaUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_certify);
		
		// Created on the main thread in onCreate, so every message posted by the worker threads
		// below is handled on the UI thread, where the views may be touched.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.Tags.UPLOAD_PHOTO_ERROR:
					CommonUtils.showToast(UserCertifyActivity.this, "图片上传失败");
					break;
				case Constants.Tags.DATA_LOAD_ERROR:
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(UserCertifyActivity.this, "加载失败");
					break;
				// Video upload failure: the slot goes back to its upload prompt, undoing what
				// onActivityResult showed before the upload started.
				case Constants.Tags.HANDLER_PAY_ERROR:
					CommonUtils.showToast(UserCertifyActivity.this, "视频上传失败");
					videoUploadTV.setVisibility(View.VISIBLE);
					videoDeleteIV.setVisibility(View.GONE);
					videoPlayBtn.setVisibility(View.GONE);
					videoThumb.setVisibility(View.GONE);
					break;
				// Record list loaded. With no records only the loading dialog is dismissed;
				// otherwise a new thread walks the records. A type-4 record sets uploadType and
				// mediaUrl and posts HANDLER_PAY_SUCCESS directly; any other type sets uploadType
				// and calls loadStreamData, which blocks on the network and posts the same message
				// itself.
				case Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS:
					if(listData.size() == 0){
						CommonUtils.hideLoadingDialog();
					}else{
						new Thread(new Runnable() {						
							@Override
							public void run() {
								synchronized (this) {
									for(int i = 0 ; i < listData.size();i++){
										if(listData.get(i).getType() == 4){
											uploadType = 4;
											mediaUrl = listData.get(i).getMediaUrl();
											mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_SUCCESS);
											// The handler reads uploadType when it processes the
											// message, not when it is sent, so this pause gives
											// the main thread time to show this record before the
											// next iteration overwrites uploadType. Example:
											// records of types 2 then 4 should show slot 2 and
											// then the video.
											try {
												Thread.sleep(100);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}else{
											uploadType = listData.get(i).getType();
											loadStreamData();
											try {
												Thread.sleep(100);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}).start();
					}
					break;
				// Chooses the slot from uploadType at handling time. Slots 2 and 3 also make their
				// layouts visible, since otherwise only the add button reveals them.
				case Constants.Tags.HANDLER_PAY_SUCCESS:	//显示已上传的认证资料
					LogUtil.i("TAG",uploadType + "HANDLER_PAY_SUCCESS");
					CommonUtils.hideLoadingDialog();
					if (uploadType == 4) {
						videoUploadTV.setVisibility(View.GONE);
						videoDeleteIV.setVisibility(View.VISIBLE);
						videoPlayBtn.setVisibility(View.VISIBLE);
						videoThumb.setVisibility(View.VISIBLE);
					}else if (uploadType == 1) {
						idDeleteIV.setVisibility(View.VISIBLE);
						idTV.setVisibility(View.GONE);
						idIV.setImageBitmap(previewBmp);
					}else if (uploadType == 2) {
						image2Layout.setVisibility(View.VISIBLE);
						educationDeleteIV.setVisibility(View.VISIBLE);
						educationTV.setVisibility(View.GONE);
						educationIV.setImageBitmap(previewBmp2);
					}else if (uploadType == 3) {
						image3Layout.setVisibility(View.VISIBLE);
						unionDeleteIV.setVisibility(View.VISIBLE);
						unionTV.setVisibility(View.GONE);
						unionIV.setImageBitmap(previewBmp3);
					}
					break;
				// After addNew succeeds, shows the local file at mImagePath (the cropped image)
				// rather than a copy fetched back from the server. The layouts of slots 2 and 3
				// are not touched, because the user could only tap their labels once they were
				// visible.
				case Constants.Tags.UPLOAD_PHOTO_SUCCESS:
					if (uploadType == 1) {
						idDeleteIV.setVisibility(View.VISIBLE);
						idTV.setVisibility(View.GONE);
						idIV.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(UserCertifyActivity.this, 
							"file://" + mImagePath, idIV);
					}else if(uploadType == 2){
						educationDeleteIV.setVisibility(View.VISIBLE);
						educationTV.setVisibility(View.GONE);
						educationIV.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(UserCertifyActivity.this, 
							"file://" + mImagePath, educationIV);
					}else if(uploadType == 3){
						unionDeleteIV.setVisibility(View.VISIBLE);
						unionTV.setVisibility(View.GONE);
						unionIV.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(UserCertifyActivity.this, 
							"file://" + mImagePath, unionIV);
					}
					break;
				default:
					break;
				}
			}
		};
		
		backBtn=(ImageView) findViewById(R.id.back_btn);
		saveBtn=(Button) findViewById(R.id.save_btn);
		
		videoPlayBtn = (Button)findViewById(R.id.video_play_btn);
		
		idTV = (TextView)findViewById(R.id.user_cert_upload1);
		educationTV = (TextView)findViewById(R.id.user_cert_upload2);
		unionTV = (TextView)findViewById(R.id.user_cert_upload3);
		addTV = (TextView)findViewById(R.id.user_cert_add);
		videoUploadTV = (TextView)findViewById(R.id.user_cert_video_upload);
		
		idIV = (ImageView)findViewById(R.id.user_cert_image1);
		educationIV = (ImageView)findViewById(R.id.user_cert_image2);
		unionIV = (ImageView)findViewById(R.id.user_cert_image3);
		videoThumb = (ImageView)findViewById(R.id.user_cert_video_thumb);
		
		idDeleteIV = (ImageView) findViewById(R.id.user_cert_delete1);
		educationDeleteIV = (ImageView) findViewById(R.id.user_cert_delete2);
		unionDeleteIV = (ImageView) findViewById(R.id.user_cert_delete3);
		videoDeleteIV = (ImageView) findViewById(R.id.user_cert_video_delete);
		
		image2Layout = (RelativeLayout)findViewById(R.id.user_cert_image2_layout);
		image3Layout = (RelativeLayout)findViewById(R.id.user_cert_image3_layout);
		
		mSelectPhotoModeBar=new SelectPhotoModeBarTwo(this);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCertifyActivity.this.finish();
			}
		});
		addTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slot 1 is always present; the add button reveals the next hidden slot: neither
				// extra slot shown gives slot 2, only 2 shown gives 3, only 3 shown gives 2, and
				// both shown gives a toast saying three methods are already added.
				if(image2Layout.getVisibility() == View.GONE && image3Layout.getVisibility() == View.GONE){
					image2Layout.setVisibility(View.VISIBLE);
				}else if(image2Layout.getVisibility() == View.VISIBLE && image3Layout.getVisibility() == View.GONE){
					image3Layout.setVisibility(View.VISIBLE);
				}else if(image2Layout.getVisibility() == View.GONE && image3Layout.getVisibility() == View.VISIBLE){
					image2Layout.setVisibility(View.VISIBLE);
				}else{
					CommonUtils.showToast(UserCertifyActivity.this, "您已添加了3种认证方式");
				}
			}
		});
		videoPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCertifyActivity.this, PlayVideoActivity.class);
				// Plays the server copy when a URL is known, otherwise the fixed local file that
				// RecordVideoActivity is expected to leave behind.
				if(!StringUtils.isEmpty(mediaUrl)){
					intent.putExtra("videoUrl", ImageUtils.getWholeUrl(mediaUrl));
				}else{
					intent.putExtra("videoUrl", Constants.Path.BASE_UPLOAD_VIDEO_PATH + "upload.mp4");
				}
				startActivity(intent);
			}
		});
		// Each delete button sets uploadType before starting its thread, because deleteImage reads
		// the field on that thread to choose the type to delete. The views are hidden right away,
		// whatever the server later answers.
		idDeleteIV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				idDeleteIV.setVisibility(View.GONE);
				idTV.setVisibility(View.VISIBLE);
				idIV.setVisibility(View.GONE);
				uploadType = 1;
				new Thread(new Runnable() {			
					@Override
					public void run() {
						deleteImage();
					}
				}).start();
			}
		});
		educationDeleteIV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				uploadType = 2;
				new Thread(new Runnable() {			
					@Override
					public void run() {
						deleteImage();
					}
				}).start();
				educationDeleteIV.setVisibility(View.GONE);
				educationTV.setVisibility(View.VISIBLE);
				educationIV.setVisibility(View.GONE);
			}
		});
		unionDeleteIV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				uploadType = 3;
				new Thread(new Runnable() {			
					@Override
					public void run() {
						deleteImage();
					}
				}).start();
				unionDeleteIV.setVisibility(View.GONE);
				unionTV.setVisibility(View.VISIBLE);
				unionIV.setVisibility(View.GONE);
			}
		});
		videoDeleteIV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Clearing mediaUrl makes the play button use the local file if a new video is
				// recorded.
				uploadType = 4;
				mediaUrl = null;
				videoPlayBtn.setVisibility(View.GONE);
				
				new Thread(new Runnable() {			
					@Override
					public void run() {
						deleteImage();
					}
				}).start();
				
				videoDeleteIV.setVisibility(View.GONE);
				videoUploadTV.setVisibility(View.VISIBLE);
				videoThumb.setVisibility(View.GONE);
			}
		});
		
		// Each upload label records its slot in uploadType first, so the later crop result, upload
		// and success message all refer to that slot.
		idTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadType = 1;
				selectPhoto(v);
			}
		});
		
		educationTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadType = 2;
				selectPhoto(v);
			}
		});
		
		unionTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadType = 3;
				selectPhoto(v);
			}
		});
		
		videoUploadTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadType = 4;
				startActivityForResult(new Intent(UserCertifyActivity.this,RecordVideoActivity.class),
				  REQUEST_UPLOAD_VIDEO);
			}
		});
		// The dialog stays up until a DATA_LOAD_ERROR, an empty record list or a
		// HANDLER_PAY_SUCCESS message dismisses it.
		CommonUtils.showLoadingDialog(this);
		new Thread(new Runnable() {		
			@Override
			public void run() {
				// Network calls run off the main thread; results come back only through mHandler.
				uploadType = 1;
				loadList();
			}
		}).start();
	}
	
	/**
	 * Sends the stored user id (default -1) and token (default empty) and parses the JSON reply.
	 * On success the records become listData and DATA_SECONDARY_LOAD_SUCCESS is posted; a false
	 * success flag or a JSONException (also thrown when "success" or "records" is absent) ends in
	 * DATA_LOAD_ERROR. The caller ignores the returned boolean.
	 */
	private boolean loadList(){
		try {
			JSONObject paramObj=new JSONObject();
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i("loadList", "id=" + paramObj.opt("id"));
			String result = HttpUtils.getHttpString("https://port.example/mobile/identification/list", paramObj.toString());
			LogUtil.i("loadList",result);
			JSONObject resultObj=new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String listStr = resultObj.getString("records");
				Gson gson = new Gson();
				Type type = new TypeToken<List<UserCertData>>() {}.getType();
				 if (!StringUtils.isEmpty(listStr)) {
					 listData = gson.fromJson(listStr, type);
				}
				mHandler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		return false;
	}
	
	/**
	 * Sends the current uploadType with the user id and token; returns true only when the reply
	 * has success true, and false on a false flag or a JSONException. Callers ignore the result,
	 * and the slot's views are already hidden.
	 */
	private boolean deleteImage(){
		try {
			JSONObject paramObj=new JSONObject();
			paramObj.put("type", uploadType);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i("deleteImage", "type=" + paramObj.opt("type") + ", id=" + paramObj.opt("id"));
			String result = HttpUtils.getHttpString("https://port.example/mobile/identification/delete", paramObj.toString());
			LogUtil.i("deleteImage",result);
			JSONObject resultObj=new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 下载图片，类型取自 uploadType
	 * 		1:身份证图片流，2:学历证图片流，3:工会证图片流
	 * @return
	 */
	private boolean loadStreamData(){
		// A null stream posts DATA_LOAD_ERROR. Otherwise the stream is decoded into the bitmap
		// field for the current uploadType and HANDLER_PAY_SUCCESS is posted. If the data cannot
		// be decoded, BitmapFactory.decodeStream returns null, and the ImageView is then set to a
		// null bitmap.
		try {
			JSONObject paramObj=new JSONObject();
			paramObj.put("type", uploadType);
			paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
			paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
			LogUtil.i("TAG", "type=" + paramObj.opt("type") + ", id=" + paramObj.opt("id"));
			InputStream resultStream = HttpUtils.getHttpStream("https://port.example/mobile/unions/certificate", paramObj.toString());
			
			if (resultStream == null) 
				mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			else{
				LogUtil.i("TAG", uploadType + resultStream.toString());
			if(uploadType == 1)
				previewBmp = BitmapFactory.decodeStream(resultStream);
			else if (uploadType == 2) 
				previewBmp2 = BitmapFactory.decodeStream(resultStream);
			else if (uploadType == 3) 
				previewBmp3 = BitmapFactory.decodeStream(resultStream);
			mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_SUCCESS);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 选择上传照片的方式；拍照，或选择相册
	 * @param v
	 */
	private void selectPhoto(View v){
		// Creates an empty file named with a 14-digit timestamp in the camera directory, so the
		// camera app has a target to write into through EXTRA_OUTPUT.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		mImagePath=Constants.Path.ImageCameraDir+timeStamp+".jpg";
		final File tmpCameraFile=new File(mImagePath);
		FileUtils.createNewFile(tmpCameraFile);
		mSelectPhotoModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// The callback captures tmpCameraFile from this call, so each pick writes to its own file.
		mSelectPhotoModeBar.setOnSelectModeBtnClickListener(new SelectPhotoModeBarTwo.onSelectModeBtnCallBack() {
			@Override
			public void onSelectCancelBtnClick() {
				mSelectPhotoModeBar.dismiss();
			}
			@Override
			public void onFromCameraBtnClick() {
				mSelectPhotoModeBar.dismiss();
				startActivityForResult(
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)),	RESULT_CAPTURE_CODE);
			}
			@Override
			public void onFromAlbumBtnClick() {
				mSelectPhotoModeBar.dismiss();
				// For the album the output extra is passed too, but onActivityResult takes the
				// picked image from the returned URI.
				startActivityForResult(
						new Intent(Intent.ACTION_GET_CONTENT)
					.setType("image/*")
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)), RESULT_IMAGE_CODE);
			}
		});
	}

	/**
	 * 获取照片的绝对路径
	 * @param mUri
	 * @return
	 */
	private String getAbsolutePathFromNoStandardUri(Uri mUri){
		String filePath = null;
		String mUriString = mUri.toString();
		mUriString = Uri.decode(mUriString);
		String pre1 = "file:///sdcard" + File.separator;
		String pre2 = "file:///mnt/sdcard" + File.separator;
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
	 * Looks up the DATA column through the media store for content URIs; returns an empty string
	 * when the cursor is null or has no rows. The null checks only log and do not return early.
	 */
	private String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		if (uri == null) {
			LogUtil.i("TAG", "uri is null");
		}
		if (context == null) {
			LogUtil.i("TAG", "context is null");
		}

		Cursor cursor = context.managedQuery(uri, proj, // Which columns to
														// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (default order)

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}

		return imagePath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {
		// Camera: on RESULT_OK, crops the file the camera wrote to mImagePath.
		case RESULT_CAPTURE_CODE:
			LogUtil.i("TAG", "-----------------camera------------");
			if (resultCode == RESULT_OK)
				startActionCrop(Uri.fromFile(new File(mImagePath)));
			break;
		case REQUEST_UPLOAD_VIDEO:
			// The video slot is shown before the upload starts; a failed upload posts
			// HANDLER_PAY_ERROR, which hides it again.
			if(resultCode == 6){
				videoUploadTV.setVisibility(View.GONE);
				videoDeleteIV.setVisibility(View.VISIBLE);
				videoPlayBtn.setVisibility(View.VISIBLE);
				videoThumb.setVisibility(View.VISIBLE);
				addVideo(Constants.Path.BASE_UPLOAD_VIDEO_PATH + "upload.mp4");
			}
			break;
		case RESULT_IMAGE_CODE:
			LogUtil.i("TAG", "-----------------album------------");
			// 取消选择时没有返回数据
			if (data == null) {
				break;
			}
			String retPath;
			Uri uri = data.getData();
			if( uri != null ){ 
				LogUtil.i("TAG",uri.getPath());
				// The path is resolved in three tries: the sdcard file prefix, then the media
				// store, then the raw URI path. If the URI is null, mImagePath keeps the empty
				// camera file created in selectPhoto.
				retPath = getAbsolutePathFromNoStandardUri(uri);
				if(StringUtils.isEmpty(retPath))
					retPath = getAbsoluteImagePath(this, uri);
				
				if (StringUtils.isEmpty(retPath)) {
					retPath = uri.getPath();
				}
				
				LogUtil.i("TAG","before add ===========" + retPath);
				mImagePath = retPath;
			}else {
				LogUtil.i("TAG", "uri is null" );
			}
			
			startActionCrop(Uri.fromFile(new File(mImagePath)));
			break;
		case RESULT_CROP_CODE:
			LogUtil.i("TAG", "RESULT_CROP_CODE return=>" + mImagePath);

			// By now mImagePath is the crop output path that getCropTempUri set, so the cropped
			// image is uploaded.
			if (resultCode == RESULT_OK)
				addNew(mImagePath);
			break;
		default:
			break;
		}
	}

	/**
	 * Grabs a representative frame with MediaMetadataRetriever, using the overload that takes a
	 * header map on API 14 and later. Any failure is swallowed and null is returned; the retriever
	 * is always released.
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {
	    Bitmap bitmap = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    int kind = MediaStore.Images.Thumbnails.MINI_KIND;
	    try {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    		retriever.setDataSource(url, new HashMap<String, String>());
	    	} else retriever.setDataSource(url);
	        bitmap = retriever.getFrameAtTime() ;
	    } catch(IllegalArgumentException ex) {
	        // Assume this is a corrupt video file
	    } catch (RuntimeException ex) {
	        // Assume this is a corrupt video file.
	    } finally {
	        try {
	            retriever.release();
	        } catch (Exception ex) {
	            // Ignore failures while cleaning up.
	        }
	    }

	    if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
	        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
	                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	    }
	    return bitmap;
	}
	
	/**
	 * Crops to a 500:300 (5:3) aspect and a 500x300 output. getCropTempUri resolves the source
	 * path from data before it overwrites mImagePath with the output path that the
	 * RESULT_CROP_CODE case then uploads.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getCropTempUri(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 500);
		intent.putExtra("aspectY", 300);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_CROP_CODE);
	}
	
	@SuppressLint("SimpleDateFormat")
	private Uri getCropTempUri(Uri uri) {
		// The directory must exist before the crop app can write the output file into it.
		File saveDir = new File(Constants.Path.ImageCameraDir);
		if( !saveDir.exists() ) saveDir.mkdirs();
		
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		String thePath = getAbsolutePathFromNoStandardUri(uri);
		if(StringUtils.isEmpty(thePath))
			thePath = getAbsoluteImagePath(this,uri);
		
        // Keeps the source's extension: /sdcard/DCIM/a.jpg gives jpg and the name
        // crop_bg_<timestamp>.jpg; an empty format falls back to png.
        String format = getFileFormat(thePath);
        String ext;
        if (StringUtils.isEmpty(format)) {
        	ext = "png";
        }else {
        	ext = format;
        }

		String cropFileName="crop_bg_"+timeStamp+"."+ext;
		mImagePath=Constants.Path.ImageCameraDir+cropFileName;
		File protraitFile=new File(mImagePath);
		
		return Uri.fromFile(protraitFile);
	}
	
	/**
	 * Returns the text after the last dot, or an empty string for an empty name. With no dot,
	 * lastIndexOf gives -1, so substring(0) returns the whole string: "photo" gives "photo".
	 */
	private String getFileFormat(String fileName) {
		 if (StringUtils.isEmpty(fileName)) 
			 return "";
		 
		 int point = fileName.lastIndexOf('.');
		 return fileName.substring(point + 1);
	}

	
	/**
	 * 点击确定上传图片到服务器
	 * @param sdPath
	 */
	private void addNew(final String sdPath) {
		
		LogUtil.i("TAG", "-----------------addNew------------"+sdPath);
		
		// Upload runs off the main thread; the "flag" parameter carries uploadType to tell the
		// server which slot the image fills.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject paramObj=new JSONObject();
		    		paramObj.put("flag", uploadType);
		    		paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
					paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
					
					File file = new File(sdPath);
			        String uploadPath = "";
					LogUtil.i("TAG", "in add new------- "+sdPath);
			        // A file not below FileUtils.isFileLowThan's threshold of 200 is passed to
			        // ImageCompressUtil with a target of 300, and the upload then reads from
			        // ImageUploadDir under the same file name; smaller files go up as they are.
			        if (!FileUtils.isFileLowThan(file, 200)){
			        	ImageCompressUtil.compressImageFromFile(sdPath, 300);
			        	uploadPath = Constants.Path.ImageUploadDir+file.getName();
			        }else {
						uploadPath = sdPath;
					}
			        
					String result = UploadFileUtils.upload(uploadPath, 
							"https://port.example/mobile/image/upload", paramObj.toString());
					LogUtil.i("TAG", result);
					// Success posts UPLOAD_PHOTO_SUCCESS; a false flag or a JSONException posts
					// UPLOAD_PHOTO_ERROR; an empty reply posts nothing, so the slot stays
					// unchanged.
					if(!StringUtils.isEmpty(result)){
						JSONObject retObj = new JSONObject(result);
						boolean success = retObj.getBoolean("success");
						if(success){
							mHandler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_SUCCESS);
							LogUtil.i("TAG", "==============图片上传成功==============");
						}else{
							mHandler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
							String reason = retObj.getString("reason");
							LogUtil.i("TAG", "==============图片上传失败=============="+reason);
						}
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 点击确定上传视频到服务器
	 * @param sdPath
	 */
	private void addVideo(final String sdPath) {
		
		LogUtil.i("TAG", "-----------------addVideo------------"+sdPath);
		
		// Upload runs off the main thread and sends only id and token, with no type, to the media
		// endpoint.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject paramObj=new JSONObject();
		    		paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
					paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
					new File(sdPath);
			        String uploadPath = sdPath;
					LogUtil.i("TAG", "in add new------- "+sdPath);
			        
					String result = UploadFileUtils.upload(uploadPath, 
							"https://port.example/mobile/media/upload", paramObj.toString());
					LogUtil.i("TAG", result);
					// Success posts DATA_LOAD_SUCCESS, which the handler leaves to its default
					// branch because the slot is already shown. A false flag, an empty reply or a
					// JSONException posts HANDLER_PAY_ERROR, which resets the slot.
					if(!StringUtils.isEmpty(result)){
						JSONObject retObj = new JSONObject(result);
						boolean success = retObj.getBoolean("success");
						if(success){
							mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
							LogUtil.i("TAG", "==============视频上传成功==============");
						}else{
							mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_ERROR);
							String reason = retObj.getString("reason");
							LogUtil.i("TAG", "==============视频上传失败=============="+reason);
						}
					} else {
						mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_ERROR);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_ERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}
}
