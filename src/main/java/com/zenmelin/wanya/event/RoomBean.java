package com.zenmelin.wanya.event;

/**
 * The emails changed; EmailListActivity reloads its list.
 */
public class RoomBean {
}
