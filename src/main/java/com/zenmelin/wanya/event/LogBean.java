package com.zenmelin.wanya.event;

/**
 * Posted when the end-of-game review (ReviewRecordFragment) is closed.
 */
public class LogBean {
}
