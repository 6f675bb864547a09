/*
 * A callback interface that delivers an event as an integer code plus a message.
 */
package com.zenmelin.wanya.manager.protocol;

public interface EventCallback {
    void onEvent(int code, String msg);
}
