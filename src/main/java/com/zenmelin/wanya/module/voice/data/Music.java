package com.zenmelin.wanya.module.voice.data;

/**
 * The song now playing in the room's KTV, with its duration and position in milliseconds.
 */
public class Music {

    private long currentPosition;
    private long duration;
    private SongHistory song;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public SongHistory getSong() {
        return song;
    }

    public void setSong(SongHistory song) {
        this.song = song;
    }

    /**
     * Milliseconds left to play, e.g. 240000 duration at position 60000 leaves 180000.
     */
    public long getLeftTime() {
        return duration - currentPosition;
    }
}
