/*
 * Holds one shared pen in static fields that every caller in the package reads and changes: mode,
 * command and colour index, plus an erasing flag and the last point. The apply methods store the
 * new choice and return the value to draw with. reset puts mode, command and colour back to their
 * starting values.
 */
package com.zenmelin.wanya.module.game.draw;

import com.zenmelin.wolf.common.protocol.Defined;

/**
 *  画笔状态
 */
public class DrawPenState {

    static boolean erasing = false;
    static Defined.PenMode penMode = Defined.PenMode.MEDIUM;
    static Defined.PenCmd penCmd = Defined.PenCmd.PEN;
    static int colorIndex = 0;
    static final float BASE_WIDTH = 5.f;
    static float lastX = 0f, lastY = 0f;

    public static void reset() {
        penMode = Defined.PenMode.MEDIUM;
        penCmd = Defined.PenCmd.PEN;
        colorIndex = 0;
    }

    /**
     * The mode is stored before the switch, so it is kept even when the default branch applies.
     * THICK returns 16, MEDIUM returns 10, and any other mode returns 5.
     */
    static int applyPenMode(Defined.PenMode mode) {
        penMode = mode;

        switch (penMode) {
            case THICK:
                return 16;
            case MEDIUM:
                return 10;
            default:
                return 5;
        }
    }

    /**
     * Maps palette slots 0 to 8 to opaque ARGB colour ints. The index is stored as given even when
     * it is out of range, and any index outside 0 to 8 returns the same value as slot 0.
     */
    static int applyColorIndex(int index) {
        colorIndex = index;
        switch (index) {
            case 0:
                return 0xff000000;
            case 1:
                return 0xffe51c23;
            case 2:
                return 0xffff9800;
            case 3:
                return 0xffffde00;
            case 4:
                return 0xff10d90e;
            case 5:
                return 0xff66bbd7;
            case 6:
                return 0xff2975e6;
            case 7:
                return 0xff6717d5;
            case 8 :
                return 0xffffffff;
            default:
                return 0xff000000;
        }
    }

    static Defined.PenCmd setPenCmd(Defined.PenCmd cmd) {
        penCmd = cmd;
        return penCmd;
    }
}
