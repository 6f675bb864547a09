package com.zenmelin.wanya.event;

/**
 * Asks RoomReadyActivity to leave through its exit confirmation. Nothing posts it.
 */
public class DeviceBean {
}
