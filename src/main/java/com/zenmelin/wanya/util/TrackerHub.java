/*
 * Passes each analytics call on to two AnalyticsTracker implementations, an MtaAnalytics and a
 * UmengAnalytics, calling the primary before the secondary in every method. Both are created when
 * the class loads and are shared by all static methods. Resume and pause, and page start and end,
 * are forwarded as given, so callers must pair these calls themselves. getDeviceIds returns the
 * two trackers' device identifiers in that same order.
 */
package com.zenmelin.wanya.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.zenmelin.wanya.analytics.AnalyticsTracker;
import com.zenmelin.wanya.analytics.MtaAnalytics;
import com.zenmelin.wanya.analytics.UmengAnalytics;

public class TrackerHub {

    /**
     * Set when the class loads and never reassigned by these methods.
     */
    private static AnalyticsTracker primaryTracker = new MtaAnalytics();

    private static AnalyticsTracker secondaryTracker = new UmengAnalytics();

    public static void init(Application app, Boolean devMode) {
        primaryTracker.init(app, devMode);
        secondaryTracker.init(app, devMode);
    }

    public static void attachContext(Context context) {
        primaryTracker.startService(context);
        secondaryTracker.startService(context);
    }

    public static void onActivityResume(@NonNull Activity activity) {
        primaryTracker.onResume(activity);
        secondaryTracker.onResume(activity);
    }

    public static void onActivityPause(@NonNull Activity activity) {
        primaryTracker.onPause(activity);
        secondaryTracker.onPause(activity);
    }

    public static void onTouchEvent(Activity activity, @NonNull MotionEvent ev) {
        primaryTracker.onTouch(activity, ev);
        secondaryTracker.onTouch(activity, ev);
    }

    public static void onPageStart(@NonNull String pageName) {
        primaryTracker.onPageBegin(pageName);
        secondaryTracker.onPageBegin(pageName);
    }

    public static void onPageEnd(@NonNull String pageName) {
        primaryTracker.onPageEnd(pageName);
        secondaryTracker.onPageEnd(pageName);
    }

    public static void detachContext(@NonNull Context context) {
        primaryTracker.flush(context);
        secondaryTracker.flush(context);
    }

    public static void reportPhoneLogin(Context context, String phone) {
        // Both trackers record the sign-in with the fixed source "phone" and the given number.
        primaryTracker.onSignIn("phone", phone);
        secondaryTracker.onSignIn("phone", phone);
    }

    public static void flush() {
        // Despite the method name, this signs the user off in both trackers; the per-context flush
        // happens in detachContext.
        primaryTracker.onSignOff();
        secondaryTracker.onSignOff();
    }

    public static String[] getDeviceIds(Context context) {
        // Index 0 holds the primary tracker's value and index 1 the secondary's.
        return new String[]{primaryTracker.getDeviceInfo(context), secondaryTracker.getDeviceInfo(context)};
    }

}
