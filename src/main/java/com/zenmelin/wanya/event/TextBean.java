package com.zenmelin.wanya.event;

/**
 * The signed-in user's profile was edited; text is the new avatar's file path, or null.
 */
public class TextBean {

    public String text;

    public TextBean(String text) {
        this.text = text;
    }
}
