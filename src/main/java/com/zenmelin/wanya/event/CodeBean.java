package com.zenmelin.wanya.event;

/**
 * Asks RoomReadyActivity to show the avatar of the player in seat number. Nothing posts it.
 */
public class CodeBean {

    public int number;
}
