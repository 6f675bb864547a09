/* Stand-in for Umeng analytics' MobclickAgent (stubs/): plain stand-in; every call is accepted and
   dropped, nothing is recorded or sent off the machine. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }

    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
    }

    public static void onEventObject(Context context, String event, Map<String, Object> values) {
    }
}
