package com.zenmelin.wanya.event;

/**
 * Request to create a room. CreateRoomActivity gives only the game type (0, 5 or 6);
 * CreateVoiceRoomActivity gives 8 and the voice room form, which RoomModel.createVoiceRoom sends as
 * Room.CCreateRoom.
 */
public class CreateRoomEvent {

    public int gameType;
    public String name;
    public String topic;
    public String tag;
    public boolean push;
    public String cover;

    public CreateRoomEvent(int gameType) {
        this.gameType = gameType;
    }

    public CreateRoomEvent(int gameType, String name, String topic, String tag, boolean push, String cover) {
        this.gameType = gameType;
        this.name = name;
        this.topic = topic;
        this.tag = tag;
        this.push = push;
        this.cover = cover;
    }
}
