/*
 * Two-column entry of the home grid, with item type fixed to TYPE_DEFAULT (0) and span fixed to
 * TYPE_SPAN (2); count carries the drawable id the adapter binds, and id is whatever the caller
 * passes, which is 0 or 1 in HomeGameItemProvider.
 */
package com.zenmelin.wanya.module.home.v3;

public class HomeGameTypeItem extends HomeGameEntity {

    private int itemType;
    private int count;
    private int id;

    public HomeGameTypeItem(int id, int count) {
        itemType = HomeGameItemProvider.TYPE_DEFAULT;
        this.count = count;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getType() {
        return itemType;
    }

    @Override
    int getCount() {
        return count;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSpanSize() {
        return HomeGameItemProvider.TYPE_SPAN;
    }
}
