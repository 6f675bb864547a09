package com.zenmelin.wanya.event;

/**
 * A new post was published; UserDynamicFragment tells its presenter. Nothing posts it.
 */
public class DynamicPublishEvent {
}
