package com.zenmelin.wanya.event;

/**
 * The coin balance changed; balance views refresh and recharge dialogs close.
 */
public class TagListBean {
}
