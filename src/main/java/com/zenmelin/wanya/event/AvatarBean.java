package com.zenmelin.wanya.event;

/**
 * Asks the home screen to open the room search dialog. Posted by RoomListActivity;
 * HomeFragment shows SearchRoomDialog.
 */
public class AvatarBean {
}
