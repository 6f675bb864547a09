package com.zenmelin.wanya.event;

/**
 * The signed-in user's posts changed: one was published, deleted or removed from the
 * list. Posted by UserDynamicFragment; UserDetailActivityV2 reloads its post count.
 */
public class DynamicChangeEvent {
}
