package com.zenmelin.wanya.event;

/**
 * A reply was added. Carries the list position of the comment that got it, or -1 for the head
 * comment. Posted by DiscussReportActivity.
 */
public class LevelBean {

    private final int level;

    public LevelBean(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
