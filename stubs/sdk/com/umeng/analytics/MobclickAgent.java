/* Stand-in for the Umeng analytics SDK's MobclickAgent. No analytics server is reachable here: reports go nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Fetches nothing in this stub, unlike Umeng's, which downloads the online parameters from its
     * server.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
