package com.zenmelin.wanya.event;

/**
 * Ends a loading state: the loading dialogs close.
 */
public class FlagPayload {

    private boolean flag;

    public FlagPayload() {
    }

    public FlagPayload(boolean flag) {
        this.flag = flag;
    }
}
