/*
 * Measures wall-clock time between start and stop with System.currentTimeMillis and keeps the last
 * result, which getElapsedString renders as minutes, seconds and milliseconds.
 */
package com.zenmelin.wolf.common.communication.netty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ElapsedTimer {

    private long startTime = 0;
    private long elapsedTime = 0;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long stop() {
        elapsedTime = System.currentTimeMillis() - startTime;
        return elapsedTime;
    }

    public String getElapsedString() {
        return formatElapsed(elapsedTime);
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Formats in UTC so the zone offset does not shift the value; 65,250 ms gives "01:05:250", and
     * the pattern has no hour field.
     */
    private String formatElapsed(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss:SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}
