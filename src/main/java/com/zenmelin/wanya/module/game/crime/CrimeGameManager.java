/*
 * Keeps the state of the current crime-scene room in one instance. setRoomInfo stores the room and
 * finds the user's own seat; onAction and onActionEnd track the action in progress and the snipe
 * state; onGameStart and onGameEnd write the game id into the stored room info. The base class's
 * room id is this game id, so getRoomId, isGaming and getState all read it from roomInfo. With no
 * room info these return 0, an empty string or false.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.game.basic.GameBasePresenter;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;

/**
 * 犯罪现场当前房间的单例：房间信息、自己的座位号、当前行动和刺杀状态。
 * 长链消息经 CrimeGameMessageHandler 分发给 CrimeVoicePresenter。
 */
public class CrimeGameManager extends GameBasePresenter<CrimeVoicePresenter, CrimeGameMessageHandler> {

    private Csi.SRoomInfo roomInfo;
    /**
     * 0 表示自己不在座位上（观众）
     */
    private int selfNumber;
    private CrimeAction currentAction;
    private CrimeState crimeState;

    private CrimeGameManager() {
    }

    private static final class InstanceHolder {
        static final CrimeGameManager INSTANCE = new CrimeGameManager();
    }

    public static CrimeGameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected CrimeGameMessageHandler createHandler() {
        return new CrimeGameMessageHandler();
    }

    /**
     * 清空上一局的行动和座位，房间信息由随后的 setRoomInfo 给出
     */
    public void reset() {
        roomInfo = null;
        selfNumber = 0;
        currentAction = null;
        crimeState = null;
    }

    /**
     * 自己的座位号从玩家列表里按用户 id 找出；带着当前行动的房间信息（重连）也恢复当前行动
     */
    public void setRoomInfo(Csi.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // Reset first, so a room where the user has no seat marks them as a viewer; if several
        // players match, the last one wins.
        selfNumber = 0;
        for (Csi.Player player : roomInfo.getPlayersList()) {
            if (player.getUserId().equals(UserManager.getInstance().getUserId())) {
                selfNumber = player.getNumber();
            }
        }
        // On reconnect, an action already running in the room is restored through the same path as
        // a live action.
        if (roomInfo.hasCurrentAction()) {
            onAction(roomInfo.getCurrentAction());
        }
    }

    public Csi.SRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * 语音频道以房间号命名
     */
    public String getChannelId() {
        return roomInfo == null ? "" : roomInfo.getRoomNo();
    }

    /**
     * 游戏 id 不为 0 即在游戏中
     */
    public boolean isGaming() {
        return roomInfo != null && roomInfo.getGameId() != 0;
    }

    public int getSelfNumber() {
        return selfNumber;
    }

    public boolean isViewer() {
        return selfNumber == 0;
    }

    public CrimeAction getCurrentAction() {
        return currentAction;
    }

    public CrimeState getCrimeState() {
        return crimeState;
    }

    public void onGameStart(long gameId) {
        setRoomId(gameId);
    }

    public void onGameEnd() {
        setRoomId(0);
        currentAction = null;
        crimeState = null;
    }

    /**
     * 刺杀行动开始时记下可以刺杀的座位
     */
    public void onAction(Csi.SCSIAction action) {
        currentAction = CrimeAction.fromAction(action);
        // Only a snipe action gets a CrimeState, seeded with the acting seat number; any other
        // action type clears it to null.
        crimeState = action.getActionType() == Defined.CSIActionType.CSI_SNIPE_ACT ? new CrimeState(action.getCurrentNumber()) : null;
    }

    public void onActionEnd() {
        currentAction = null;
        crimeState = null;
    }

    @Override
    public void setGameType(int gameType) {

    }

    @Override
    public void setRoomId(long roomId) {
        // The protobuf message cannot be changed in place, so it is rebuilt with the new game id;
        // e.g. onGameStart(42) makes getRoomId 42 and isGaming true, and onGameEnd sets both back.
        // Without room info the id is dropped.
        if (roomInfo != null) {
            roomInfo = roomInfo.toBuilder().setGameId(roomId).build();
        }
    }

    @Override
    public String getSessionKey() {
        return roomInfo == null ? "" : roomInfo.getRoomNo();
    }

    /**
     * 当前的游戏 id
     */
    @Override
    public long getRoomId() {
        return roomInfo == null ? 0 : roomInfo.getGameId();
    }

    @Override
    public int getCount() {
        return roomInfo == null ? 0 : roomInfo.getPlayersCount();
    }

    @Override
    public int getState() {
        // 1 while a game is running, otherwise 0.
        return isGaming() ? 1 : 0;
    }
}
