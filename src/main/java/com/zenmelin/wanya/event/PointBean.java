package com.zenmelin.wanya.event;

/**
 * A comment was deleted. Carries its list position, or -1 for the head comment. Posted by
 * DiscussReportActivity.
 */
public class PointBean {

    private final int points;

    public PointBean(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
