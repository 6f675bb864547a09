/*
 * Reads a user summary of an ID, a nickname, an integer sex and an avatar address through Gson.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * sex arrives as an int, and missing keys leave fields null or zero.
 */
public class UserBriefResult {

    /**
     * 用户简要信息
     */
    public static class UserBrief {

        /**
         * 用户唯一ID
         */
        @SerializedName("id")
        public String id;

        /**
         * 用户昵称
         */
        @SerializedName("nickname")
        public String nickname;

        /**
         * 用户性别
         */
        @SerializedName("sex")
        public int sex;

        /**
         * 用户头像
         */
        @SerializedName("avatar")
        public String avatar;
    }
}
