/*
 * Plain value holding one seat number in a vote display, plus a flag that marks the local player's
 * seat.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

/**
 * 投票结果里的一个座位，highlighted 为自己的座位。
 */
public class VoteActor {

    public int number;
    public boolean highlighted;

    public VoteActor(int number, boolean highlighted) {
        this.number = number;
        this.highlighted = highlighted;
    }
}
