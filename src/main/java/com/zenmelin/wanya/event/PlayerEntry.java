package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.home.model.GameStageInfo;

/**
 * Request to match (position 1) or create (position 0) a game of the given stage.
 */
public class PlayerEntry {

    public GameStageInfo player;
    public int position;

    public PlayerEntry(GameStageInfo player, int position) {
        this.player = player;
        this.position = position;
    }
}
