/*
 * Computes a value on the TaskScheduler pool and delivers it to onResult through the main-thread
 * handler.
 */
package com.zenmelin.wolf.common.task;

import android.support.annotation.CheckResult;
import android.support.annotation.UiThread;

/**
 * 异步任务-返回结果，回调在主线程中
 *
 * @param <T> 返回结果的类型
 */
public abstract class ResultTask<T> implements TaskHandle {
    /**
     * Holds only the id from the latest schedule call.
     */
    private long taskId;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            postResult(compute());
        }
    };

    private void postResult(final T result) {
        TaskScheduler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    @UiThread
    public abstract void onResult(T result);

    @CheckResult
    public abstract T compute();

    @Override
    public final long schedule() {
        taskId = TaskScheduler.submit(task);
        return taskId;
    }

    @Override
    public final boolean cancel(long taskId) {
        // Uses the stored id, not the argument, so after several schedule calls only the last one
        // can be cancelled.
        return TaskScheduler.cancel(this.taskId);
    }
}
