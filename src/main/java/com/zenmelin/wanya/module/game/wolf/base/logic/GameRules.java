/*
 * Decides whether bombs may be thrown by reading the shared WolfGameInfoManager state on every
 * call, so the answer follows the current game and seat.
 */
package com.zenmelin.wanya.module.game.wolf.base.logic;

import com.zenmelin.wanya.module.game.wolf.WolfGameInfoManager;

/**
 * 狼人杀房间里的玩法限制。
 */
public class GameRules {

    /**
     * 游戏进行中、自己坐在座位上时可以向玩家扔炸弹
     */
    public static boolean canUseBomb() {
        return WolfGameInfoManager.getInstance().isInGame() && !WolfGameInfoManager.getInstance().isViewer();
    }
}
