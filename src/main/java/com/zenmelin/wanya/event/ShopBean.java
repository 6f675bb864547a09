package com.zenmelin.wanya.event;

/**
 * The stored user was refreshed; MineFragment redraws the user info.
 */
public class ShopBean {
}
