package com.zenmelin.wanya.event;

/**
 * The present targets changed; text is the chosen user id, if any. With flag set,
 * GlobalGameActivity opens the present panel for that user.
 */
public class TextRequest {

    public String text;
    public boolean flag;

    public TextRequest() {
    }

    public TextRequest(String text) {
        this.text = text;
    }

    public TextRequest setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }
}
