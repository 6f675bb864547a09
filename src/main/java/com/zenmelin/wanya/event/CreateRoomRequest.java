package com.zenmelin.wanya.event;

/**
 * Request to match (type 1) or create (type 0) a game. RoomModel.joinGame sends gameType and
 * roomType as Home.CJoinGame. Nothing posts it.
 */
public class CreateRoomRequest {

    public int type;
    public int gameType;
    public int roomType;
}
