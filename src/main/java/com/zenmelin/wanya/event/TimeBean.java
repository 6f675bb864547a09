package com.zenmelin.wanya.event;

/**
 * A user was blocked; the screens showing that user close.
 */
public class TimeBean {
}
