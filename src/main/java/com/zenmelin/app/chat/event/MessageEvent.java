package com.zenmelin.app.chat.event;

import io.rong.imlib.model.Message;

/**
 * A message was received (posted on the main thread).
 */
public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
