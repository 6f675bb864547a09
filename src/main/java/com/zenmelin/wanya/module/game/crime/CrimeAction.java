/*
 * An immutable snapshot of an action, built from an SCSIAction by copying its actor and its
 * current seat number.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wolf.common.protocol.Csi;

/**
 * 当前正在进行的行动：行动的身份和座位号
 */
public class CrimeAction {

    public final Csi.CSIActor actor;
    private final int number;

    public CrimeAction(Csi.CSIActor actor, int number) {
        this.actor = actor;
        this.number = number;
    }

    public static CrimeAction fromAction(Csi.SCSIAction action) {
        return new CrimeAction(action.getActor(), action.getCurrentNumber());
    }

    public int getNumber() {
        return number;
    }
}
