package com.zenmelin.wanya.event;

/**
 * A reply was deleted. Carries the list position of the comment that lost it, or -1 for the head
 * comment. Posted by DiscussReportActivity.
 */
public class CoinBean {

    private final int position;

    public CoinBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
