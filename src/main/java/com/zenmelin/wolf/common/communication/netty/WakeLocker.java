/*
 * Wraps a partial CPU wake lock that keeps the device awake briefly during network work. The lock
 * is not reference counted, so one release undoes any number of acquires. acquire cancels any
 * pending timed release, and acquireWithTimeout then posts a fresh one on the main looper.
 * Example: acquireWithTimeout(200) at 0 ms and again at 150 ms releases at 350 ms.
 */
package com.zenmelin.wolf.common.communication.netty;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

/**
 * 网络连接保护wakelock，不使用引用计数，可在指定超时后自动释放
 */

public class WakeLocker {
    private static final String WAKE_LOCK_TAG = "wy:LRS.WakerLock";

    private PowerManager.WakeLock wakeLock = null;
    private Handler handler = null;
    /** 超时后主动释放 */
    private  Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    public WakeLocker(Context context) {
        PowerManager powerManager = (PowerManager)context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        wakeLock.setReferenceCounted(false);
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Releases the lock if the object is collected while still holding it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * 获取wakelock，并在timeout毫秒后释放
     */
    public void acquireWithTimeout(long timeout){
        acquire();
        handler.postDelayed(releaseTask, timeout);
    }


    public synchronized void acquire() {
        handler.removeCallbacks(releaseTask);
        wakeLock.acquire();
    }

    /**
     * 释放wakelock
     */
    public synchronized void release(){
        handler.removeCallbacks(releaseTask);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    public synchronized boolean isHeld() {
        return wakeLock.isHeld();
    }
}
