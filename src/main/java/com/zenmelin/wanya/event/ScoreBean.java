package com.zenmelin.wanya.event;

/**
 * A check-in reward was received; HomeFragment refreshes the daily task.
 */
public class ScoreBean {
}
