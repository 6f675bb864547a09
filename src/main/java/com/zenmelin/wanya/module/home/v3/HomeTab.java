/*
 * Home tabs with fixed integer codes 1 to 7, so a tab can be passed around as a number and turned
 * back into a value.
 */
package com.zenmelin.wanya.module.home.v3;

public enum HomeTab {
    Room(1),
    Found(2),
    RANK(3),
    MALL(4),
    OTHER(5),
    TASK(6),
    DAYLIY(7);

    private final int code;

    HomeTab(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inverse of getCode; any code outside 1 to 7, such as 0, returns null, so callers must check
     * the result before use.
     */
    public static HomeTab fromCode(int code) {
        switch (code) {
            case 1:
                return Room;
            case 2:
                return Found;
            case 3:
                return RANK;
            case 4:
                return MALL;
            case 5:
                return OTHER;
            case 6:
                return TASK;
            case 7:
                return DAYLIY;
            default:
                return null;
        }
    }
}
