/*
 * Process-wide holder of the current room's SRoomInfo, created lazily through the Holder idiom,
 * which also supplies the base presenter with a WolfGameMessageParserHandler. Every getter reads
 * the single gameInfo field, and most fall back to an empty string, zero or false when it is null.
 * Setters that change one field rebuild the immutable protobuf through toBuilder and replace the
 * stored instance.
 */
package com.zenmelin.wanya.module.game.wolf;

import com.zenmelin.wanya.module.game.basic.GameBasePresenter;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

public class WolfGameInfoManager extends GameBasePresenter {
    public static final String LOG_TAG = "Wolf" + "WolfGameInfoMgr";
    private Room.SRoomInfo gameInfo;

    private static final class Holder {
        /**
         * The instance is created when getInstance first loads Holder, which makes construction
         * lazy and guarded by class initialization.
         */
        private static final WolfGameInfoManager INSTANCE = new WolfGameInfoManager();
    }

    @Override
    protected GlobalGameMessageParserHandler createHandler() {
        return createParserHandler();
    }

    private WolfGameInfoManager() {

    }

    protected WolfGameMessageParserHandler createParserHandler() {
        return new WolfGameMessageParserHandler();
    }

    @Override
    public String getSessionKey() {
        // Returns an empty string when no info is stored or the room number field is unset.
        return gameInfo != null && gameInfo.hasRoomNo() ? gameInfo.getRoomNo() : "";
    }

    @Override
    public long getRoomId() {
        return gameInfo != null && gameInfo.hasGameId() ? gameInfo.getGameId() : 0;
    }

    @Override
    public int getCount() {
        return gameInfo != null ? gameInfo.getPlayersCount() : 0;
    }

    @Override
    public void setGameType(int type) {
        // Without stored info the game type change is silently ignored.
        if (gameInfo != null) {
            setGameInfo(gameInfo.toBuilder().setGameType(Defined.GameType.forNumber(type)).build());
        }
    }

    @Override
    public int getState() {
        // Returns 1 once a non-zero game id is stored and 0 otherwise; e.g. after setRoomId(42) it
        // reports 1, and after reset it reports 0.
        return gameInfo != null && gameInfo.getGameId() != 0 ? 1 : 0;
    }

    @Override
    public void setRoomId(long id) {
        // Expects gameInfo to have been set before this call.
        updateGameInfo(gameInfo.toBuilder().setGameId(id).build());
    }

    public static WolfGameInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setGameInfo(Room.SRoomInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void updateGameInfo(Room.SRoomInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public Room.SRoomInfo getGameInfo() {
        return gameInfo;
    }

    public String getRoomNo() {
        return getSessionKey();
    }

    /**
     * 进入新房间前、离开房间后清空房间信息
     */
    public void reset() {
        gameInfo = null;
    }

    public boolean isInfoReady() {
        return gameInfo != null;
    }

    /**
     * 房间状态 1 为游戏中
     */
    public boolean isInGame() {
        return gameInfo != null && gameInfo.getRoomStatus() == 1;
    }

    /**
     * 自己的座位号，0 为观众
     */
    public int getSelfNumber() {
        return gameInfo != null ? gameInfo.getYourNumber() : 0;
    }

    public void setSelfNumber(int number) {
        if (gameInfo != null) {
            updateGameInfo(gameInfo.toBuilder().setYourNumber(number).build());
        }
    }

    /**
     * 没有座位的观战者
     */
    public boolean isViewer() {
        // Viewer status follows only from the seat number, so it is also true when no room info is
        // stored.
        return getSelfNumber() <= 0;
    }
}
