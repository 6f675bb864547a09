package com.zenmelin.wolf.common.communication.netty;

import com.zenmelin.wolf.common.util.Logger;

import io.a.l_2;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements io.a.f.h<l_2<Throwable>,
        org.c.b_2<?>> {

    private int retryCount;
    private long delayMillis;
    private int maxRetries;

    public RetryWithDelay(long delayMillis, int maxRetries) {
        this.delayMillis = delayMillis;
        this.maxRetries = maxRetries;
    }

    @Override
    public org.c.b_2<?> a(l_2<Throwable> errors) throws Exception {
        return errors.p(new io.a.f.h<Throwable, org.c.b_2<Long>>() {
            @Override
            public org.c.b_2<Long> a(Throwable throwable) throws Exception {
                ++retryCount;
                Logger.log("ContentValues", "get error, it will try after " + delayMillis
                        + " millisecond, retry count " + retryCount);
                return retryCount < maxRetries ? l_2
                        .b(delayMillis,
                                TimeUnit.MILLISECONDS) :
                        l_2.a
                                (throwable);
            }
        });
    }
}
