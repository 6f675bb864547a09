package com.zenmelin.wolf.common.util;

import android.util.Log;

/**
 * Thin front for android.util.Log. The message may be any object and is logged as
 * String.valueOf(msg); the calls without a tag use TAG. The debug level is written by log, and
 * d, debug, logd and logWithTag are its other names.
 */
public class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        log(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void d(Object msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(Object msg) {
        log(TAG, msg);
    }

    public static void logd(Object msg) {
        log(TAG, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        log(tag, msg);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
