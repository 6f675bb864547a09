/*
 * isSuccess counts a response as successful only when it is non-null and its code is 0.
 */
package com.zenmelin.wanya.http.b;

import com.zenmelin.wolf.common.protocol.Resp;

public class ResponseUtils {

    public static boolean isSuccess(Resp.SResponse response) {
        return response != null && response.getCode() == 0;
    }

    public static <T> T parseData(Resp.SResponse response) throws Exception {
        return null;
    }

}
