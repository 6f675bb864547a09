/*
 * Common contract for home grid entries: the adapter reads getCount as an image resource and
 * getSpanSize as the number of grid columns.
 */
package com.zenmelin.wanya.module.home.v3;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class HomeGameEntity implements MultiItemEntity {
    abstract int getType();
    abstract int getCount();
    public abstract int getId();
    public abstract int getSpanSize();
}
