/*
 * Gson models for follow replies, plus two helpers over the relation code. FollowList wraps an
 * "items" array of FollowUser profiles, and FollowCounter pairs a relation with an each count.
 * relationLabel turns a code into button text, and relationCode maps a code to another code.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowResult {

    /**
     * Code 0 gives the spaced follow text, 1 the followed text and 2 the mutual text; any other
     * value, including a negative one, falls back to the same text as 0.
     */
    public static String relationLabel(int relation) {
        switch (relation) {
            case 0:
                return "关 注";
            case 1:
                return "已关注";
            case 2:
                return "互相关注";
            default:
                return "关 注";
        }
    }

    /**
     * Maps 0 to 1 and 1 to 2; every other value yields 0, so for example both 2 and -1 go to 0.
     */
    public static int relationCode(int relation) {
        switch(relation) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 用户关注列表
     */
    public static class FollowList {

        /** 关注用户列表 */
        @SerializedName("items")
        public List<FollowUser> items;
    }

    /**
     * 用户关注实体
     */
    public static class FollowUser {

        /** 用户唯一ID */
        @SerializedName("id")
        public String id;

        /** 用户ID */
        @SerializedName("uid")
        public String uid;

        /** 用户头像 */
        @SerializedName("avatar")
        public String avatar;

        /** 用户昵称 */
        @SerializedName("nickname")
        public String nickname;

        /** 头饰 */
        @SerializedName("headWear")
        public String headWear;

        /** 用户性别 */
        @SerializedName("sex")
        public int sex;

        /** 关注关系: 0-未关注, 1-已关注, 2-互相关注 */
        @SerializedName("relation")
        public int relation;

        /** 创建时间 */
        @SerializedName("createTime")
        public long createTime;

        /** 与你的距离 */
        @SerializedName("dist")
        public double dist;

        /** 用户所在城市 */
        @SerializedName("city")
        public String city;

        /** 用户所在省 */
        @SerializedName("province")
        public String province;

        /** 用户是否已关注 */
        public boolean followed;

        /** 用户是否在线 */
        @SerializedName("online")
        public boolean online;
    }

    /**
     * 关注计数实体
     */
    public static class FollowCounter {

        /** 关注关系:  0-未关注, 1-已关注, 2-互相关注 */
        @SerializedName("relation")
        public int relation;

        /** 逐个计数 */
        @SerializedName("each")
        public int each;
    }
}
