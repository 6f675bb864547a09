/*
 * Game tile entry for the home grid, with item type fixed to TYPE_ITEM and span fixed to one
 * column, while count holds the drawable id the adapter shows.
 */
package com.zenmelin.wanya.module.home.v3;

public class HomeGameDataItem extends HomeGameEntity {
    public int itemType;
    /**
     * Holds a drawable resource id when built by HomeGameItemProvider, not a quantity.
     */
    public int count;
    public int id;
    public String title;


    public HomeGameDataItem(int id, String title, int count) {
        this.itemType = HomeGameItemProvider.TYPE_ITEM;
        this.id = id;
        this.count = count;
        this.title = title;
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
        return HomeGameItemProvider.TYPE_CARD;
    }
}
