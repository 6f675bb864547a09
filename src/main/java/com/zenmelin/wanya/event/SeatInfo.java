package com.zenmelin.wanya.event;

/**
 * The like state of the post at a list position: position is that position and liked the new liked
 * state. Posted by DynamicDetailActivity.
 */
public class SeatInfo {

    private final int position;
    private final boolean liked;

    public SeatInfo(int position, boolean liked) {
        this.position = position;
        this.liked = liked;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLiked() {
        return liked;
    }
}
