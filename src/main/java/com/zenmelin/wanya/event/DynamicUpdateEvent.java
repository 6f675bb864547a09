package com.zenmelin.wanya.event;

/**
 * New comment and like counts of the post at a list position. Posted by DynamicDetailActivity.
 */
public class DynamicUpdateEvent {

    private final int position;
    private final int commentCount;
    private final int likeCount;

    public DynamicUpdateEvent(int position, int commentCount, int likeCount) {
        this.position = position;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
    }

    public int getPosition() {
        return position;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
