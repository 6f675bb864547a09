/*
 * Holds the client's state for the current drawing room as one process-wide instance: the latest
 * room protobuf, the user's seat, and the current drawer and word. The room message is immutable,
 * so every change, such as a new game id or a player leaving, rebuilds it through toBuilder and
 * replaces the field. Whether a game is running is derived only from the game id stored inside
 * that message. As a result, setRoomInfo has to come before onGameStart, or the id is dropped. The
 * base presenter's room queries are answered from these same fields, and the instance also creates
 * the message handler.
 */
package com.zenmelin.wanya.module.game.draw;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.game.basic.GameBasePresenter;
import com.zenmelin.wolf.common.protocol.Draw;

/**
 * 传情画意当前房间的单例：房间信息、自己的座位号、当前作画的座位和题目。
 * 长链消息经 DrawGameMessageHandler 分发给 DrawMainActivity。
 */
public class DrawGameManager extends GameBasePresenter<DrawMainActivity, DrawGameMessageHandler> {

    /**
     * Null before the first setRoomInfo and after reset; most getters fall back to "", 0 or false
     * while it is null.
     */
    private Draw.SRoomInfo roomInfo;
    /**
     * 0 表示在观众位
     */
    private int myNumber;
    /**
     * Drawer seat and word are set at each turn start and go back to 0 and null through onGameEnd
     * or reset.
     */
    private int currentDrawerNumber;
    private Draw.SWordSelect.Word currentQuestion;

    private DrawGameManager() {
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        static final DrawGameManager INSTANCE = new DrawGameManager();
    }

    public static DrawGameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected DrawGameMessageHandler createHandler() {
        return new DrawGameMessageHandler();
    }

    /**
     * With roomInfo null afterwards, isGaming is false and getRoomNo returns "" until the next
     * setRoomInfo.
     */
    public void reset() {
        roomInfo = null;
        myNumber = 0;
        currentDrawerNumber = 0;
        currentQuestion = null;
    }

    /**
     * 自己的座位号从玩家列表里按用户 id 找出，不在列表里为观众
     */
    public void setRoomInfo(Draw.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // Reset to 0 first so that a user missing from the new list becomes a viewer; if the id
        // appears twice, the last matching entry wins.
        myNumber = 0;
        for (Draw.SRoomInfo.Player player : roomInfo.getPlayersList()) {
            if (player.getUserId().equals(UserManager.getInstance().getUserId())) {
                myNumber = player.getNumber();
            }
        }
    }

    public Draw.SRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public String getRoomNo() {
        // Returns an empty string instead of null when there is no room, and getSessionKey passes
        // this on.
        return roomInfo == null ? "" : roomInfo.getRoomNo();
    }

    public long getGameId() {
        // 0 means both "no room" and "no game", so isGaming cannot tell them apart.
        return roomInfo == null ? 0 : roomInfo.getGameId();
    }

    public int getMyNumber() {
        return myNumber;
    }

    /**
     * 与 getMyNumber 相同：自己的座位号
     */
    public int getPlayNum() {
        return myNumber;
    }

    public void setMyNumber(int myNumber) {
        this.myNumber = myNumber;
    }

    public boolean isViewer() {
        return myNumber == 0;
    }

    /**
     * 游戏 id 不为 0 即在游戏中
     */
    public boolean isGaming() {
        return getGameId() != 0;
    }

    /**
     * 0 等待中，1 游戏中
     */
    public int getRoomStatus() {
        return isGaming() ? 1 : 0;
    }

    /**
     * 1 房主，0 普通玩家
     */
    public int getRoomRole() {
        if (roomInfo != null) {
            for (Draw.SRoomInfo.Player player : roomInfo.getPlayersList()) {
                // The user id and the master flag must both be true on the same entry; another
                // player's master flag does not count.
                if (player.getUserId().equals(UserManager.getInstance().getUserId()) && player.getMaster()) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 房主在游戏外可以踢人
     */
    public boolean canKick() {
        return getRoomRole() == 1 && !isGaming();
    }

    /**
     * 离开的玩家从房间信息里去掉
     */
    public void onPlayerLeft(long userId) {
        if (roomInfo == null) return;
        // The message is immutable, so the list is cleared on a builder and refilled with every
        // player except the one leaving.
        Draw.SRoomInfo.Builder builder = roomInfo.toBuilder().clearPlayers();
        for (Draw.SRoomInfo.Player player : roomInfo.getPlayersList()) {
            // Player ids are strings in the message, so the numeric id is converted before
            // comparing; an unknown id leaves the list unchanged.
            if (!player.getUserId().equals(String.valueOf(userId))) {
                builder.addPlayers(player);
            }
        }
        roomInfo = builder.build();
    }

    public int getCurrentDrawerNumber() {
        return currentDrawerNumber;
    }

    public Draw.SWordSelect.Word getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * 开始作画时记下作画的座位和题目（只有作画的人拿得到题目）
     */
    public void onDrawStart(int drawerNumber, Draw.SWordSelect.Word question) {
        currentDrawerNumber = drawerNumber;
        currentQuestion = question;
    }

    public void onGameStart(long gameId) {
        // The game id is stored inside roomInfo, and isGaming reads it from there.
        setRoomId(gameId);
    }

    public void onGameEnd() {
        // Game id 0 turns isGaming false and getRoomStatus back to 0.
        setRoomId(0);
        currentDrawerNumber = 0;
        currentQuestion = null;
    }

    @Override
    public void setGameType(int gameType) {

    }

    @Override
    public void setRoomId(long roomId) {
        // With no room info yet, the id is dropped and isGaming stays false.
        if (roomInfo != null) {
            roomInfo = roomInfo.toBuilder().setGameId(roomId).build();
        }
    }

    @Override
    public String getSessionKey() {
        return getRoomNo();
    }

    @Override
    public long getRoomId() {
        return getGameId();
    }

    @Override
    public int getCount() {
        // Counts the entries in the room's player list; 0 without a room.
        return roomInfo == null ? 0 : roomInfo.getPlayersCount();
    }

    @Override
    public int getState() {
        return getRoomStatus();
    }
}
