/*
 * Stand-in for the Umeng share SDK's PlatformConfig, which no registry serves: no share platform is
 * installed, so the keys that the app sets are only logged.
 */
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
        Log.d("PlatformConfig", "weixin " + appId);
    }

    public static void setQQZone(String appId, String appKey) {
        Log.d("PlatformConfig", "qq " + appId);
    }
}
