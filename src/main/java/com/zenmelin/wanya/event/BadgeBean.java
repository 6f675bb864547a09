package com.zenmelin.wanya.event;

/**
 * Nothing posts it. BaseFragment and AnimatedDialogFragment subscribe to it with empty
 * handlers.
 */
public class BadgeBean {
}
