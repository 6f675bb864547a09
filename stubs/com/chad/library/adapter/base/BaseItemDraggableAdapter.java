/* Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseItemDraggableAdapter (stubs/): small working replacement.
   A BaseQuickAdapter that can be told to let its rows be swiped; the swipe itself needs an ItemTouchHelper, which nothing here attaches. */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemSwipeEnabled;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }
}
