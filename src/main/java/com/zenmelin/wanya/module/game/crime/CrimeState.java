/*
 * Immutable holder for one seat number that is fixed at construction and can only be read
 * afterwards.
 */
package com.zenmelin.wanya.module.game.crime;

/**
 * 刺杀阶段的状态：activeSeat 是此刻可以刺杀的座位
 */
public class CrimeState {

    private final int activeSeat;

    public CrimeState(int activeSeat) {
        this.activeSeat = activeSeat;
    }

    public int getActiveSeat() {
        return activeSeat;
    }
}
