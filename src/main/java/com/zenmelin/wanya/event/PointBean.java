package com.zenmelin.wanya.event;

/**
 * A comment was deleted. Carries its list position, or -1 for the head comment. Posted by
 * DiscussReportActivity.
 */
public class PointBean {

    private final int position;

    public PointBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
