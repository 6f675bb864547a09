package com.zenmelin.wanya.module.present;

/**
 * One row of the gift count popup. NumberAdapter shows toString(), the label; the value is the
 * count sent with the gift.
 */
public class NumberItem {

    private final String label;
    private final int value;
    private final boolean enabled;

    public NumberItem(String label, int value, boolean enabled) {
        this.label = label;
        this.value = value;
        this.enabled = enabled;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
