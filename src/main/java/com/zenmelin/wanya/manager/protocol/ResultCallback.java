/*
 * A callback interface that reports a single result as a code and a message.
 */
package com.zenmelin.wanya.manager.protocol;

public interface ResultCallback {

    void onResult(int code, String msg);
}
