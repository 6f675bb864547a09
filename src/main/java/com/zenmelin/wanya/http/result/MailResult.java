/*
 * Reads a mailbox reply: MailList holds the "list" array of MailItem entries, each with an ID, an
 * integer type, a title, content, long send and expiry timestamps, and an attachment kept as one
 * string.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailResult {

    /**
     * 邮件列表实体
     */
    public static class MailList {
        /**
         * Gson fills this list in the JSON array's order and leaves it null when the key is
         * absent.
         */
        @SerializedName("list")
        public List<MailItem> list;
    }

    /**
     * 邮件条目
     */
    public static class MailItem {

        /** 邮件ID */
        @SerializedName("mailId")
        public String mailId;

        /** 邮件类型 */
        @SerializedName("type")
        public int type;

        /** 邮件标题 */
        @SerializedName("title")
        public String title;

        /** 邮件内容 */
        @SerializedName("content")
        public String content;

        /** 发送时间（时间戳） */
        @SerializedName("sendTime")
        public long sendTime;

        /** 过期时间（时间戳） */
        @SerializedName("expireTime")
        public long expireTime;

        /** 附件 */
        @SerializedName("attachment")
        public String attachment;
    }
}
