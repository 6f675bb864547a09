package com.zenmelin.wanya.event;

/**
 * Server code 506. BaseActivity stops the socket and logs out while a token is held.
 */
public class ChannelBean {
}
