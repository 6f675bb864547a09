/* Stand-in for Umeng analytics' MobclickAgent (stubs/): plain stand-in; every call is accepted,
   nothing is sent off the machine. Sign-ins and events are kept in REPORTED, as the service would
   have received them, for a test to read. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** "signIn id", "signOff", "event name" or "event name {key=value}", in the order reported. */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<String>());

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
        REPORTED.add("signIn " + id);
    }

    public static void onProfileSignOff() {
        REPORTED.add("signOff");
    }

    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void onEvent(Context context, String event) {
        REPORTED.add(event);
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
        REPORTED.add(event + " " + values);
    }

    public static void onEventObject(Context context, String event, Map<String, Object> values) {
        REPORTED.add(event + " " + values);
    }
}
