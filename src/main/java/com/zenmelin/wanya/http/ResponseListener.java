package com.zenmelin.wanya.http;

import com.zenmelin.wolf.common.protocol.Resp;

public interface ResponseListener {

    /**
     * Runs on the main thread for each response not consumed by auth, login or error-code
     * handling. A thrown exception goes to ErrorHandler.
     */
    void onResponse(int protoNum, Resp.SResponse response) throws Exception;

}
