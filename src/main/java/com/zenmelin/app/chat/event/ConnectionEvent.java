package com.zenmelin.app.chat.event;

import io.rong.imlib.RongIMClient;

/**
 * The IM connection status changed (posted on the main thread).
 */
public class ConnectionEvent {

    private final RongIMClient.ConnectionStatusListener.ConnectionStatus status;

    public ConnectionEvent(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getStatus() {
        return status;
    }
}
