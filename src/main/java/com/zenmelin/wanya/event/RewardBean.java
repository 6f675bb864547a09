package com.zenmelin.wanya.event;

/**
 * The voice room is already finished (server codes 522, 523). HomeFragment leaves it and
 * removes the floating view.
 */
public class RewardBean {
}
