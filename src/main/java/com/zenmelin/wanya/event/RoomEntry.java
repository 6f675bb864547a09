package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.basic.bean.StringPair;

/**
 * A tap on the floating voice room view: room is the basic room info, online is true to leave
 * the room and false to enter it again.
 */
public class RoomEntry {

    private final StringPair room;
    private final boolean online;

    public RoomEntry(StringPair room, boolean online) {
        this.room = room;
        this.online = online;
    }

    public StringPair getRoom() {
        return room;
    }

    public boolean isOnline() {
        return online;
    }
}
