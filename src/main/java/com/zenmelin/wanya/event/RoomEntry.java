package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.basic.bean.StringPair;

/**
 * A tap on the floating voice room view: room is the basic room info, leaving is true to leave
 * the room and false to enter it again.
 */
public class RoomEntry {

    private final StringPair room;
    private final boolean leaving;

    public RoomEntry(StringPair room, boolean leaving) {
        this.room = room;
        this.leaving = leaving;
    }

    public StringPair getRoom() {
        return room;
    }

    public boolean isLeaving() {
        return leaving;
    }
}
