package com.zenmelin.wanya.event;

/**
 * A guide step was committed from VideoActivity; HomeFragment checks for a task reward.
 */
public class RankBean {
}
