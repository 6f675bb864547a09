/*
 * A callback interface with three outcomes, complete, fail and cancel, each given a code and a
 * message.
 */
package com.zenmelin.wanya.manager.protocol;

public interface LifecycleCallback {

    void onComplete(int code, String msg);

    void onFail(int code, String msg);

    void onCancel(int code, String msg);
}
