/* Stand-in for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity (stubs/): small working replacement.
   An item that tells BaseMultiItemQuickAdapter which row layout (added with addItemType) it uses. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
