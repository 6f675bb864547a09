/*
 * Gson models for a room list. The wrapper's rooms field reads the JSON key "list", and each
 * RoomItem holds a room number string and three int fields.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomListResponse {
    public static class RoomList {
        @SerializedName(value = "list")
        public List<RoomItem> rooms;
    }

    public static class RoomItem {
        @SerializedName(value = "roomNo")
        public String roomNo;

        /**
         * A missing key leaves these ints at 0.
         */
        @SerializedName(value = "playerNum")
        public int playerNum;

        @SerializedName(value = "numType")
        public int numType;

        @SerializedName(value = "gameType")
        public int gameType;

    }
}
