package com.zenmelin.wanya.manager.protocol;

public interface ErrorCallback {
    /**
     * The first parameter is named testCode, but it is passed as a plain int.
     */
    void onError(int testCode, String errMsg);
}
