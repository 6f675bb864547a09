package com.zenmelin.wanya.event;

/**
 * A post was deleted: its list position. Posted by DynamicDetailActivity.
 */
public class IdBean {

    private final int position;

    public IdBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
