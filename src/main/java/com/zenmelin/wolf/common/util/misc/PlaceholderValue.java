package com.zenmelin.wolf.common.util.misc;

/**
 * A non-null value to emit where only the emission matters, since RxJava 2 does not allow null.
 */
public enum PlaceholderValue {
    INSTANCE
}
