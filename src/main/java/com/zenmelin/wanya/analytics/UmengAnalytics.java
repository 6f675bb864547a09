/*
 * Backs AnalyticsTracker with the Umeng SDK. init turns on encrypted logs and initialises
 * UMConfigure with the channel name. It also switches MobclickAgent to automatic page collection
 * and enables catching uncaught exceptions. startService, onResume, onPause and onTouch are empty;
 * page and sign-in calls forward straight to MobclickAgent. getDeviceInfo returns a JSON string
 * with the device id and MAC for a context, or null.
 */
package com.zenmelin.wanya.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.HSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics implements AnalyticsTracker {

    @Override
    public void init(Application app, boolean debugMode) {
        UMConfigure.setLogEnabled(debugMode);
        //设置开启日志加密
        UMConfigure.setEncryptEnabled(true);

        // The channel comes from AppHelper, as in MtaAnalytics, but here a null channel is passed
        // straight through.
        UMConfigure.init(app, "YOUR_UMENG_APPKEY", AppHelper.getChannelName(), 1, null);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    public void startService(Context context) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }

    @Override
    public void onPause(@NonNull Activity activity) {

    }

    @Override
    public void onPageBegin(@NonNull String name) {
        MobclickAgent.onPageStart(name);
    }

    @Override
    public void onPageEnd(@NonNull String name) {
        MobclickAgent.onPageEnd(name);
    }

    @Override
    public void onSignIn(String provider, String id) {
        // Only the id reaches the SDK; provider is ignored.
        MobclickAgent.onProfileSignIn(id);
    }

    @Override
    public void onSignOff() {
        MobclickAgent.onProfileSignOff();
    }


    @Override
    public void onTouch(Activity activity, @NonNull MotionEvent ev) {

    }


    @Override
    public void flush(@NonNull Context context) {
        // flush is mapped to onKillProcess, so callers should treat it as the last call before the
        // process ends.
        MobclickAgent.onKillProcess(context);
    }

    @Override
    public String getDeviceInfo(Context context) {
        // Capacity 2 matches the two keys stored below.
        Map<String, String> device_config = new HashMap<>(2);
        try {
            // A null context, or any exception from DeviceConfig or HSON, gives null, and the
            // exception is swallowed without logging.
            if (context != null) {
                // 设备信息 json，包含 "device_id" 和 "mac"
                device_config.put("device_id", DeviceConfig.getDeviceIdForGeneral(context));
                device_config.put("mac", DeviceConfig.getMac(context));
                String device_info = HSON.toJson((Object) device_config);
                System.out.println("UM Device test device info --->" + device_info);
                return device_info;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
