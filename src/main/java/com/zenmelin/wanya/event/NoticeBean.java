package com.zenmelin.wanya.event;

/**
 * The room no longer exists (server codes 501, 520, 522, 523). The game and song screens
 * close themselves.
 */
public class NoticeBean {
}
