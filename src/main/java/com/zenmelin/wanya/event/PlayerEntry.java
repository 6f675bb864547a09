package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.home.model.GameStageInfo;

/**
 * Request to match (position 1) or create (position 0) a game of the given stage.
 */
public class PlayerEntry {

    public GameStageInfo stageInfo;
    public int position;

    public PlayerEntry(GameStageInfo stageInfo, int position) {
        this.stageInfo = stageInfo;
        this.position = position;
    }
}
