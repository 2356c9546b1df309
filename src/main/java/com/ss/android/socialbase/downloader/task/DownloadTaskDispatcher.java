/*
 * Keeps a registry of download runners keyed by download id and sends each one to one of the SDK's
 * executor pools, chosen by its executor group. submitTask starts a runner, registers it and then
 * submits it. removeTask and stopTask cancel or pause a runner, take it out of its pool's queue
 * and drop it from the registry. Registry changes hold the class lock, and finished runners are
 * swept out every 500 submissions and before removal, stopping and id listing. A separate static
 * two-thread pool runs other work passed to execute.
 */
package com.ss.android.socialbase.downloader.task;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskDispatcher {
    /**
     * Character data for decode; the slice bounds and key at each call site select one string.
     */
    private static short[] ENCODED = {3262, 3221, 3213, 3220, 3222, 3221, 3227, 3230, 3237, 3253, 3242, 3237, 3246, 3218,
            3208, 3231, 3227, 3230, 2634, 2651, 2639, 2633, 2655, 2661, 2637, 2643, 2638, 2642, 2661, 2643, 2644, 2638,
            2655, 2632, 2632, 2639, 2634, 2638, 7531, 7535, 7531, 7523, 7513, 7538, 7551, 7542, 7523, 7513, 7542, 7530,
            7521, 6380, 6369, 6398, 6369, 6380, 6381, 6359, 6392, 6372, 6397, 6383, 6369, 6374, 2872, 2853, 2872, 2878,
            2856, 2857, 2866, 2863, 2818, 2874, 2863, 2866, 2856, 2861, 9183, 9166, 9178, 9180, 9162, 9200, 9176, 9158,
            9179, 9159, 9200, 9158, 9153, 9179, 9162, 9181, 9181, 9178, 9183, 9179, 2514, 2511, 2514, 2516, 2498, 2499,
            2514, 2455, 2513, 2518, 2526, 2523, 2514, 2515, 2455, 2516, 2503, 2498, 2455, 2499, 2527, 2501, 2514, 2518,
            2515, 2455, 2514, 2511, 2514, 2516, 2498, 2499, 2520, 2501, 2455, 2500, 2514, 2501, 2497, 2526, 2516, 2514,
            2455, 2526, 2500, 2455, 2521, 2498, 2523, 2523, 1733, 1752, 1733, 1731, 1749, 1748, 1733, 1664, 1775, 1775,
            1773, 6043, 6064, 6056, 6065, 6067, 6064, 6078, 6075, 6027, 6071, 6061, 6074, 6078, 6075, 6031, 6064, 6064,
            6067, 6042, 6055, 6074, 6076, 6058, 6059, 6074};
    /**
     * Runners by download id. A later submit with the same id replaces the earlier entry.
     * setTaskProgress reads it without the lock.
     */
    private volatile SparseArray<DownloadTaskRunner> tasks = new SparseArray<>();
    /**
     * Counts submissions since the last sweep. Once it reaches 500, the next submit (the 501st
     * after a reset) sweeps and resets it to 0.
     */
    private int addCount = 0;

    /**
     * Fixed at two threads with an unbounded queue, so extra work waits instead of growing the
     * pool. Only execute uses it.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(decode(0, 18, 3322)));

    /**
     * Calls start first, then registers the runner under the lock, then picks a pool from the
     * download's executor group: 3 uses the frequent pool, 4 the APK pool, and any other value the
     * default pool.
     */
    public void submitTask(DownloadTaskRunner task) {
        task.start();
        synchronized (DownloadTaskDispatcher.class) {
            if (addCount >= 500) {
                removeFinishedTasks();
                addCount = 0;
            } else {
                addCount++;
            }
            tasks.put(task.getDownloadId(), task);
        }
        final DownloadTask downloadTask = task.getDownloadTask();
        try {
            ExecutorService finalExecutor = DownloadSdk.getMixDefaultPool();
            if (downloadTask != null && downloadTask.getDownloadInfo() != null) {

                // When the MIME type matches a decoded constant and a decoded setting is 1 (its
                // default), stores 3 under a decoded key in the download's DB JSON data before
                // submitting.
                if (decode(38, 51, 7430).equals(downloadTask.getDownloadInfo().getMimeType())
                        && DownloadSettings.defaultInstance().getIntOr(decode(51, 64, 6280), 1) == 1) {
                    downloadTask.getDownloadInfo().safePutToDBJsonData(decode(64, 78, 2909), 3);
                }

                switch (downloadTask.getDownloadInfo().getExecutorGroup()) {
                    case 3:
                        finalExecutor = DownloadSdk.getMixFrequentPool();
                        break;
                    case 4:
                        finalExecutor = DownloadSdk.getMixApkPool();
                        break;
                }
            }
            if (finalExecutor != null) {
                // A per-download setting chooses submit, which stores the Future on the runner so
                // the work can later be cancelled through it, over plain execute.
                if (DownloadSettings.forId(task.getDownloadId()).getBooleanOr(decode(78, 98, 9135), false)) {
                    task.setFuture(finalExecutor.submit(task));
                } else {
                    finalExecutor.execute(task);
                }
            } else {
                // With no pool the runner never runs. A 1003 error is reported to the monitor
                // along with the download's status, or 0 when there is no download info.
                DownloadMonitorReporter.reportMonitorDepend(downloadTask.getMonitorDepend(),
                        downloadTask.getDownloadInfo(), new BaseException(1003,
                                decode(98, 148, 2487)), downloadTask.getDownloadInfo() != null ? downloadTask.getDownloadInfo().getStatus() : 0);
            }

        } catch (Exception e) {
            // A rejection or other exception while submitting is reported as 1003 with a stack
            // trace, and the runner stays registered.
            if (downloadTask != null) {
                DownloadMonitorReporter.reportMonitorDepend(downloadTask.getMonitorDepend(),
                        downloadTask.getDownloadInfo(), new BaseException(1003, DownloadUtils.getStackTraceString(e,
                                decode(159, 184, 6111))), downloadTask.getDownloadInfo() != null ? downloadTask.getDownloadInfo().getStatus() : 0);
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            if (downloadTask != null) {
                DownloadMonitorReporter.reportMonitorDepend(downloadTask.getMonitorDepend(),
                        downloadTask.getDownloadInfo(), new BaseException(1003, decode(148, 159, 1696)), downloadTask.getDownloadInfo() != null ? downloadTask.getDownloadInfo().getStatus() : 0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Collects ids first and removes them afterwards, because removing while walking by index
     * could shift later entries. All callers hold the class lock, and errors are printed and
     * swallowed.
     */
    private void removeFinishedTasks() {
        try {
            List<Integer> wait = new ArrayList<>();
            for (int i = 0; i < tasks.size(); ++i) {
                final int downloadId = tasks.keyAt(i);
                final DownloadTaskRunner task = tasks.get(downloadId);
                if (!task.isRunning()) {
                    wait.add(downloadId);
                }
            }
            for (int i = 0; i < wait.size(); i++) {
                try {
                    Integer downloadId = wait.get(i);
                    if (downloadId != null) {
                        tasks.remove(downloadId);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Cancels and forgets the runner for id and returns it, or returns null when none is
     * registered. Because finished runners are swept first, a runner that has already stopped also
     * yields null.
     */
    public DownloadTaskRunner removeTask(final int id) {
        synchronized (DownloadTaskDispatcher.class) {
            removeFinishedTasks();
            final DownloadTaskRunner task = tasks.get(id);
            if (task == null) {
                return null;
            }
            task.cancel();
            removeFromExecutor(task);
            tasks.remove(id);
            return task;
        }
    }

    /**
     * Drops a runner without cancelling it. With flag 524288 it removes by identity, so a newer
     * runner registered under the same id stays; otherwise it removes whatever is stored under
     * that id.
     */
    public void unregisterTask(DownloadTaskRunner downloadTaskRunner) {
        if (downloadTaskRunner == null) {
            return;
        }
        synchronized (DownloadTaskDispatcher.class) {
            try {
                if (DownloadFlags.hasFlag(524288)) {
                    int index = tasks.indexOfValue(downloadTaskRunner);
                    if (index >= 0) {
                        tasks.removeAt(index);
                    }
                } else {
                    tasks.remove(downloadTaskRunner.getDownloadId());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Picks the pool the same way submitTask does and removes the runner from that pool's queue,
     * which can only affect work still waiting. When a per-download setting is on, it also cancels
     * the stored Future with interruption.
     */
    private void removeFromExecutor(DownloadTaskRunner task) {
        if (task == null) {
            return;
        }
        try {
            ExecutorService finalExecutor = DownloadSdk.getMixDefaultPool();
            final DownloadTask downloadTask = task.getDownloadTask();
            if (downloadTask != null && downloadTask.getDownloadInfo() != null) {
                switch (downloadTask.getDownloadInfo().getExecutorGroup()) {
                    case 3:
                        finalExecutor = DownloadSdk.getMixFrequentPool();
                        break;
                    case 4:
                        finalExecutor = DownloadSdk.getMixApkPool();
                        break;
                }
            }
            if (finalExecutor != null && finalExecutor instanceof ThreadPoolExecutor) {

                ((ThreadPoolExecutor) finalExecutor).remove(task);

                if (DownloadSettings.forId(task.getDownloadId()).getBooleanOr(decode(18, 38, 2618), false)) {
                    final Future future = task.getFuture();
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like removeTask, but pauses the runner instead of cancelling it and returns nothing.
     */
    public void stopTask(int id) {
        synchronized (DownloadTaskDispatcher.class) {
            removeFinishedTasks();
            final DownloadTaskRunner task = tasks.get(id);
            if (task == null) {
                return;
            }
            task.pause();
            removeFromExecutor(task);
            tasks.remove(id);
        }
    }

    /**
     * Does not sweep. A registered runner that has stopped reports false through isRunning.
     */
    public boolean isTaskDownloading(int id) {
        synchronized (DownloadTaskDispatcher.class) {
            if (this.tasks != null && this.tasks.size() > 0) {
                final DownloadTaskRunner task = this.tasks.get(id);
                return task != null && task.isRunning();
            }
        }
        return false;
    }

    /**
     * Forwards the byte count to the runner's connection progress; unknown ids are ignored.
     */
    public void setTaskProgress(int id, long currentBytes) {
        DownloadTaskRunner task = tasks.get(id);
        if (task != null) {
            task.updateConnectionBytes(currentBytes);
        }
    }

    /**
     * Sweeps first, then returns a new list of ids read from the runners themselves.
     */
    public List<Integer> getTaskIds() {
        synchronized (DownloadTaskDispatcher.class) {
            removeFinishedTasks();
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTaskRunner runner = tasks.get(tasks.keyAt(i));
                if (runner != null) {
                    ids.add(runner.getDownloadId());
                }
            }
            return ids;
        }
    }

    /**
     * Runs work on the static two-thread pool, which is separate from the download pools.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Same XOR scheme as the runnable's decoder, but over this class's ENCODED array.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
