package com.zenmelin.wanya.event;

/**
 * The comment count of the post at a list position. Posted by DynamicDetailActivity.
 */
public class DiscussCountEvent {

    private final int position;
    private final int commentCount;

    public DiscussCountEvent(int position, int commentCount) {
        this.position = position;
        this.commentCount = commentCount;
    }

    public int getPosition() {
        return position;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
