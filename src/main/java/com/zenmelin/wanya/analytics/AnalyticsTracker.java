/*
 * Declares the analytics calls the app makes without tying itself to one SDK. MtaAnalytics and
 * UmengAnalytics each implement it and leave empty the calls they do not need. MtaAnalytics
 * configures its SDK in init and starts it in startService.
 */
package com.zenmelin.wanya.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

public interface AnalyticsTracker {

    void init(Application application, boolean debugMode);

    void startService(Context context);

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onPageBegin(@NonNull String name);

    void onPageEnd(@NonNull String name);

    void onSignIn(String provider, String id);

    void onSignOff();

    void onTouch(Activity activity, @NonNull MotionEvent ev);

    void flush(@NonNull Context context);

    String getDeviceInfo(Context context);

}
