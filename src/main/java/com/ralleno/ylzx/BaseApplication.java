/*
 * Initializes process-wide services once when the app starts and holds state that other components
 * read statically or through the application object. onCreate sets up the map SDK and the push
 * SDK, installs a default uncaught-exception handler, and opens the private shared preferences
 * into the static preferences field. It then fills a table that maps emoji tags to drawables. The
 * static preferences field stays null until onCreate has run, so nothing may read it earlier. The
 * emoji table is built once and handed out by getEmojiStaticMap, which returns the field itself
 * rather than a copy.
 */
package com.ralleno.ylzx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApplication extends Application {
	/**
	 * Log tag taken from the class name, so it follows a rename of the class.
	 */
	private static final String TAG = BaseApplication.class.getSimpleName();
	/**
	 * Assigned in onCreate and shared statically; it is null before the application object has
	 * been created.
	 */
	public static SharedPreferences preferences = null;
	/**
	 * Mutable flag shared statically; it starts false and nothing in this class changes it.
	 */
	public static boolean IS_FISRT_LOAD = false;
	/**
	 * Emoji per page; mutable, unlike the page count below. 20 per page across EMOJI_PAGE_NUMBER
	 * pages gives 120 slots for the 107 tags that initEmojiMap registers.
	 */
	public static int EMOJI_NUMBER = 20;
	public static final int EMOJI_PAGE_NUMBER = 6;

	public BMapManager mBMapMan;

	/**
	 * LinkedHashMap keeps insertion order, so iteration yields tags in the order initEmojiMap adds
	 * them, from f_static_000 to f_static_106; each key is a bracketed tag string.
	 */
	private Map<String, Integer> mEmojiStaticMap = new LinkedHashMap<String, Integer>();



	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate");
		super.onCreate();

		// The map SDK is initialized with the application here, before any activity can create a
		// map component that depends on it.
		SDKInitializer.initialize(this);

		// Push SDK debug logging is switched on for every build type before the SDK is started
		// with this application.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// Installed for the whole process, so an uncaught exception on any thread that has no
		// handler of its own goes here; the application context outlives any single activity.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getApplicationContext()));

		// MODE_PRIVATE limits the file to this app; the file name comes from Constants.
		preferences = this.getSharedPreferences(Constants.Customer.SharedPrefrenceName, Context.MODE_PRIVATE);
        // Filled last; until this runs, the map is empty and getEmojiStaticMap returns null.
        initEmojiMap();
	}

	/**
	 * Returns the shared map itself, so a change made by any caller is seen by all callers. An
	 * empty map (before onCreate) yields null rather than an empty map, so callers must check for
	 * null.
	 */
	public Map<String, Integer> getEmojiStaticMap() {
		if (!mEmojiStaticMap.isEmpty()) {
			return mEmojiStaticMap;
		}
		return null;
	}

	/**
	 * Registers 107 tags in numbered order, mapped to drawables f_static_000 through f_static_106.
	 * A repeated key would overwrite the earlier value and keep the earlier position, so each tag
	 * must be unique. Appending new entries after the last put keeps the positions of existing
	 * tags unchanged.
	 */
	private void initEmojiMap() {
		mEmojiStaticMap.put("[呲牙]", R.drawable.f_static_000);
		mEmojiStaticMap.put("[调皮]", R.drawable.f_static_001);
		mEmojiStaticMap.put("[流汗]", R.drawable.f_static_002);
		mEmojiStaticMap.put("[偷笑]", R.drawable.f_static_003);
		mEmojiStaticMap.put("[再见]", R.drawable.f_static_004);
		mEmojiStaticMap.put("[敲打]", R.drawable.f_static_005);
		mEmojiStaticMap.put("[擦汗]", R.drawable.f_static_006);
		mEmojiStaticMap.put("[猪头]", R.drawable.f_static_007);
		mEmojiStaticMap.put("[玫瑰]", R.drawable.f_static_008);
		mEmojiStaticMap.put("[流泪]", R.drawable.f_static_009);
		mEmojiStaticMap.put("[大哭]", R.drawable.f_static_010);
		mEmojiStaticMap.put("[嘘]", R.drawable.f_static_011);
		mEmojiStaticMap.put("[酷]", R.drawable.f_static_012);
		mEmojiStaticMap.put("[抓狂]", R.drawable.f_static_013);
		mEmojiStaticMap.put("[委屈]", R.drawable.f_static_014);
		mEmojiStaticMap.put("[便便]", R.drawable.f_static_015);
		mEmojiStaticMap.put("[炸弹]", R.drawable.f_static_016);
		mEmojiStaticMap.put("[菜刀]", R.drawable.f_static_017);
		mEmojiStaticMap.put("[可爱]", R.drawable.f_static_018);
		mEmojiStaticMap.put("[色]", R.drawable.f_static_019);
		mEmojiStaticMap.put("[害羞]", R.drawable.f_static_020);
		mEmojiStaticMap.put("[得意]", R.drawable.f_static_021);
		mEmojiStaticMap.put("[吐]", R.drawable.f_static_022);
		mEmojiStaticMap.put("[微笑]", R.drawable.f_static_023);
		mEmojiStaticMap.put("[发怒]", R.drawable.f_static_024);
		mEmojiStaticMap.put("[尴尬]", R.drawable.f_static_025);
		mEmojiStaticMap.put("[惊恐]", R.drawable.f_static_026);
		mEmojiStaticMap.put("[冷汗]", R.drawable.f_static_027);
		mEmojiStaticMap.put("[爱心]", R.drawable.f_static_028);
		mEmojiStaticMap.put("[示爱]", R.drawable.f_static_029);
		mEmojiStaticMap.put("[白眼]", R.drawable.f_static_030);
		mEmojiStaticMap.put("[傲慢]", R.drawable.f_static_031);
		mEmojiStaticMap.put("[难过]", R.drawable.f_static_032);
		mEmojiStaticMap.put("[惊讶]", R.drawable.f_static_033);
		mEmojiStaticMap.put("[疑问]", R.drawable.f_static_034);
		mEmojiStaticMap.put("[睡]", R.drawable.f_static_035);
		mEmojiStaticMap.put("[亲亲]", R.drawable.f_static_036);
		mEmojiStaticMap.put("[憨笑]", R.drawable.f_static_037);
		mEmojiStaticMap.put("[爱情]", R.drawable.f_static_038);
		mEmojiStaticMap.put("[衰]", R.drawable.f_static_039);
		mEmojiStaticMap.put("[撇嘴]", R.drawable.f_static_040);
		mEmojiStaticMap.put("[阴险]", R.drawable.f_static_041);
		mEmojiStaticMap.put("[奋斗]", R.drawable.f_static_042);
		mEmojiStaticMap.put("[发呆]", R.drawable.f_static_043);
		mEmojiStaticMap.put("[右哼哼]", R.drawable.f_static_044);
		mEmojiStaticMap.put("[拥抱]", R.drawable.f_static_045);
		mEmojiStaticMap.put("[坏笑]", R.drawable.f_static_046);
		mEmojiStaticMap.put("[飞吻]", R.drawable.f_static_047);
		mEmojiStaticMap.put("[鄙视]", R.drawable.f_static_048);
		mEmojiStaticMap.put("[晕]", R.drawable.f_static_049);
		mEmojiStaticMap.put("[大兵]", R.drawable.f_static_050);
		mEmojiStaticMap.put("[可怜]", R.drawable.f_static_051);
		mEmojiStaticMap.put("[强]", R.drawable.f_static_052);
		mEmojiStaticMap.put("[弱]", R.drawable.f_static_053);
		mEmojiStaticMap.put("[握手]", R.drawable.f_static_054);
		mEmojiStaticMap.put("[胜利]", R.drawable.f_static_055);
		mEmojiStaticMap.put("[抱拳]", R.drawable.f_static_056);
		mEmojiStaticMap.put("[凋谢]", R.drawable.f_static_057);
		mEmojiStaticMap.put("[饭]", R.drawable.f_static_058);
		mEmojiStaticMap.put("[蛋糕]", R.drawable.f_static_059);
		mEmojiStaticMap.put("[西瓜]", R.drawable.f_static_060);
		mEmojiStaticMap.put("[啤酒]", R.drawable.f_static_061);
		mEmojiStaticMap.put("[飘虫]", R.drawable.f_static_062);
		mEmojiStaticMap.put("[勾引]", R.drawable.f_static_063);
		mEmojiStaticMap.put("[OK]", R.drawable.f_static_064);
		mEmojiStaticMap.put("[爱你]", R.drawable.f_static_065);
		mEmojiStaticMap.put("[咖啡]", R.drawable.f_static_066);
		mEmojiStaticMap.put("[钱]", R.drawable.f_static_067);
		mEmojiStaticMap.put("[月亮]", R.drawable.f_static_068);
		mEmojiStaticMap.put("[美女]", R.drawable.f_static_069);
		mEmojiStaticMap.put("[刀]", R.drawable.f_static_070);
		mEmojiStaticMap.put("[发抖]", R.drawable.f_static_071);
		mEmojiStaticMap.put("[差劲]", R.drawable.f_static_072);
		mEmojiStaticMap.put("[拳头]", R.drawable.f_static_073);
		mEmojiStaticMap.put("[心碎]", R.drawable.f_static_074);
		mEmojiStaticMap.put("[太阳]", R.drawable.f_static_075);
		mEmojiStaticMap.put("[礼物]", R.drawable.f_static_076);
		mEmojiStaticMap.put("[足球]", R.drawable.f_static_077);
		mEmojiStaticMap.put("[骷髅]", R.drawable.f_static_078);
		mEmojiStaticMap.put("[挥手]", R.drawable.f_static_079);
		mEmojiStaticMap.put("[闪电]", R.drawable.f_static_080);
		mEmojiStaticMap.put("[饥饿]", R.drawable.f_static_081);
		mEmojiStaticMap.put("[困]", R.drawable.f_static_082);
		mEmojiStaticMap.put("[咒骂]", R.drawable.f_static_083);
		mEmojiStaticMap.put("[折磨]", R.drawable.f_static_084);
		mEmojiStaticMap.put("[抠鼻]", R.drawable.f_static_085);
		mEmojiStaticMap.put("[鼓掌]", R.drawable.f_static_086);
		mEmojiStaticMap.put("[糗大了]", R.drawable.f_static_087);
		mEmojiStaticMap.put("[左哼哼]", R.drawable.f_static_088);
		mEmojiStaticMap.put("[哈欠]", R.drawable.f_static_089);
		mEmojiStaticMap.put("[快哭了]", R.drawable.f_static_090);
		mEmojiStaticMap.put("[吓]", R.drawable.f_static_091);
		mEmojiStaticMap.put("[篮球]", R.drawable.f_static_092);
		mEmojiStaticMap.put("[乒乓球]", R.drawable.f_static_093);
		mEmojiStaticMap.put("[NO]", R.drawable.f_static_094);
		mEmojiStaticMap.put("[跳跳]", R.drawable.f_static_095);
		mEmojiStaticMap.put("[怄火]", R.drawable.f_static_096);
		mEmojiStaticMap.put("[转圈]", R.drawable.f_static_097);
		mEmojiStaticMap.put("[磕头]", R.drawable.f_static_098);
		mEmojiStaticMap.put("[回头]", R.drawable.f_static_099);
		mEmojiStaticMap.put("[跳绳]", R.drawable.f_static_100);
		mEmojiStaticMap.put("[激动]", R.drawable.f_static_101);
		mEmojiStaticMap.put("[街舞]", R.drawable.f_static_102);
		mEmojiStaticMap.put("[献吻]", R.drawable.f_static_103);
		mEmojiStaticMap.put("[左太极]", R.drawable.f_static_104);
		mEmojiStaticMap.put("[右太极]", R.drawable.f_static_105);
		mEmojiStaticMap.put("[闭嘴]", R.drawable.f_static_106);
	}
	
	
}
