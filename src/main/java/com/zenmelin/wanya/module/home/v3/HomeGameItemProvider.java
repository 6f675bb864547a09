/*
 * Defines the item-type and span constants for the home grid and builds its starting entries;
 * several constants share a value, so TYPE_ITEM, TYPE_CARD and TYPE_NORMAL all equal 1, and
 * TYPE_SPAN and TYPE_STANDARD_HEADER both equal 2.
 */
package com.zenmelin.wanya.module.home.v3;

import java.util.ArrayList;
import java.util.List;

import com.zenmelin.wolf.common.ResourceHelper;

public class HomeGameItemProvider {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_CARD = 1;
    static final int TYPE_PRIVATE_HEADER = 3;
    public static final int TYPE_ENTERTAINMENT = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_STANDARD_HEADER = 2;
    public static final int TYPE_SPAN = 2;

    /**
     * Returns a new list on every call, holding two HomeGameTypeItem entries with ids 0 and 1 and
     * then two HomeGameDataItem tiles with ids 5 and 6, each carrying a drawable id looked up by
     * name.
     */
    static List<HomeGameEntity> getGameItems() {
        List<HomeGameEntity> items = new ArrayList<>();
        items.add(new HomeGameTypeItem(TYPE_ENTERTAINMENT, ResourceHelper.getDrawableId("ui_icon_home_entertainment")));
        items.add(new HomeGameTypeItem(TYPE_NORMAL, ResourceHelper.getDrawableId("ui_icon_home_standard")));
        items.add(new HomeGameDataItem(5, "CSI", ResourceHelper.getDrawableId("ui_icon_home_csi")));
        items.add(new HomeGameDataItem(6, "传情画意", ResourceHelper.getDrawableId("ui_icon_home_draw")));
        return items;
    }
}
