/*
 * Keeps download task runners in one static DownloadTaskDispatcher and maps the
 * BaseDownloadTaskManager hooks onto it. storeTask wraps a DownloadTask in a DownloadTaskRunner
 * and submits it. Lookup, stop, throttle and unregister calls forward to the dispatcher by
 * download id. isTaskRunning cross-checks the dispatcher against the stored DownloadInfo status.
 * Static helpers submit, invoke and dequeue chunk work on the SDK's chunk thread pool.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.task.DownloadTaskDispatcher;
import com.ss.android.socialbase.downloader.task.DownloadTaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTaskManager extends BaseDownloadTaskManager {

    /**
     * The field is static, so each new DownloadTaskManager replaces the dispatcher shared by all
     * instances.
     */
    private static DownloadTaskDispatcher taskManager;

    public DownloadTaskManager() {
        taskManager = new DownloadTaskDispatcher();
    }


    @Override
    protected DownloadTaskRunner findStoredTask(int downloadId) {
        // The runner comes from the dispatcher's removeTask call. The result is null while no
        // dispatcher exists.
        if (taskManager == null) {
            return null;
        }
        return taskManager.removeTask(downloadId);
    }

    @Override
    public boolean isTaskRunning(int downloadId) {
        if (taskManager == null)
            return false;
        // True only when three checks pass: the dispatcher reports the id as downloading, a
        // DownloadInfo exists, and its status counts as downloading.
        boolean running = taskManager.isTaskDownloading(downloadId);
        if (!running) {
            return false;
        }
        DownloadInfo info = getDownloadInfo(downloadId);
        if (info == null) {
            return false;
        }
        // If the dispatcher still holds a task whose stored status is no longer downloading, that
        // entry is stopped through removeTaskFromStore before false is returned.
        if (!DownloadStatus.isDownloading(info.getStatus())) {
            removeTaskFromStore(downloadId);
            return false;
        }
        return true;
    }

    @Override
    public List<Integer> getAllTaskIds() {
        return taskManager.getTaskIds();
    }

    @Override
    public void unregisterTask(DownloadTaskRunner taskRunner) {
        if (taskManager == null)
            return;
        taskManager.unregisterTask(taskRunner);
    }

    @Override
    public void storeTask(int downloadId, DownloadTask downloadTask) {
        if (downloadTask == null)return;
        // A null task has already returned, so only real submissions are logged, with the id
        // appended.
        DownloadLogger.debug(decodeString(47, 59, 1039), decodeString(59, 87, 9147) + downloadId);
        // The runner is bound to mainHandler, which comes from the base class.
        DownloadTaskRunner taskRunner = new DownloadTaskRunner(downloadTask, mainHandler);
        taskManager.submitTask(taskRunner);

    }

    @Override
    public void applyThrottleSpeed(int downloadId, long throttle) {
        // The throttle value goes to setTaskProgress for this id. Nothing happens when no
        // dispatcher exists.
        if (taskManager != null)
            taskManager.setTaskProgress(downloadId,throttle);

    }

    @Override
    public void removeTaskFromStore(int downloadId) {
        if (taskManager == null)
            return;
        taskManager.stopTask(downloadId);
    }

    /**
     * 在 Future 列表中找到仍在线程池队列中等待的任务，从队列移除并返回
     */
    public static Runnable removeQueuedTask(List<Future> futures) {
        // The method returns null for a null or empty list, an empty queue, a pool that is not a
        // ThreadPoolExecutor, or when no future is found queued. Only ThreadPoolExecutor exposes
        // its work queue.
        if (futures == null || futures.isEmpty())
            return null;
        Runnable removed = null;
        try {
            ExecutorService threadPool = DownloadSdk.getChunkThreadPool();
            if (threadPool instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor chunkThreadPool = (ThreadPoolExecutor) threadPool;
                Queue queue = chunkThreadPool.getQueue();
                if (queue == null || queue.isEmpty()) {
                    return null;
                }
                // 遍历任务列表  list
                for (Future future : futures) {

                    // 判断任务是否在线程池队列中
                    if (future instanceof Runnable) {
                        // ThreadPoolExecutor.submit returns a FutureTask, which is also a Runnable
                        // and is the very object placed in the queue. That is why queue.remove can
                        // match it.
                        Runnable task = (Runnable) future;
                        if (queue.remove(task)) {
                            // 如果在队列中找到啦
                            removed = task;
                            // The loop stops at the first match, so at most one task leaves the
                            // queue per call.
                            break;
                        }
                    }
                }

                if (removed != null) {
                    // The task is also dropped from the caller's list, so repeated calls pull
                    // queued tasks out one at a time.
                    futures.remove(removed);
                    return removed;
                }
            }
        } catch (Throwable throwable) {
            // Errors are logged with the throwable's text and swallowed, and the method then
            // returns null.
            DownloadLogger.error(decodeString(0, 21, 3471), decodeString(21, 47, 473) + throwable.toString());
        }
        return null;
    }


    // 把List<Callable> 提交线程池
    public static void invokeAllTasks(List<Callable<Object>> callableTask)
            throws InterruptedException {
        ExecutorService threadPool = DownloadSdk.getChunkThreadPool();
        if (threadPool != null) {
            // invokeAll blocks until every callable has finished, and the returned futures are
            // discarded. If there is no pool, nothing runs.
            threadPool.invokeAll(callableTask);
        }
    }

    // 把List<Runnable> 提交线程池并包装为  List<Future>
    public static List<Future> submitAll(List<Runnable> runnables) {
        ExecutorService threadPool = DownloadSdk.getChunkThreadPool();
        // The futures keep the order of the input runnables, and each one can later be passed to
        // removeQueuedTask.
        List<Future> futures = new ArrayList<>(runnables.size());
        for (Runnable callable : runnables) {
            futures.add(threadPool.submit(callable));
        }
        return futures;
    }

    /**
     * This is the same XOR decoder as elsewhere: char k is encodedStrings[i + k] ^ i3 for k below
     * i2 - i.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {(short) 3531, (short) 3562, (short) 3561, (short) 3566, (short) 3578, (short) 3555, (short) 3579, (short) 3531, (short) 3552, (short) 3576, (short) 3553, (short) 3555, (short) 3552, (short) 3566, (short) 3563, (short) 3530, (short) 3553, (short) 3560, (short) 3558, (short) 3553, (short) 3562, (short) 446, (short) 444, (short) 429, (short) 396, (short) 439, (short) 426, (short) 429, (short) 440, (short) 427, (short) 429, (short) 444, (short) 445, (short) 397, (short) 440, (short) 426, (short) 434, (short) 497, (short) 496, (short) 505, (short) 444, (short) 427, (short) 427, (short) 438, (short) 427, (short) 483, (short) 505, (short) 1099, (short) 1120, (short) 1144, (short) 1121, (short) 1123, (short) 1120, (short) 1134, (short) 1131, (short) 1115, (short) 1134, (short) 1148, (short) 1124, (short) 9160, (short) 9167, (short) 9178, (short) 9161, (short) 9167, (short) 9115, (short) 9183, (short) 9172, (short) 9215, (short) 9172, (short) 9164, (short) 9173, (short) 9175, (short) 9172, (short) 9178, (short) 9183, (short) 9115, (short) 9181, (short) 9172, (short) 9161, (short) 9115, (short) 9167, (short) 9178, (short) 9160, (short) 9168, (short) 9115, (short) 9089, (short) 9115};


}
