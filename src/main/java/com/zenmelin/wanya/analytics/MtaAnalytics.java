/*
 * Backs AnalyticsTracker with the StatService/StatConfig SDK. init sets the reporting policy, the
 * install channel and the crash-capture switches. It also installs a logger that routes SDK output
 * into Logger, then registers activity lifecycle callbacks; startService then starts reporting.
 * Page and account calls use the application context from AppController rather than a caller's
 * context. onSignOff and onTouch do nothing, and getDeviceInfo always returns null.
 */
package com.zenmelin.wanya.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatAccount;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatCustomLogger;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public class MtaAnalytics implements AnalyticsTracker {

    public MtaAnalytics() {}

    @Override
    public void init(Application app, boolean debug) {
        // 设置发送统计策略。
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        StatConfig.setDebugEnable(debug);
        // 设置每天Session的最大上限数。
        StatConfig.setMaxDaySessionNumbers(1024);
        // 关闭应用自动捕获异常上报统计。
        StatConfig.setAutoExceptionCaught(false);
        // 最大的失败重试次数
        StatConfig.setMaxSendRetryCount(6);
        // 设置渠道
        String channel = AppHelper.getChannelName();
        // A null channel leaves the SDK's install channel unset instead of passing null to it.
        if (channel != null) {
            StatConfig.setInstallChannel(app, channel);
        }
        // Lets the SDK commit events while the app is in the background.
        StatConfig.enableCommitEventAtBackground(app, true);
        //设置是否多个进程同时进行统计。
        StatConfig.setEnableConcurrentProcess(true);
        // The crash reporter is fetched only to switch both of its handlers off. Together with
        // setAutoExceptionCaught(false) above, the SDK reports no crashes or exceptions on its
        // own.
        StatCrashReporter statCrashReportInstance = StatCrashReporter.getStatCrashReporter(app);
        // 关闭 Java 层和 JNI 层的崩溃捕获
        statCrashReportInstance.setJavaCrashHandlerStatus(false);
        statCrashReportInstance.setJniNativeCrashStatus(false);

        // sdk调试日志
        StatConfig.setCustomLogger(new StatCustomLogger() {

            // Each SDK log level maps onto Logger under one shared tag; only error(Exception)
            // keeps the throwable, through Logger.e.
            @Override
            public void info(Object o) {
                Logger.i("StatCrashReporter", o);
            }

            @Override
            public void verbose(Object o) {
                Logger.d("StatCrashReporter", o);
            }

            @Override
            public void warn(Object o) {
                Logger.w("StatCrashReporter", o);
            }

            @Override
            public void error(Object o) {
                Logger.d("StatCrashReporter", o);
            }

            @Override
            public void error(Exception e) {
                Logger.e("StatCrashReporter", e);
            }

            @Override
            public void debug(Object o) {
                Logger.d("StatCrashReporter", o);
            }
        });

        // Registers the SDK's own activity lifecycle tracking on the application, so this must run
        // with the Application, not an Activity.
        StatService.registerActivityLifecycleCallbacks(app);
    }

    @Override
    public void startService(Context context) {
        try {
            // A failed start is caught here and only logged, so no MtaSDkException reaches the
            // caller.
            StatService.startStatService(context, null, "3.4.7");
            Logger.d((Object) "MTA 初始化成功");
        } catch (MtaSDkException e) {
            e.printStackTrace();
            Logger.d((Object) "MTA 初始化失败");
        }
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        StatService.onResume(activity);
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        StatService.onPause(activity);
    }

    @Override
    public void onPageBegin(@NonNull String pageName) {
        StatService.trackBeginPage(AppController.getContext(), pageName);
    }

    @Override
    public void onPageEnd(@NonNull String pageName) {
        StatService.trackEndPage(AppController.getContext(), pageName);
    }

    @Override
    public void onSignIn(String provider, String id) {
        Context context = AppController.getContext();
        // The same id is set as the custom user id and reported as an account; provider is not
        // used.
        StatConfig.setCustomUserId(context, id);
        StatService.reportAccount(context, new StatAccount(id, 7));
    }

    @Override
    public void onSignOff() {}

    @Override
    public void onTouch(Activity activity, @NonNull MotionEvent ev) {}

    @Override
    public void flush(@NonNull Context context) {
        // Pushes events still queued in the SDK out to its sender.
        StatService.commitEvents(context,-1);
    }

    @Override
    public String getDeviceInfo(Context context) {
        return null;
    }
}
