/*
 * Holds the body of a server error reply, which Gson reads as a text reason and an integer code.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class ErrorResult {

    /**
     * 服务端错误响应内容
     */
    public static class ErrorInfo {

        /** 错误描述 */
        @SerializedName("reason")
        public String reason;

        /** 错误码 */
        @SerializedName("code")
        public int code;
    }
}
