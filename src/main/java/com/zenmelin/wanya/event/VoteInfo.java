package com.zenmelin.wanya.event;

/**
 * The like state of a comment: position is its list position (-1 for the head comment) and liked
 * the new liked state. Posted by DiscussReportActivity.
 */
public class VoteInfo {

    private final int position;
    private final boolean liked;

    public VoteInfo(int position, boolean liked) {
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
