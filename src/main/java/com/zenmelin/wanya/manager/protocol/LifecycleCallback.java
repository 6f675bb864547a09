package com.zenmelin.wanya.manager.protocol;

/**
 * Three separate notifications, each carrying its own code and message.
 */
public interface LifecycleCallback {

    void onStarted(int code, String msg);

    void onUpdated(int code, String msg);

    void onFinished(int code, String msg);
}
