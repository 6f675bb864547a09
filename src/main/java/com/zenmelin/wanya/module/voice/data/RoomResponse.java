/*
 * Gson envelope whose "room" field carries the RoomInfo payload.
 */
package com.zenmelin.wanya.module.voice.data;

import com.google.gson.annotations.SerializedName;

public class RoomResponse {

    @SerializedName("room")
    public RoomInfo room;

}
