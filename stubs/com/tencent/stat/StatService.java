/* Stand-in for Tencent MTA's StatService (stubs/): plain stand-in; every call is accepted and
   dropped, nothing is sent off the machine. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

public class StatService {

    /**
     * Never throws here, whatever the key; the real MTA SDK throws MtaSDkException when start-up
     * fails.
     */
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
    }

    public static void registerActivityLifecycleCallbacks(Application app) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    public static void reportAccount(Context context, StatAccount account) {
    }

    public static void commitEvents(Context context, int maxNumber) {
    }
}
