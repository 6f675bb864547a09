package com.zenmelin.wanya.module.game.wolf;

import com.zenmelin.wanya.module.game.basic.GameBasePresenter;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wolf.common.protocol.Room;

/**
 * Process-wide singleton holding the latest room info. Getters return "" or 0 while none is held
 * or the field is unset.
 */
public class WolfGameInfoManager extends GameBasePresenter {
    public static final String LOG_TAG = "Wolf" + "WolfGameInfoMgr";
    private Room.SRoomInfo gameInfo;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes this thread-safe.
     */
    private static final class Holder {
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
        return gameInfo != null && gameInfo.hasRoomNo() ? gameInfo.getRoomNo() : "";
    }

    @Override
    public long getRoomId() {
        return gameInfo != null && gameInfo.hasGameId() ? gameInfo.getGameId() : 0;
    }

    @Override
    public int getCount() {
        return gameInfo != null && gameInfo.hasYourNumber() ? gameInfo.getYourNumber() : 0;
    }

    /**
     * setGameType stores its argument in YourNumber, which getCount reads back.
     */
    @Override
    public void setGameType(int type) {
        // Does nothing while no room info is held.
        if (gameInfo != null) {
            setGameInfo(gameInfo.toBuilder().setYourNumber(type).build());
        }
    }

    @Override
    public int getState() {
        // State is 1 once a nonzero game id is present, else 0.
        return gameInfo != null && gameInfo.getGameId() != 0 ? 1 : 0;
    }

    @Override
    public void setRoomId(long id) {
        // Room info must already be set; gameInfo is dereferenced here without a check.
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
}
