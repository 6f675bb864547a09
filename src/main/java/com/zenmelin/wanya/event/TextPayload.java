package com.zenmelin.wanya.event;

/**
 * The ban message from the server (code 504), posted sticky after logout.
 */
public class TextPayload {

    private final String text;

    public TextPayload(String text) {
        this.text = text;
    }
}
