/*
 * Holds the process-wide state of a game session: whether a game is running, the review data and
 * players of the last game, the current room model and its active flag, basic info and the game
 * type. Callers switch the gaming flag with begin and end, and reset also clears the basic info
 * and the video engine's channel id.
 */
package com.zenmelin.wanya.manager;

import android.support.annotation.Nullable;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Game;

import java.util.List;

/**
 * 游戏会话管理器
 */

public class GameSession {
    /**
     * Set to 1 by begin and to 0 by end and reset; isGaming treats any positive value as a running
     * game.
     */
    private int state;
    private static GameSession instance;
    private Game.SGameReview review;
    private List<RoleCard> players;
    private GameStageInfo roomModel;
    private boolean active;
    private StringPair basicInfo;
    private Defined.GameType gameType;

    public void setBasicInfo(StringPair basicInfo) {
        this.basicInfo = basicInfo;
    }

    public StringPair getBasicInfo() {
        return basicInfo;
    }

    public void setGameType(Defined.GameType gameType) {
        this.gameType = gameType;
    }

    public String getGameTypeCode() {
        if(gameType == null) return null;
        // CSI maps to "csi" and DRAW to "draw"; any other non-null type maps to "lrs".
        return gameType == Defined.GameType.CSI ? "csi" : gameType == Defined.GameType.DRAW ? "draw" : "lrs";
    }

    private GameSession() {
    }

    public static GameSession getInstance() {
        if (instance == null)
            instance = new GameSession();
        return instance;
    }

    public void begin() {
        this.state = 1;
    }

    public void end() {
        this.state = 0;
    }

    /**
     * Leaves the review data, room model and active flag untouched; clearReview and clearRoom
     * clear those.
     */
    public void reset(){
        state = 0;
        setBasicInfo(null);
        WolfVideoManager.getInstance().getVideoEngine().setChannelId(null);
    }

    public boolean isGaming() {
        return this.state > 0;
    }

    public void setReviewData(List<RoleCard> players, Game.SGameReview review) {
        this.review = review;
        this.players = players;
    }

    public void clearReview() {
        this.review = null;
        this.players = null;
    }

    public Game.SGameReview getReview() {
        return review;
    }

    public List<RoleCard> getPlayers() {
        return players;
    }

    public void setRoomModel(GameStageInfo model) {
        this.roomModel = model;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 清空房间数据并进入非活跃状态
     */
    public void clearRoom() {
        active = false;
        roomModel = null;
    }

    @Nullable
    public GameStageInfo getRoomModel() {
        return roomModel;
    }

    public boolean isActive() {
        return active;
    }

    public void reenter() {
        // The session is marked active before SocketManager is asked to reconnect to the home
        // connection.
        GameSession.getInstance().setActive(true);
        SocketManager.reconnectHome(AppController.getContext());
    }
}
