/*
 * A clue list entry: the name is fixed when it is created, while selected can be changed so the
 * adapter can redraw which entry is picked.
 */
package com.zenmelin.wanya.module.game.crime;

/**
 * 线索列表中的一项，ClueItemAdapter 按 selected 标出选中项
 */
public class ClueItem {

    private final String name;
    private boolean selected;

    public ClueItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
