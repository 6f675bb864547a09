/*
 * Represents one row of the draw game chat list, and getItemType tells the list adapter which row
 * layout to use. Static factories fill the public fields that each kind needs and leave the rest
 * at their defaults. Self or other is chosen by comparing the sender id with the current user's
 * id. Each constructor call also reads the room role from DrawGameManager, and createLeave also
 * notifies that manager.
 */
package com.zenmelin.wanya.module.game.draw;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.Locale;

public class GameMessage implements MultiItemEntity {

    /**
     * Row kinds returned by getItemType. The two package-private ones, vote and leave, are created
     * only through factories in this class.
     */
    public static final int TYPE_SELF = 0;
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_RESULT = 3;
    public static final int TYPE_HINT = 4;
    static final int TYPE_VOTE = 5;
    static final int TYPE_LEAVE = 6;

    private int itemType;
    public boolean isGift;
    public int number;
    public String senderId;
    public String senderAvatar;
    public String senderNickname;
    public String content;
    public boolean enabled = true;
    public boolean highlighted;
    public Long answerUserId;
    public String answerText;
    public int position;
    public int[] seatIndexes;
    public boolean isOwner;
    public long userId;

    public GameMessage(int type) {
        this.itemType = type;
        // isOwner is true only when the room role is 1 at construction time, and later role
        // changes don't update existing messages.
        this.isOwner = DrawGameManager.getInstance().getRoomRole() == 1;
    }

    public GameMessage(boolean isSelf, int number, String senderId, String senderAvatar, String senderNickname,
                       String content) {
        // Delegates to the type constructor, so the owner flag is set before the sender fields.
        this(isSelf ? TYPE_SELF : TYPE_OTHER);
        this.number = number;
        this.senderId = senderId;
        this.senderAvatar = senderAvatar;
        this.senderNickname = senderNickname;
        this.content = content;
    }

    /**
     * Builds the message from the current user and the local seat number, so no id comparison is
     * needed.
     */
    public static GameMessage createSelfChat(String content) {
        return new GameMessage(true, DrawGameManager.getInstance().getPlayNum(),
                UserManager.getInstance().getUserId(), UserManager.getInstance().getUser().avatar,
                UserManager.getInstance().getUser().nickname,
                content);
    }

    public static GameMessage fromRoomMessage(Room.SRoomMessage message) {
        // Always produces TYPE_OTHER, even for the current user's own message.
        // fromRoomMessageCheckSelf compares the ids instead.
        return new GameMessage(false, message.getNumber(), message.getUserid(), message.getAvatar(),
                message.getNickname(), message.getText());
    }

    public static GameMessage fromRoomMessageCheckSelf(Room.SRoomMessage message) {
        boolean isMe = message.getUserid().equals(UserManager.getInstance().getUserId());
        return new GameMessage(isMe, message.getNumber(), message.getUserid(), message.getAvatar(),
                message.getNickname(), message.getText());
    }

    public static GameMessage fromGift(int number, Item.SGiftReceive message) {
        boolean isMe = message.getGiverId().equals(UserManager.getInstance().getUserId());
        GameMessage gameMessage = new GameMessage(isMe, number, message.getGiverId(),
                message.getGiverAvatar(), message.getGiverNick(), "");
        // The empty content passed above is replaced here. For example, receiver "A", gift id "g1"
        // and count 3 give "送给 A [g1] X3".
        gameMessage.content = String.format(Locale.getDefault(), "送给 %s [%s] X%d", message.getReceiveNick(),
                message.getGiftId(), message.getGiftNum());
        gameMessage.isGift = true;
        return gameMessage;
    }

    public static GameMessage createSystem(String content) {
        GameMessage message = new GameMessage(GameMessage.TYPE_SYSTEM);
        message.content = content;
        return message;
    }

    public static GameMessage createResult(DrawPlayerInfo playerInfo, int number, String answer, long userId) {
        GameMessage message = new GameMessage(GameMessage.TYPE_RESULT);
        message.answerUserId = userId;
        message.answerText = answer;
        // Only a number of 1 counts as a correct guess, and any other value yields the failure
        // text. playerInfo is read only in the correct case.
        message.content = (number == 1) ? String.format("优秀！恭喜%s猜对了！想看看谁是灵魂画手吗？来复盘看看吧", playerInfo.nickname) :
                "很遗憾，没有猜对！想看看是谁的锅吗？来复盘看看吧";
        return message;
    }

    public static GameMessage createHint(String content) {
        GameMessage message = new GameMessage(GameMessage.TYPE_HINT);
        message.content = content;
        return message;
    }

    public static GameMessage createHighlight(String content) {
        // Uses the same row type as a hint and differs only in the highlighted flag.
        GameMessage message = new GameMessage(GameMessage.TYPE_HINT);
        message.content = content;
        message.highlighted = true;
        return message;
    }

    public static GameMessage createVote(String content) {
        GameMessage message = new GameMessage(GameMessage.TYPE_VOTE);
        message.content = content;
        return message;
    }

    public static GameMessage createLeave(long userId, int number, int seatSize, int position) {
        GameMessage gameMessage = new GameMessage(GameMessage.TYPE_LEAVE);
        gameMessage.content = String.format(Locale.getDefault(), "%d号玩家离开游戏", number);
        gameMessage.position = position;
        gameMessage.userId = userId;
        // seatIndexes gets seatSize slots, all set to -1. A seatSize of 0 gives an empty array.
        gameMessage.seatIndexes = new int[seatSize];
        for (int index = 0; index < seatSize; index++) {
            gameMessage.seatIndexes[index] = -1;
        }
        // Building the message also tells DrawGameManager that the player left, so each departure
        // should create only one leave message.
        DrawGameManager.getInstance().onPlayerLeft(userId);
        return gameMessage;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
