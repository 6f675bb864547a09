/*
 * A callback interface that reports a status as an integer code and a message.
 */
package com.zenmelin.wanya.manager.protocol;

public interface StatusCallback {

    void onStatus(int code, String msg);
}
