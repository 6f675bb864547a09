/*
 * Installs a global RxJava error handler that prints the stack trace of any error RxJava cannot
 * deliver to a subscriber, replacing RxJava's default handling.
 */
package com.zenmelin.wanya.util;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 用于处理 RxJAVA 中全局onError
 */
public class RxErrorHandler {

    private RxErrorHandler() {

    }

    /**
     * Must be called once, before any Observable can fail; a later call replaces the earlier
     * handler.
     */
    public static void initRxErrorHandler(Context context) {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public static void initDefault() {
    }

}
