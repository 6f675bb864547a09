/*
 * A callback interface that gets a result code, a reason string and LoginData together.
 */
package com.zenmelin.wanya.manager.protocol;

public interface DetailedCallback {

    void onDetailedResult(int code, String reason, LoginData loginData);
}
