/*
 * Integer constants for states such as idle, playing, paused and ended, and for a run of numeric
 * event codes. Both are plain ints, so nothing in the types stops a state from being mixed up with
 * an event code.
 */
package com.zenmelin.wanya.module.voice.data;

public class VoiceEventType {

    /**
     * The states run from 0 to 7 in declaration order, and each value is distinct.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_SKIPPED = 5;
    public static final int STATE_WAITING = 6;
    public static final int STATE_ERROR = 7;


    /**
     * The event codes run from 1001 to 1018 and each is named after its own value, so the name
     * carries nothing beyond the number.
     */
    public static final int EVENT_CODE_1001 = 1001;

    public static final int EVENT_CODE_1002 = 1002;

    public static final int EVENT_CODE_1003 = 1003;

    public static final int EVENT_CODE_1004 = 1004;

    public static final int EVENT_CODE_1005 = 1005;

    public static final int EVENT_CODE_1006 = 1006;

    public static final int EVENT_CODE_1007 = 1007;

    public static final int EVENT_CODE_1008 = 1008;

    public static final int EVENT_CODE_1009 = 1009;

    public static final int EVENT_CODE_1010 = 1010;

    public static final int EVENT_CODE_1011 = 1011;

    public static final int EVENT_CODE_1012 = 1012;

    public static final int EVENT_CODE_1013 = 1013;

    public static final int EVENT_CODE_1014 = 1014;

    public static final int EVENT_CODE_1015 = 1015;

    public static final int EVENT_CODE_1016 = 1016;

    public static final int EVENT_CODE_1017 = 1017;

    public static final int EVENT_CODE_1018 = 1018;
}
