package com.zenmelin.wolf.common.callback;

/**
 * Delivers a result together with a second value describing it (e.g. success and an error
 * description).
 */
public interface ResultCallback<T, E> {

    void onResult(T result, E extra);
}
