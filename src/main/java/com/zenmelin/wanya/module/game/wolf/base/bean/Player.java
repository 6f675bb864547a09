/*
 * Holds the client-side state of one seat, built from room-info or join-room protocol messages,
 * and lets the same object be reused through clear when its occupant leaves. Alive status is not
 * stored as a field. It is worked out from the role cards through getCurrentCard, so in a
 * double-role game a player stays alive while either card lives. The id accessors turn the string
 * user id into an int voice uid or a long, and fall back to 0 when the id is empty or not all
 * digits.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import android.text.TextUtils;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位上的玩家。number 是座位号（0 为观众），roleCards 是身份牌（单身份局只有一张）。
 */
public class Player {

    public int number;
    public String userId;
    public String nickname;
    public String avatar;
    /**
     * 房主
     */
    public boolean isMaster;
    public boolean ready;
    /**
     * A new or cleared seat counts as online until it is set otherwise.
     */
    public boolean online = true;
    public boolean isSelf;
    /**
     * 游戏中的玩家，头像卡片据此显示操作
     */
    public boolean inGame;
    public Defined.ActorType identity = Defined.ActorType.UNKNOW;
    public boolean highlighted;
    public boolean badgeUp;
    public boolean handleUp;
    public List<RoleCard> roleCards;
    public String title;
    public String frame;
    public int level;
    public int state;
    private String microphoneUrl;

    public boolean isReady() {
        return ready;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * 第一张存活的身份牌；全部出局时为最后一张，没有身份牌时为默认的未知存活牌。
     */
    public RoleCard getCurrentCard() {
        // A null list and an empty list are treated the same. Because clear sets an empty list, a
        // cleared seat reports the default card and isAlive returns true.
        if (roleCards == null || roleCards.isEmpty()) {
            return RoleCard.createDefault();
        }
        for (RoleCard card : roleCards) {
            if (card.isAlive()) {
                return card;
            }
        }
        // For example, if both cards are dead the second one is returned, so its actor type is the
        // one shown for an eliminated player.
        return roleCards.get(roleCards.size() - 1);
    }

    public boolean isAlive() {
        return getCurrentCard().isAlive();
    }

    /**
     * 声网的 uid：纯数字的用户 id，否则为 0
     */
    public int getUid() {
        try {
            // isDigitsOnly rejects signs and blanks, but a digit string larger than
            // Integer.MAX_VALUE, such as 3000000000, still makes parseInt throw
            // NumberFormatException; the catch turns that into 0.
            return !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId) ? Integer.parseInt(userId) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 数字形式的用户 id，空位或非数字的 id 为 0
     */
    public long getUserIdValue() {
        // Unlike getUid, there is no catch here, so a digit string beyond the long range makes
        // Long.parseLong throw NumberFormatException to the caller.
        return !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId) ? Long.parseLong(userId) : 0;
    }

    public String getTitle() {
        return title;
    }

    public String getFrame() {
        return frame;
    }

    public int getLevel() {
        return level;
    }

    public String getMicrophoneUrl() {
        return microphoneUrl;
    }

    /**
     * 清空为空座位，座位号保留
     */
    public void clear() {
        userId = null;
        nickname = null;
        avatar = null;
        isMaster = false;
        ready = false;
        online = true;
        isSelf = false;
        inGame = false;
        identity = Defined.ActorType.UNKNOW;
        highlighted = false;
        badgeUp = false;
        handleUp = false;
        roleCards = new ArrayList<>();
        title = null;
        frame = null;
        level = 0;
        state = 0;
        microphoneUrl = null;
    }

    public static Player fromProto(Room.SRoomInfo.Player proto) {
        Player player = new Player();
        player.number = proto.getNumber();
        player.userId = proto.getUserId();
        player.nickname = proto.getNickName();
        player.avatar = proto.getAvatar();
        player.isMaster = proto.getMaster();
        // Marks the seat as the local user's by comparing its id with the logged-in user id.
        player.isSelf = player.userId.equals(UserManager.getInstance().getUserId());
        return player;
    }

    /**
     * 房间信息里的玩家；yourNumber 座位是自己，handsUp 里的座位举手（上警）。
     */
    public static List<Player> fromRoomInfo(List<Room.SRoomInfo.Player> players, int yourNumber, List<Integer> handsUp) {
        List<Player> result = new ArrayList<>(players.size());
        for (Room.SRoomInfo.Player proto : players) {
            Player player = fromProto(proto);
            // Keeps the id match from fromProto and also marks the seat whose number equals
            // yourNumber. A yourNumber of 0 or less adds no extra mark.
            player.isSelf = player.isSelf || (yourNumber > 0 && player.number == yourNumber);
            // handsUp holds seat numbers, and contains compares them with the boxed seat number,
            // so seat 3 matches the Integer 3.
            player.handleUp = handsUp.contains(player.number);
            result.add(player);
        }
        return result;
    }

    public static Player fromJoinRoom(Room.SJoinRoom join) {
        Player player = new Player();
        player.number = join.getNumber();
        player.userId = join.getUserId();
        player.nickname = join.getNickName();
        player.avatar = join.getAvatar();
        player.isSelf = player.userId.equals(UserManager.getInstance().getUserId());
        return player;
    }
}
