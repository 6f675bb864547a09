/* Stand-in for Meizu push's PushManager (stubs/): plain stand-in; Meizu push is not offered here
   (MzSystemUtils.isMeizu is false), so registration gives no push id and the other calls do nothing. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return null;
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
    }

    public static void clearNotification(Context context) {
    }
}
