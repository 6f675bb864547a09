package com.zenmelin.wanya.event;

/**
 * The signed-in user's new headwear url, or "" after taking it off. Posted by GoodsDetailDialog.
 */
public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
