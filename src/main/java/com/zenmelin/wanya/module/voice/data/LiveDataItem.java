package com.zenmelin.wanya.module.voice.data;

/**
 * One row of the live statistics list: a label and its number.
 */
public class LiveDataItem {

    private final String description;
    private final int dataNum;

    public LiveDataItem(String description, int dataNum) {
        this.description = description;
        this.dataNum = dataNum;
    }

    public String getDescription() {
        return description;
    }

    public int getDataNum() {
        return dataNum;
    }
}
