/*
 * Maps a stored integer gender code to one of three constants, each carrying a display label that
 * also serves as its picker text.
 */
package com.zenmelin.wanya.module.basic;

import com.contrarywind.interfaces.IPickerViewData;

public enum  Gender implements IPickerViewData {

    MALE(0, "男"),
    FEMALE(1, "女"),
    UNKNOWN(2, "--");

    private int code;
    private String label;

    Gender(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return label;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    /**
     * Scans every constant for a matching code; any code other than 0, 1 or 2 (for example 7)
     * yields UNKNOWN rather than null.
     */
    public static Gender fromCode(int code) {
        for (Gender gender : Gender.values()) {
            if (gender.getCode() == code) {
                return gender;
            }
        }
        return Gender.UNKNOWN;
    }
}
