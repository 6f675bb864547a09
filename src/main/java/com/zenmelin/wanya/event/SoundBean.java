package com.zenmelin.wanya.event;

/**
 * The diamond balance changed; balance views refresh and recharge dialogs close.
 */
public class SoundBean {
}
