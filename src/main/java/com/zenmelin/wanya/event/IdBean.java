package com.zenmelin.wanya.event;

/**
 * A post was deleted: its list position. Posted by DynamicDetailActivity.
 */
public class IdBean {

    private final int id;

    public IdBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
