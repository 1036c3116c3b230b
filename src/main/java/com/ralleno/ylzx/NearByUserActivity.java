/*
 * Shows users near the device's location in a paged pull-to-refresh list, with a horizontal strip
 * of featured users above it and badges for unread messages and order state. onCreate starts a
 * location request, and the location callback uploads the coordinates and fetches the featured
 * strip and the first page on a worker thread. Worker threads never touch views: they store
 * results in fields and post codes to the Handler, which calls initCtrl, addFocusImages or toggles
 * a badge. The filter fields and the start offset are shared by every loadData call. Two broadcast
 * receivers and QueryFlagTask also drive the message badge, and each resume re-reads order state.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.ylzx.adapter.NearByUserListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.NearByUserItemData;
import com.ralleno.ylzx.modle.OrderSuccessListViewItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MessageService;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人界面
 */
public class NearByUserActivity extends Activity {
    private Button messageB,screeningB,orderB,beFocusB;
    private PullToRefreshListView mPullToRefreshListView;
    private NearByUserListViewAdapter adapter;
    /**
     * Page size sent as "limit"; a pull-up advances start by this amount.
     */
    private static final int LIMIT = 6;
    /**
     * start is the offset of the next page request. totalCount is the server's total from the last
     * successful loadData, and initCtrl compares it with the adapter's row count to decide whether
     * pull-up stays enabled.
     */
    private int start = 0, totalCount = 0;
    /**
     * Neither list is cleared in place: loadData and loadFocusData build a new list and swap the
     * reference, and only the main thread appends to list afterwards.
     */
    private List<NearByUserItemData> list = new ArrayList<NearByUserItemData>(),listFocus = new ArrayList<NearByUserItemData>();;
    private Handler handler;
    /**
     * Current filter values sent with every loadData call. The defaults here (2 for isIcon and
     * sex, 0 for the rest) match the fallbacks in onActivityResult, but onCreate may overwrite sex
     * from the user's own profile.
     */
    private int isIcon = 2, sex = 2, minage = 0, maxage = 0, minheight = 0, maxheight = 0,cityCode = 0,
            constellationCode = 0,houseCode = 0,monthlyIncomeCode = 0,maritalStatusCode = 0;
    /**
     * Private Handler code that makes the main thread rebuild the featured strip from listFocus.
     */
    private static final int LOAD_FOCUS_DATA_SUCCESS = 3;
    private HorizontalScrollView horizontalScrollViewExtend;
    private LinearLayout imagesLayout;
    private RelativeLayout focusRL;
    private ImageView mPoint_iv = null,mOrderPoint_iv = null;
    /**
     * Id of the first order returned by loadOrderData; it stays -1 until an order is found and is
     * passed to OrderSuccessActivity as "id".
     */
    private int orderId = -1;
    /**
     * Reply and read flags of the first order. Both start true, so before any order data arrives
     * the order button opens OrderCoverActivity.
     */
    private boolean isReply = true,isRead = true;
    private MyReceiver messageReceiver = null;
    private MessageReceiver mMessageReceiver = null;
    /**
     * Set on each create and cleared only after a successful position upload, so later location
     * fixes skip postData.
     */
    private boolean isInit = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // A window feature must be requested before setContentView, otherwise the framework
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nearby_user);
        isInit = true;

        // Filters for the other sex: a user sex of 0 gives a filter of 1 and 1 gives 0. Any other
        // value leaves the default of 2.
        if(Constants.User.sex == 0){
            sex = 1;
        }else if(Constants.User.sex == 1){
            sex = 0;
        }
        messageB = (Button)findViewById(R.id.message_btn);
        screeningB = (Button)findViewById(R.id.screening_btn);
        orderB = (Button)findViewById(R.id.order_btn);
        mPoint_iv = (ImageView)findViewById(R.id.point_iv);
        mOrderPoint_iv = (ImageView)findViewById(R.id.order_point_iv);
        focusRL = (RelativeLayout)findViewById(R.id.focus_rl);
        horizontalScrollViewExtend = (HorizontalScrollView)findViewById(R.id.imges_layout);
        imagesLayout = (LinearLayout)findViewById(R.id.images_body);
        beFocusB = (Button)findViewById(R.id.tobe_focus_btn);

        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered and the options applied before start, so the first fix
        // reaches MyLocationListenner with these settings.
        mLocationClient.registerLocationListener(mLocationListenner);

        initLocationOptions();

        mLocationClient.start();

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The list stays hidden until initCtrl creates the adapter for the first page.
        mPullToRefreshListView.setVisibility(View.GONE);

        messageB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 is the unread-notice type used for the message badge. The badge is only
                // hidden here when no unread notice remains; otherwise it is left as it is.
                int requestNum = NoticeManager.getInstance(NearByUserActivity.this).getUnReadNoticeCountByType(3);
                if(requestNum <= 0){
                    mPoint_iv.setVisibility(View.GONE);
                }

                Intent intent = new Intent(NearByUserActivity.this,MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        screeningB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NearByUserActivity.this,CommonSelectActivity.class),0);
            }
        });

        orderB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the order badge hidden, the button opens the cover screen if the latest
                // order is both replied and read, and the search screen otherwise. With it
                // visible, it opens the success screen for orderId.
                if (mOrderPoint_iv.getVisibility() == View.GONE) {
                    if (isReply && isRead) {
                        startActivity(new Intent(NearByUserActivity.this, OrderCoverActivity.class));
                    } else {
                        startActivity(new Intent(NearByUserActivity.this, OrderSearchActivity.class));
                    }
                }else if(mOrderPoint_iv.getVisibility() == View.VISIBLE){
                    startActivity(new Intent(NearByUserActivity.this, OrderSuccessActivity.class).putExtra("id",orderId));
                }
            }
        });

        beFocusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isVip 0 offers the VIP dialog and 1 shows a toast; any other value does nothing.
                switch (Constants.User.isVip){
                    case 0:
                        CommonUtils.showVipDialog(NearByUserActivity.this, 1);
                        break;
                    case 1:
                        CommonUtils.showToast(NearByUserActivity.this, "您已是附近焦点");
                        break;
                }
            }
        });

        // Created on the main thread, so every code posted from the worker threads and
        // QueryFlagTask is handled where views can be changed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Each message is checked by both this chain and the switch below. A loadData
                // failure on the first page posts DATA_LOAD_ERROR and then DATA_LOAD_SUCCESS, so
                // the toast is followed by initCtrl with an empty list.
                if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
                    CommonUtils.hideLoadingDialog();
                    initCtrl();
                }else if(msg.what == Constants.Tags.DATA_LOAD_ERROR){
                    CommonUtils.hideLoadingDialog();
                    CommonUtils.showToast(NearByUserActivity.this, reason);
                }else if(msg.what == LOAD_FOCUS_DATA_SUCCESS){
                    addFocusImages();
                }

                // 10240 comes from QueryFlagTask, and 30720 and 40960 come from loadOrderData.
                // 20480 matches no case here, so the message badge keeps its current state.
                switch (msg.what){
                    case 10240:
                        mPoint_iv.setVisibility(View.VISIBLE);
                        break;
                    case 30720:
                        mOrderPoint_iv.setVisibility(View.VISIBLE);
                        break;
                    case 40960:
                        mOrderPoint_iv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        // queryFlag runs on the task's background thread, and its result returns as handler code
        // 10240 or 20480.
        new QueryFlagTask().execute();

        messageReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.test");
        // MyReceiver reads the int extra "i" from this action to set the message badge.
        registerReceiver(messageReceiver, intentFilter);

        startService(new Intent(NearByUserActivity.this, MessageService.class));

        mMessageReceiver = new MessageReceiver();
        IntentFilter mintentFilter = new IntentFilter();
        mintentFilter.addAction("roster.newmessage");
        mintentFilter.addAction("roster.clear.point");
        registerReceiver(mMessageReceiver, mintentFilter);

        // Seeds the message badge from the locally stored unread count of type 3, before any
        // broadcast arrives.
        int count = NoticeManager.getInstance(NearByUserActivity.this).getUnReadNoticeCountByType(3);
        if(count > 0){
            mPoint_iv.setVisibility(View.VISIBLE);
        }
    }

    // 定位相关
    private LocationClient mLocationClient = null;
    private BDLocationListener mLocationListenner = new MyLocationListenner();
    /**
     * Written by the location callback and then read by the worker thread it starts.
     */
    private double currentLat, currentLon;

    // 初始化位置设置
    protected void initLocationOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        int span = 0;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation中，获得周边POI个数，周边POI的名称，周边POI的距离
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        // The options only take effect if set before mLocationClient.start() in onCreate.
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.i("TAG", "onReceiveLocation");
            // Every non-null fix shows the loading dialog and starts a new worker thread. Only
            // DATA_LOAD_SUCCESS or DATA_LOAD_ERROR from loadData hides the dialog again.
            if (location != null) {
                currentLat = location.getLatitude();
                currentLon = location.getLongitude();
                LogUtil.i("TAG","currentLat:" + currentLat + ";currentLon:" + currentLon);

                CommonUtils.showLoadingDialog(NearByUserActivity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A coordinate of exactly 0 counts as no fix. The upload also requires
                        // isInit, so after one successful postData later fixes only load data.
                        if(currentLat != 0 && currentLon != 0 && isInit){
                            postData(currentLat,currentLon);
                        }

                        // The featured strip and first page are fetched only while their lists are
                        // empty, so a repeated fix does not reload data that is already shown.
                        if(listFocus.size() == 0) {
                            loadFocusData();
                        }

                        if(list.size() == 0) {
                            loadData(LIMIT, start, isIcon, sex, minage, maxage, minheight, maxheight,cityCode,
                                    constellationCode,houseCode,monthlyIncomeCode,maritalStatusCode);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Set by loadData on a worker thread just before it posts DATA_LOAD_ERROR; the handler reads
     * it for the toast.
     */
    private String reason;

    // 日志中不输出 secretToken
    private static String paramsForLog(JSONObject params) {
        try {
            JSONObject copy = new JSONObject(params.toString());
            copy.remove("secretToken");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Blocks on HTTP, so it must run off the main thread; it is only called from the location
     * worker. isInit is cleared only when the response has success true. A false result or a
     * JSONException leaves it set, so the next fix retries the upload.
     */
    private void postData(double lat, double lon){
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", Constants.User.id);
            obj.put("secretToken", Constants.User.secretToken);
            obj.put("lat", lat);
            obj.put("lon", lon);
            LogUtil.i("postData_params",paramsForLog(obj));
            String ret = HttpUtils.getHttpString("https://api.example/mobile/userposition/modify",obj.toString());
            LogUtil.i("postData_result",ret);
            JSONObject jsonObject = new JSONObject(ret);
            boolean result = jsonObject.getBoolean("success");
            if(result){
                isInit = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载数据
     *
     */
    private void loadFocusData() {
        // The featured list is built in a local list and swapped in at the end. The strip message
        // is posted after the request whether it succeeded or failed with a JSONException, and on
        // failure listFocus becomes empty, which hides the strip.
        List<NearByUserItemData> listTemp = new ArrayList<NearByUserItemData>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", Constants.User.id);
            obj.put("secretToken", Constants.User.secretToken);
            LogUtil.i("loadFocusData_params",paramsForLog(obj));
            String ret = HttpUtils.getHttpString("https://api.example/mobile/vipuser/query",obj.toString());
            LogUtil.i("loadFocusData_result",ret);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(ret);
            boolean result = jsonObject.getBoolean("success");
            if (result) {
                // "records" is read as a raw string and handed to Gson with a List type token,
                // which is needed because generic types are erased at runtime.
                String listStr = jsonObject.getString("records");
                Type type = new TypeToken<List<NearByUserItemData>>() {
                }.getType();
                List<NearByUserItemData> records = gson.fromJson(listStr, type);
                if (records != null) {
                    listTemp.addAll(records);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listFocus = listTemp;

        handler.sendEmptyMessage(LOAD_FOCUS_DATA_SUCCESS);
    }

    /**
     * 加载数据
     *
     * @param limit
     *            每页的容量
     * @param start
     *            下标位置
     * @param isIcon
     *            是否有头像 1 是 0 否
     * @param sex
     *            1 男 0 女
     * @param minage
     * @param maxage
     * @param minheight
     * @param maxheight
     *
     */
    private List<NearByUserItemData> loadData(int limit, int start, int isIcon, int sex, int minage, int maxage, int minheight,
                            int maxheight,int cityCode,int constellationCode,int houseCode,int monthlyIncomeCode,
                                              int maritalStatusCode) {
        // Returns the parsed page, or an empty list when the call fails. The start parameter
        // shadows the field, so the caller's value is the one sent. Success also updates
        // totalCount, which initCtrl reads.
        List<NearByUserItemData> listTemp = new ArrayList<NearByUserItemData>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", Constants.User.id);
            obj.put("cityCode", cityCode);
            obj.put("limit", limit);
            //性别
            obj.put("sex", sex);
            //房产
            obj.put("houseCode", houseCode);
            //婚姻状况
            obj.put("maritalStatusCode", maritalStatusCode);
            //最小年龄
            obj.put("minage", minage);
            obj.put("start", start);
            //月收入
            obj.put("monthlyIncomeCode", monthlyIncomeCode);
            obj.put("secretToken", Constants.User.secretToken);
            //星座
            obj.put("constellationCode", constellationCode);
            //最小身高
            obj.put("minheight", minheight);
            //最大身高
            obj.put("maxheight", maxheight);
            //最大年龄
            obj.put("maxage", maxage);
            //是否有头像
            obj.put("isIcon", isIcon);
            LogUtil.i("loadData_params",paramsForLog(obj));
            String ret = HttpUtils.getHttpString("https://api.example/mobile/nearuser/list",obj.toString());
            LogUtil.i("loadData_result",ret);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(ret);
            boolean result = jsonObject.getBoolean("success");
            if (result) {
                // This is the server's total across all pages, not the size of this page.
                totalCount = jsonObject.getInt("totalCount");
                LogUtil.d("totalcount", "--------msg" + totalCount);
                String listStr = jsonObject.getString("records");
                Type type = new TypeToken<List<NearByUserItemData>>() {
                }.getType();
                List<NearByUserItemData> records = gson.fromJson(listStr, type);
                if (records != null)
                    listTemp.addAll(records);
            } else {
                // A server-side failure is reported only while the network is reported available.
                if(NetWorkUtils.isNetworkAvailable(this)) {
                    reason = jsonObject.getString("reason");
                    handler.sendEmptyMessageDelayed(
                            Constants.Tags.DATA_LOAD_ERROR, 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // A JSONException always posts this generic message, whatever the network state.
            reason = "数据请求异常，请稍后再试！";
            handler.sendEmptyMessageDelayed(
                    Constants.Tags.DATA_LOAD_ERROR, 0);
        }
        // Only first-page loads (the first fix, pull-down and a filter change) replace list and
        // trigger initCtrl. For start above 0 nothing is posted, and the caller appends the
        // returned page on the main thread.
        if(start == 0) {
            list = listTemp;
            handler.sendEmptyMessageDelayed(
                    Constants.Tags.DATA_LOAD_SUCCESS, 0);
        }

        return listTemp;
    }

    /**
     * Rebuilds the strip from scratch on every call; removeAllViews keeps repeated calls from
     * stacking duplicate items.
     */
    private void addFocusImages() {
        imagesLayout.removeAllViews();
        if(listFocus.size() != 0){
            focusRL.setVisibility(View.VISIBLE);
        }else{
            focusRL.setVisibility(View.GONE);
        }
        for(int i =0;i < listFocus.size();i++){
             final int position = i;
             View itemView = getLayoutInflater().inflate(R.layout.nearby_focus_imageview,null);
             final ImageView vipImageView = (ImageView)itemView.findViewById(R.id.vip_iv);
             final ImageView focusImageView = (ImageView)itemView.findViewById(R.id.focus_qiv);
             // starSelect 0 shows the VIP badge only when isVip is 1. Values 1, 2 and 3 hide it
             // and show focus_day_icon, focus_week_icon or focus_month_icon. Any other value
             // leaves both images as inflated.
             if(listFocus.get(position).getStarSelect() == 0){
                 focusImageView.setVisibility(View.GONE);
                 if(listFocus.get(position).getIsVip() == 1){
                     vipImageView.setImageResource(R.drawable.vip_small_icon);
                     vipImageView.setVisibility(View.VISIBLE);
                 }else{
                     vipImageView.setVisibility(View.GONE);
                 }
             }else if(listFocus.get(position).getStarSelect() == 1){
                 vipImageView.setVisibility(View.GONE);
                 focusImageView.setVisibility(View.VISIBLE);
                 focusImageView.setImageResource(R.drawable.focus_day_icon);
             }else if(listFocus.get(position).getStarSelect() == 2){
                 vipImageView.setVisibility(View.GONE);
                 focusImageView.setVisibility(View.VISIBLE);
                 focusImageView.setImageResource(R.drawable.focus_week_icon);
             }else if(listFocus.get(position).getStarSelect() == 3){
                 vipImageView.setVisibility(View.GONE);
                 focusImageView.setVisibility(View.VISIBLE);
                 focusImageView.setImageResource(R.drawable.focus_month_icon);
             }

             RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
             ImageView imageView = (ImageView)itemView.findViewById(R.id.head_iv);
             // Makes the head image a square whose side is the width_20_160 dimension, offset by 1
             // pixel from the top and left.
             para.height = (int)getResources().getDimension(R.dimen.width_20_160);
             para.width = para.height;
             para.topMargin = 1;
             para.leftMargin = 1;
             imageView.setLayoutParams(para);
             // StringUtils.isEmpty treats null and "" alike, so both show the default head.
             // Otherwise the icon name replaces "#" in the media URL template.
             if(!StringUtils.isEmpty(listFocus.get(position).getIcon())) {
                 ImageUtils.displayImageCircle(this, "http://media.example/staticmedia/images/#".replace("#", listFocus.get(position).getIcon()), imageView);
             }else{
                 ImageUtils.displayImageDrawable(this,R.drawable.nearby_user_item_default_head,imageView);
             }

            // position is captured as final, so each head opens OtherActivity with that featured
            // user's nickname and otherId.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NearByUserActivity.this,OtherActivity.class);
                    intent.putExtra("name",listFocus.get(position).getNickName());
                    intent.putExtra("otherId",listFocus.get(position).getOtherId());
                    startActivity(intent);
                }
            });
            imagesLayout.addView(itemView);
         }
        imagesLayout.invalidate();
    }

    /**
     * Runs only on the main thread, from the handler or after a pull-up. The first call creates
     * the adapter and reveals the list, and later calls hand it the current list.
     */
    private void initCtrl() {
        if (adapter == null) {
            adapter = new NearByUserListViewAdapter(getBaseContext(), list,R.layout.nearby_user_listview_item,new int[] {R.id.head_iv, R.id.name_tv, R.id.sex_constellation_tv, R.id.distance_tv, R.id.age_tv, R.id.content_tv});
            mPullToRefreshListView.setAdapter(adapter);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        // Pull-up stays enabled only while fewer rows are shown than totalCount. With totalCount
        // 14 and LIMIT 6, 6 rows and then 12 rows keep BOTH, and 18 appended rows switch to
        // PULL_FROM_START.
        if (adapter.getCount() < totalCount)
            mPullToRefreshListView
                    .setMode(com.ralleno.refresh.library.PullToRefreshBase.Mode.BOTH);
        else
            mPullToRefreshListView.setMode(com.ralleno.refresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        adapter.setIsLoading(false);
        // Set again on every initCtrl call, which replaces the previous listener.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            com.ralleno.refresh.library.PullToRefreshBase<ListView> refreshView) {
                        if(NetWorkUtils.isNetworkAvailable(NearByUserActivity.this)) {
                            // Pull-down resets start to 0. loadData then swaps list and posts
                            // DATA_LOAD_SUCCESS, which runs initCtrl, so this thread only ends the
                            // refresh animation.
                            if (mPullToRefreshListView.getCurrentMode() == com.ralleno.refresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                                adapter.setIsLoading(true);
                                start = 0;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData(LIMIT, start, isIcon, sex, minage, maxage, minheight, maxheight,cityCode,
                                                constellationCode,houseCode,monthlyIncomeCode,maritalStatusCode);
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mPullToRefreshListView
                                                        .onRefreshComplete();
                                            }
                                        });
                                    }
                                }).start();
                            } else if (mPullToRefreshListView.getCurrentMode() == com.ralleno.refresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
                                adapter.setIsLoading(true);
                                // start is advanced before the thread starts, so the request asks
                                // for the next page. Example: 0 becomes 6 and requests rows 6 to
                                // 11.
                                start += LIMIT;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<NearByUserItemData> more = loadData(LIMIT, start, isIcon, sex, minage, maxage, minheight,
                                                maxheight,cityCode,constellationCode,houseCode,monthlyIncomeCode,maritalStatusCode);
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The page is appended on the main thread so the
                                                // adapter's list only changes there. initCtrl then
                                                // updates the data and re-checks the mode against
                                                // totalCount.
                                                list.addAll(more);
                                                mPullToRefreshListView
                                                        .onRefreshComplete();
                                                initCtrl();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }else{
                            CommonUtils.showToast(NearByUserActivity.this, "您的网络好像有问题哦");
                            // Without a network the refresh indicator is closed at once and start
                            // is left unchanged.
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }
                });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(NearByUserActivity.this,OtherActivity.class);
                // Row positions here are one ahead of list indices, so position 1 maps to list
                // entry 0.
                intent.putExtra("name",list.get(position - 1).getNickName());
                intent.putExtra("otherId",list.get(position - 1).getOtherId());
                startActivity(intent);
            }
        });
    }

    /**
     * Request code 0 comes from the screening button. A missing extra falls back to the field
     * defaults, so a missing sex becomes 2 rather than the value onCreate derived.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            isIcon = data.getIntExtra("isIcon", 2);
            sex = data.getIntExtra("sex", 2);
            minage = data.getIntExtra("minage", 0);
            maxage = data.getIntExtra("maxage", 0);
            minheight = data.getIntExtra("minheight", 0);
            maxheight = data.getIntExtra("maxheight", 0);
            cityCode = data.getIntExtra("cityCode", 0);
            constellationCode = data.getIntExtra("constellationCode", 0);
            houseCode = data.getIntExtra("houseCode", 0);
            monthlyIncomeCode = data.getIntExtra("monthlyIncomeCode", 0);
            maritalStatusCode = data.getIntExtra("maritalStatusCode", 0);
            // Filters change the result set, so paging restarts. loadData with start 0 then swaps
            // list and triggers initCtrl.
            start = 0;
            if(NetWorkUtils.isNetworkAvailable(this)) {
                CommonUtils.showLoadingDialog(NearByUserActivity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LIMIT, start, isIcon, sex, minage, maxage, minheight, maxheight,cityCode,
                                constellationCode,houseCode,monthlyIncomeCode,maritalStatusCode);
                    }
                }).start();
            }else{
                // Offline, the new filters are kept but the shown list is not reloaded until the
                // next refresh.
                CommonUtils.showToast(this, "您的网络好像有问题哦");
            }
        }
    }

    /**
     * Reads the id and token from the stored preferences rather than Constants.User. Returns true
     * only for a successful response with flag 1; flag 0, other flag values, a failed response or
     * a JSONException give false.
     */
    private boolean queryFlag() {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", BaseApplication.preferences.getInt("id", -1));
            obj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i("queryFlag_params",paramsForLog(obj));
            String ret = HttpUtils.getHttpString("https://api.example/mobile/usernews/query",
                    obj.toString());
            LogUtil.i("queryFlag_result",ret);
            JSONObject jsonObject = new JSONObject(ret);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                int flag = jsonObject.getInt("flag");
                if(flag == 0){
                    result = false;
                }else if(flag == 1){
                    result = true;
                }
            } else {
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * queryFlag blocks on HTTP, so it runs in doInBackground. onPostExecute runs on the main
     * thread and forwards the result as a handler code.
     */
    private class QueryFlagTask extends AsyncTask<Void, Integer, Boolean> {
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return queryFlag();
        }

        protected void onPostExecute(Boolean result) {
            if(result){
                handler.sendEmptyMessage(10240);
            }else{
                handler.sendEmptyMessage(20480);
            }
        }

    }

    /**
     * Called on a new worker thread from every onResume. Only the first record is used, and its
     * "Y"/other values set isReply and isRead.
     */
    private void loadOrderData(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", Constants.User.id);
            obj.put("secretToken", Constants.User.secretToken);
            LogUtil.i("loadOrderData params",paramsForLog(obj));
            String ret = HttpUtils.getHttpString("https://api.example/mobile/wish/list",obj.toString());
            LogUtil.i("loadOrderData result",ret);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(ret);
            boolean result = jsonObject.getBoolean("success");
            if (result) {
                String listStr = jsonObject.getString("records");
                Type type = new TypeToken<List<OrderSuccessListViewItemData>>() {
                }.getType();
                List<OrderSuccessListViewItemData> orders = gson.fromJson(listStr, type);
                if (orders != null && orders.size() != 0){
                    orderId = orders.get(0).getWishId();
                    if(orders.get(0).getIsReply().equals("Y")){
                        isReply = true;
                    }else{
                        isReply = false;
                    }
                    if(orders.get(0).getIsRead().equals("Y")){
                        isRead = true;
                    }else{
                        isRead = false;
                    }

                    // The order badge is shown only for a replied but unread order. Every other
                    // outcome, including an empty list, a failed response or a JSONException,
                    // sends 40960, which hides it.
                    if(isReply && !isRead) {
                        handler.sendEmptyMessage(30720);
                    }else{
                        handler.sendEmptyMessage(40960);
                    }
                }else{
                    handler.sendEmptyMessage(40960);
                }
            } else {
                handler.sendEmptyMessage(40960);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(40960);
        }
    }

    /**
     * Returns a new bitmap whose height is the source height plus a fifth of it. A vertically
     * flipped slice of the source is drawn under the image and faded to transparent. Example: a
     * 100×100 source gives a 100×120 result, with the flipped slice of rows 20 to 39 drawn from y
     * 101.
     */
    public static Bitmap createReflectedImage(Bitmap originalImage) {
        //原图与倒影之间的间隙
        final int reflectionGap = 1;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        Matrix matrix = new Matrix();
        //矩阵的拉伸，斜切，旋转都是基于预设的上下左右四个点进行的
        matrix.preScale(1, -1);

        // Integer division means a source shorter than 5 pixels gives a zero-height slice, which
        // Bitmap.createBitmap rejects.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height / 5, width, height / 5, matrix, false);
        /*
         * 创建 一个可指定宽高和颜色的空图像
         */
        Bitmap finalReflection = Bitmap.createBitmap(width, (height / 5)
                + height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalReflection);
        //将原图画到左上角
        canvas.drawBitmap(originalImage, 0, 0, null);
        //将需要反射的图片画上去
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        //渐变图像生成
        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 at the source's bottom edge to alpha 0 at the bottom
        // of the result. With DST_IN, the drawn pixels keep the reflection's color scaled by that
        // alpha, so it fades out downward.
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
                0, finalReflection.getHeight() + reflectionGap, 0x70ffffff,
                0x00ffffff, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height + reflectionGap, width,
                finalReflection.getHeight(), paint);
        return finalReflection;
    }

    /**
     * Unregisters both receivers registered in onCreate; each was registered once, so each is
     * removed once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(messageReceiver);
    }

    /**
     * An "i" extra of 1 shows the message badge, and any other value, including a missing one read
     * as 0, hides it.
     */
    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() {
            System.out.println("MyReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int i = intent.getExtras().getInt("i");
            // 收到广播执行操作
            LogUtil.i("TAG","接收到广播" + i);
            if(i == 1){
                mPoint_iv.setVisibility(View.VISIBLE);
            }else{
                mPoint_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new roster message always shows the badge. A clear request hides it only when count is 0
     * or less, and a missing count defaults to -1, which also hides it.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if("roster.newmessage".equals(action)) {
                    mPoint_iv.setVisibility(View.VISIBLE);
                }else if("roster.clear.point".equals(action)){
                    int count = intent.getIntExtra("count",-1);
                    if(count <= 0){
                        mPoint_iv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so the analytics session and the "SplashScreen" page timing stop
        // when the screen leaves the foreground.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SplashScreen");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SplashScreen");
        super.onResume();
        // Order state is fetched again on every resume, so returning from an order screen updates
        // the order badge and the order button's routing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadOrderData();
            }
        }).start();
    }
}
