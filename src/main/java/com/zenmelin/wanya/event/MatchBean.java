package com.zenmelin.wanya.event;

/**
 * A new comment or like arrived; HomeFragment plays the notification sound.
 */
public class MatchBean {
}
