/*
 * Builds the rows of the werewolf room chat list through static factories, each of which fixes the
 * row type at construction and sets only the flags that row needs. Gift and room-chat rows use
 * type 0 and carry a seat and nickname. Tips go through fromText with type 3 and the system flag
 * on. Vote rows carry a result list and ask the list to scroll. The list adapter reads the layout
 * through getItemType and the display flags through the getters.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;

import java.util.List;
import java.util.Locale;

/**
 * 狼人杀房间聊天列表的一行。itemType 选行布局：0 聊天/系统消息，3 本地系统提示，5 投票结果。
 */
public class GameMessage implements MultiItemEntity {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_LOCAL_SYSTEM = 3;
    public static final int TYPE_VOTE = 5;

    /**
     * Final, so a message never changes layout after it is built; the factory that is called is
     * the only way to choose the type.
     */
    private final int itemType;
    private int playerNum;
    private String nickname;
    private String content;
    private boolean system;
    private boolean highlighted;
    private boolean gift;
    private boolean forceScroll;
    public List<VoteResult> voteResults;

    private GameMessage(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 礼物消息，num 是送礼者的座位。内容形如 "送给 A [g1] X3"，[] 中是礼物名。
     */
    public static GameMessage fromGift(int num, Item.SGiftReceive gift) {
        GameMessage message = new GameMessage(TYPE_TEXT);
        message.playerNum = num;
        message.nickname = gift.getGiverNick();
        // Formats the count with the default locale. For example, receiver A, gift id g1 and count
        // 3 give 送给 A [g1] X3. The bracket is filled from getGiftId().
        message.content = String.format(Locale.getDefault(), "送给 %s [%s] X%d", gift.getReceiveNick(),
                gift.getGiftId(), gift.getGiftNum());
        message.gift = true;
        return message;
    }

    /**
     * system 为 true 时按系统消息显示，内容按 HTML 解析
     */
    public static GameMessage fromText(String text, int type, boolean system) {
        GameMessage message = new GameMessage(type);
        message.content = text;
        message.system = system;
        return message;
    }

    public static GameMessage fromTip(String tip) {
        return fromText(tip, TYPE_LOCAL_SYSTEM, true);
    }

    /**
     * 投票结果总会滚到底部显示
     */
    public static GameMessage fromVoteResults(List<VoteResult> results) {
        GameMessage message = new GameMessage(TYPE_VOTE);
        message.voteResults = results;
        message.forceScroll = true;
        return message;
    }

    /**
     * 房间聊天；selfNumber 座位发的消息高亮并滚到底部
     */
    public static GameMessage fromRoomMessage(Room.SRoomMessage roomMessage, int selfNumber) {
        GameMessage message = new GameMessage(TYPE_TEXT);
        message.playerNum = roomMessage.getNumber();
        message.nickname = roomMessage.getNickname();
        message.content = roomMessage.getText();
        // Only seat numbers above zero match. With selfNumber 0 (a spectator), nothing is
        // highlighted, even a message whose number is also 0.
        message.highlighted = selfNumber > 0 && roomMessage.getNumber() == selfNumber;
        // Only the user's own messages force the list down to the bottom; other players' chat
        // leaves the scroll position alone.
        message.forceScroll = message.highlighted;
        return message;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isForceScroll() {
        return forceScroll;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Returns the same flag as isSystem, so a row is rendered as HTML exactly when it is a system
     * row.
     */
    public boolean isHtml() {
        return system;
    }

    public boolean isGift() {
        return gift;
    }

    public int getPlayerNum() {
        return playerNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
