package com.zenmelin.wanya.event;

/**
 * The email list changed; ConversationFragment fetches the first email again.
 */
public class ProfileBean {
}
