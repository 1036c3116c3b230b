/*
 * Runs the screen where a user fills in and publishes an activity: text fields, a date picker, a
 * map for picking a place, one main image and a list of other images. Images go from an add button
 * through selectPhoto, onActivityResult and a crop step into addNew, which uploads on a worker
 * thread and posts UPLOAD_PHOTO_SUCCESS to mHandler so the main thread can show the image. The map
 * search shows POI markers; tapping one starts a detail search whose result stores the
 * coordinates. Saving validates the form, then saveData sends everything on a worker thread and
 * reports back through mHandler. Fields such as mImagePath, imageType, mainImg, elseList and the
 * coordinates are shared across these callbacks and threads.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.FileUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageCompressUtil;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.UploadFileUtils;
import com.ralleno.ylzx.utils.ViewHolder;
import com.ralleno.ylzx.utils.overlay.PoiOverlay;
import com.ralleno.ylzx.widgets.AbListView;
import com.ralleno.ylzx.widgets.CommonDataPop;
import com.ralleno.ylzx.widgets.SelectPhotoModeBarTwo;
import com.ralleno.ylzx.widgets.wheel2.RefreshTimeInterface;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form and upload state lives in instance fields, so the listeners registered in onCreate and
 * the worker threads in addNew and saveData read and write the same activity instance.
 */
public class PublishActivityActivity extends Activity {
    private String TAG = PublishActivityActivity.class.getSimpleName();
    /**
     * Shown only once a main image has uploaded, and hidden again when that image is cleared.
     */
    private ImageView mainDelete;
    private ImageView mainIV;

    private TextView saveTV;
    private EditText titleET;
    private EditText contentET;
    private EditText phoneET;
    private EditText addressET;
    private EditText feeET;//费用
    private TextView dateTV;
    /**
     * Declared as TextView despite the name; save accepts its text only as 1 to 9 digits with a
     * nonzero value.
     */
    private TextView maleNumET;
    private TextView femaleNumET;
    private ImageView backIV;

    private TextView add1TV;
    private TextView add2TV;
    /**
     * Request codes that onActivityResult switches on: camera and album results start a crop, and
     * the crop result starts the upload.
     */
    private static final int RESULT_CROP_CODE = 300;
    private static final int RESULT_CAPTURE_CODE = 400;
    private static final int RESULT_IMAGE_CODE = 500;

    /**
     * The map's touch listener toggles this view's touch interception so dragging the map does not
     * scroll the form.
     */
    private ScrollView scrollview;

    /**
     * Stays null until the first other image uploads; the handler then creates it and binds it to
     * elseListView.
     */
    private ElseAdapter elseAdapter;
    private AbListView elseListView;
    //地图
    private MapView mapView;
    /**
     * Obtained from mapView in onCreate; its zoom is limited to the range 10 to 15 there.
     */
    BaiduMap mBaidumap = null;
    private TextView mapSearch;
    private PoiSearch mPoiSearch;
    private TextView mapCity;
    /**
     * Filled from the current date when the date field is tapped, then overwritten by the picker
     * callback; month is 1-based here.
     */
    int year , month , day;

    /**
     * Formats today's date, zero-padded, as the picker's start date; refreshTime writes its parts
     * without padding, so month 3 and day 5 appear as -3-5.
     */
    private static final DateFormat FORMATTER_LINE = new SimpleDateFormat("yyyy-MM-dd");

    //用户选择的地图经纬度
    private double selectLat;
    private double selectLon;

    private final int REQUEST_CODE_CITY = 1001;
    /**
     * Created on the main thread in onCreate, so messages sent from the upload and save threads
     * are handled on the main thread.
     */
    private Handler mHandler;
    /**
     * Path of the image being handled; selectPhoto, the album result and getCropTempUri each
     * overwrite it, so its value depends on the last of these to run.
     */
    private String mImagePath = null;
    /**
     * Null until the city picker returns OK; the map search refuses to run without it.
     */
    private String cityStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_activity);

        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case Constants.Tags.DATA_LOAD_SUCCESS: // 活动发布成功
                        CommonUtils.hideLoadingDialog();
                        CommonUtils.showToast(PublishActivityActivity.this,"活动发布成功，等待审核");
                        // The screen closes only after a successful save; on error the form stays
                        // filled so the user can try again.
                        finish();
                        break;
                    case Constants.Tags.DATA_LOAD_ERROR: // 活动发布失败
                        CommonUtils.hideLoadingDialog();
                        CommonUtils.showToast(PublishActivityActivity.this,"活动发布失败，请稍后再试");
                        break;
                    case Constants.Tags.UPLOAD_PHOTO_SUCCESS: // 图片上传成功
                        LogUtil.e(TAG, "UPLOAD_PHOTO_SUCCESS imageType:"+imageType);
                        // arg1, the image type of the upload, chooses the target: 1 shows the main
                        // image, 2 adds the uploaded path (obj) to the list of other images. The
                        // adapter is created lazily on the first upload of an other image.
                        if(msg.arg1 == 1){
                            ImageUtils.displayImage(PublishActivityActivity.this, ImageUtils.getWholeUrl(mainImg), mainIV);
                            mainDelete.setVisibility(View.VISIBLE);
                        }else if(msg.arg1 == 2){
                            // elseList is changed only on the main thread, here and in the
                            // adapter's delete button; saveData reads it from its worker thread.
                            elseList.add((String) msg.obj);
                            if(elseAdapter == null){
                                elseAdapter = new ElseAdapter(PublishActivityActivity.this,elseList,R.layout.item_product_activity_else_list);
                                elseListView.setAdapter(elseAdapter);
                            }else{
                                elseAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    default:
                        break;
                }
            };
        };

        titleET = (EditText) findViewById(R.id.publish_activity_title);
        contentET = (EditText) findViewById(R.id.publish_activity_content);
        addressET = (EditText) findViewById(R.id.publish_activity_address);
        phoneET = (EditText) findViewById(R.id.publish_activity_phone);
        feeET = (EditText) findViewById(R.id.publish_activity_fee);
        dateTV = (TextView) findViewById(R.id.publish_activity_enddate);
        maleNumET = (TextView) findViewById(R.id.publish_activity_male_num);
        femaleNumET = (TextView) findViewById(R.id.publish_activity_female_num);

        scrollview = (ScrollView) findViewById(R.id.publish_activity_scrollview);

        saveTV = (TextView) findViewById(R.id.publish_activity_save);

        add1TV = (TextView) findViewById(R.id.publish_activity_image_add1);
        add2TV = (TextView) findViewById(R.id.publish_activity_image_add2);

        mapView = (MapView) findViewById(R.id.publish_activity_mapview);
        mapSearch = (TextView) findViewById(R.id.publish_activity_map_search);
        mapCity = (TextView) findViewById(R.id.publish_activity_map_city);
        backIV = (ImageView) findViewById(R.id.cancel);

        mainDelete = (ImageView) findViewById(R.id.publish_activity_main_delete);
        mainIV = (ImageView) findViewById(R.id.publish_activity_main_iv);

        elseListView = (AbListView) findViewById(R.id.publish_activity_else_listview);

        mBaidumap = mapView.getMap();
        // The field is declared near the end of the class; the map search click uses it to hide
        // the keyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mBaidumap.setMaxAndMinZoomLevel(10,15);
        mapView.buildDrawingCache(true);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();

        // Search results arrive in two steps: onGetPoiResult draws markers, a marker tap in
        // MyPoiOverlay starts a detail search, and onGetPoiDetailResult then stores that place's
        // coordinates.
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
                if (result == null
                        || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(PublishActivityActivity.this, "未找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // An error code other than NO_ERROR or RESULT_NOT_FOUND passes both checks and
                // leaves the map unchanged with no message.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    // Earlier markers are cleared so that only the latest search's results stay on
                    // the map.
                    mBaidumap.clear();
                    MyPoiOverlay poiOverlay = new MyPoiOverlay(
                            mBaidumap);

                    poiOverlay.setData(result);
                    // The overlay becomes the marker click listener, which is how a tap reaches
                    // MyPoiOverlay.onPoiClick.
                    mBaidumap.setOnMarkerClickListener(poiOverlay);
                    poiOverlay.addToMap();
                    poiOverlay.zoomToSpan();

                    return;
                }
            }

            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(PublishActivityActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(PublishActivityActivity.this, result.getName() + ": "
                            + result.getAddress(), Toast.LENGTH_LONG).show();

                    // Each detail result overwrites the previous one, so the coordinates sent on
                    // save belong to the last marker whose details loaded.
                    selectLon = result.getLocation().longitude;
                    selectLat = result.getLocation().latitude;
                    LogUtil.i(TAG,"onGetPoiDetailResult latitude"+result.getLocation().latitude+"longitude"+result.getLocation().longitude);
                }

            }

            // Indoor results are only logged; they change no state.
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                LogUtil.i(TAG,"onGetPoiIndoorResult"+poiIndoorResult.getPoiNum());
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);


        // The touch listener is attached to the map view's first child.
        View v = mapView.getChildAt(0);
        // 触摸地图时不让ScrollView拦截滑动事件
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a gesture is in progress the ScrollView may not intercept; ACTION_UP
                // releases it. Returning false lets the map handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview
                            .requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview
                            .requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

        });
        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address field doubles as the search keyword, so what the user types as the
                // address is what gets searched.
                String keyWords = addressET.getText().toString().trim();
                // The city is checked before the keyword, so with both missing only the city
                // message appears.
                if(StringUtils.isEmpty(cityStr)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请先选择城市");
                }else if(StringUtils.isEmpty(keyWords)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请输入关键词");
                }else{
                    mInputMethodManager.hideSoftInputFromWindow(addressET.getWindowToken(), 0);
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(cityStr)
                            .keyword(keyWords)
                            .pageNum(10));

                }
            }
        });

        mainDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the view and setting mainImg to null makes the save check for a main
                // image fail until a new one has uploaded.
                mainIV.setImageResource(0);
                mainImg = null;
                mainDelete.setVisibility(View.GONE);
            }
        });

        mapCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker; on OK, onActivityResult reads the chosen name from
                // Constants.City rather than from the returned intent.
                Intent intent = new Intent(PublishActivityActivity.this , PrivanceCityAreaActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("maxtype",1);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });
        add1TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageType must be set before selectPhoto, since addNew later copies it to decide
                // where the upload result goes.
                imageType = 1;
                selectPhoto(v);
            }
        });
        add2TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                // The size check happens before the chooser opens and counts only uploads that
                // have finished, because elseList grows only on upload success.
                if(elseList.size()>6){
                    CommonUtils.showToast(PublishActivityActivity.this,"其他图片最多可上传6张");
                }else{
                    selectPhoto(v);
                }
            }
        });
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = titleET.getText().toString().trim();
                final String content = contentET.getText().toString().trim();
                final String phone = phoneET.getText().toString().trim();
                final String address = addressET.getText().toString().trim();
                final String fee = feeET.getText().toString().trim();
                final String bNum = maleNumET.getText().toString().trim();
                final String gNum = femaleNumET.getText().toString().trim();
                final String time = dateTV.getText().toString().trim();
                // The first failing check shows a toast and stops; nothing is sent until every
                // check passes.
                if(StringUtils.isEmpty(name)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请填写活动标题");
                }else if(StringUtils.isEmpty(content)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请填写活动内容");
                }else if(StringUtils.isEmpty(phone)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请填写活动电话");
                }else if(StringUtils.isEmpty(fee)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请填写活动电话");
                }else if(!fee.matches("\\d{1,9}")){
                    CommonUtils.showToast(PublishActivityActivity.this,"活动费用填写错误");
                }else if(!bNum.matches("\\d{1,9}") || Integer.parseInt(bNum)==0){
                    CommonUtils.showToast(PublishActivityActivity.this,"男生人数填写错误");
                }else if(!gNum.matches("\\d{1,9}") || Integer.parseInt(gNum)==0){
                    CommonUtils.showToast(PublishActivityActivity.this,"女生人数填写错误");
                }else if(StringUtils.isEmpty(address)){
                    CommonUtils.showToast(PublishActivityActivity.this,"活动地址不能为空");
                }else if(StringUtils.isEmpty(time)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请选择活动时间");
                }else if(StringUtils.isEmpty(mainImg)){
                    CommonUtils.showToast(PublishActivityActivity.this,"请上传主图");
                }else if(elseList.size() == 0){
                    CommonUtils.showToast(PublishActivityActivity.this,"请上传副图");
                }else{

                    // The loading dialog is hidden by the handler on DATA_LOAD_SUCCESS or
                    // DATA_LOAD_ERROR.
                    CommonUtils.showLoadingDialog(PublishActivityActivity.this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // fee and the two counts are parsed here on the worker thread;
                            // the checks above let only whole numbers of up to nine digits through.
                            saveData(name,content,phone,address,Integer.parseInt(fee),Integer.parseInt(bNum),Integer.parseInt(gNum),time);
                        }
                    }).start();
                }

            }
        });
        // The picker hands back a dash-separated year-month-day string; each part is parsed to an
        // int and written back unpadded, so parts 03 and 05 become 3 and 5.
        final RefreshTimeInterface refreshDate = new RefreshTimeInterface() {
            @Override
            public void refreshTime(String date) {
                year = Integer.parseInt(date.split("-")[0]);
                month = Integer.parseInt(date.split("-")[1]);
                day = Integer.parseInt(date.split("-")[2]);
                LogUtil.e(TAG, "refreshTime date="+ year+"-" + month + "-"+day);

                dateTV.setText(year+"-" + month + "-"+day);
            }
        };
        dateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH counts from 0, hence the +1 below to match the 1-based month used
                // elsewhere.
                Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
                String startDate=FORMATTER_LINE.format(mycalendar.getTime());
                day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取日
                year = mycalendar.get(Calendar.YEAR);
                month= mycalendar.get(Calendar.MONTH)+1;
                LogUtil.e(TAG, "curr date="+ year+"-" + month + "-"+day);

                // Keeps the soft keyboard hidden while the date popup is shown.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The popup opens at today's date and reports the chosen date through refreshDate.
                CommonDataPop cdp = new CommonDataPop(PublishActivityActivity.this, startDate, refreshDate);
                cdp.showAtLocation(v,
                        Gravity.BOTTOM, 0, 0);

            }
        });
    }



    /**
     * Shows the camera/album chooser at the bottom of the screen and prepares a timestamped target
     * file in ImageCameraDir, stored in mImagePath, for the camera to write to.
     */
    private void selectPhoto(View v){
        final SelectPhotoModeBarTwo mSelectPhotoModeBar = new SelectPhotoModeBarTwo(PublishActivityActivity.this);
        mSelectPhotoModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // The name has one-second resolution, so two picks within the same second share the same
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(new Date());
        mImagePath = Constants.Path.ImageCameraDir + timeStamp+ ".jpg";
        final File tmpCameraFile = new File(mImagePath);

        mSelectPhotoModeBar.setOnSelectModeBtnClickListener(new SelectPhotoModeBarTwo.onSelectModeBtnCallBack() {
            public void onSelectCancelBtnClick() {
                mSelectPhotoModeBar.dismiss();
            }
            // The camera writes the photo to tmpCameraFile; onActivityResult then crops from
            // mImagePath, which still points at that file.
            public void onFromCameraBtnClick() {
                mSelectPhotoModeBar.dismiss();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)),
                        RESULT_CAPTURE_CODE);
            }
            // The album result is located through the URI returned in the result intent, not
            // through tmpCameraFile.
            public void onFromAlbumBtnClick() {
                mSelectPhotoModeBar.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCameraFile)),
                        RESULT_IMAGE_CODE);
            }
        });
    }

    /**
     * Uploads one image file on a new thread and reports success back through mHandler. type
     * captures imageType at call time; the request carries the user id and token taken from
     * preferences.
     */
    private void addNew(final String sdPath){
        System.out.println("-----------------addNew------------"+sdPath);
        final int type = imageType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramObj = new JSONObject();
                    // The id defaults to -1 and the token to an empty string when they are not
                    // stored.
                    paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
                    paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

                    File file = new File(sdPath);
                    String result ;
                    String uploadPath = null;
                    LogUtil.i(TAG, "in add new------- "+sdPath);
                    // A file that is not below the size limit given here is compressed, and the
                    // upload path switches to the file of the same name in ImageUploadDir; a
                    // smaller file is uploaded from its own path.
                    if(!FileUtils.isFileLowThan(file, 200)){
                        //如果图片过大，进行压缩
                        ImageCompressUtil.compressImageFromFile(sdPath, 300);
                        uploadPath = Constants.Path.ImageUploadDir + file.getName();
                    }else{
                        uploadPath = sdPath;
                    }
                    result = UploadFileUtils.upload(uploadPath, "https://api.activity-host.example/mobile/activity/upload", paramObj.toString());
                    LogUtil.i(TAG, "图片上传结果："+result);
                    if(!StringUtils.isEmpty(result)){
                        // The reply must have a boolean success and, depending on it, imagepaths
                        // or reason; a missing key throws JSONException, which is only printed.
                        JSONObject retObj = new JSONObject(result);
                        boolean success = retObj.getBoolean("success");
                        if(success){
                            // type is the image type when this upload started, so a tap on the
                            // other add button meanwhile does not move the result.
                            if (type == 1){
                                mainImg = retObj.getString("imagepaths");
                            }
                            // UPLOAD_PHOTO_SUCCESS is sent only after mainImg has been updated, so the handler
                            // shows the new server path; an other image is added to elseList there,
                            // on the main thread, before the adapter is told.
                            mHandler.obtainMessage(Constants.Tags.UPLOAD_PHOTO_SUCCESS, type, 0, retObj.getString("imagepaths")).sendToTarget();
                            LogUtil.i(TAG, "==============图片上传成功==============");
                        }else{
                            // UPLOAD_PHOTO_ERROR has no case in handleMessage, so a failed upload shows nothing
                            // to the user. When the result is empty, no message is sent at all.
                            mHandler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
                            String reason = retObj.getString("reason");
                            LogUtil.i(TAG, "==============图片上传失败==============" + reason);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Server paths of the other images, in upload order; saveData joins them with | and the
     * adapter displays and removes them.
     */
    private List<String> elseList = new ArrayList<>();
    /**
     * Server path of the uploaded main image; null before any upload and after the delete button.
     */
    private String mainImg;
    private String elseImgs;
    /**
     * -1 until an add button is tapped; then 1 for the main image and 2 for other images.
     */
    private int imageType = -1;

    /**
     * This runs on a worker thread started from the save button. It reports back only through
     * mHandler: DATA_LOAD_SUCCESS on success, DATA_LOAD_ERROR on failure.
     */
    private void saveData(String name,String content,String phone,String address,int fee ,int  bnum,int gnum,String time){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            paramObj.put("name", name);
            paramObj.put("thumbnail", mainImg);

            // Reset on every save so a retry rebuilds the string instead of appending to the last
            // one. For paths a, b and c the loop yields "a|b|c"; the first entry gets no leading
            // separator.
            elseImgs = null;
            for(int i = 0 ; i < elseList.size() ;i++){
                if(StringUtils.isEmpty(elseImgs)){
                    elseImgs = elseList.get(i);
                }else{
                    elseImgs = elseImgs+"|"+elseList.get(i);
                }
            }
            paramObj.put("images", elseImgs);
            paramObj.put("content", content);
            paramObj.put("phone", phone);
            paramObj.put("time", time);
            paramObj.put("price", fee);
            paramObj.put("boyNum", bnum);
            paramObj.put("girlNum", gnum);
            // 0.0 is sent for both when no marker's details were loaded.
            paramObj.put("lon", selectLon);
            paramObj.put("lat", selectLat);
            paramObj.put("address", address);

            // Copying the payload through its JSON text and dropping secretToken keeps the token
            // out of the log while paramObj still carries it.
            JSONObject logObj = new JSONObject(paramObj.toString());
            logObj.remove("secretToken");
            LogUtil.i("params", logObj.toString());
            String result = HttpUtils.getHttpString("https://api.activity-host.example/mobile/activity/save", paramObj.toString());
            LogUtil.i("result", result);
            // The reply must have a boolean success field; a JSONException while building or
            // parsing is sent as DATA_LOAD_ERROR below, so the loading dialog still closes.
            JSONObject retObj = new JSONObject(result);
            boolean success = retObj.getBoolean("success");
            if(success) {
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
            }else{
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The city result is handled before the general RESULT_OK check
        // so the method can continue to the image cases. The city name is read from the shared
        // Constants.City field, not from the returned intent.
        if(requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK){
            // This branch does not return, so the method carries on to the checks below.
            cityStr = Constants.City.cityName;
            mapCity.setText(Constants.City.cityName);
        }

        System.out.println("-----------------onActivityResult------------");
        // A cancelled camera, album or crop stops here, so nothing is cropped or uploaded.
        if (resultCode != RESULT_OK) {
            System.out.println("-----------------RESULT_OK------------");
            return;
        }

        switch (requestCode) {
            case RESULT_CAPTURE_CODE:
                System.out.println("-----------------camera------------");
                // startActionCrop, through getCropTempUri, sets mImagePath to the crop output path
                // when storage is mounted, so the addNew call on the next line receives that path.
                startActionCrop(Uri.fromFile(new File(mImagePath)));// 开始裁剪
                addNew(mImagePath);
                break;
            case RESULT_IMAGE_CODE:
                System.out.println("-----------------album------------");
                Uri uri = data.getData();
                if (null != uri) {
                    System.out.println(uri.getPath());
                    String retPath = getAbsolutePathFromNoStandardUri(uri);
                    // This isEmpty is true for both null and "": getAbsolutePathFromNoStandardUri
                    // gives null on no match, and getAbsoluteImagePath gives "" when no row is
                    // found.
                    if (org.apache.commons.lang.StringUtils.isEmpty(retPath)) {
                        retPath = getAbsoluteImagePath(this,uri);
                    }
                    if (org.apache.commons.lang.StringUtils.isEmpty(retPath)) {
                        retPath = uri.getPath();
                    }
                    System.out.println("before add ===========" + retPath);
                    mImagePath = retPath;
                }
                // This runs even when the URI is null, using the mImagePath left by selectPhoto;
                // once started, the crop replaces mImagePath with its output path.
                startActionCrop(Uri.fromFile(new File(mImagePath)));// 开始裁剪
                break;
            case RESULT_CROP_CODE:
                // mImagePath now holds the crop output path that getCropTempUri set before the
                // crop started.
                addNew(mImagePath);
                break;
            default:
                break;
        }
    }

    // 裁剪图片
    private void startActionCrop(Uri data) {
        // Asks a crop activity for a 7:4 crop scaled to 350 by 200, which is the same ratio since
        // 350/200 = 1.75 = 7/4; its result returns as RESULT_CROP_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // When external storage is not mounted this extra is null and mImagePath keeps its
        // previous value.
        intent.putExtra("output", getCropTempUri(data));// 输出路径
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 7);// 裁剪比例
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, RESULT_CROP_CODE);
    }

    // 设置裁剪图片的临时文件位置
    private Uri getCropTempUri(Uri uri) {
        // Builds crop_<timestamp>.<ext> in ImageCameraDir, keeping the source file's extension,
        // and, as a side effect, stores that path in mImagePath for the later upload. Returns null
        // after a toast when external storage is not mounted.
        String cropFileName;
        File cropFile;
        Uri tempUri = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File savedir = new File(Constants.Path.ImageCameraDir);

            // mkdirs creates any missing parent folders on first use.
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = sdf.format(new Date());

            String thePath = getAbsolutePathFromNoStandardUri(uri);
            if (StringUtils.isEmpty(thePath)) {
                thePath = getAbsoluteImagePath(this,uri);
            }
            // A source ending in .png gives a crop file ending in .png; when the path cannot be
            // resolved, the extension falls back to jpg.
            String ext = getFileFormat(thePath);
            if (StringUtils.isEmpty(ext)) {
                ext = "jpg";
            }
            cropFileName = "crop_"+timeStamp+"."+ext;
            mImagePath = Constants.Path.ImageCameraDir + cropFileName;
            cropFile = new File(mImagePath);

            tempUri = Uri.fromFile(cropFile);
        }else{
            CommonUtils.showToast(this, "无法保存上传的头像，请检查SD卡是否挂载");
        }

        return tempUri;
    }

    // 获取文件后缀
    private String getFileFormat(String fileName) {
        String format;
        if(StringUtils.isEmpty(fileName)){
            format = "";
        }else{
            int point = fileName.lastIndexOf('.');
            format = fileName.substring(point + 1);
        }
        return format;
    }

    private String getAbsolutePathFromNoStandardUri(Uri mUri) {
        String filePath = null;

        String mUriString = mUri.toString();
        mUriString = Uri.decode(mUriString);

        String pre1 = "file:///sdcard" + File.separator;
        String pre2 = "file:///mnt/sdcard" + File.separator;

        if (mUriString.startsWith(pre1)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + mUriString.substring(pre1.length());
        } else if (mUriString.startsWith(pre2)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + mUriString.substring(pre2.length());
        }

        return filePath;
    }

    /**
     * Looks up the media store DATA column for the URI and returns the first row's value, or ""
     * when there is no cursor or no rows. managedQuery ties the cursor's lifecycle to the
     * activity.
     */
    private String getAbsoluteImagePath(Activity context,Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String imagePath = "";
        if(uri==null){
            System.out.println("uri is null");
        }
        if(context==null){
            System.out.println("context is null");
        }

        Cursor cursor = context.managedQuery(
                uri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the DATA
            // column.
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if(cursor.getCount()>0 && cursor.moveToFirst() ){
                imagePath =  cursor.getString(column_index);
            }
        }

        return imagePath;
    }

    /**
     * Shows each server path in elseList as an image with a delete button. It works on the
     * activity's own list, so a removal here also drops that image from the next save payload.
     */
    private class ElseAdapter extends CommonAdapter<String> {

        public ElseAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final String s) {
            final ImageView imageView = holder.getView(R.id.product_activity_else_image);
            ImageView delete = holder.getView(R.id.publish_activity_else_delete);
            ImageUtils.displayImage(PublishActivityActivity.this, ImageUtils.getWholeUrl(s), imageView);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the holder's position and redraws the list; elseList
                    // has then shrunk, so another image can be added.
                    elseList.remove(holder.getPosition());
                    ElseAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The POI search instance and the map are created in onCreate and released here together
        // with the activity.
        mPoiSearch.destroy();
        mapView.onDestroy();
    }

    /**
     * Assigned in onCreate and used only to hide the keyboard before a map search.
     */
    private InputMethodManager mInputMethodManager = null;

    /**
     * Turns a marker tap into a detail search for that POI's uid; onGetPoiDetailResult then
     * receives the result and stores its coordinates.
     */
    class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the result set passed to setData in onGetPoiResult; returning
            // true reports the tap as handled.
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poiInfo.uid));
            return true;
        }

    }
}
