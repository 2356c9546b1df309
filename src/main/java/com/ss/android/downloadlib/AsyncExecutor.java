/*
 * Provides one shared instance that runs download-library work on three lazily built pools: an
 * unbounded cached pool, an unbounded worker pool, and a scheduled pool for delayed tasks. The two
 * execute methods either hand a task to a pool or run it inline, depending on the concurrently
 * flag and whether the caller is on the main thread. clearAllData uses the worker pool to empty a
 * fixed set of preference files and every cached download record. It holds the class lock while
 * doing so, which is the same lock the pool getters take while creating a pool. Pool thread names
 * end with strings rebuilt by decode from slices of the masked table.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.impls.DownloadCacheImplHolder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.task.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

    /**
     * Masked char codes for the three pool thread-name suffixes. The worker getter reads slice
     * 0–14 with key 7598, the cached getter slice 14–27 with key 2200, and the scheduled getter
     * slice 27–47 with key 8980, so the table, the slice bounds and the keys must change together.
     */
    private static short[] encoded = {7555, 7661, 7678, 7675, 7674, 7622, 7644, 7627, 7631, 7626, 7678, 7617, 7617, 7618,
            2229, 2257, 2263, 2252, 2288, 2282, 2301, 2297, 2300, 2248, 2295, 2295, 2292, 9017, 9031, 9079, 9084, 9073,
            9072, 9057, 9080, 9073, 9072, 9024, 9084, 9062, 9073, 9077, 9072, 9028, 9083, 9083, 9080};
    /**
     * Stays null until getCachedExecutor first runs, and is reused after that; the worker and
     * scheduled fields below follow the same rule.
     */
    private ExecutorService cachedExecutor;
    private ExecutorService workerExecutor;
    private ScheduledExecutorService scheduledExecutor;

    /**
     * The constructor is private, so Holder.INSTANCE is the only instance.
     */
    private AsyncExecutor() {
    }

    /**
     * Holder's static field is created when the JVM first initializes Holder, so this needs no
     * lock of its own.
     */
    public static AsyncExecutor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * With concurrently false, the task always goes to the cached pool. With concurrently true, it
     * goes to the pool only when called on the main thread; on any other thread it runs
     * synchronously, so the caller blocks until it finishes and sees any exception it throws. A
     * null runnable is dropped silently.
     */
    public void executeInCached(Runnable runnable, boolean concurrently) {
        if (runnable == null) {
            return;
        }
        if (concurrently) {
            if (CommonUtils.isMainThread()) {
                getCachedExecutor().execute(runnable);
            } else {
                runnable.run();
            }
        } else {
            getCachedExecutor().execute(runnable);
        }
    }

    /**
     * Always asynchronous, because concurrently is false.
     */
    public void executeInCachedDefault(Runnable runnable) {
        executeInCached(runnable, false);
    }

    /**
     * Same branching as executeInCached, but on the worker pool. A change to the rules of one
     * method likely belongs in the other as well.
     */
    public void executeInWorker(Runnable runnable, boolean concurrently) {
        if (runnable == null) {
            return;
        }
        if (concurrently) {
            if (CommonUtils.isMainThread()) {
                getWorkerExecutor().execute(runnable);
            } else {
                runnable.run();
            }
        } else {
            getWorkerExecutor().execute(runnable);
        }
    }

    /**
     * Runs the task once after delayMillis milliseconds. Any throwable from building the pool or
     * from schedule, such as a NullPointerException for a null runnable, is printed and dropped,
     * so the caller is never told that nothing was queued.
     */
    public void scheduleDelayed(Runnable runnable, long delayMillis) {
        try {
            getScheduledExecutor().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always asynchronous on the worker pool.
     */
    public void executeInWorkerDefault(Runnable runnable) {
        executeInWorker(runnable, false);
    }

    /**
     * Returns at once. The preference and record wipe happens later on a worker thread.
     */
    public void clearAllData() {
        executeInWorkerDefault(new Runnable() {
            // Masked names of the preference files to clear, stored as thirteen consecutive
            // slices, each with its own key.
            private final short[] encoded = {-20694, -20695, -20730, -20680, -20675, -20730, -20675, -20682, -20690, -20681,
                    -20683, -20682, -20680, -20675, -20730, -20676, -20689, -20676, -20681, -20691, -19560, -19557,
                    -19532, -19569, -19580, -19556, -19579, -19577, -19580, -19574, -19569, -19532, -19571, -19582,
                    -19579, -19582, -19560, -19581, -19532, -19576, -19574, -19576, -19581, -19570, -16397, -16400,
                    -16417, -16412, -16411, -16404, -16415, -16391, -16417, -16401, -16400, -16411, -16398, -16415,
                    -16396, -16407, -16401, -16402, -16417, -16407, -16402, -16410, -16401, -20375, -20374, -20411,
                    -20370, -20370, -20354, -20363, -20371, -20364, -20362, -20363, -20357, -20354, -20353, -20376,
                    -20411, -20361, -20354, -20433, -23283, -23282, -23263, -23280, -23265, -23277, -23269, -23263,
                    -23273, -23280, -23283, -23286, -23265, -23278, -23278, -23269, -23270, -23263, -23265, -23282,
                    -23282, -19943, -19939, -19961, -19945, -19925, -19945, -19941, -19942, -19950, -19939, -19949,
                    -17246, -17247, -17266, -17232, -17227, -17266, -17224, -17217, -17246, -17243, -17232, -17219,
                    -17219, -17266, -17229, -17232, -17230, -17222, -17266, -17227, -17224, -17232, -17219, -17218,
                    -17226, -26154, -26155, -26118, -26159, -26159, -26175, -26166, -26158, -26165, -26167, -26166,
                    -26172, -26175, -26176, -26153, -26118, -26170, -26167, -26176, -26172, -26165, -24630, -24631,
                    -24602, -24618, -24629, -24611, -24612, -24629, -24602, -24611, -24618, -24626, -24617, -24619,
                    -24618, -24616, -24611, -19373, -19376, -19329, -19391, -19329, -19390, -19329, -19389, -23358,
                    -23359, -23314, -23344, -23335, -23314, -23342, -23330, -23329, -23337, -23336, -23338, -25950,
                    -25951, -25970, -25931, -25922, -25946, -25921, -25923, -25922, -25936, -25931, -25970, -25928,
                    -25921, -25929, -25922, -18097, -18100, -18077, -18083, -18100, -18100, -18088, -18093, -18101,
                    -18094, -18096, -18093, -18083, -18088, -18087, -18098};

            @Override
            public void run() {
                // Takes the same monitor the pool getters use during creation, so two wipes never
                // run at once.
                synchronized (AsyncExecutor.class) {
                    try {
                        // Each slice ends where the next one starts. For example, the first entry
                        // takes indices 0 to 19 (20 chars) with key -20647, and the last ends at
                        // index 233.
                        String[] workSpaceArray =
                                {
                                        decode(0, 20, -20647),
                                        decode(20, 44, -19477),
                                        decode(44, 67, -16512),
                                        decode(67, 86, -20454),
                                        decode(86, 107, -23170),
                                        decode(107, 118, -19852),
                                        decode(118, 143, -17199),
                                        decode(143, 164, -26203),
                                        decode(164, 181, -24647),
                                        decode(181, 189, -19424),
                                        decode(189, 201, -23375),
                                        decode(201, 217, -25903),
                                        decode(217, 233, -18116),
                                };
                        for (String workSpace : workSpaceArray) {
                            // getSharedPreferences returns an editor-capable object even for a
                            // file never written. clear().apply() removes every key, but it writes
                            // to disk asynchronously, so the disk may lag behind memory.
                            SharedPreferences sp = DownloadConfigHolder.getContext().getSharedPreferences(workSpace, Context.MODE_PRIVATE);
                            if (sp != null) {
                                sp.edit().clear().apply();
                            }
                        }

                        DownloadConfig dc = DownloadSdk.getDownloadCache();
                        // Download records are walked only when the cache is a
                        // DownloadCacheImplHolder; any other cache type leaves records untouched.
                        if (dc instanceof DownloadCacheImplHolder) {
                            SparseArray<DownloadInfo> da = ((DownloadCacheImplHolder) dc).getCache().getDownloadInfoMap();
                            // Iterates from the last index down to 0, so if clearDownloadData
                            // removes entries from this same map, the indices still to visit do
                            // not shift.
                            for (int i = da.size() - 1; i >= 0; i--) {
                                int key = da.keyAt(i);
                                DownloadInfo info = da.get(key);
                                if (info != null) {
                                    // Records are cleared by id through the downloader, not by
                                    // removing them from the map directly.
                                    Downloader.getInstance(DownloadConfigHolder.getContext()).clearDownloadData(info.getId());
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }

            }

            // Rebuilds a string from its XOR-masked char codes.
            private String decode(int start, int end, int key) {
                // end is exclusive, so the result has end - start chars. The bounds must stay
                // inside encoded, or an ArrayIndexOutOfBoundsException is thrown.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    // The short is sign-extended to int before the XOR, and the cast back to char
                    // keeps only the low 16 bits.
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public ExecutorService getCachedExecutor() {
        // The outer null test skips the lock once the pool exists. The inner test stops a thread
        // that waited on the lock from building a second pool.
        if (cachedExecutor == null) {
            synchronized (AsyncExecutor.class) {
                if (cachedExecutor == null) {
                    // Core size 0 with a SynchronousQueue means no task waits in a queue. Each
                    // execute call hands the task to an idle thread or starts a new one, up to
                    // Integer.MAX_VALUE, and idle threads end after 30 seconds.
                    cachedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            30L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory(DownloadFacade.class.getName() + decode(14, 27, 2200)));
                }
            }
        }
        return cachedExecutor;
    }

    public ExecutorService getWorkerExecutor() {
        if (workerExecutor == null) {
            synchronized (AsyncExecutor.class) {
                if (workerExecutor == null) {
                    // Same configuration as the cached pool; only the thread-name suffix differs.
                    workerExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            30L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory(DownloadFacade.class.getName() + decode(0, 14, 7598)));
                }
            }
        }
        return workerExecutor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            synchronized (AsyncExecutor.class) {
                if (scheduledExecutor == null) {
                    // Threads are named with the facade class name plus the suffix from slice
                    // 27–47.
                    scheduledExecutor = new ScheduledThreadPoolExecutor(0, new NamedThreadFactory(DownloadFacade.class.getName() + decode(27, 47, 8980)));
                }
            }
        }
        return scheduledExecutor;
    }

    // Rebuilds a string from its XOR-masked char codes.
    private static String decode(int start, int end, int key) {
        // Shares its slicing rules with the inner decode methods: end is exclusive and the result
        // has end - start chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Lazy-holder idiom: INSTANCE is built the first time getInstance touches Holder.
     */
    private static class Holder {
        private static AsyncExecutor INSTANCE = new AsyncExecutor();
    }

}
