package com.zenmelin.wanya.event;

/**
 * Request to enter a room: roomNo is the room number and password the password. An id of 8 marks
 * a voice room.
 */
public class MessageInfo {

    public int id;
    public String roomNo;
    public String password;
    public int count;

    public MessageInfo(String roomNo, String password, int count) {
        this.roomNo = roomNo;
        this.password = password;
        this.count = count;
    }

    public MessageInfo(int id, String roomNo, String password, int count) {
        this(roomNo, password, count);
        this.id = id;
    }
}
