package com.zenmelin.wanya.event;

/**
 * An invite was refused, or the room was left. InviteDispatcher ends its cooldown early.
 */
public class CardBean {
}
