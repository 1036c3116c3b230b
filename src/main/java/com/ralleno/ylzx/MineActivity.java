/*
 * Runs the signed-in user's own profile screen: a header with avatar, name, age, counters and
 * certification badges above a tab host that embeds an info activity and an album activity.
 * onCreate finds the views, builds the tabs and listeners, then starts two AsyncTasks, one
 * fetching the profile and one fetching a news flag; both post their results to mHandler on the
 * main thread. Changing the avatar goes from camera or gallery, through a system crop screen
 * chained by request codes, to a background upload and a local redisplay. A red dot is driven by
 * the unread notice count, the flag query and two broadcast receivers, which are registered in
 * onCreate and unregistered in onDestroy. VIP, manager and certification state are read from
 * static Constants.User fields, while the header fields come from mUserData.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.xmpp.model.NoticeManager;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.config.Constants.Path;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.FileUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageCompressUtil;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MessageService;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.UploadFileUtils;
import com.ralleno.ylzx.widgets.SelectPhotoModeBarTwo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TabActivity is used so the two tabs can host whole activities, and so results for their requests
 * arrive here first and can be forwarded.
 */
public class MineActivity extends TabActivity {
    private static final String TAG = MineActivity.class.getSimpleName();

    public static final String TAB_INFO = "info";
    public static final String TAB_ALBUM = "album";
    public static final String TAB_TRENDS = "trends";

    /**
     * These three request codes chain the avatar flow: a capture result (100) or a gallery result
     * (200) leads to a crop request (300), and the crop result triggers the upload.
     */
    private static final int RESULT_CAPTURE_CODE = 100;
    private static final int RESULT_IMAGE_CODE = 200;
    private static final int RESULT_CROP_CODE = 300;

    private TextView manageTV;

    private ScrollView scrollview;

    private TabHost tabHost;
    private TextView interestTV;
    private LinearLayout tobeVipB;

    private RadioGroup radioGroup;
    private RadioButton info_rb, album_rb;
    private Button message_btn;
    private ImageView setting_btn;


    //证书相关
    private LinearLayout certLayout = null;
    private TextView sfCertTV = null;
    private TextView ghCertTV = null;
    private TextView xlCertTV = null;
    private TextView spCertTV = null;
    private TextView masterCertTV = null;


    private ImageView headIV;
    private TextView mAccess_tv = null;
    private LinearLayout mAccess_ll = null;
    private LinearLayout mInterest_ll = null;
    private TextView mName_tv = null;
    private TextView mConstellation_tv = null;
    private TextView mAge_tv = null;
    private ImageView mBackground_iv = null;
    private ImageView mPoint_iv = null;

    //vip小图标
    private ImageView isVip_iv = null;

    private SelectPhotoModeBarTwo mSelectPhotoModeBar = null;

    /**
     * Path of the avatar image in progress. The camera branch sets it to the capture file, then
     * getCropTempUri overwrites it with the crop output path before the crop starts, so the upload
     * reads the cropped file.
     */
    private String mImagePath = null;

    /**
     * Filled on the AsyncTask worker thread by loadData; initView reads it only after the success
     * message comes back through mHandler, which orders the write before the read.
     */
    private UserData mUserData = null;
    /**
     * Bound to the main looper so that initView and the red-dot changes posted from AsyncTask
     * callbacks touch views on the UI thread.
     */
    private Handler mHandler = null;

    /**
     * Reacts to the "roster.newmessage" and "roster.clear.point" actions; registered after
     * MessageService is started.
     */
    private MessageReceiver mMessageReceiver = null;
    /**
     * Reacts to the "android.intent.action.test" action; both receivers must stay paired with the
     * unregister calls in onDestroy.
     */
    private MyReceiver messageReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        AppManager.getInstance().addActivity(MineActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine);
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Two independent switches: profile results from LoadDataTask are told apart by
                // arg1, and the flag result from queryFlagTask by what. Only what 10240 changes
                // the view; other what values leave the dot as it is.
                switch (msg.arg1) {
                    // 加载用户信息成功
                    case Constants.Tags.DATA_LOAD_SUCCESS:
                        initView();
                        break;
                    // 失败
                    case Constants.Tags.DATA_LOAD_ERROR:
                        CommonUtils.showToast(getApplicationContext(),
                                msg.obj.toString());
                        break;
                }
                switch (msg.what) {
                    case 10240:
                        mPoint_iv.setVisibility(View.VISIBLE);
                        break;

                }
            }
        };
        // Views must be bound before initTab and setListener, because both attach listeners to
        // those fields.
        findViewById();
        initTab();
        setListener();
        // Both requests run off the main thread; their order of completion is not fixed, and each
        // reports through mHandler on its own.
        new LoadDataTask().execute();
        new queryFlagTask().execute();


        // The receivers capture mPoint_iv, so they are registered only after findViewById has
        // bound it.
        messageReceiver = new MyReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.test");
        registerReceiver(messageReceiver, mIntentFilter);


        startService(new Intent(this, MessageService.class));
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("roster.newmessage");
        filter.addAction("roster.clear.point");
        registerReceiver(mMessageReceiver, filter);

        // Notices of type 3 that are still unread turn the red dot on at start, before any
        // broadcast or the flag query arrives.
        int count = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
        if (count > 0) {
            mPoint_iv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();

        // Unregistering both receivers here mirrors the two registerReceiver calls in onCreate; an
        // unregister without a matching register would throw.
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onStart() {
        LogUtil.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.i(TAG, "onResume");
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        scrollview.smoothScrollTo(0, 0);
        // Static flag that lets another screen request a reload; it is cleared right after
        // starting the task, so one request causes one reload.
        if (Constants.Tags.IS_BG_IMAGE_REFRESH) {
            new LoadDataTask().execute();
            Constants.Tags.IS_BG_IMAGE_REFRESH = false;
        }

        // Re-evaluated on every resume from the static user state, so a VIP change made elsewhere
        // shows up when the user returns; initView applies the same rule from the fetched profile.
        if (Constants.User.isVip == 1) {
            isVip_iv.setImageResource(R.drawable.vip_small_icon);
            isVip_iv.setVisibility(View.VISIBLE);
            tobeVipB.setVisibility(View.INVISIBLE);
        } else {
            isVip_iv.setVisibility(View.GONE);
            tobeVipB.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
    }

    /**
     * Besides binding views, sets the manager link and the badges once from static user state;
     * these are not refreshed on resume.
     */
    private void findViewById() {
        manageTV = (TextView) findViewById(R.id.manage_tv);

        scrollview = (ScrollView) findViewById(R.id.mine_scrollview);

        interestTV = (TextView) findViewById(R.id.interest_tv);
        tobeVipB = (LinearLayout) findViewById(R.id.be_vip_btn);


        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        info_rb = (RadioButton) findViewById(R.id.radio_info);
        album_rb = (RadioButton) findViewById(R.id.radio_albums);

        message_btn = (Button) findViewById(R.id.message_btn);
        setting_btn = (ImageView) findViewById(R.id.setting_btn);

        headIV = (ImageView) findViewById(R.id.head_iv);
        mAccess_tv = (TextView) findViewById(R.id.access_tv);
        mAccess_ll = (LinearLayout) findViewById(R.id.access_ll);
        mInterest_ll = (LinearLayout) findViewById(R.id.interest_ll);
        mName_tv = (TextView) findViewById(R.id.name_tv);
        mConstellation_tv = (TextView) findViewById(R.id.sex_constellation_tv);
        mAge_tv = (TextView) findViewById(R.id.age_tv);
        mBackground_iv = (ImageView) findViewById(R.id.image_iv);
        mPoint_iv = (ImageView) findViewById(R.id.point_iv);

        //vip小图标显示
        isVip_iv = (ImageView) findViewById(R.id.vip_iv);

        certLayout = (LinearLayout) findViewById(R.id.mine_cert_layout);
        sfCertTV = (TextView) findViewById(R.id.mine_sf_cert_tv);
        ghCertTV = (TextView) findViewById(R.id.mine_gh_cert_tv);
        xlCertTV = (TextView) findViewById(R.id.mine_xl_cert_tv);
        spCertTV = (TextView) findViewById(R.id.mine_sp_cert_tv);
        masterCertTV = (TextView) findViewById(R.id.mine_master_cert_tv);
        mSelectPhotoModeBar = new SelectPhotoModeBarTwo(this);

        // The admin list entry is visible only when isManager is exactly 1.
        if (Constants.User.isManager == 1) {
            manageTV.setVisibility(View.VISIBLE);
        } else {
            manageTV.setVisibility(View.GONE);
        }

        //学历
        if (Constants.User.xlcheck == 1) {
            // Each check field follows the same rule: 1 shows the verified text, 2 shows the
            // rejected text, any other value hides the badge.
            xlCertTV.setVisibility(View.VISIBLE);
            xlCertTV.setText("学历已认证");
        } else if (Constants.User.xlcheck == 2) {
            xlCertTV.setVisibility(View.VISIBLE);
            xlCertTV.setText("学历已驳回");
        } else {
            xlCertTV.setVisibility(View.GONE);
            xlCertTV.setText("学历未认证");
        }
        //身份证
        if (Constants.User.sfcheck == 1) {
            sfCertTV.setVisibility(View.VISIBLE);
            sfCertTV.setText("身份已认证");
        } else if (Constants.User.sfcheck == 2) {
            sfCertTV.setVisibility(View.VISIBLE);
            sfCertTV.setText("身份已驳回");
        } else {
            sfCertTV.setVisibility(View.GONE);
            sfCertTV.setText("身份未认证");
        }
        //视频
        if (Constants.User.spcheck == 1) {
            spCertTV.setVisibility(View.VISIBLE);
            spCertTV.setText("视频已认证");
        } else if (Constants.User.spcheck == 2) {
            spCertTV.setVisibility(View.VISIBLE);
            spCertTV.setText("视频已驳回");
        } else {
            spCertTV.setVisibility(View.GONE);
            spCertTV.setText("视频未认证");
        }

        //工会证
        if (Constants.User.ghcheck == 1) {
            // The union badge has an extra value 3 meaning expired. When it is none of 1 to 3, it
            // shows a plain "not verified" only if the education, identity and video checks are
            // all 0; otherwise it is hidden.
            ghCertTV.setVisibility(View.VISIBLE);
            ghCertTV.setText("工会证已认证");
        } else if (Constants.User.ghcheck == 2) {
            ghCertTV.setVisibility(View.VISIBLE);
            ghCertTV.setText("工会证驳回");
        } else if (Constants.User.ghcheck == 3) {
            ghCertTV.setVisibility(View.VISIBLE);
            ghCertTV.setText("工会证已过期");
        } else if (Constants.User.sfcheck == 0 && Constants.User.spcheck == 0 && Constants.User.xlcheck == 0) {
            ghCertTV.setVisibility(View.VISIBLE);
            ghCertTV.setText("未认证");
        } else {
            ghCertTV.setVisibility(View.GONE);
        }


        //主席是否认证
        if (Constants.User.unionmaster == 1) {
            // The chairman badge only swaps its text between verified and not verified; its
            // visibility is not changed here.
            masterCertTV.setText("主席已认证");
        } else {
            masterCertTV.setText("主席未认证");
        }
    }

    /**
     * Fills the header from mUserData after a successful load. mUserData must be non-null here,
     * since every branch dereferences it.
     */
    private void initView() {
        interestTV.setText(mUserData.getFocusedNum() + "");

        // Same VIP rule as onResume, but driven by the server's value rather than the static one,
        // so whichever ran last decides the display.
        if (mUserData.getIsVip() == 1) {
            isVip_iv.setImageResource(R.drawable.vip_small_icon);
            isVip_iv.setVisibility(View.VISIBLE);
            tobeVipB.setVisibility(View.INVISIBLE);
        } else {
            isVip_iv.setVisibility(View.GONE);
            tobeVipB.setVisibility(View.VISIBLE);
        }
        // An empty icon path falls back to the default head drawable; otherwise the relative path
        // is expanded to a full URL and drawn as a circle.
        if (!StringUtils.isEmpty(mUserData.getIcon())) {
            ImageUtils.displayImageCircle(this,
                    ImageUtils.getWholeUrl(mUserData.getIcon()), headIV);
        } else {
            ImageUtils.displayImageDrawable(this, R.drawable.nearby_user_item_default_head, headIV);
        }
        mAccess_tv.setText(mUserData.getAccessNum() + "");
        mAccess_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, AccessActivity.class));
            }
        });
        if (!StringUtils.isEmpty(mUserData.getNickName())) {
            mName_tv.setText(mUserData.getNickName());
        }
        if (!StringUtils.isEmpty(mUserData.getConstellation())) {
            mConstellation_tv.setText(mUserData.getConstellation());
        }
        //0代表男性，1代表女性
        if (mUserData.getSex() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.matchmaker_recommend_item_male_icon);
            drawable.setBounds(5, 0, 5, 0);
            mConstellation_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (mUserData.getSex() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.matchmaker_recommend_item_female_icon);
            drawable.setBounds(5, 0, 5, 0);
            mConstellation_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Age is derived from the birth year by CommonUtils and shown with the years suffix.
        mAge_tv.setText(CommonUtils.getAge(mUserData.getYear()) + "岁");
        // Same empty-path fallback as the avatar, using the default background image instead.
        if (!StringUtils.isEmpty(mUserData.getBgImage())) {
            ImageUtils.displayImage(this, ImageUtils.getWholeUrl(mUserData.getBgImage()), mBackground_iv);
        } else {
            mBackground_iv.setImageResource(R.drawable.mine_image_default);
        }
    }

    /**
     * Wires every header button to its target screen and to the avatar photo flow.
     */
    private void setListener() {
        manageTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this, AdminListActivity.class));
            }
        });
        message_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dot is cleared only when no type-3 notices remain unread; if some remain, it
                // stays on while the message center opens.
                int count = NoticeManager.getInstance(MineActivity.this).getUnReadNoticeCountByType(3);
                if (count <= 0) {
                    mPoint_iv.setVisibility(View.GONE);
                }
                Intent intent = new Intent(MineActivity.this, MessageCenterActivity.class);

                startActivity(intent);
            }
        });
        setting_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineActivity.this,
                        SettingActivity.class));
            }
        });
        headIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectPhotoModeBar.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // The callback is registered again on each tap, so the newest registration decides
                // which handler runs.
                mSelectPhotoModeBar.setOnSelectModeBtnClickListener(new SelectPhotoModeBarTwo.onSelectModeBtnCallBack() {
                    @Override
                    public void onSelectCancelBtnClick() {
                        mSelectPhotoModeBar.dismiss();
                    }

                    @Override
                    public void onFromCameraBtnClick() {
                        mSelectPhotoModeBar.dismiss();
                        // A 14-digit timestamp gives each capture its own file name under the
                        // camera directory, and mImagePath keeps that path for the capture result.
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMddHHmmss").format(new Date());
                        mImagePath = Path.ImageCameraDir
                                + timeStamp + ".jpg";
                        File tmpCameraFile = new File(mImagePath);
                        FileUtils.createNewFile(tmpCameraFile);
                        // Passing the file URI as EXTRA_OUTPUT makes the camera write the full
                        // picture to that file, so the result handler reads it from mImagePath
                        // instead of from the returned intent.
                        startActivityForResult(new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(tmpCameraFile)),
                                RESULT_CAPTURE_CODE);
                    }

                    @Override
                    public void onFromAlbumBtnClick() {
                        mSelectPhotoModeBar.dismiss();
                        // The gallery result carries the picked image as data.getData(), which is
                        // used when the result is handled.
                        startActivityForResult(
                                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                RESULT_IMAGE_CODE);
                    }
                });
            }
        });
        mInterest_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, InterestListViewActivity.class);
                startActivity(intent);
            }
        });
        tobeVipB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, UserCertifyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both tabs host whole activities through intents, and their tab widget is driven by the radio
     * buttons instead of the default indicators.
     */
    private void initTab() {
        LogUtil.i(TAG, "initTab");
        tabHost = getTabHost();
        Intent i_info = new Intent(this, MineInfoActivity.class);
        Intent i_album = new Intent(this, MineAlbumActivity.class);
        tabHost.addTab(tabHost.newTabSpec(TAB_INFO).setIndicator(TAB_INFO)
                .setContent(i_info));
        tabHost.addTab(tabHost.newTabSpec(TAB_ALBUM).setIndicator(TAB_ALBUM)
                .setContent(i_album));
        // The literal "info" equals TAB_INFO, so the info tab is selected first, matching the info
        // radio button's initial state.
        tabHost.setCurrentTabByTag("info");
        // Each button swaps the solid and outlined backgrounds and checks itself by hand, so the
        // radio pair always mirrors the current tab. Only the info button also scrolls back to the
        // top.
        info_rb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                info_rb.setBackgroundDrawable(ContextCompat.getDrawable(MineActivity.this, R.drawable.latest_btn_solid_bg));
                album_rb.setBackgroundDrawable(ContextCompat.getDrawable(MineActivity.this, R.drawable.latest_theme_rect_bg));
                info_rb.setChecked(true);
                album_rb.setChecked(false);
                tabHost.setCurrentTabByTag(TAB_INFO);
                scrollview.smoothScrollTo(0, 0);
            }
        });
        album_rb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                info_rb.setBackgroundDrawable(ContextCompat.getDrawable(MineActivity.this, R.drawable.latest_theme_rect_bg));
                album_rb.setBackgroundDrawable(ContextCompat.getDrawable(MineActivity.this, R.drawable.latest_btn_solid_bg));
                info_rb.setChecked(false);
                album_rb.setChecked(true);
                tabHost.setCurrentTabByTag(TAB_ALBUM);
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. Capture and gallery results start the crop, the crop
     * result uploads and shows the new avatar, and any other code is passed on to the current tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult");
        System.out.println("---------------------parent-------------");
        if (resultCode == RESULT_OK)
        {
            System.out.println("requestCode = " + requestCode);
            switch (requestCode)
            {
                case RESULT_CAPTURE_CODE:
                    // mImagePath still holds the camera file here; startActionCrop replaces it
                    // with the crop output path.
                    startActionCrop(Uri.fromFile(new File(mImagePath)));
                    break;
                case RESULT_IMAGE_CODE:
                    startActionCrop(data.getData());
                    break;
                case RESULT_CROP_CODE:
                    // The upload runs on a plain thread because it blocks on the network; its
                    // outcome is only logged, and the UI is not updated from it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject paramObj = new JSONObject();
                                paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
                                paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));

                                File iconFile = new File(mImagePath);
                                String uploadPath;
                                // A file that fails the 200 size check is compressed with the 300
                                // target, and the upload then reads the file of the same name
                                // under the upload directory; a file under the limit is uploaded
                                // from mImagePath as is.
                                if (!FileUtils.isFileLowThan(iconFile, 200)) {
                                    ImageCompressUtil.compressImageFromFile(mImagePath, 300);
                                    uploadPath = Path.ImageUploadDir + iconFile.getName();
                                } else {
                                    uploadPath = mImagePath;
                                }

                                String result = UploadFileUtils.upload(uploadPath, "https://service.example/mobile/userIcon/modify", paramObj.toString());
                                LogUtil.i(TAG, result);
                                // An empty response is skipped silently; otherwise the success
                                // flag decides whether a success message or the server's reason is
                                // logged.
                                if (!StringUtils.isEmpty(result)) {
                                    JSONObject retObj = new JSONObject(result);
                                    boolean success = retObj.getBoolean("success");
                                    if (success) {
                                        LogUtil.i(TAG, "==============头像上传成功==============");
                                    } else {
                                        String reason = retObj.getString("reason");
                                        LogUtil.i(TAG, "==============头像上传失败==============" + reason);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    // The new avatar is drawn from the local crop file right away, on the main
                    // thread, without waiting for the background upload.
                    ImageUtils.displayImageFile(this, mImagePath, headIV);
                    break;
                default:
                    // Request codes other than the three above belong to the embedded tab
                    // activities. The activity shown now must implement
                    // OnTabActivityResultListener, or the cast throws.
                    Activity liveActivity = getLocalActivityManager().getCurrentActivity();
                    OnTabActivityResultListener listener = (OnTabActivityResultListener) liveActivity;
                    listener.onTabActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Implemented by the activities hosted in the tabs so that this host can pass on results for
     * their requests, which it receives first.
     */
    public interface OnTabActivityResultListener {
        public void onTabActivityResult(int requestCode, int resultCode,
                                        Intent data);
    }

    /**
     * Opens the system crop screen with a 1:1 frame and a 300 by 300 output, written to the file
     * chosen by getCropTempUri. Its result comes back as RESULT_CROP_CODE.
     */
    private void startActionCrop(Uri data)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // getCropTempUri also reassigns mImagePath, so the crop output path is set before the crop
        // starts and the upload branch reads that path.
        intent.putExtra("output", getCropTempUri(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 存储图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, RESULT_CROP_CODE);
    }

    /**
     * Builds the file URI for the crop output, keeping the source image's extension; it returns
     * null when external storage is not mounted.
     */
    private Uri getCropTempUri(Uri uri) {
        Uri cropUri = null;
        // The camera directory is created on demand, because the crop output file is written
        // inside it.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(Path.ImageCameraDir);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            // The source path is needed only for its extension. The raw file-URI conversion is
            // tried first, and a media store lookup is used when it yields nothing.
            String thePath = getAbsolutePathFromNoStandardUri(uri);
            if (StringUtils.isEmpty(thePath)) {
                thePath = getAbsoluteImagePath(MineActivity.this, uri);
            }
            // Example: a source path ending in photo.png gives "png", so the output is named crop_
            // plus a 14-digit timestamp plus ".png". An empty extension falls back to "jpg".
            String ext = getFileFormat(thePath);
            if (StringUtils.isEmpty(ext))
                ext = "jpg";
            String cropFileName = "crop_" + timeStamp + "." + ext;
            mImagePath = Path.ImageCameraDir + cropFileName;
            File protraitFile = new File(mImagePath);
            cropUri = Uri.fromFile(protraitFile);
        } else {
            // With no mounted storage only a toast is shown; the crop intent is still started,
            // with a null output extra.
            CommonUtils.showToast(this, "无法保存上传的头像，请检查SD卡是否挂载");
        }
        return cropUri;
    }

    /**
     * 将sdcard下的文件Uri转换为绝对路径，无法识别时返回null
     */
    private String getAbsolutePathFromNoStandardUri(Uri mUri) {
        String filePath = null;

        String mUriString = mUri.toString();
        // Decoding first turns escapes such as %20 back into plain characters, so the prefix
        // checks and the returned path match the real file name.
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
     * Asks the media store for the DATA column of the URI. It returns an empty string when the
     * cursor is null or has no rows.
     */
    private String getAbsoluteImagePath(Activity context, Uri uri) {
        String imagePath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        if (uri == null) {
            System.out.println("uri is null");
        }
        if (context == null) {
            System.out.println("context is null");
        }
        // managedQuery ties the cursor's life cycle to the activity, so it is not closed here.
        Cursor cursor = context.managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column_index);
            }
        }
        return imagePath;
    }

    private String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName))
            return "";

        // lastIndexOf returns -1 when there is no dot, so substring(0) returns the whole name. For
        // "a.b.jpg", only "jpg" is returned.
        int point = fileName.lastIndexOf('.');
        return fileName.substring(point + 1);
    }

    /**
     * Runs on the AsyncTask worker thread. It returns a Message whose arg1 marks success or
     * failure, and on failure obj carries the text to show in a toast.
     */
    private Message loadData() {
        Message msg = new Message();
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id",BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, "id=" + paramObj.optInt("id"));
            String result = HttpUtils.getHttpString("https://service.example/mobile/userbasicinfo/detail", paramObj.toString());
            LogUtil.i(TAG, result);
            // The response must be a JSON object with a boolean "success"; on any JSONException,
            // the stack trace is printed and the message is returned with only the fields set so
            // far.
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (success) {
                msg.arg1 = Constants.Tags.DATA_LOAD_SUCCESS;
                String objectStr = resultObj.getString("object");
                Gson gson = new Gson();
                UserData data = gson.fromJson(objectStr, UserData.class);
                // Eleven fields are copied from the Gson result into a fresh UserData object,
                // which then replaces mUserData.
                if (data != null) {
                    mUserData = new UserData();
                    mUserData.setId(data.getId());
                    mUserData.setIcon(data.getIcon());
                    mUserData.setNickName(data.getNickName());
                    mUserData.setYear(data.getYear());
                    mUserData.setAge(data.getAge());
                    mUserData.setSex(data.getSex());
                    mUserData.setConstellation(data.getConstellation());
                    mUserData.setIsVip(data.getIsVip());
                    mUserData.setFocusedNum(data.getFocusedNum());
                    mUserData.setAccessNum(data.getAccessNum());
                    mUserData.setBgImage(data.getBgImage());
                }
            } else {
                // An empty server reason is replaced by a generic apology, so the handler always
                // has text to show in the toast.
                msg.arg1 = Constants.Tags.DATA_LOAD_ERROR;
                String resultMsg = resultObj.getString("reason");
                if (!StringUtils.isEmpty(resultMsg)) {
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

    /**
     * Returns true only when the query succeeds and the flag is exactly 1. A flag of 0 or any
     * other value, a failed call or a parse error all give false.
     */
    private boolean queryFlag() {
        boolean success = false;
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, "id=" + paramObj.optInt("id"));
            String result = HttpUtils.getHttpString("https://service.example/mobile/usernews/query", paramObj.toString());
            LogUtil.i(TAG, result);
            JSONObject resultObj = new JSONObject(result);
            boolean retSuccess = resultObj.getBoolean("success");
            if (retSuccess) {
                int flag = resultObj.getInt("flag");
                // flag等于0时，点消失
                if (flag == 0)
                    success = false;
                // flag等于1时，显示新消息点
                else if (flag == 1)
                    success = true;
            } else {
                success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


    /**
     * Carries loadData's Message from the worker thread to mHandler. The message is created in
     * doInBackground and sent unchanged.
     */
    private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Message result) {
            super.onPostExecute(result);
            mHandler.sendMessage(result);
        }

        @Override
        protected Message doInBackground(Void... params) {
            return loadData();
        }
    }

    /**
     * Turns the flag result into a message what value: true sends 10240, which shows the dot, and
     * false sends 20480.
     */
    private class queryFlagTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mHandler.sendEmptyMessage(10240);
            } else {
                mHandler.sendEmptyMessage(20480);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return queryFlag();
        }

    }

    /**
     * A "roster.clear.point" broadcast hides the dot only when its count extra is 0 or less. A
     * missing count defaults to -1, which also hides it.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("roster.newmessage".equals(action)) {
                    mPoint_iv.setVisibility(View.VISIBLE);
                } else if ("roster.clear.point".equals(action)) {
                    int count = intent.getIntExtra("count", -1);
                    if (count <= 0)
                        mPoint_iv.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Expects each broadcast to carry extras: an "i" extra of 1 shows the dot and any other value
     * hides it. A missing "i" reads as 0 and hides it.
     */
    public class MyReceiver extends BroadcastReceiver
    {

        public MyReceiver()
        {
            System.out.println("MyReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // getExtras() returns null when the intent has no extras, and the getInt call would
            // then throw.
            int value = intent.getExtras().getInt("i");
            LogUtil.i("TAG", "接收到广播" + value);
            if (value == 1) {
                mPoint_iv.setVisibility(View.VISIBLE);
            } else {
                mPoint_iv.setVisibility(View.GONE);
            }
        }

    }


}
