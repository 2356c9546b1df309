/*
 * Pulls chunks from a ChunkSource in a loop and hands each one to the writer stored on that chunk.
 * Written bytes are reported to the task callback in batches of at least 64 KiB, spaced more than
 * 100 ms apart. At those report points, flushIfDue may persist segment progress through
 * flushProgress, either on a timed schedule chosen from settings or when enough new bytes and time
 * have built up. pause and cancel set volatile flags from another thread, and the loop checks them
 * after each write. The two segment lists are guarded by this object's monitor. On exit, leftover
 * bytes are reported, progress is saved unless cancelled, pending segments are closed, and
 * statistics are sent to DownloadMonitorReporter.
 */
package com.ss.android.socialbase.downloader.segment;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.status.NetworkStatus;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.AbortDownloadException;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.OnlyWifiException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.TrafficMonitor;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.DownloadTaskCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 分块下载器，负责协调数据源与写入器，并处理进度跟踪与持久化。
 */
class ChunkDownloader {

    /**
     * Packed character data that decodeString slices into the setting keys, log tags and log
     * messages used below; each slice is read with its own key.
     */
    private static short[] encodedChars = {3427, 3433, 3454, 3443, 3407, 3427, 3428, 3426, 3441, 3428, 3445, 3447, 3433, 2487,
            2493, 2474, 2471, 2459, 2477, 2474, 2480, 2465, 2486, 2482, 2469, 2472, 2459, 2473, 2487, 2459, 2466, 2467,
            7114, 7104, 7127, 7130, 7142, 7120, 7127, 7117, 7132, 7115, 7119, 7128, 7125, 7142, 7124, 7114, 7142, 7131,
            7134, 7257, 7259, 7258, 7261, 7232, 7259, 7238, 7275, 7238, 7235, 4759, 4783, 4790, 4782, 4787, 4745, 4799,
            4797, 4791, 4799, 4788, 4782, 4749, 4776, 4787, 4782, 4799, 4776, 9913, 9914, 9914, 9893, 9876, 9915, 9905,
            9858, 9895, 9916, 9889, 9904, 9967, 9973, 9907, 9916, 9915, 9908, 9913, 9913, 9900, 9973, 9894, 9900, 9915,
            9910, 9977, 9973, 9904, 9973, 9960, 9973, 595, 592, 592, 591, 638, 593, 603, 616, 589, 598, 587, 602, 608,
            601, 598, 593, 606, 595, 595, 582, 9244, 9252, 9277, 9253, 9272, 9218, 9268, 9270, 9276, 9268, 9279, 9253,
            9222, 9251, 9272, 9253, 9268, 9251, 1655, 1652, 1652, 1643, 1626, 1653, 1663, 1612, 1641, 1650, 1647, 1662,
            1569, 1595, 1595, 1662, 1595, 1574, 1595, 8959, 8956, 8956, 8931, 8914, 8957, 8951, 8900, 8929, 8954, 8935,
            8950, 6316, 6292, 6285, 6293, 6280, 6322, 6276, 6278, 6284, 6276, 6287, 6293, 6326, 6291, 6280, 6293, 6276,
            6291, 504, 507, 507, 484, 469, 506, 496, 451, 486, 509, 480, 497, 430, 436, 498, 509, 506, 501, 504, 504,
            493, 436, 487, 493, 506, 503, 440, 436, 497, 436, 425, 436, 1318, 1317, 1317, 1338, 1291, 1316, 1326, 1309,
            1336, 1315, 1342, 1327, 1301, 1324, 1315, 1316, 1323, 1318, 1318, 1331, 9869, 9909, 9900, 9908, 9897, 9875,
            9893, 9895, 9901, 9893, 9902, 9908, 9879, 9906, 9897, 9908, 9893, 9906, 8185, 8186, 8186, 8165, 8148, 8187,
            8177, 8130, 8167, 8188, 8161, 8176, 8111, 8117, 8179, 8188, 8187, 8180, 8185, 8185, 8172, 8117, 8166, 8172,
            8187, 8182, 8121, 8117, 8176, 8117, 8104, 8117, 1043, 1040, 1040, 1039, 1086, 1041, 1051, 1064, 1037, 1046,
            1035, 1050, 1056, 1049, 1046, 1041, 1054, 1043, 1043, 1030, 6715, 6709, 6716, 6717, 6688, 6711, 6669, 6704,
            6707, 6689, 6711, 6669, 6711, 6698, 6669, 6717, 6716, 6669, 6689, 6694, 6717, 6690, 6669, 6689, 6694, 6707,
            6694, 6695, 6689, 4674, 4730, 4707, 4731, 4710, 4700, 4714, 4712, 4706, 4714, 4705, 4731, 4696, 4733, 4710,
            4731, 4714, 4733, 5947, 5944, 5944, 5927, 5910, 5945, 5939, 5888, 5925, 5950, 5923, 5938, 5997, 6007, 5937,
            5950, 5945, 5942, 5947, 5947, 5934, 6007, 5924, 5934, 5945, 5940, 6011, 6007, 5938, 6007, 5994, 6007, 7110,
            7109, 7109, 7130, 7147, 7108, 7118, 7165, 7128, 7107, 7134, 7119, 7157, 7116, 7107, 7108, 7115, 7110, 7110,
            7123, 6057, 6033, 6024, 6032, 6029, 6071, 6017, 6019, 6025, 6017, 6026, 6032, 6067, 6038, 6029, 6032, 6017,
            6038, 6965, 6966, 6966, 6953, 6936, 6967, 6973, 6926, 6955, 6960, 6957, 6972, 7011, 7033, 7033, 6939, 6968,
            6954, 6972, 6940, 6945, 6970, 6972, 6953, 6957, 6960, 6966, 6967, 7033, 6972, 7033, 7012, 7033, 6734, 6774,
            6767, 6775, 6762, 6736, 6758, 6756, 6766, 6758, 6765, 6775, 6740, 6769, 6762, 6775, 6758, 6769, 5959, 5956,
            5956, 5979, 5994, 5957, 5967, 6012, 5977, 5954, 5983, 5966, 5905, 5899, 5965, 5954, 5957, 5962, 5959, 5959,
            5970, 5899, 5976, 5970, 5957, 5960, 5895, 5899, 5966, 5899, 5910, 5899, 8804, 8807, 8807, 8824, 8777, 8806,
            8812, 8799, 8826, 8801, 8828, 8813, 8791, 8814, 8801, 8806, 8809, 8804, 8804, 8817};

    /**
     * Segments registered through addFinishedTask; flushProgress finishes, flushes and merges
     * them, and the finally block of runDownload closes and clears them.
     */
    private final List<Segment> pendingTasks = new LinkedList<>();
    /**
     * Segments whose writer arrived in a size -1 chunk; the next flushProgress closes them and
     * drops them from pendingTasks.
     */
    private final List<Segment> deferredTasks = new ArrayList<>();
    private final DownloadInfo downloadInfo;
    private final DownloadConfig downloadCache;
    private final DownloadTaskCallback fileWriter;
    private final ChunkListener listener;
    private final NetworkStatus retryPolicy;
    private final DownloadSettings settings;
    /**
     * True only when the setting read in the constructor equals 1; it switches flushIfDue from
     * byte-based saving to interval-based saving.
     */
    private final boolean timedFlush;
    /**
     * Used as the save interval while retryPolicy reports a mobile network; flushIntervalSlow is
     * used otherwise.
     */
    private final long flushIntervalFast;
    private final long flushIntervalSlow;
    /**
     * Enables System.nanoTime sampling around source reads, writes and saves; without it those
     * totals stay 0.
     */
    private final boolean timeStats;
    /**
     * Raised by pause and cancel so the loop inspects paused and cancelled only after a stop
     * request.
     */
    private volatile boolean stopPending = false;
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    private BaseException lastError;
    /**
     * getCurBytes value at the last successful save; the byte-based rule measures unsaved progress
     * from here.
     */
    private volatile long lastSavedBytes = 0L;
    /**
     * Uptime in milliseconds of the last save done through flushIfDue; starting at 0 makes the
     * first elapsed time equal the full uptime.
     */
    private volatile long lastSyncMillis = 0L;
    /**
     * Total nanoseconds spent inside flushProgress across calls, passed to the final report.
     */
    private long writeNanos;

    ChunkDownloader(DownloadInfo downloadInfo, DownloadTaskCallback fileWriter, ChunkListener listener) {
        this.downloadInfo = downloadInfo;
        downloadCache = DownloadSdk.getDownloadCache();
        this.fileWriter = fileWriter;
        this.listener = listener;
        retryPolicy = NetworkStatus.getInstance();
        settings = DownloadSettings.forId(downloadInfo.getId());
        timedFlush = settings.getIntOr(decodeString(0, 13, 3344), 0) == 1;
        if (timedFlush) {
            // Defaults are 5000 ms and 1000 ms, and each is raised to at least 500; a configured
            // 200 becomes 500.
            long fastInterval = settings.getIntOr(decodeString(13, 32, 2500), 5000);
            long slowInterval = settings.getIntOr(decodeString(32, 51, 7097), 1000);
            flushIntervalFast = Math.max(fastInterval, 500L);
            flushIntervalSlow = Math.max(slowInterval, 500L);
        } else {
            // Zero when timed flushing is off; flushIfDue checks timedFlush before reading them.
            flushIntervalFast = 0L;
            flushIntervalSlow = 0L;
        }
        // Read with getInt and no default, unlike the keys above; profiling is on only when the
        // value is exactly 1.
        timeStats = settings.getInt(decodeString(51, 61, 7220)) == 1;
    }

    /**
     * Runs the read-write loop until it is stopped or fails; it returns at once if a pause or
     * cancel was requested earlier.
     */
    void runDownload(ChunkSource source) throws BaseException {
        if (paused || cancelled) {
            return;
        }
        // TrafficMonitor.mobileNetwork is read in the loop to stop Wi-Fi-only downloads.
        TrafficMonitor.refreshMobileFlag();
        lastError = null;
        DownloadInfo info = downloadInfo;
        final DownloadTaskCallback callback = fileWriter;
        ChunkListener chunkListener = listener;

        // Starting byte count and time, kept for the delta reported in the finally block.
        final long startBytes = info.getCurBytes();
        final long startNanos = System.nanoTime();

        final boolean profileIo = timeStats;
        long nextNanos;
        long flushTimestamp = 0L;
        long totalSourceNanos = 0L;
        long totalWriteNanos = 0L;
        // Bytes written but not yet passed to callback.onBytesWritten; whatever remains is
        // reported in the finally block.
        int pendingWriteBytes = 0;
        // Holds a failure from the final save so the segments can still be closed and stats
        // reported before it is rethrown.
        Throwable flushError = null;

        try {
            info.updateRealStartDownloadTime();

            // No normal exit: the loop ends only through the stop break or an exception from the
            // source, a writer, the callback or a Wi-Fi check.
            while (true) {
                if (profileIo) {
                    nextNanos = System.nanoTime();
                } else {
                    nextNanos = 0L;
                }
                Chunk chunk = source.take();
                if (profileIo) {
                    totalSourceNanos += System.nanoTime() - nextNanos;
                }
                final int writtenBytes = chunk.size;

                // A size of -1 marks a chunk that carries a finished writer instead of data. That
                // writer is queued as a deferred segment, and the chunk is recycled without being
                // written.
                if (writtenBytes == -1) {
                    addDeferredTask(chunk.writer);
                    chunkListener.recycle(chunk);
                    continue;
                }

                if (profileIo) {
                    nextNanos = System.nanoTime();
                } else {
                    nextNanos = 0L;
                }
                // Writes with the writer stored on the chunk; a ChainedWriter replaces that field
                // before delegating.
                chunk.writer.write(chunk);
                if (profileIo) {
                    totalWriteNanos += System.nanoTime() - nextNanos;
                }
                // The chunk is recycled right after its write and is not touched again in this
                // iteration.
                chunkListener.recycle(chunk);

                // Checked after the write, so the current chunk is still written before breaking.
                // A stop request with neither flag set is cleared and the loop continues.
                if (stopPending) {
                    if (paused || cancelled) {
                        break;
                    }
                    stopPending = false;
                }

                // Example: with 16 KiB chunks, the fourth chunk reaches 65536. If less than 100 ms
                // has passed since the last report, bytes keep piling up until a later chunk
                // arrives after the gap.
                pendingWriteBytes += writtenBytes;
                if (pendingWriteBytes >= 65536) {
                    long now = SystemClock.uptimeMillis();
                    if (now - flushTimestamp > 100) {
                        flushTimestamp = now;

                        // The callback's boolean result becomes forceFlush in flushIfDue; it takes
                        // effect only in byte-based mode.
                        boolean keepSyncing = callback.onBytesWritten(pendingWriteBytes);
                        pendingWriteBytes = 0;

                        flushIfDue(now, keepSyncing);

                        // The network checks run only at report points, so up to one batch can be
                        // read over mobile data before the exception is thrown.
                        if (TrafficMonitor.mobileNetwork) {
                            if (info.isOnlyWifi()) {
                                throw new OnlyWifiException();
                            }
                            if (info.isDownloadFromReserveWifi() && info.isPauseReserveOnWifi()) {
                                throw new AbortDownloadException();
                            }
                        }
                    }
                }
            }
        } catch (PauseException e) {
            // Pause exceptions are recorded and rethrown without any logging.
            lastError = e;
            throw e;
        } catch (BaseException e) {
            // Rethrown unless the setting is enabled and the task was paused or cancelled. In that
            // case the error is dropped and the method returns normally after the finally block.
            if (!settings.isEnabled(decodeString(320, 349, 6738)) || (!paused && !cancelled)) {
                if (DownloadLogger.isDebug()) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(decodeString(437, 470, 7001));
                sb.append(e);
                DownloadLogger.error(decodeString(419, 437, 6116), sb.toString());
                lastError = e;
                throw e;
            }
            // Paused or cancelled: the exception is ignored.
        } catch (Throwable e) {
            // Other throwables are dropped when stopped; otherwise they are logged and passed to
            // DownloadUtils.handleException, and any BaseException it throws is recorded and
            // rethrown.
            if (paused || cancelled) {
                // Paused or cancelled: end without an error.
                return;
            }
            if (DownloadLogger.isDebug()) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(149, 168, 1563));
            sb.append(e);
            DownloadLogger.error(decodeString(131, 149, 9297), sb.toString());
            try {
                DownloadUtils.handleException(e, decodeString(168, 180, 8851));
            } catch (BaseException exception) {
                lastError = exception;
                throw exception;
            }
        } finally {
            // Reports bytes left below the 64 KiB threshold; a failure here is swallowed so it
            // cannot replace an exception already in flight.
            if (pendingWriteBytes > 0) {
                try {
                    callback.onBytesWritten(pendingWriteBytes);
                } catch (Throwable e) {
                    // ignore
                }
            }

            // Final save is skipped on cancel; its error is only stored here so the cleanup below
            // still runs.
            if (!cancelled) {
                try {
                    flushProgress();
                } catch (Throwable e) {
                    flushError = e;
                    StringBuilder sb = new StringBuilder();
                    sb.append(decodeString(268, 300, 8085));
                    sb.append(e);
                    DownloadLogger.error(decodeString(250, 268, 9920), sb.toString());
                }
            }

            // Held under the monitor because addFinishedTask may add segments from another thread.
            synchronized (this) {
                finishTasks(pendingTasks);
                pendingTasks.clear();
            }

            // Progress since entry, in bytes and nanoseconds, sent together with the stop flags,
            // the recorded error and the profiling totals.
            long deltaBytes = info.getCurBytes() - startBytes;
            long deltaNanos = System.nanoTime() - startNanos;
            DownloadMonitorReporter.reportProgress(
                    settings,
                    info,
                    info.getUrl(),
                    null,
                    paused,
                    cancelled,
                    lastError,
                    deltaBytes,
                    deltaNanos,
                    timeStats,
                    totalSourceNanos,
                    totalWriteNanos,
                    writeNanos,
                    null
            );

            // A final save failure is converted and thrown only when the task was not stopped and
            // no other error was recorded, so it never replaces an earlier one.
            if (flushError != null && !paused && !cancelled && lastError == null) {
                try {
                    DownloadUtils.handleException(flushError, decodeString(300, 320, 1151));
                } catch (BaseException be) {
                    lastError = be;
                    throw be;
                }
            }
        }
    }

    /**
     * Folds each segment into the map keyed by its start offset: the first entry is copied, later
     * ones with the same key add their bytes and overwrite the time. Example: two entries of 100
     * and 50 bytes under one key give 150.
     */
    private void mergeTaskInfo(List<Segment> tasks, Map<Long, SegmentInfo> taskInfoMap) {
        for (Segment task : tasks) {
            SegmentInfo taskInfo = task.getSegment();
            SegmentInfo mapTaskInfo = taskInfoMap.get(taskInfo.getStart());
            if (mapTaskInfo == null) {
                mapTaskInfo = new SegmentInfo(taskInfo);
                taskInfoMap.put(taskInfo.getStart(), mapTaskInfo);
                continue;
            }

            mapTaskInfo.setOffset(mapTaskInfo.getOffset() + taskInfo.getDownloadedBytes());
            mapTaskInfo.setTime(taskInfo.time());
        }
    }

    /**
     * Loads the saved chunk map for this download, or starts an empty one. Under the monitor it
     * calls finish and then flush on every pending segment, merges them into the map, and closes
     * deferred segments. Outside the monitor it saves the map and the info.
     */
    private void flushProgress() throws IOException {
        final boolean profileIo = timeStats;
        long nanos = profileIo ? System.nanoTime() : 0L;
        final DownloadInfo info = downloadInfo;
        DownloadConfig config = downloadCache;
        final List<Segment> tasks = this.pendingTasks;
        final List<Segment> deferred = deferredTasks;
        Map<Long, SegmentInfo> map = config.loadChunks(info.getId());
        if (map == null) map = new HashMap<Long, SegmentInfo>(4);

        boolean needSave = false;
        // Shared with addFinishedTask and addDeferredTask, so neither list changes during the
        // pass.
        synchronized (this) {
            startTasks(tasks);
            try {
                prepareTasks(tasks);
                needSave = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mergeTaskInfo(tasks, map);
            if (deferred.size() > 0) {
                finishTasks(deferred);
                // Closed deferred segments are removed from pendingTasks so later passes do not
                // finish or flush them again.
                tasks.removeAll(deferred);
                deferred.clear();
            }
        }

        if (needSave) {
            info.updateRealDownloadTime(true);

            config.saveChunks(info.getId(), map);
            config.saveInfo(info);
            // Records the saved byte count that the byte-based rule in flushIfDue measures
            // against.
            lastSavedBytes = info.getCurBytes();
        }
        if (profileIo) {
            writeNanos += System.nanoTime() - nanos;
        }
    }

    /**
     * In timed mode, saves when more than the network-dependent interval has passed and ignores
     * forceFlush. Otherwise it saves when forced or when shouldFlushBytes agrees. Both paths
     * update lastSyncMillis only after a save.
     */
    private void flushIfDue(long now, boolean forceFlush) throws IOException {
        long nextFlushAfter = now - lastSyncMillis;
        if (timedFlush) {
            if (nextFlushAfter > (retryPolicy.isMobile() ? flushIntervalFast : flushIntervalSlow)) {
                flushProgress();
                lastSyncMillis = now;
            }
            return;
        }

        // Example: with lastSavedBytes at 1,000,000 and getCurBytes at 1,070,000, the delta is
        // 70,000, which passes if more than 500 ms has elapsed and fails at 400 ms unless forced.
        long newBytes = downloadInfo.getCurBytes() - lastSavedBytes;
        if (forceFlush || shouldFlushBytes(newBytes, nextFlushAfter)) {
            flushProgress();
            lastSyncMillis = now;
        }
    }

    private boolean shouldFlushBytes(long bytesDelta, long elapsedMs) {
        // Both bounds are strict: exactly 65536 new bytes, or exactly 500 ms, does not trigger a
        // save.
        return bytesDelta > 64 * 1024 && elapsedMs > 500;
    }

    /**
     * Calls close on each segment; used for deferred segments and for every pending segment when
     * runDownload exits.
     */
    private void finishTasks(List<Segment> tasks) {
        for (Segment task : tasks) {
            task.close();
        }
    }

    private void prepareTasks(List<Segment> tasks) throws IOException {
        for (Segment task : tasks) {
            task.flush();
        }
    }

    /**
     * Calls finish on each segment before prepareTasks flushes them.
     */
    private void startTasks(List<Segment> tasks) throws IOException {
        for (Segment task : tasks) {
            task.finish();
        }
    }

    void addFinishedTask(Segment task) {
        synchronized (this) {
            pendingTasks.add(task);
        }
    }

    /**
     * 请求暂停下载任务，设置暂停标志位。
     */
    public void pause() {
        // paused is written before stopPending, so a loop that sees the volatile stopPending also
        // sees paused.
        this.paused = true;
        this.stopPending = true;
    }

    /**
     * 请求取消下载任务，设置取消标志位并停止后续写入。
     */
    public void cancel() {
        this.cancelled = true;
        this.stopPending = true;
    }

    private void addDeferredTask(ChunkWriter writer) {
        synchronized (this) {
            // The writer must be a Segment; any other type raises a ClassCastException inside
            // runDownload's try block.
            deferredTasks.add((Segment) writer);
        }
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key.
    private static String decodeString(int start, int end, int key) {
        // The output length is end minus start; for example, the slice from 0 to 13 yields 13
        // characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
