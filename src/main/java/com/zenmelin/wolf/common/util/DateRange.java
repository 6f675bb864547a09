package com.zenmelin.wolf.common.util;

/**
 * A span of time in epoch milliseconds, as TimeUtils builds it: start and end of a day or month.
 */
public class DateRange {

    private long start;
    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
