package com.zenmelin.wanya.event;

/**
 * The unread count of comments and likes changed; ConversationActivity redraws it.
 */
public class ItemSelectionBean {
}
