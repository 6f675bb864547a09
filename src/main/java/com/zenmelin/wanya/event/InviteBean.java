package com.zenmelin.wanya.event;

/**
 * The unread count of comments and likes may have changed; ConversationFragment redraws it.
 */
public class InviteBean {
}
