package com.zenmelin.wanya.event;

/**
 * Posted on logout on OPPO devices.
 */
public class PayloadBase {
}
