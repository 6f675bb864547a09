/*
 * Unwraps a reply whose "ext" object carries a message ID and its text: ExtWrapper is the outer
 * JSON level and ExtMessage the inner one.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class ExtResult {

    /**
     * 扩展信息包裹实体
     */
    public static class ExtWrapper {

        /** 扩展信息内容 */
        @SerializedName("ext")
        public ExtMessage ext;
    }

    /**
     * 扩展信息实体
     */
    public static class ExtMessage {

        /** 扩展信息ID */
        @SerializedName("msgId")
        public String msgId;

        /** 扩展信息内容 */
        @SerializedName("message")
        public String message;
    }
}
