package com.zenmelin.wolf.common.task;

import android.support.annotation.AnyThread;
import android.support.annotation.WorkerThread;

/**
 * 后台一些耗时操作
 */
public abstract class BackgroundTask implements TaskHandle {
    private long taskId;
    /**
     * Each schedule() resubmits this same runnable and keeps only the newest id.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            runInBackground();
            // Posted only after runInBackground returns normally. If it throws, onFinished is
            // never called.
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

    /**
     * Default is empty. When posted by the task it runs on the main thread.
     */
    @AnyThread
    protected void onFinished() {

    }

    @Override
    public final long schedule() {
        taskId = TaskScheduler.submit(task);
        return taskId;
    }

    @Override
    public final boolean cancel(long taskId) {
        return TaskScheduler.cancel(this.taskId);
    }
}
