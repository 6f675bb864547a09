package com.zenmelin.wanya.event;

/**
 * Playback state of the KTV song mixed into the voice room.
 */
public enum MixingState {
    NONE,
    READY,
    PLAY,
    PAUSED,
    RESUME,
    STOP,
    OVER
}
