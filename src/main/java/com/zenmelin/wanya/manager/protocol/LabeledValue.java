/*
 * A mutable pair of a text label and an integer value. The fields are public, so callers can reach
 * them directly as well as through the getters and setters.
 */
package com.zenmelin.wanya.manager.protocol;

public class LabeledValue {

    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String label;
    public int value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
