/*
 * Gson models for a room list reply. RoomListData carries a count and a "rooms" array of RoomInfo.
 * Each RoomInfo holds a name, notice, type, topic, cover address, tag and online count, and nests
 * a RoomUser summary under "userBrief".
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * count is read separately from rooms, so nothing here keeps it equal to the list size. RoomUser
 * has the same four keys as UserBriefResult.UserBrief but is a separate type.
 */
public class RoomResult {

    /**
     * 房间列表实体
     */
    public static class RoomListData {
        /**
         * 房间数量
         */
        @SerializedName("count")
        public int count;

        /**
         * 房间条目列表
         */
        @SerializedName("rooms")
        public List<RoomInfo> rooms;
    }

    /**
     * 房间实体
     */
    public static class RoomInfo {

        /**
         * 房间ID
         */
        @SerializedName("id")
        public String id;

        /**
         * 房间名称
         */
        @SerializedName("roomName")
        public String roomName;

        /**
         * 房间公告
         */
        @SerializedName("roomNotice")
        public String roomNotice;

        /**
         * 房间类型
         */
        @SerializedName("roomType")
        public String roomType;

        /**
         * 房间主题
         */
        @SerializedName("topic")
        public String topic;

        /**
         * 房间图片
         */
        @SerializedName("coverUrl")
        public String coverUrl;

        /**
         * 房间标签
         */
        @SerializedName("tag")
        public String tag;

        /**
         * 房间在线人数
         */
        @SerializedName("onlineNum")
        public int onlineNum;

        /**
         * 用户信息摘要
         */
        @SerializedName("userBrief")
        public RoomUser userBrief;
    }

    /**
     * 房间用户实体
     */
    public static class RoomUser {

        /**
         * 用户ID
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
