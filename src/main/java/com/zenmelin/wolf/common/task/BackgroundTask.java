/*
 * Runs runInBackground on the shared TaskScheduler pool, then posts onFinished to the main-thread
 * handler.
 */
package com.zenmelin.wolf.common.task;

import android.support.annotation.AnyThread;
import android.support.annotation.WorkerThread;

/**
 * 后台一些耗时操作
 */
public abstract class BackgroundTask implements TaskHandle {
    /**
     * Each schedule() resubmits this same runnable under a new id.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            runInBackground();
            // Reached only when runInBackground returns normally; an exception skips onFinished.
            postFinished();
        }
    };

    private void postFinished() {
        TaskScheduler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onFinished();
            }
        });
    }

    @WorkerThread
    public abstract void runInBackground();

    @AnyThread
    protected void onFinished() {

    }

    @Override
    public final long schedule() {
        return TaskScheduler.submit(task);
    }

    @Override
    public final boolean cancel(long taskId) {
        // Cancels whatever id the caller passes, so it should be an id that this object's schedule
        // returned.
        return TaskScheduler.cancel(taskId);
    }
}
