/*
 * Plain holder of a player's user ID, avatar and nickname, with converters from the protocol's
 * PlayerBrief list.
 */
package com.zenmelin.wanya.module.basic.bean;

import com.zenmelin.wolf.common.protocol.Defined;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfo {

    public String userId;
    public String avatar;
    public String nickname;

    public PlayerInfo(String userId, String avatar, String nickname) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public static PlayerInfo create(String userId, String avatar, String nickname) {
        return new PlayerInfo(userId, avatar, nickname);
    }

    /**
     * Maps each brief, in order, into a new list presized to the input; an empty input gives an
     * empty list, and a null input throws at size().
     */
    public static List<PlayerInfo> fromBriefs(List<Defined.PlayerBrief> briefList) {
        List<PlayerInfo> infoList = new ArrayList<>(briefList.size());
        for (Defined.PlayerBrief b : briefList) {
            infoList.add(PlayerInfo.create(b.getUserId(), b.getAvatar(), b.getNickName()));
        }
        return infoList;
    }

    /**
     * Does the same mapping as fromBriefs, field for field.
     */
    public static List<PlayerInfo> fromBriefList(List<Defined.PlayerBrief> briefList) {
        List<PlayerInfo> infoList = new ArrayList<>(briefList.size());
        for (Defined.PlayerBrief b : briefList) {
            infoList.add(PlayerInfo.create(b.getUserId(), b.getAvatar(), b.getNickName()));
        }
        return infoList;
    }
}
