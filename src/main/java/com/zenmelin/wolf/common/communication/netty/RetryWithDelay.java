/*
 * Retry handler for retryWhen: each upstream error bumps a counter kept for the handler's
 * lifetime, and while the count is below maxRetries it returns a timer that fires once after
 * delayMillis, which resubscribes the source; otherwise it returns the error, which ends the
 * chain. Example with maxRetries 3: errors one and two retry after the delay, error three is
 * delivered.
 */
package com.zenmelin.wolf.common.communication.netty;

import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements io.reactivex.functions.Function<Flowable<Throwable>,
        org.reactivestreams.Publisher<?>> {

    private int retryCount;
    private long delayMillis;
    private int maxRetries;

    public RetryWithDelay(long delayMillis, int maxRetries) {
        this.delayMillis = delayMillis;
        this.maxRetries = maxRetries;
    }

    @Override
    public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
        return errors.flatMap(new io.reactivex.functions.Function<Throwable, org.reactivestreams.Publisher<Long>>() {
            @Override
            public org.reactivestreams.Publisher<Long> apply(Throwable throwable) throws Exception {
                ++retryCount;
                Logger.log("ContentValues", "get error, it will try after " + delayMillis
                        + " millisecond, retry count " + retryCount);
                return retryCount < maxRetries ? Flowable
                        .timer(delayMillis,
                                TimeUnit.MILLISECONDS) :
                        Flowable.error
                                (throwable);
            }
        });
    }
}
