package com.zenmelin.wanya.common;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 等级图标：等级 n 对应 drawable "ui_icon_level_n"，没有该图时返回 0（清空图片）。
 */
public class LevelIcons {

    public static int iconOf(int level) {
        return ResourceHelper.getDrawableId("ui_icon_level_" + level);
    }
}
