/*
 * Hosts the app's five-tab main screen and also runs the startup chores: an update check, a
 * profile fetch for the avatar, an optional re-login with stored credentials, and registration or
 * login on the XMPP server. Background threads and AsyncTasks do the network work and report back
 * through one main-looper Handler. That Handler switches on arg1 for login and profile results and
 * on what for update and download events. The update path runs from the version check to a
 * confirmation dialog, a DownloadManager download into Constants.Path.ImageDownloadDir, progress
 * through a ContentObserver and completion through a broadcast receiver. A package and signature
 * check then comes before the system installer. onCreate must create mHandler and mXmppConfig
 * before checkReg runs, and onDestroy unregisters both receivers and reports the session's logout
 * time.
 */
package com.ralleno.ylzx;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ralleno.xmpp.config.XMPPConfig;
import com.ralleno.xmpp.model.XmppConnectionManager;
import com.ralleno.xmpp.ui.base.BaseTabActivity;
import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.DownloadManagerPro;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.MessageService;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab activity whose tabs each host a separate activity started by intent; switching goes through
 * the radio button listeners, which also keep exactly one button checked.
 */
public class HostActivity extends BaseTabActivity {

	/**
	 * Tab tags, also used as indicator labels; each is passed to setCurrentTabByTag by its radio
	 * listener, and TAB_MINE also by the extras check and the doneInfo receiver.
	 */
	public static final String TAB_MATCHMAKER_RECOMMEND = "matchmaker_recommend"; // 红娘推荐
	public static final String TAB_NEARBY_USER = "nearby_user"; // 附近会员

	public static final String TAB_LATEST_ACTIVITY = "latest_activity"; // 最近活动
	public static final String TAB_LOVE_CLASSROOM = "love_classroom"; // 爱情教室
	public static final String TAB_MINE = "mine"; // 我的

	private RadioButton matchmaker_rb, nearbyUser_rb, latestActivity_rb, loveClassroom_rb, mine_rb;
	private TabHost tabHost;

    /**
     * Decoded in onCreate only to read their widths into Constants.DefaultHead, then recycled and
     * set back to null, so they hold nothing afterwards.
     */
    private Bitmap bigDefaultHeadBmp; // 默认头像（最大尺寸）
    private Bitmap middleDefaultHeadBmp; // 默认头像（中等尺寸）
    private Bitmap smallDefaultHeadBmp; // 默认头像（最小尺寸）
    private SharedPreferences sharedPrefs;
    public boolean reso = false;
    /**
     * True between onResume and onPause; dispatchKeyEvent only intercepts the back key while it is
     * set.
     */
    private boolean isRunning = false;
	private boolean success = false;




    /**
     * Shared XMPP settings, filled from getXmppConfig in onCreate and again by the 1024 message,
     * then handed to the register and login tasks, which change and save them.
     */
    private XMPPConfig mXmppConfig = null;
    private String TAG = HostActivity.class.getSimpleName();
    /**
     * Main-looper handler that every background task and thread reports to; it must be assigned
     * before checkReg, checkVersion's thread or any task posts to it.
     */
    private Handler mHandler = null;

    /**
     * Listens for the doneInfo action and jumps to the Mine tab; registered in onCreate and
     * released in onDestroy.
     */
    private BroadcastReceiver receiver;


    /**
     * @Function: 文件下载管理
     */
    private String path;
    private String reason;
    /**
     * True only when downLoadApp enqueued the download; UpdateReceiver uses it to choose between
     * the install message and the failure message.
     */
    private boolean updateLoad;
    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Id returned by enqueue; UpdateReceiver ignores completion broadcasts for any other id, and
     * updateView queries only this one.
     */
    private long downloadId;

    /**
     * File name of the downloaded APK inside Constants.Path.ImageDownloadDir, set by downLoadApp
     * and read by the install step.
     */
    private String app_name;

    /**
     * Horizontal progress bar shown when the user accepts an update, fed by 911 messages and
     * dismissed when the matching download completes.
     */
    private ProgressDialog pBar;

    private UpdateReceiver updateReceiver;


	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView; requesting a window feature
		// after content is added raises a runtime error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉程序标题 
		setContentView(R.layout.activity_host);


        String regId = JPushInterface.getRegistrationID(this);
        LogUtil.d("regId","-------------regId"+regId);



        Intent intent =getIntent();
        Bundle extras = intent.getExtras();
        // 注册下载监听器
        downloadObserver = new DownloadChangeObserver();
        pBar= new ProgressDialog(this);
        pBar.setMessage("正在更新，请稍后");
        pBar.setTitle("版本更新");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Extras drive three optional actions: login == 1 re-validates stored credentials, type
        // picks a detail screen for id, and activity == 1 (read further down) opens the Mine tab.
        // getInt returns 0 for a missing key, so absent values take no branch.
        if(extras!=null){
            int login = extras.getInt("login");

            if(login == 1){
                String userName = extras.getString("userName");
                String password = extras.getString("password");

                // defaultLogin gets its user name and password from the shared preferences file; a
                // false result brings up the login screen through message 10086.
                new DefaultLoginTask().execute(userName,password);

            }

            int id = extras.getInt("id");
            int type = extras.getInt("type");
            // type 2 opens the activity detail for id, and type 1 opens another member's page
            // under the otherId extra; any other value, including a missing one, stays on the
            // tabs.
            if(type == 2){
                Intent i = new Intent(context,LatestActivityDetailActivity.class);
                i.putExtra("id",id);
                context.startActivity(i);
            }else if(type == 1){
                Intent i = new Intent(context,OtherActivity.class);
                i.putExtra("otherId",id);
                context.startActivity(i);
            }

        }

        mHandler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message passes through both switches: this one keys on arg1 (XMPP login,
                // re-login and profile results), the next one keys on what (download progress,
                // version check and install results).
                switch (msg.arg1) {
                    case 1024: {
                        // Both username and password are set to the trimmed jid string carried in
                        // obj; remember is true, so LoginTask keeps the password in the config
                        // after a successful login.
                        mXmppConfig = getXmppConfig();
                        mXmppConfig.setUsername(msg.obj.toString().trim());
                        mXmppConfig.setPassword(msg.obj.toString().trim());
                        mXmppConfig.setAutoLogin(false);
                        mXmppConfig.setNovisible(false);
                        mXmppConfig.setRemember(true);
                        XmppConnectionManager.getInstance().initOffline(mXmppConfig);
                        LoginTask loginTask = new LoginTask(mXmppConfig);
                        loginTask.execute();
                        break;
                    }
                    case 2048: {
                        // Posted by LoginTask only on result 0, so the service starts only after a
                        // successful XMPP login.
                        startXService();
                        break;
                    }
                    case 10086: {
                        //login
                        Intent intent = new Intent(HostActivity.this,LoginActivity.class);
                        // Posted when DefaultLoginTask fails: the user is sent to LoginActivity
                        // and this host screen finishes.
                        startActivity(intent);
                        LogUtil.d("login","--------------msg2");
                        finish();

                            CommonUtils.showToast(HostActivity.this,"帐号密码不匹配");

                        break;
                    }
                    // Posted by LoadDataTask with the profile's icon string in obj, which is
                    // stored as the avatar preference.
                    case Constants.Tags.DATA_LOAD_SUCCESS:
                        // 更新头像
                        BaseApplication.preferences.edit().putString("avatar", (String) msg.obj).commit();
                        break;
                    default:
                        break;

                }
                switch (msg.what) {

                    case 911: {
                        // obj is the DownloadManager status, and arg1 and arg2 are progress and
                        // maximum as packed by updateView; the bar only moves while the status is
                        // pending, running or paused.
                        int status = (Integer)msg.obj;
                        if (isDownloading(status)) {
                            pBar.setMax(msg.arg2);
                            pBar.setProgress(msg.arg1);
                        }
                        break;
                    }
                    case Constants.Tags.DATA_LOAD_ERROR: {
                        CommonUtils.showToast(getApplicationContext(), msg.obj.toString());
                    }
                        break;
                    case Constants.Tags.CHECK_VERSION_SUCCESS:{
                        // The Bundle comes from checkVersion; path is kept in the field so
                        // downLoadApp can read it after the user confirms.
                        Bundle b = (Bundle) msg.obj;
                        b.getString("reason");
                        final String version = b.getString("version");
                        path = b.getString("path");
                        // An empty path means there is no download address, so no update dialog is
                        // prepared.
                        if(!StringUtils.isEmpty(path)) {
                            final CommonDialog dialog = new CommonDialog(HostActivity.this);
                            dialog.setTitleText("版本更新");
                            dialog.setMessageText("当前版本：" + CommonUtils.getSysVersionName(HostActivity.this) + "，检测到最新版本：" + version + "。" + "确定要更新到最新版本么?");
                            dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
                                @Override
                                public void onDlgPositiveBtnClk() {
                                    dialog.dismiss();
                                    pBar.show();
                                    // The progress bar is shown before downLoadApp starts, and
                                    // updateLoad records whether the request was enqueued.
                                    updateLoad = downLoadApp();
                                }

                                @Override
                                public void onDlgNegativeBtnClk() {
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                    }
                    case Constants.Tags.EXECUTE_DATA_RET_ERROR:{
                        // Posted by UpdateReceiver when updateLoad is false, and by install when
                        // the APK fails the package and signature check.
                        CommonUtils.showToast(getApplicationContext(), "下载失败");
                        break;
                    }
                    // Posted by UpdateReceiver for the tracked download id; installs the file
                    // named by app_name.
                    case Constants.Tags.EXECUTE_DATA_RET_SUCCESS:{
                        if(!StringUtils.isEmpty("app_name")) {
                            install(app_name);
                        }
                        break;
                    }
                    default:
                        break;

                }
            }
        };
        // checkVersion does blocking HTTP and JSON work, so it runs off the main thread and
        // reports back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }).start();
        AppManager.getInstance().addActivity(this);
        // mXmppConfig must be set here before checkReg, which writes the user id into it on the
        // registration path.
        mXmppConfig = getXmppConfig();
        XmppConnectionManager.getInstance().init(mXmppConfig);

        checkReg();


		matchmaker_rb = (RadioButton) findViewById(R.id.radio_matchmaker_recommend);
		nearbyUser_rb = (RadioButton) findViewById(R.id.radio_nearby_user);
		latestActivity_rb = (RadioButton) findViewById(R.id.radio_latest_activity);
		loveClassroom_rb = (RadioButton) findViewById(R.id.radio_love_classroom);
		mine_rb = (RadioButton) findViewById(R.id.radio_mine);

		tabHost = getTabHost();

        bigDefaultHeadBmp = BitmapFactory.decodeResource(getResources(), R.drawable.mine_default_head);
        Constants.DefaultHead.bigSize = bigDefaultHeadBmp.getWidth();
        if (bigDefaultHeadBmp != null && !bigDefaultHeadBmp.isRecycled()) {
            bigDefaultHeadBmp.recycle();
            bigDefaultHeadBmp = null;
        }

        middleDefaultHeadBmp = BitmapFactory.decodeResource(getResources(), R.drawable.common_default_head_icon);
        Constants.DefaultHead.middleSize= middleDefaultHeadBmp.getWidth();
        if (middleDefaultHeadBmp != null && !middleDefaultHeadBmp.isRecycled()) {
            middleDefaultHeadBmp.recycle();
            middleDefaultHeadBmp = null;
        }

        smallDefaultHeadBmp = BitmapFactory.decodeResource(getResources(), R.drawable.nearby_user_item_default_head);
        Constants.DefaultHead.smallSize= smallDefaultHeadBmp.getWidth();
        if (smallDefaultHeadBmp != null && !smallDefaultHeadBmp.isRecycled()) {
            smallDefaultHeadBmp.recycle();
            smallDefaultHeadBmp = null;
        }

		// Each tab hosts a full activity started from its own intent.
		Intent i_matchmaker_recommend = new Intent(this, MatchmakerRecommendActivity.class);
		Intent i_nearby_user = new Intent(this, NearByUserActivity.class);
		Intent i_latest_activity = new Intent(this, LatestActivityActivity.class);
		Intent i_love_classroom = new Intent(this,  LoveClassroomActivity.class);
		Intent i_mine = new Intent(this, MineActivity.class);
		/**
		 * tabHost下有addTab方法，下面是添加选项卡，setIndicator是设置选项卡的标签，
		 *  setContent(entry)是设置Activity 为tab的内容
		 */
		tabHost.addTab(tabHost.newTabSpec(TAB_MATCHMAKER_RECOMMEND)
				.setIndicator(TAB_MATCHMAKER_RECOMMEND).setContent(i_matchmaker_recommend));
		tabHost.addTab(tabHost.newTabSpec(TAB_NEARBY_USER).setIndicator(TAB_NEARBY_USER)
				.setContent(i_nearby_user));
		tabHost.addTab(tabHost.newTabSpec(TAB_LATEST_ACTIVITY).setIndicator(TAB_LATEST_ACTIVITY)
				.setContent(i_latest_activity));
		tabHost.addTab(tabHost.newTabSpec(TAB_LOVE_CLASSROOM)
				.setIndicator(TAB_LOVE_CLASSROOM).setContent(i_love_classroom));
		tabHost.addTab(tabHost.newTabSpec(TAB_MINE).setIndicator(TAB_MINE)
				.setContent(i_mine));
		/* 设置开始时，切换到第一个选项卡 */
		tabHost.setCurrentTabByTag(TAB_MATCHMAKER_RECOMMEND);
		
		// Each radio listener switches tabs by tag and checks only its own button, clearing the
		// other four by hand.
		matchmaker_rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到红娘推荐
				tabHost.setCurrentTabByTag(TAB_MATCHMAKER_RECOMMEND);
				matchmaker_rb.setChecked(true);
				nearbyUser_rb.setChecked(false);
				latestActivity_rb.setChecked(false);
				loveClassroom_rb.setChecked(false);
				mine_rb.setChecked(false);
			}
		});

		nearbyUser_rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到附近会员
				tabHost.setCurrentTabByTag(TAB_NEARBY_USER);
				matchmaker_rb.setChecked(false);
				nearbyUser_rb.setChecked(true);
				latestActivity_rb.setChecked(false);
				loveClassroom_rb.setChecked(false);
				mine_rb.setChecked(false);
			}
		});

		latestActivity_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换到最近活动
				tabHost.setCurrentTabByTag(TAB_LATEST_ACTIVITY);
				matchmaker_rb.setChecked(false);
				nearbyUser_rb.setChecked(false);
				latestActivity_rb.setChecked(true);
				loveClassroom_rb.setChecked(false);
				mine_rb.setChecked(false);
			}
		});

		loveClassroom_rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到爱情教室
				tabHost.setCurrentTabByTag(TAB_LOVE_CLASSROOM);
				matchmaker_rb.setChecked(false);
				nearbyUser_rb.setChecked(false);
				latestActivity_rb.setChecked(false);
				loveClassroom_rb.setChecked(true);
				mine_rb.setChecked(false);
			}
		});

        // activity == 1 in the extras opens on the Mine tab, overriding the first tab chosen
        // above.
        if(extras!=null) {
            int activity = extras.getInt("activity");
            if(activity == 1){
                tabHost.setCurrentTabByTag(TAB_MINE);
                matchmaker_rb.setChecked(false);
                nearbyUser_rb.setChecked(false);
                latestActivity_rb.setChecked(false);
                loveClassroom_rb.setChecked(false);
                mine_rb.setChecked(true);

            }
        }

		mine_rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到我的
				tabHost.setCurrentTabByTag(TAB_MINE);
				matchmaker_rb.setChecked(false);
				nearbyUser_rb.setChecked(false);
				latestActivity_rb.setChecked(false);
				loveClassroom_rb.setChecked(false);
				mine_rb.setChecked(true);
			}
		});

        // Any broadcast with the action doneInfo moves the host to the Mine tab the same way the
        // Mine button does.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 切换到我的
                tabHost.setCurrentTabByTag(TAB_MINE);
                matchmaker_rb.setChecked(false);
                nearbyUser_rb.setChecked(false);
                latestActivity_rb.setChecked(false);
                loveClassroom_rb.setChecked(false);
                mine_rb.setChecked(true);

            }
        };


        registerReceiver(receiver,new IntentFilter("doneInfo"));
        // Fetches the profile in the background; a successful result stores the avatar through the
        // handler's arg1 switch.
        new LoadDataTask().execute();



        updateReceiver = new UpdateReceiver();

        // DownloadManager broadcasts completion for every download, so UpdateReceiver filters on
        // downloadId.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(updateReceiver, filter);
	}

    private Bundle getExtras() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the first back press (repeat count 0) is intercepted, and only while resumed. Both
        // the down and up events return false without calling super, so the default back action
        // never runs here; the exit dialog is built on the up event only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && isRunning) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 点击返回键
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitleText("退出提示");
                dialog.setMessageText("确定要退出应用程序么?");
                dialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {
                    @Override
                    public void onDlgPositiveBtnClk() {
                        dialog.dismiss();
                        // An unavailable presence is sent before shutdown so the server sees the
                        // user go offline, but only while the connection is up.
                        if(XmppConnectionManager.getInstance().getConnection().isConnected()){
                            Presence presence = new Presence(Presence.Type.unavailable);
                            XmppConnectionManager.getInstance().getConnection().sendPacket(presence);
                        }

                        // Stops the XMPP service and MessageService, then calls AppManager's
                        // AppExit and finishes this activity.
                        stopXService();
                        stopService(new Intent(HostActivity.this, MessageService.class));
                        AppManager.getInstance().AppExit(HostActivity.this);
                        finish();
                    }

                    @Override
                    public void onDlgNegativeBtnClk() {
                        dialog.dismiss();
                    }
                });
                return false;
            } else {
                return false;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkVersion() {
        // Runs on the worker thread started in onCreate. On success the path, reason and version
        // reach the handler in a Bundle under CHECK_VERSION_SUCCESS. A false success flag sends
        // CHECK_VERSION_ERROR. A JSONException, such as a missing key, is only printed and no
        // message is sent.
        Message msg = new Message();
        try {
            //版本
            String sys_version = CommonUtils.getSysVersionName(HostActivity.this);

            JSONObject paramObj = new JSONObject();
            paramObj.put("version",sys_version);
            paramObj.put("type",1);
            LogUtil.i(TAG,"checkVersion_params" + paramObj.toString());
            String result = HttpUtils.getHttpString("https://api.example/mobile/version/check", paramObj.toString());
            LogUtil.i(TAG,"checkVersion_result"+result);
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (success) {
                msg.what = Constants.Tags.CHECK_VERSION_SUCCESS;
                Bundle b = new Bundle();
                b.putString("path",resultObj.getString("path"));
                b.putString("reason",resultObj.getString("reason"));
                b.putString("version",resultObj.getString("version"));
                msg.obj = b;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(Constants.Tags.CHECK_VERSION_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean downLoadApp() {
        // External storage must be mounted; otherwise a toast is shown, nothing is enqueued and
        // false is returned.
        if (sdCardIsExsit()) {
            // The file name is everything after the last slash, e.g. a/b/ylzx.apk gives ylzx.apk;
            // with no slash, lastIndexOf returns -1, the start index becomes 0 and the whole path
            // is used.
            app_name = path.substring(path.lastIndexOf("/")+1,path.length());
            try {
                File root = new File(Constants.Path.ImageDownloadDir);
                if(!root.exists()){
                    root.mkdirs();
                }
                // Any file already at the destination is deleted first, so the finished download
                // is the only file under that name.
                File f = new File(Constants.Path.ImageDownloadDir + app_name);
                if(f.exists()) {
                    f.delete();
                }

                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManagerPro = new DownloadManagerPro(downloadManager);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
                request.setDestinationUri(Uri.fromFile(f));
                request.setTitle(getString(R.string.app_name));
                request.setDescription(getString(R.string.update_app));
                // enqueue returns at once; progress and completion arrive later through
                // DownloadChangeObserver and UpdateReceiver, both matched on downloadId. Any
                // exception in this block returns false.
                downloadId = downloadManager.enqueue(request);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            CommonUtils.showToast(HostActivity.this, "您没有安装SD卡！");
            return false;
        }
    }


    /**
     * Pending, running and paused count as in progress; successful and failed downloads stop the
     * progress bar updates.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }


    public void updateView() {
        // Reads the tracked download through DownloadManagerPro and posts a 911 message whose
        // arg1, arg2 and obj carry elements 0, 1 and 2 of the returned array; the handler uses
        // them as progress, maximum and status. It relies on downLoadApp having set
        // downloadManagerPro and downloadId.
        int[] bytesAndStatus = downloadManagerPro
                .getBytesAndStatus(downloadId);
        mHandler.sendMessage(mHandler.obtainMessage(911,
                bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the broadcast carries no download id extra.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if(downloadId==(downId)){
                // The progress bar closes on completion whatever the outcome; updateLoad then
                // decides between install and failure.
                pBar.dismiss();
                if(updateLoad){
                    // 发送消息　通知程序下载完毕　请求安装
                    mHandler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
                }else{
                    // 发送消息　通知程序下载失败
                    mHandler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
                }
            }
        }
    }

    /**
     * 安装下载的APK
     */
    private void install(String name){
        // Installs only after isSignedAsInstalledApp passes; otherwise it posts the same failure
        // message as a failed download. The file URI is opened with the APK MIME type so the
        // system package installer handles it.
        File apk = new File(Constants.Path.ImageDownloadDir + name);
        if (!isSignedAsInstalledApp(apk)) {
            mHandler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(
                Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        startActivity(installIntent);

    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     */
    private boolean isSignedAsInstalledApp(File apk) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures from the APK on disk; a null result means the file
        // could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so the
            // archive must carry the same signatures in the same order as the installed app.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否有SD卡
     */
    private boolean sdCardIsExsit() {
        // 判断SD卡状态
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only, shared or removed card returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * @Function: 检测是否已有IM账号，有则登录
     */
    private void checkReg() {
        // A stored imjid means an IM account already exists, so message 1024 logs in with it.
        // Otherwise a new account is registered with the user id as both name and password, e.g.
        // id 42 registers 42/42, or -1/-1 when no id is stored.
        int userId = BaseApplication.preferences.getInt("id", -1);
        String jid = BaseApplication.preferences.getString("imjid", "");
        if (!TextUtils.isEmpty(jid)) {
            Message msg = new Message();
            msg.arg1 = 1024;
            msg.obj = jid;
            mHandler.sendMessage(msg);
        } else {
            mXmppConfig.setUsername(String.valueOf(userId));
            mXmppConfig.setPassword(String.valueOf(userId));
            new RegisterTask(mXmppConfig).execute();
        }
    }

    private Message loadData(){
		// Called from LoadDataTask on a background thread with the stored id and token. On success
		// arg1 is DATA_LOAD_SUCCESS and obj is the icon from the Gson-parsed object field. On
		// failure arg1 is DATA_LOAD_ERROR and obj is the server reason or a default apology. A
		// JSONException is printed and the message is returned with whatever fields were set
		// before it.
		Message msg = new Message();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id",BaseApplication.preferences.getInt("id",-1));
			paramObj.put("secretToken",BaseApplication.preferences.getString("token", ""));
			LogUtil.i(TAG,paramObj.toString());
			String result=HttpUtils.getHttpString("https://api.example/mobile/userbasicinfo/detail",paramObj.toString());
            LogUtil.i(TAG,result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				msg.arg1 = Constants.Tags.DATA_LOAD_SUCCESS;
				String userJson=resultObj.getString("object");
                Gson gson = new Gson();
				UserData data = gson.fromJson(userJson, UserData.class);
				if(data!=null){
				    msg.obj = data.getIcon();
                }

            } else {
				msg.arg1 = Constants.Tags.DATA_LOAD_ERROR;
				String resultMsg = resultObj.getString("reason");
				if(!StringUtils.isEmpty(resultMsg)) {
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

    private boolean defaultLogin() {
        // Loads the saved login name and password and posts them for validation. On success it
        // copies the account flags into the static Constants.User fields and writes id, token,
        // sex, manager, VIP flag and the credentials back to this preferences file, each with its
        // own apply call.
        sharedPrefs = this.getSharedPreferences(Constants.Customer.SharedPrefrenceName, Context.MODE_PRIVATE);
        String loginName = sharedPrefs.getString("loginName", null);
        String loginPassword = sharedPrefs.getString("loginPassword", null);
        boolean success=false;
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("userName", loginName);
            paramObj.put("password", loginPassword);
            LogUtil.i(TAG,"defaultLogin:"+ loginName);
            String result = HttpUtils.getHttpString("https://api.example/mobile/secured/validate", paramObj.toString());
            LogUtil.i(TAG,"defaultLogin:"+result);
            JSONObject resultObj = new JSONObject(result);
            success = resultObj.getBoolean("success");
            if (success) {

                Constants.User.id = resultObj.getInt("id");
                Constants.User.secretToken=resultObj.getString("secretToken");
                Constants.User.isVip = resultObj.getInt("isVip");
                Constants.User.isManager = resultObj.getInt("manage");
                Constants.User.sex = resultObj.getInt("sex");
                Constants.User.sfcheck = resultObj.getInt("sfcheck");
                Constants.User.xlcheck = resultObj.getInt("xlcheck");
                Constants.User.ghcheck = resultObj.getInt("ghcheck");
                Constants.User.spcheck = resultObj.getInt("spcheck");
                Constants.User.unionmaster = resultObj.getInt("unionmaster");

                sharedPrefs.edit().putInt("manager", Constants.User.isManager).apply();
                sharedPrefs.edit().putInt("sex", resultObj.getInt("sex")).apply();
                sharedPrefs.edit().putInt("id", Constants.User.id).apply();
                sharedPrefs.edit().putString("token", Constants.User.secretToken).apply();
                sharedPrefs.edit().putInt("isVip",Constants.User.isVip).apply();

                sharedPrefs.edit().putString("loginName", loginName).apply();
                sharedPrefs.edit().putString("loginPassword",loginPassword).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // false when the server rejects the login; DefaultLoginTask then routes to the login
        // screen.
        return  success;
    }

    private boolean defaultLogout(){
        boolean success=false;
        try {
            // Records the moment of logout as local time in yyyy-MM-dd HH:mm:ss form in
            // Constants.Login, so it can be sent together with the session's login time.
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Constants.Login.defaultLogoutTime = df.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reports the session's login and logout times with the stored id and token; the
            // server reply is only logged.
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken",BaseApplication.preferences.getString("token", ""));
            paramObj.put("loginTime", Constants.Login.defaultLoginTime);
            paramObj.put("logoutTime", Constants.Login.defaultLogoutTime);

            LogUtil.i(TAG,"defaultLogout"+paramObj.toString());
            String result=HttpUtils.getHttpString("https://api.example/mobile/logintime/save",paramObj.toString());
            LogUtil.i(TAG,"defaultLogout"+result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

	@Override
	public void onResume() {
		super.onResume();
        // isRunning gates the back-key dialog, and the page-start call pairs with the page-end
        // call in onPause.
        isRunning=true;
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        // The download observer is registered only while resumed, so the progress bar does not
        // update while another screen is on top.
        getContentResolver().registerContentObserver(
                DownloadManagerPro.CONTENT_URI, true,
                downloadObserver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        isRunning=false;
        MobclickAgent.onPageEnd("SplashScreen");
        getContentResolver().unregisterContentObserver(downloadObserver);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logout reporting is network work, so it runs on its own thread and may still be running
        // after the activity is destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                defaultLogout();
            }
        }).start();
        // Both receivers registered in onCreate are released here, so they are not leaked past the
        // activity.
        unregisterReceiver(receiver);
        unregisterReceiver(updateReceiver);

    }

    /*
	 * 异步加载用户基本信息（头像）
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, Message> {

		/**
		 * loadData runs in doInBackground, and the resulting Message is handed to mHandler on the
		 * main thread in onPostExecute.
		 */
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
		protected Message doInBackground(Void ... params) {
			return loadData();
		}

	}

    private class DefaultLoginTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(!result){
                LogUtil.d("login","--------------msg3");
                Message msg = new Message();
                msg.arg1 = 10086;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return defaultLogin();
        }

    }

    // 异步任务 注册
    private class RegisterTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Config whose username and password are registered; it is saved and used for login only
         * if registration returns 1 or 2.
         */
        private XMPPConfig xmppConfig;

        public RegisterTask(XMPPConfig xmppConfig) {
            this.xmppConfig = xmppConfig;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Integer doInBackground(String... params) {
            return register(
                    xmppConfig.getUsername(),
                    xmppConfig.getPassword());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Result 1 (new account) and 2 (account already exists) both save the config, drop the
            // registration connection, store the name as imjid and post 1024 to log in. Results 0
            // and 3 do nothing further, so no imjid is stored and checkReg registers again on the
            // next start.
            getProgressDialog().dismiss();
            switch (result) {
                case 1:
                case 2:
                    saveXmppConfig(xmppConfig);
                    // Closes the connection used for registering; LoginTask then calls connect
                    // again before logging in.
                    XmppConnectionManager.getInstance().disconnect();
                    BaseApplication.preferences.edit().putString("imjid", xmppConfig.getUsername()).commit();
                    Message msg = new Message();
                    msg.arg1 = 1024;
                    msg.obj = xmppConfig.getUsername();
                    mHandler.sendMessage(msg);
                case 3:
                case 0:
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        /**
         * 注册
         *
         * @param account  账号
         * @param password 密码
         * @return 1、注册成功 0、服务器没有返回结果2、这个账号已经存在3、注册失败
         */
        public int register(String account, String password) {
            // 0 is returned when there is no connection or no reply within Smack's packet reply
            // timeout. A failing connect is only printed, and the registration packet is still
            // sent.
            int result = 0;
            XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
            if (con == null) {
                return 0;
            }
            try {
                con.connect();
            } catch (XMPPException e1) {
                e1.printStackTrace();
            }
            Registration reg = new Registration();
            reg.setType(IQ.Type.SET);
            reg.setTo(xmppConfig.getXmppServiceName());
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("username", account);
            attributes.put("password", password);
            attributes.put("android", "geolo_createUser_android");
            reg.setAttributes(attributes);
            // The collector is created before sending so a fast reply with the same packet id
            // cannot be missed; cancel then stops it from queuing further packets.
            PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),
                    new PacketTypeFilter(IQ.class));
            PacketCollector collector = con.createPacketCollector(filter);

            con.sendPacket(reg);
            IQ resultIQ = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            // Stop queuing results
            collector.cancel();// 停止请求results（是否成功的结果）
            if (resultIQ == null) {
                LogUtil.e("RegistActivity", "No response from server.");
            } else if (resultIQ.getType() == IQ.Type.RESULT) {
                result = 1;
            } else {
                // A 409 conflict means the name is taken and maps to 2; any other error maps to 3.
                if (resultIQ.getError().toString().startsWith("conflict(409)")) {
                    LogUtil.e("RegistActivity", "IQ.Type.ERROR: " + resultIQ.getError().toString());
                    result = 2;
                } else {
                    LogUtil.e("RegistActivity", "IQ.Type.ERROR: " + resultIQ.getError().toString());
                    result = 3;
                }
            }
            return result;
        }
    }

    // 异步任务 登录
    private class LoginTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Config holding the credentials to log in with; after a successful login it is updated
         * and saved.
         */
        private XMPPConfig xmppConfig;

        public LoginTask(XMPPConfig xmppConfig) {
            this.xmppConfig = xmppConfig;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return login();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Result 0 saves the config and posts 2048 to start the service; 1 (401 or 403), 2
            // (other XMPP error) and 3 (any other exception) take no action here.
            switch (result) {
                case 0:
                    System.out.println("login success");
                    saveXmppConfig(xmppConfig);
                    Message msg = new Message();
                    msg.arg1 = 2048;
                    mHandler.sendMessage(msg);
                    break;
                case 1:
                    break;
                case 2:
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        private Integer login() {
            String username = xmppConfig.getUsername();
            String password = xmppConfig.getPassword();
            Integer result;
            try {
                // connect and login both run on the background thread; any exception is mapped to
                // a result code below instead of being thrown.
                XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
                con.connect();
                con.login(username, password);
                // 上线（presence）由接收服务挂好监听后发送，否则离线消息在监听之前到达而丢失
                xmppConfig.setUsername(username);
                // With remember off, the saved password is blanked; the 1024 path always sets
                // remember to true.
                if (xmppConfig.isRemember()) {
                    xmppConfig.setPassword(password);
                } else {
                    xmppConfig.setPassword("");
                }
                xmppConfig.setOnline(true);
                result = 0;
            } catch (Exception xee) {
                xee.printStackTrace();
                if (xee instanceof XMPPException) {
                    XMPPException xe = (XMPPException) xee;
                    XMPPError error = xe.getXMPPError();
                    // A missing XMPPError leaves the code at 0, which falls through to result 2.
                    int errorCode = 0;
                    if (error != null) {
                        errorCode = error.getCode();
                        System.out.println("errorCode ---> " + errorCode);
                    }
                    if (errorCode == 401) {
                        result = 1;
                    } else if (errorCode == 403) {
                        result = 1;
                    } else {
                        result = 2;
                    }
                } else {
                    System.out.println("error");
                    result = 3;
                }
            }
            return result;
        }
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // Built in onCreate before mHandler is assigned, so super receives null and onChange
            // is called directly on the notifying thread; updateView still reaches the UI through
            // mHandler.
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Fires for changes under DownloadManagerPro.CONTENT_URI and its descendants, because
            // it is registered with notifyForDescendants set to true.
            updateView();
        }



    }
    /**
     * Assigned near the start of onCreate, registered in onResume and unregistered in onPause.
     */
    private DownloadChangeObserver downloadObserver;
}
