/*
 * Builds a seat player from any of three protocol shapes: a join message, a drawing-room player,
 * or a generic room player whose seat number is passed in separately. All three go through create,
 * which marks the entry as the user's own when its user id matches UserManager's.
 */
package com.zenmelin.wanya.module.game.draw;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;

/**
 * 传情画意一个座位上的玩家，number 为座位号（1-4）
 */
public class DrawPlayerInfo {

    public String userId;
    public String nickname;
    public String avatar;
    public int number;
    public boolean isSelf;

    private static DrawPlayerInfo create(int number, String userId, String nickname, String avatar) {
        DrawPlayerInfo info = new DrawPlayerInfo();
        info.number = number;
        info.userId = userId;
        info.nickname = nickname;
        info.avatar = avatar;
        info.isSelf = userId.equals(UserManager.getInstance().getUserId());
        return info;
    }

    public static DrawPlayerInfo fromJoinRoom(Room.SJoinRoom joinRoom) {
        return create(joinRoom.getNumber(), joinRoom.getUserId(), joinRoom.getNickName(), joinRoom.getAvatar());
    }

    public static DrawPlayerInfo fromRoomPlayer(Draw.SRoomInfo.Player player) {
        return create(player.getNumber(), player.getUserId(), player.getNickName(), player.getAvatar());
    }

    /**
     * The seat comes from the caller's argument, not from the player message.
     */
    public static DrawPlayerInfo fromSeat(int number, Room.SRoomInfo.Player player) {
        return create(number, player.getUserId(), player.getNickName(), player.getAvatar());
    }
}
