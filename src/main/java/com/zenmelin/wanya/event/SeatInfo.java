package com.zenmelin.wanya.event;

/**
 * The like state of the post at a list position: seat is the position and ready the new liked
 * state. Posted by DynamicDetailActivity.
 */
public class SeatInfo {

    private final int seat;
    private final boolean ready;

    public SeatInfo(int seat, boolean ready) {
        this.seat = seat;
        this.ready = ready;
    }

    public int getSeat() {
        return seat;
    }

    public boolean isReady() {
        return ready;
    }
}
