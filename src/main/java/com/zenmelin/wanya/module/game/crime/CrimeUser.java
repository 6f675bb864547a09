/*
 * Copies one protocol player into a plain object with public fields. The seat comes from the
 * player's number, and the entry is flagged as the current user's when its user id matches
 * UserManager's.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Csi;

/**
 * 犯罪现场房间里一个座位上的用户
 */
public class CrimeUser {

    public String userId;
    public String nickname;
    public String avatar;
    public int seat;
    public boolean isMe;

    public static CrimeUser fromPlayer(Csi.Player player) {
        CrimeUser user = new CrimeUser();
        user.userId = player.getUserId();
        user.nickname = player.getNickName();
        user.avatar = player.getAvatar();
        user.seat = player.getNumber();
        user.isMe = player.getUserId().equals(UserManager.getInstance().getUserId());
        return user;
    }
}
