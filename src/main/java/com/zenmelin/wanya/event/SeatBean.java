package com.zenmelin.wanya.event;

/**
 * A chat message arrived; HomeFragment plays the sound outside chat and game screens.
 */
public class SeatBean {
}
