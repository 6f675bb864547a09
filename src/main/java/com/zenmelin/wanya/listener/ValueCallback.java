/*
 * Generic callback that delivers one result value of type T.
 */
package com.zenmelin.wanya.listener;

public interface ValueCallback<T> {
    void onResult(T t);
}
