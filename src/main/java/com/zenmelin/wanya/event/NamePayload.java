package com.zenmelin.wanya.event;

/**
 * The IM connected or a chat message arrived; the message dots are refreshed.
 */
public class NamePayload {
}
