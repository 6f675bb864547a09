package com.zenmelin.wanya.widget.lrc;

/**
 * One lyric line and the time it starts, in milliseconds from the start of the song.
 */
public class LrcLine implements Comparable<LrcLine> {

    private final long time;
    private final String content;

    public LrcLine(long time, String content) {
        this.time = time;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcLine another) {
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
