/*
 * Holds app-wide values in nested static classes: storage directories built on the external
 * storage root, server endpoint strings built on one base address, message codes, and mutable
 * static fields that the rest of the app reads and writes as shared state, such as the logged-in
 * user, the chosen city, screen metrics, refresh flags and a list of activities. Final fields are
 * fixed when their nested class is first loaded. Non-final ones start at the defaults shown and
 * keep the last value written for the whole process. Each nested class initializes separately, on
 * its first use.
 */
package com.ralleno.ylzx.config;

import android.app.Activity;
import android.os.Environment;

import com.ralleno.ylzx.bean.CommonPageData;
import com.ralleno.ylzx.modle.CommonItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Constants {
	public static class Login {
		/**
		 * One shared formatter with a 24-hour clock pattern, created when Login is first loaded;
		 * both time fields below are formatted with it.
		 */
		static SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		public static boolean isDefaultLogin = false;
		/**
		 * Both times come from new Date() during class initialization, so they record when Login
		 * was first touched, not an actual login or logout. They stay within milliseconds of each
		 * other until something overwrites them.
		 */
		public static String defaultLoginTime = df.format(new Date());
		public static String defaultLogoutTime = df.format(new Date());
	}

	public static class Path {
		/**
		 * Read once, when Path is first initialized. Every directory below except ImageCacheDir is
		 * this root plus a fixed suffix, so a later change of storage root is not reflected.
		 */
		public static final String SD_PATH = Environment
				.getExternalStorageDirectory().getAbsolutePath();

		/**
		 * Holds only a relative segment with no storage root, so it must be joined to a base
		 * directory before use. Every path here ends with a slash, so a file name can be appended
		 * directly.
		 */
		public static final String ImageCacheDir = "/Ralleno/ylzx/Images/Cache/";
		public static final String ImageDownloadDir = SD_PATH
				+ "/Ralleno/ylzx/Images/Download/";
		public static final String ImageUploadDir = SD_PATH
				+ "/Ralleno/ylzx/Images/Upload/";
		public static final String ImageCameraDir = SD_PATH
				+ "/Ralleno/ylzx/Images/Camera/";

		/**
		 * The media paths sit directly under the Ralleno folder, beside the ylzx folder that holds
		 * the image directories.
		 */
		public static final String AmrMedia = SD_PATH
				+ "/Ralleno/Media/AmrCache/";
		public static final String BASE_UPLOAD_VIDEO_PATH = SD_PATH
				+ "/Ralleno/Media/Video/";
	}

	public static final class Urls {
		// url转换bitmap，#为号码
		public static final String BASE_URL = "https://api.datingsvc.example/mobile/";
		/**
		 * The backup and main image addresses differ only before the staticmedia path, so the same
		 * '#' replacement works on either one.
		 */
		public static final String IMAGE_BACKUP_URL = "http://backup.mediasvc.example/staticmedia/images/#";
		public static final String IMAGE_URL = "http://img.datingsvc.example/staticmedia/images/#";
		/**
		 * BASE_URL ends in a slash, so each endpoint appends a path with no leading slash; for
		 * example, LOGIN_URL is BASE_URL followed by secured/validate. These are constant
		 * expressions, so Java copies the full strings into every class that uses them, and
		 * changing BASE_URL needs those classes recompiled too.
		 */
		public static final String LOGIN_URL = BASE_URL
				+ "secured/validate";
		public static final String LOGINTIME_SAVE_URL = BASE_URL
				+ "logintime/save";

		/**
		 * Written out in full with its own host and port rather than built from BASE_URL, so it
		 * does not move when BASE_URL changes.
		 */
		public static final String EXCEPTION_URL = "http://report.mediasvc.example:8088/clientServer/mobile/exception/save";

		public static final String UPDATE_POSITION_URL = BASE_URL
				+ "userposition/modify";

		public static final String USERBASICINFO_DETAIL_URL = BASE_URL
				+ "userbasicinfo/detail";

		public static final String NEARBY_USER_LIST_URL = BASE_URL
				+ "nearuser/list";
		/**
		 * Spelled out in full although it equals BASE_URL plus vipuser/query. Editing BASE_URL
		 * leaves this one and MESSAGE_CENTER_READ_URL unchanged.
		 */
		public static final String NEARBY_USER_FOCUS_LIST_URL = "https://api.datingsvc.example/mobile/vipuser/query";

		public static final String USER_ICON_MODIFY_URL = BASE_URL
				+ "userIcon/modify";

		public static final String USER_BASIC_INFO_MODIFY_URL = BASE_URL
				+ "basicinfo/modify";

		public static final String USER_DETAIL_INFO_MODIFY_URL = BASE_URL
				+ "detailinfo/modify";

		public static final String USER_DESC_MODIFY_URL = BASE_URL
				+ "userdescription/modify";

		public static final String USER_CERT_LIST_URL = BASE_URL
				+ "unions/certificate";
		public static final String USER_CERT_LIST2_URL = BASE_URL
				+ "identification/list";
		public static final String USER_CERT_DELETE_URL = BASE_URL
				+ "identification/delete";

		public static final String USER_CHOOSE_INFO_MODIFY_URL = BASE_URL
				+ "choosemate/modify";

		public static final String USER_IMAGE_UPLOAD_URL = BASE_URL
				+ "userimage/upload";
		public static final String USER_CERT_UPLOAD_URL = BASE_URL
				+ "image/upload";
		public static final String USER_VIDEO_UPLOAD_URL = BASE_URL
				+ "media/upload";
		public static final String USER_IMAGE_DELETE_URL = BASE_URL
				+ "userimage/delete";
		public static final String USERALLINFO_DETAIL_URL = BASE_URL
				+ "userallinfo/detail";
		public static final String OTHER_USERALLINFO_DETAIL_URL = BASE_URL
				+ "nearuser/detail";
		public static final String OTHER_USERALLIMAGE_DETAIL_URL = BASE_URL
				+ "otheruserimage/list";
		public static final String USERIMAGE_LIST_URL = BASE_URL
				+ "userimage/list";

		public static final String USER_FOCUS_URL = BASE_URL
				+ "userfocus/list";
		public static final String FOCUS_USER_LIST_URL = BASE_URL
				+ "focuseduser/list";

		public static final String CONTACTOR_TO_OTHER_URL = BASE_URL
				+ "contactotheruser/save";

		public static final String MESSAGE_CENTER_URL = BASE_URL
				+ "usercore/list";
		public static final String MESSAGE_CENTER_NEW_URL = BASE_URL
				+ "usermessage/list";
		public static final String MESSAGE_CENTER_READ_URL = "https://api.datingsvc.example/mobile/usernews/query";
		// 用户action
		public static final String TALK_MESSAGE_LIST_URL = BASE_URL
				+ "messagedetail/list";
		public static final String SECRET_MESSAGE_LIST_URL = BASE_URL
				+ "secretmessage/list";
		public static final String SYSTEM_NOTICE_LIST_URL = BASE_URL
				+ "notice/list";
		public static final String SECRET_MESSAGE_DELETE_URL = BASE_URL
				+ "secretmessage/delete";
		public static final String DELETE_NOTICE_LIST_URL = BASE_URL
				+ "notice/delete";
		public static final String CENTER_MESSAGE_DELETE_URL = BASE_URL
				+ "message/delete";
		public static final String CLEAR_NOTICE_LIST_URL = BASE_URL
				+ "notice/clear";

		public static final String WEDDING_MESSAGE_LIST_URL = BASE_URL
				+ "weddingmessage/list";
		public static final String WEDDING_MESSAGE_SAVE_URL = BASE_URL
				+ "weddingmessage/save";

		public static final String LATEST_ACTIVITY_LIST_URL = BASE_URL
				+ "latestactivity/list";
		public static final String LATEST_ACTIVITY_ATTEND_LIST_URL = BASE_URL
				+ "partactivity/list";
		public static final String LATEST_ACTIVITY_DETAIL_URL = BASE_URL
				+ "latestactivity/detail";
		public static final String LATEST_ACTIVITY_GET_ORDER_URL = BASE_URL
				+ "orders/save";
		public static final String LATEST_ACTIVITY_CANCEL_ORDER_URL = BASE_URL
				+ "orders/cancle";
		public static final String LATEST_ACTIVITY_GET_FREE_ORDER_URL = BASE_URL
				+ "freeactivity/attend";
		public static final String MY_ACTIVITY_LIST_URL = BASE_URL
				+ "activity/list";
		public static final String MY_ACTIVITY_UPLOAD_URL = BASE_URL
				+ "activity/upload";
		public static final String MY_ACTIVITY_NEW_URL = BASE_URL
				+ "activity/save";

		public static final String RECOMMEND_WEDDING_LIST_URL = BASE_URL
				+ "recommendedwedding/list";

		public static final String WEDDING_INFO_LIST_URL = BASE_URL
				+ "weddinginfo/list";
		public static final String WEDDING_INFO_DETAIL_URL = BASE_URL
				+ "weddinginfo/detail";

		public static final String DETE_URL = BASE_URL + "focus/cancle";
		public static final String DET_URL = BASE_URL + "focs/canle";

		public static final String BACKGROUND_IMAGE_MODIFY_URL = BASE_URL
				+ "userbgimage/modify";
		public static final String DETBGIMG_URL = BASE_URL
				+ "bgimage/delete";

		// 注册登录相关
		public static final String GET_code_URL = BASE_URL

		+ "validcode/get";
		public static final String POST_USERINFO_URL = BASE_URL
				+ "validatecode/validate";
		public static final String GET_MATCHMAKER_PHONE_URL = BASE_URL
				+ "matchmakerphone/query";

		public static final String YZM_code_URL = BASE_URL
				+ "validcode/check";
		public static final String CHANGE_code_URL = BASE_URL
				+ "password/modify";

		public static final String DOWNLOAD_PREFS_URL = BASE_URL
				+ "matchmaker/download";

		public static final String TOBE_VIP_URL = BASE_URL
				+ "vipinfo/list";
		public static final String CHECK_VERSION_URL = BASE_URL
				+ "version/check";
		/**
		 * Not the same path as GET_code_URL: this one is validatecode/get, while that one is
		 * validcode/get.
		 */
		public static final String GET_VALIDATECODE_URL = BASE_URL
						+ "validatecode/get";
		public static final String MATCHMAKER_RECOMMENT_LIST_URL = BASE_URL
						+ "recommenduser/list";
		public static final String ORDER_SUCCESS_LIST_URL = BASE_URL
						+ "wish/list";
		public static final String ORDER_SUCCESS_DETAIL_URL = BASE_URL
						+ "wishuser/list";

		public static final String ORDER_SAVE_URL = BASE_URL
				+ "wish/save";
		public static final String ORDER_ADD_MORE_URL = BASE_URL
						+ "hongniangmessage/save";

		public static final String ABOUT_US_URL = BASE_URL + "aboutus/detail";

		public static final String MANAGE_LIST_URL = BASE_URL
				+ "usermanage/list";
		public static final String MANAGE_JUDGE_LIST_URL = BASE_URL
				+ "usermanage/shenhelist";
		public static final String MANAGE_JUDGE_SAVE_URL = BASE_URL
				+ "usermanage/shenhe";
		public static final String MANAGE_STAR_SAVE_URL = BASE_URL
				+ "usermanage/star";
		
		/**
		 * Another absolute address on a separate host and port, independent of BASE_URL.
		 */
		public static final String ALIPAY_NOTIFY_URL = "http://pay.shopsvc.example:8088/alipayServer/mobile/hnnotifyReceiver";
		public static final String UNIONS_LIST_URL = BASE_URL
				+ "unions/list";
		public static final String CITY_LIST_URL = BASE_URL + "city/list";

	}

	public static class Customer {
		/**
		 * Two different preference file names; data written under one is not visible through the
		 * other.
		 */
		public static final String SharedPrefrenceName = "HAPPY_COUPLE";
		public static final String PrefrenceName = "ylzx.prefs";
	}

	public static class User {
		// 当前登录的用户id
		public static int id = -1;
		/**
		 * Like id above, every numeric field starts at -1 and the token starts at null until
		 * something assigns them. Because they are static, they describe one user per process and
		 * keep their values until overwritten.
		 */
		public static String secretToken = null;
		public static int isVip = -1;
		public static int isManager = -1;
		public static int sex = -1;
		public static int sfcheck = -1;
		public static int xlcheck = -1;
		public static int ghcheck = -1;
		public static int spcheck = -1;
		public static int unionmaster = -1;
	}
	public static class City{
		/**
		 * Codes start at -1 and names start empty until something assigns them. Code and name are
		 * separate fields, so whoever writes one must keep the other in step.
		 */
		public static int provinceCode = -1;
		public static String provinceName = "";
		public static int cityCode = -1;
		public static String cityName = "";
		public static int areaCode = -1;
		public static String areaName = "";
	}

	public static class Tags {
		/**
		 * These codes are hexadecimal and unique within Tags, so a handler can switch on them. The
		 * digits read like decimal but are not: 0x10009 is 65545 and 0x10010 is 65552, and all of
		 * them differ from the decimal Platforms codes such as 10001. The refresh flags further
		 * down are plain mutable statics, not codes.
		 */
		public static final int SHARE_SUCCESS = 0x10001;
		public static final int SHARE_ERROR = 0x10002;
		public static final int SHARE_CANCEL = 0x10003;

		public static final int DATA_LOAD_SUCCESS = 0x10004;
		public static final int DATA_LOAD_ERROR = 0x10005;
		public static final int DATA_PARSE_ERROR = 0x10006;

		public static final int PAGE_CHANGE_TAG = 0x10007;

		public static final int DATA_SECONDARY_LOAD_SUCCESS = 0x10008;
		public static final int DATA_SECONDARY_LOAD_ERROR = 0x10009;
		public static final int DATA_SECONDARY_PARSE_ERROR = 0x10010;

		public static final int EXECUTE_DATA_RET_SUCCESS = 0x10011;
		public static final int EXECUTE_DATA_RET_ERROR = 0x10012;
		public static final int EXECUTE_DATA_PARSE_ERROR = 0x10013;

		public static final int HANDLER_PAY_SUCCESS = 0x10014;
		public static final int HANDLER_PAY_ERROR = 0x10015;

		public static final int UPLOAD_PHOTO_SUCCESS = 0x10016;
		public static final int UPLOAD_PHOTO_ERROR = 0x10017;

		public static final int CHECK_VERSION_SUCCESS = 0x10018;
		public static final int CHECK_VERSION_ERROR = 0x10019;
		
		/**
		 * 背景图片是否需要刷新
		 */
		public static boolean IS_BG_IMAGE_REFRESH = false;
		/**
		 * 用户头像是否需要刷新
		 */
		public static boolean IS_USER_IMAGE_REFRESH = false;
		/**
		 * 用户信息是否需要刷新
		 */
		public static boolean IS_USER_INFO_REFRESH = false;
		
		/**
		 * 是否需要刷新
		 */
		public static boolean IS_LIST_REFRESH = false;
		
	}

	public static class DefaultHead {
		/**
		 * Non-final, so a write from anywhere changes these sizes for the whole process.
		 */
		public static int smallSize = 94;
		public static int middleSize = 163;
		public static int bigSize = 170;
	}

	public static class Mobile {
		/**
		 * Empty strings and 0 are the values seen before anything fills in the device details.
		 */
		public static String Number = "";
		public static String IMEI = "";

		public static int SDK_INT = 0;
	}

	public static class Screen {
		/**
		 * Defaults used until real metrics are written. With density 1.5, the 480 px width equals
		 * 320 dp, since dp is pixels divided by density.
		 */
		public static int width = 480;
		public static int height = 800;
		public static float density = 1.5f;
	}

	public static class CommonListData {
		/**
		 * Both lists are created once at class load and shared by every caller. Nothing here
		 * bounds or clears them, so entries stay until removed.
		 */
		public static List<CommonItemData> ConstellationList = new ArrayList<CommonItemData>();
		public static List<CommonPageData> mImageUrls = new ArrayList<CommonPageData>();
	}
	
	public static class ClearActivitys{
		/**
		 * Holds Activity references in one static list, which keeps each listed activity reachable
		 * until it is removed. Its width and density repeat the Screen defaults but are separate
		 * fields, so writing one does not change the other.
		 */
		public static List<Activity> activitys = new ArrayList<Activity>();
		public static int width = 480;
		public static float density = 1.5f;
	}
	
	public static class Platforms{
		public static final String YXXIN_ID = "YOUR_YIXIN_APP_ID";
		public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";
		/**
		 * Decimal codes from 10001 to 10006, one for each platform listed, distinct from the
		 * hexadecimal Tags codes.
		 */
		public static final int YIXIN = 10001;
		public static final int WEIBO = 10002;
		public static final int TENCENT = 10003;
		public static final int WEIXIN = 10004;
		public static final int MAIL = 10005;
		public static final int MESSAGE = 10006;
	}

}
