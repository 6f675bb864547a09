/*
 * Gson model for online configuration: a close time, gift text, notice and maintenance links, and
 * version and channel-audit data kept as raw strings. None of its fields has the type Version or
 * ChannelAudit, so parsing this class never fills those nested types. @Keep keeps the classes and
 * their members through shrinking, which Gson needs because it matches fields by reflection.
 */
package com.zenmelin.wanya.http.result;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineResponse {
    @com.google.gson.annotations.SerializedName("closeT")
    public long closeT;

    // GM礼包文字
    @com.google.gson.annotations.SerializedName("newGift")
    public String newGift;

    // 公告链接
    @com.google.gson.annotations.SerializedName("noticeUrl")
    public String noticeUrl;

    // 维护公告链接
    @com.google.gson.annotations.SerializedName("maintainUrl")
    public String maintainUrl;

    // 版本更新相关
    @com.google.gson.annotations.SerializedName("version")
    public String version;

    // 渠道审核信息
    @com.google.gson.annotations.SerializedName("auditCh")
    public String auditCh;

    @Keep
    public static class ChannelAudit {
        @com.google.gson.annotations.SerializedName("ch")
        public String ch;
        @com.google.gson.annotations.SerializedName("ver")
        public String ver;

        /**
         * No-arg constructor that Gson calls before filling fields.
         */
        public ChannelAudit() {}

        public ChannelAudit(String ch, String ver) {
            this.ch = ch;
            this.ver = ver;
        }

        /**
         * Two objects are equal when both fields are equal, and two nulls count as equal, so
         * ChannelAudit works as a HashSet element or HashMap key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ChannelAudit that = (ChannelAudit) o;

            if (ch != null ? !ch.equals(that.ch) : that.ch != null) {
                return false;
            }
            return ver != null ? ver.equals(that.ver) : that.ver == null;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals to keep the hash contract. Both fields null gives 0;
            // otherwise the result is 31 * hash(ch) + hash(ver), with a null field counting as 0.
            int result = ch != null ? ch.hashCode() : 0;
            result = 31 * result + (ver != null ? ver.hashCode() : 0);
            return result;
        }
    }

    @Keep
    public static class Version {
        @com.google.gson.annotations.SerializedName("currVer")
        public String currVer;
        @com.google.gson.annotations.SerializedName("forceVer")
        public String forceVer;
        @com.google.gson.annotations.SerializedName("description")
        public String description;
        // 版本信息链接
        @com.google.gson.annotations.SerializedName("verInfoUrl")
        public String verInfoUrl;
    }

    public OnlineResponse() {}

}
