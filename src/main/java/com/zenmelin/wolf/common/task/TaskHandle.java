package com.zenmelin.wolf.common.task;

/**
 * 任务的统一操作句柄
 *
 */
public interface TaskHandle {
    /**
     * 让任务提交到队列中去执行
     *
     * @return 任务的唯一id
     */
    long schedule();

    /**
     * 取消任务
     * @param taskId 任务id
     * @return 是否取消成功
     */
    boolean cancel(long taskId);
}
