/*
 * Owns one lazily created pool of five threads and a main-looper Handler, and maps each submitted
 * task to a numeric id so it can be cancelled later. Every static method forwards to the single
 * instance. The instance methods that touch the counter or the future map are synchronized on it,
 * so the two change together.
 */
package com.zenmelin.wolf.common.task;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 管理所有的任务
 *
 */
public class TaskScheduler {
    static final String tag = TaskScheduler.class.getSimpleName();
    private volatile static TaskScheduler instance;
    private final ScheduledExecutorService executor;
    private final Handler mainHandler;
    /**
     * Entries stay after a task completes. They leave only on a successful cancel, a remove call
     * or shutdown.
     */
    private LongSparseArray<Future> pendingFutures;
    private long idCounter;

    private TaskScheduler() {
        this.executor = Executors.newScheduledThreadPool(5);
        this.mainHandler = new Handler(Looper.getMainLooper());
        pendingFutures = new LongSparseArray<>();
    }

    private static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    // per method delegates to instance
    public static long submit(Runnable task) {
        return getInstance().submitTask(task);
    }

    public static boolean cancel(long taskId) {
        return getInstance().cancelFuture(taskId, true);
    }

    public static boolean cancelTask(long taskId, boolean mayInterrupt) {
        return getInstance().cancelFuture(taskId, mayInterrupt);
    }

    public static void remove(long taskId) {
        getInstance().removeFuture(taskId);
    }

    public static void shutdown() {
        getInstance().shutdownAll();
    }

    public static Handler getHandler() {
        return getInstance().getMainHandler();
    }

    public static ScheduledExecutorService getExecutor() {
        return getInstance().getExecutorService();
    }

    // non-static methods
    private ScheduledExecutorService getExecutorService() {
        return executor;
    }

    private Handler getMainHandler() {
        return mainHandler;
    }

    private synchronized void shutdownAll() {
        // Queued tasks still run, but the executor rejects later submit calls, and the singleton
        // is never recreated.
        executor.shutdown();
        pendingFutures.clear();
    }


    private synchronized long submitTask(Runnable task) {
        // The id is taken after submit under the same lock. The task may already be running before
        // its id exists, but no other submit can claim that id.
        Future future = executor.submit(task); // add to work pool
        long taskId = nextId();
        pendingFutures.put(taskId, future); // mark future
        return taskId;
    }

    private synchronized boolean cancelFuture(final long taskId, final boolean mayInterrupt) {
        final Future future = pendingFutures.get(taskId, null);
        if (future == null) {
            return false;
        } else {
            // Returns false when the future has already finished or been cancelled, and the entry
            // is then kept.
            boolean isCanceled = future.cancel(mayInterrupt);
            if (isCanceled) { removeFuture(taskId); } // 取消成功的情况下 删除掉引用
            return isCanceled;
        }
    }

    private synchronized void removeFuture(long taskId) {
        pendingFutures.delete(taskId);
    }

    private synchronized long nextId() {
        return idCounter++;
    }
}
