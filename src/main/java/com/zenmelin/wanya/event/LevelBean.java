package com.zenmelin.wanya.event;

/**
 * A reply was added. Carries the list position of the comment that got it, or -1 for the head
 * comment. Posted by DiscussReportActivity.
 */
public class LevelBean {

    private final int position;

    public LevelBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
