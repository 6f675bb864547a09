package com.zenmelin.wanya.module.home.model;

/**
 * 游戏场次：一种玩法（Defined.GameType）加上人数（Defined.NumType），以及锁场信息。
 * The create and match dialogs list these, the guides read them, and a match or create request
 * sends gameType and gameMode as Room.CMatchRoom / Room.CCreateRoom game_type and num_type. The
 * lock fields are filled from the stored lock schedule (ScheduleManager).
 */
public class GameStageInfo {

    /**
     * Every caller passes 0.
     */
    public int id;

    /**
     * Defined.GameType value: 1 standard, 2 double identity, 3 wolf hunter, 4 random event,
     * 5 CSI, 6 draw, 7 show identity, 8 voice room.
     */
    public int gameType;

    /**
     * Player count, a Defined.NumType value (3, 4, 6, 9, 12).
     */
    public int gameMode;

    /**
     * 锁场中：the item only shows its opening time.
     */
    public boolean locked;

    /**
     * 开放时间 text shown while locked.
     */
    public String openTime;

    public GameStageInfo(int id, int gameType, int gameMode) {
        this.id = id;
        this.gameType = gameType;
        this.gameMode = gameMode;
    }
}
