/*
 * View-type ids that the chat row providers return from viewType(), one id per provider and row
 * layout.
 */
package com.zenmelin.wanya.module.chat;

/**
 * 聊天消息类型
 */
public class MessageViewTypes {
    public static final int TYPE_TEXT_RECEIVE = 0;
    public static final int TYPE_TEXT_SEND = 1;
    public static final int TYPE_LIVE_PUSH = 2;
    public static final int TYPE_UNSUPPORTED = -99;
}
