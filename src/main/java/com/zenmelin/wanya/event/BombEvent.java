package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.game.wolf.base.bean.Player;

/**
 * A bomb thrown at a player, posted by GameAvatarDialog with the whole player.
 */
public class BombEvent {

    private final Player player;

    public BombEvent(Player player) {
        this.player = player;
    }
}
