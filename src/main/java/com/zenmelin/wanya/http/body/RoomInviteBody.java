package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class RoomInviteBody {

    @SerializedName("roomNo")
    public String roomNo;
    @SerializedName("targetUid")
    public String targetUid;

    /**
     * Builds an invitation to the given room number for one target user.
     */
    public static RoomInviteBody create(String roomNo, String targetUid) {
        RoomInviteBody body = new RoomInviteBody();
        body.roomNo = roomNo;
        body.targetUid = targetUid;
        return body;
    }
}
