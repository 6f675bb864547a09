package com.zenmelin.wanya.event;

/**
 * A balance shortage from the server: 511 diamonds, 512 coins, 513 items.
 */
public class CountBean {

    public int code;

    public CountBean(int code) {
        this.code = code;
    }
}
