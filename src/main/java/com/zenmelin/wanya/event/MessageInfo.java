package com.zenmelin.wanya.event;

/**
 * Request to enter a room: title is the room number and subtitle the password. An id of 8 marks
 * a voice room.
 */
public class MessageInfo {

    public int id;
    public String title;
    public String subtitle;
    public int count;

    public MessageInfo(String title, String subtitle, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    public MessageInfo(int id, String title, String subtitle, int count) {
        this(title, subtitle, count);
        this.id = id;
    }
}
