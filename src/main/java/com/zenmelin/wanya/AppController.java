/*
 * Sets up the app's shared services when the process starts and exposes them through a static
 * instance. onCreate stores the instance, then initialises storage, toasts, Rx error handling,
 * tracking, push, SVGA and music, and last registers ActivityTracker. The game socket's response
 * handlers and connection callbacks are held by SocketManager; the methods here only forward to
 * it. Server time is local time plus csDiffTime, which setCsDiffTime keeps current.
 */
package com.zenmelin.wanya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmelin.app.push.PushInit;
import com.zenmelin.app.push.PushManager;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.SvgaUseMgr;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.util.RxErrorHandler;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.util.ToastUtils;

/**
 * The application: start-up inits, the server clock offset and the game socket's handler registry.
 */
public class AppController extends Application {

    /**
     * Set in onCreate; until then get returns null, and getContext needs onCreate to have run.
     */
    private static AppController instance;

    /**
     * Server time minus local time in milliseconds, as ProtocolClient measures it on each response.
     */
    private volatile long csDiffTime;

    public static AppController get() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the inits below, so any of them can already reach get and getContext.
        instance = this;
        ProfileStorageUtil.init(this);
        ToastUtils.initDefault(this);
        RxErrorHandler.initRxErrorHandler(this);
        TrackerHub.init(this, AppConstants.isDebugBuild());
        PushInit.init(this);
        SvgaUseMgr.init(this);
        MusicManager.getInstance().init();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public long getSystemCurrentTime() {
        // For example, local 1,000,000 ms with an offset of 5,000 gives 1,005,000; before any
        // setCsDiffTime the offset is 0 and local time is returned.
        return System.currentTimeMillis() + csDiffTime;
    }

    public void setCsDiffTime(long csDiffTime) {
        // The field is volatile, so a value written on another thread is seen by the next
        // getSystemCurrentTime.
        this.csDiffTime = csDiffTime;
    }

    /**
     * A listener stays in SocketManager until it is unregistered or cleared, so pair each register
     * with an unregister.
     */
    public void registerChannelResponseHandler(ResponseListener listener) {
        SocketManager.getInstance().addListener(listener);
    }

    public void unregisterChannelResponseHandler(ResponseListener listener) {
        SocketManager.getInstance().removeListener(listener);
    }

    public void clearChannelResponseHandler() {
        SocketManager.getInstance().clearListeners();
    }

    public void addOnConnectChangedListener(LoginCallback callback) {
        SocketManager.getInstance().addCallback(callback);
    }

    public void removeOnConnectChangedListener(LoginCallback callback) {
        SocketManager.getInstance().removeCallback(callback);
    }

    /**
     * Keeps ActivityStack and PushManager's activity list in step with the activities alive, and
     * tells the game socket when the app comes to the foreground (first started activity) or goes
     * to the background (last one stopped).
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {

        /**
         * Counts activities between onStart and onStop. When moving between screens, the new
         * activity starts before the old one stops, so the count stays above zero.
         */
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().pushActivity(activity);
            // Only AppCompatActivity instances go into PushManager's list; onActivityDestroyed
            // removes them by the same test.
            if (activity instanceof AppCompatActivity) {
                PushManager.getInstance().addActivity((AppCompatActivity) activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
            if (activity instanceof AppCompatActivity) {
                PushManager.getInstance().removeActivity((AppCompatActivity) activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: the step from 0 to 1 means the app was in the background until now.
            if (startedCount++ == 0) {
                NettyManager.onAppForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 means no activity is visible. A rotation also passes through 0, so the
            // socket then sees a background followed by a foreground.
            if (--startedCount == 0) {
                NettyManager.onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
