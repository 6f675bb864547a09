/*
 * Shows the home game grid: the adapter starts with the four entries built by
 * HomeGameItemProvider, binds each entry's image, and reports each position's span size so a
 * caller can size grid cells, two columns for HomeGameTypeItem and one for HomeGameDataItem.
 */
package com.zenmelin.wanya.module.home.v3;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wolf.common.ResourceHelper;

public class HomeGameAdapter extends BaseMultiItemQuickAdapter {

    public HomeGameAdapter() {
        super(HomeGameItemProvider.getGameItems());
        // Type 0 (HomeGameTypeItem) and type 1 (HomeGameDataItem) inflate the same layout, so only
        // span size tells them apart on screen.
        addItemType(HomeGameItemProvider.TYPE_DEFAULT, ResourceHelper.getLayoutId("layout_ui_home_normal"));
        addItemType(HomeGameItemProvider.TYPE_ITEM, ResourceHelper.getLayoutId("layout_ui_home_normal"));

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        convertGameItem(holder, (HomeGameEntity) item);
    }

    protected void convertGameItem(BaseViewHolder holder, HomeGameEntity item) {
        // getCount carries a drawable resource id, because the provider stores one there, so it
        // goes straight to setImageResource.
        holder.setImageResource(ResourceHelper.getViewId("imageView"), item.getCount());
    }

    /**
     * Despite its name this returns the span size: 2 for HomeGameTypeItem, 1 for HomeGameDataItem,
     * and 2 when getItem yields null.
     */
    public int getGameItemType(int position) {
        HomeGameEntity cell = (HomeGameEntity) getItem(position);
        return cell != null ? cell.getSpanSize() : HomeGameItemProvider.TYPE_SPAN;
    }
}
