/*
 * Minimal MultiItemEntity that pairs an item type with a count, both set once by the constructor.
 */
package com.zenmelin.wanya.module.home.v3;

import com.chad.library.adapter.base.entity.MultiItemEntity;

class HomeItemEntity implements MultiItemEntity {

    int itemType;
    int count;

    HomeItemEntity(int itemType, int count) {
        this.itemType = itemType;
        this.count = count;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
