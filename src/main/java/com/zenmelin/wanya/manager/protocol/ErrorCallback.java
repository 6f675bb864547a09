/*
 * A callback interface that takes one integer code and an error message string.
 */
package com.zenmelin.wanya.manager.protocol;

public interface ErrorCallback {
    void onResponse(int testCode, String errMsg);
}
