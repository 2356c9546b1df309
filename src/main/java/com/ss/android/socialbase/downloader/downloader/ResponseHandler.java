/*
 * Streams one HTTP response body into the task's temporary file, starting at a chunk's offset, and
 * saves progress as it goes. download() opens the file at currentOffset and pulls buffers from the
 * BufferSource that createStreamReader picks. After each write it reports the count to the task
 * callback and, under that callback's monitor, records chunk progress and lets syncProgress decide
 * whether flushAndSave flushes and persists. pause() and cancel() may come from other threads:
 * they set volatile flags that the loop polls, and they release the connection off the caller's
 * thread. When the stream ends, the bytes written are checked against verifyOffset unless the task
 * skips verification.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.segment.Chunk;
import com.ss.android.socialbase.downloader.constants.SpeedLimitConstants;
import com.ss.android.socialbase.downloader.exception.AbortDownloadException;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.CodedDownloadException;
import com.ss.android.socialbase.downloader.exception.OnlyWifiException;
import com.ss.android.socialbase.downloader.impls.DownloadCacheImplHolder;
import com.ss.android.socialbase.downloader.impls.DownloadProxyProvider;
import com.ss.android.socialbase.downloader.ipc.SqlDownloadCache;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.RandomFileWriter;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.network.NoOpCallback;
import com.ss.android.socialbase.downloader.stream.ReadAheadStream;
import com.ss.android.socialbase.downloader.stream.BufferSource;
import com.ss.android.socialbase.downloader.stream.DirectStream;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.status.NetworkStatus;
import com.ss.android.socialbase.downloader.task.DownloadTaskCallback;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public class ResponseHandler {
    private static String TAG = "ResponseHandler";
    /**
     * Read only through decode, in slices given as start and end indexes with an XOR key. The
     * slices supply settings keys, log text and exception messages.
     */
    private static short[] ENCODED = {9793, 9803, 9820, 9809, 9837, 9793, 9798, 9792, 9811, 9798, 9815, 9813, 9803, 7313,
            7323, 7308, 7297, 7357, 7307, 7308, 7318, 7303, 7312, 7316, 7299, 7310, 7357, 7311, 7313, 7357, 7300, 7301,
            6772, 6782, 6761, 6756, 6744, 6766, 6761, 6771, 6754, 6773, 6769, 6758, 6763, 6744, 6762, 6772, 6744, 6757,
            6752, 9455, 9453, 9452, 9451, 9462, 9453, 9456, 9437, 9456, 9461, 734, 731, 755, 719, 707, 706, 719, 729,
            734, 734, 713, 706, 728, 2203, 2206, 2230, 2186, 2182, 2183, 2186, 2204, 2203, 2203, 2188, 2183, 2205, 2230,
            2180, 2184, 2193, 2230, 2187, 2204, 2191, 2191, 2188, 2203, 2230, 2186, 2182, 2204, 2183, 2205, 6864, 6874,
            6851, 6853, 6878, 6889, 6868, 6851, 6864, 6864, 6867, 6852, 6889, 6853, 6879, 6860, 6867, 6889, 6868, 6863,
            6850, 6867, 2862, 2857, 2871, 2866, 2867, 2836, 2867, 2869, 2850, 2854, 2858, 2919, 2862, 2868, 2919, 2857,
            2866, 2859, 2859, 2668, 2661, 2666, 2656, 2664, 2657, 2646, 2657, 2679, 2676, 2667, 2666, 2679, 2657, 2622,
            2596, 2657, 2596, 2617, 2596, 7813, 7858, 7844, 7847, 7864, 7865, 7844, 7858, 7839, 7862, 7865, 7859, 7867,
            7858, 7845, 864, 873, 870, 876, 868, 877, 808, 876, 873, 892, 873, 808, 868, 877, 870, 879, 892, 864, 851,
            813, 876, 853, 808, 809, 821, 808, 875, 871, 870, 892, 877, 870, 892, 808, 868, 877, 870, 879, 892, 864,
            851, 813, 876, 853, 808, 876, 871, 895, 870, 868, 871, 873, 876, 843, 864, 893, 870, 867, 843, 871, 870,
            892, 877, 870, 892, 836, 877, 870, 851, 813, 876, 853, 804, 808, 890, 873, 870, 879, 877, 851, 813, 876,
            804, 808, 813, 876, 801, 808, 804, 808, 875, 893, 890, 890, 877, 870, 892, 808, 871, 878, 878, 891, 877,
            892, 851, 813, 876, 853, 808, 804, 808, 864, 873, 870, 876, 868, 877, 808, 891, 892, 873, 890, 892, 808,
            878, 890, 871, 869, 808, 813, 876, 6904, 6897, 6910, 6900, 6908, 6901, 6850, 6901, 6883, 6880, 6911, 6910,
            6883, 6901, 6826, 6832, 6866, 6897, 6883, 6901, 6869, 6888, 6899, 6901, 6880, 6884, 6905, 6911, 6910, 6832,
            6901, 6832, 6829, 6832, 5279, 5265, 5272, 5273, 5252, 5267, 5289, 5268, 5271, 5253, 5267, 5289, 5267, 5262,
            5289, 5273, 5272, 5289, 5253, 5250, 5273, 5254, 5289, 5253, 5250, 5271, 5250, 5251, 5253, 8629, 8617, 8612,
            8673, 8610, 8622, 8623, 8629, 8612, 8623, 8629, 8684, 8621, 8612, 8623, 8614, 8629, 8617, 8673, 8616, 8626,
            8673, 8689};

    /**
     * Chosen once in the constructor. When true, syncProgress saves on a time interval alone and
     * ignores the byte delta and the callback's force request.
     */
    private final boolean useFixedInterval;
    private final long wifiSyncIntervalMillis;
    private final long mobileSyncIntervalMillis;
    private final boolean timeCostEnabled;

    private DownloadChunk downloadModel;

    // whether progress is synced under the task lock with a cancel check
    private final boolean syncWithLock;
    /**
     * Used both as the progress callback and as the monitor guarding every write-step save and the
     * cancelled flag.
     */
    private DownloadTaskCallback lock;
    private HttpConnection2 networkClient;
    private DownloadInfo downloadInfo;
    private String downloadKey;
    private RandomFileWriter outputFile;
    /**
     * Absolute file position of the next write; it starts at the chunk's current offset and grows
     * by each written length.
     */
    private long currentOffset;
    /**
     * Volatile because setVerifyOffsets and restoreProgress may change it while the loop runs. The
     * loop compares it against currentOffset - startOffset on every pass.
     */
    private volatile long verifyOffset;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile long expectedLength;
    /**
     * Set just before download() rethrows, so the monitor report in the finally block can include
     * the failure.
     */
    private BaseException lastException;
    /**
     * Base for the written count: currentOffset - startOffset is what verification and truncation
     * measure.
     */
    private long startOffset;
    private DownloadSettings settings;
    private DownloadConfig notifier;
    /**
     * Non-null only when the download cache is a DownloadCacheImplHolder (its delegate);
     * flushAndSave writes through it when no process proxy exists.
     */
    private DownloadTaskHandler progressNotifier;
    private DownloadConfig listenerHolder;
    private NetworkStatus networkMonitor;
    private boolean rwConcurrent;
    /**
     * Copied from downloadInfo at the start of each download() call and read by the loop's
     * throttling step.
     */
    boolean openLimitSpeed = false;
    /**
     * Offset at the last successful flushAndSave; syncProgress subtracts it from currentOffset to
     * get the unsaved byte count.
     */
    private volatile long lastSavedBytes = 0;
    /**
     * Uptime of the last sync. Starting at 0 makes the first interval check pass as soon as uptime
     * exceeds the interval.
     */
    private volatile long lastSyncTime = 0;

    /**
     * Nanosecond totals for reads, writes and flush-and-save; they are filled only when
     * timeCostEnabled is set and are passed to the monitor report.
     */
    private long readNanos;
    private long writeNanos;
    private long syncNanos;
    private long totalNanos;
    public ResponseHandler(DownloadInfo info, String key, HttpConnection2 connection,
        DownloadChunk chunk, DownloadTaskCallback downloadTaskCallback) {
        this.downloadInfo = info;
        this.downloadKey = key;
        // Both notifier and progressNotifier stay null unless the cache is the holder type;
        // notifyProgress then returns without saving.
        this.listenerHolder = DownloadSdk.getDownloadCache();
        if (listenerHolder instanceof DownloadCacheImplHolder) {
            notifier = listenerHolder;
            progressNotifier = ((DownloadCacheImplHolder) listenerHolder).getDelegate();
        }
        this.networkClient = connection;
        this.downloadModel = chunk;
        this.lock = downloadTaskCallback;
        // A resumed chunk starts writing where it stopped, so the written count for this run
        // begins at zero.
        this.currentOffset = chunk.getCurrentOffset();
        this.startOffset = this.currentOffset;
        // verifyOffset is the number of bytes this handler must write past startOffset, taken from
        // the host retain length (its length less the bytes it and its sub-chunks hold) for a host
        // chunk. A chunk of unknown length (no HEAD answer, length 0) gets -1: nothing to verify.
        if (chunk.getLength() <= 0) {
            this.verifyOffset = -1;
        } else if (chunk.isNew()) {
            this.verifyOffset = chunk.getHostRetainLength();
        } else {
            this.verifyOffset = chunk.getRemainingBytes(false);
        }
        this.expectedLength = chunk.getLength();
        this.networkMonitor = NetworkStatus.getInstance();
        this.settings = DownloadSettings.forId(info.getId());
        // The setting must be exactly 1. Each interval is clamped to at least 500 ms, so a
        // configured 200 becomes 500 while 5000 stays 5000.
        this.useFixedInterval = this.settings.getIntOr(decode(0, 13, 9778), 0) == 1;
        if (this.useFixedInterval) {
            long wifiInterval = this.settings.getIntOr(decode(13, 32, 7394), 5000);
            long mobileInterval = this.settings.getIntOr(decode(32, 51, 6663), 1000);
            this.wifiSyncIntervalMillis = Math.max(wifiInterval, 500);
            this.mobileSyncIntervalMillis = Math.max(mobileInterval, 500);
        } else {
            this.wifiSyncIntervalMillis = 0;
            this.mobileSyncIntervalMillis = 0;
        }

        this.timeCostEnabled = this.settings.getInt(decode(51, 61, 9346)) == 1;

        // Tests flag value 65536; when set, every save runs under the lock and is skipped once
        // cancelled is true.
        this.syncWithLock = DownloadFlags.hasFlag(65536);
    }

    /**
     * Records this run's offset on the chunk rows held by the given cache. A host chunk (isNew)
     * records through its first sub-chunk, or records its own row by thread id when it has none. A
     * SqlDownloadCache cache is written through the process proxy, and nothing is saved if that
     * proxy is absent.
     */
    private void notifyProgress(DownloadConfig notifierExec) {
        if (notifierExec == null) {
            return;
        }
        boolean batchMode = notifierExec instanceof SqlDownloadCache;
        DownloadRunnable dbExec = null;
        if (batchMode) {
            dbExec = DownloadProxyProvider.getProxy(DownloadUtils.canUseIndependentService());
            if (dbExec == null) {
                return;
            }
        }
        DownloadChunk target = this.downloadModel.isNew() ? this.downloadModel.getFirstSubChunk() : this.downloadModel;
        if (target != null) {
            target.setDownloadedBytes(this.currentOffset);
            if (batchMode && dbExec != null) {
                dbExec.updateSubChunk(target.getIndex(), target.getThreadId(), target.getStatus(), this.currentOffset);
            } else {
                notifierExec.updateSubChunk(target.getIndex(), target.getThreadId(), target.getStatus(), this.currentOffset);
            }
            // For a plain chunk the chunk row gets the later of nextChunkStart and currentOffset.
            // With nextChunkStart 1000 and currentOffset 600 it stores 1000; with currentOffset
            // 1200, or nextChunkStart -1, it stores 1200.
            if (!target.isNew()) {
                boolean notified = false;
                if (target.getNextChunkStart() != -1) {
                    long rangeEnd = target.getNextChunkStart();
                    if (rangeEnd > this.currentOffset) {
                        if (batchMode && dbExec != null) {
                            dbExec.updateChunk(target.getIndex(), target.getStatus(), rangeEnd);
                        } else {
                            notifierExec.updateChunk(target.getIndex(), target.getStatus(), rangeEnd);
                        }
                        notified = true;
                    }
                }
                if (!notified) {
                    if (batchMode && dbExec != null) {
                        dbExec.updateChunk(target.getIndex(), target.getStatus(), this.currentOffset);
                    } else {
                        notifierExec.updateChunk(target.getIndex(), target.getStatus(), this.currentOffset);
                    }
                }
            }
        } else if (this.downloadModel.isNew()) {
            if (batchMode && dbExec != null) {
                dbExec.updateChunk(this.downloadModel.getIndex(), this.downloadModel.getThreadId(), this.currentOffset);
            } else {
                notifierExec.updateChunk(this.downloadModel.getIndex(), this.downloadModel.getThreadId(), this.currentOffset);
            }
        }
    }

    /**
     * The same save as notifyProgress(DownloadConfig), made to the task store itself (the
     * database); a SqlDownloadCache store is written through the process proxy, and not at all
     * when that proxy is absent.
     */
    private void notifyProgress(DownloadTaskHandler store) {
        if (store == null) {
            return;
        }
        DownloadRunnable dbExec = null;
        if (store instanceof SqlDownloadCache) {
            dbExec = DownloadProxyProvider.getProxy(DownloadUtils.canUseIndependentService());
            if (dbExec == null) {
                return;
            }
        }
        DownloadChunk target = this.downloadModel.isNew() ? this.downloadModel.getFirstSubChunk() : this.downloadModel;
        if (target != null) {
            target.setDownloadedBytes(this.currentOffset);
            // Math.max gives the same result as the branches in the other overload, because -1
            // never exceeds a non-negative offset.
            long rangeEnd = Math.max(target.getNextChunkStart(), this.currentOffset);
            if (dbExec != null) {
                dbExec.updateSubChunk(target.getIndex(), target.getThreadId(), target.getStatus(), this.currentOffset);
                if (!target.isNew()) {
                    dbExec.updateChunk(target.getIndex(), target.getStatus(), rangeEnd);
                }
            } else {
                store.updateSubChunk(target.getIndex(), target.getThreadId(), target.getStatus(), this.currentOffset);
                if (!target.isNew()) {
                    store.updateChunk(target.getIndex(), target.getStatus(), rangeEnd);
                }
            }
        } else if (this.downloadModel.isNew()) {
            if (dbExec != null) {
                dbExec.updateChunk(this.downloadModel.getIndex(), this.downloadModel.getThreadId(), this.currentOffset);
            } else {
                store.updateChunk(this.downloadModel.getIndex(), this.downloadModel.getThreadId(), this.currentOffset);
            }
        }
    }

    /**
     * Copies the response into the file until the stream ends, the written count reaches
     * verifyOffset, or the handler is stopped. Every exit runs the finally block, which releases
     * resources, makes a last save and reports statistics. Failures are stored in lastException
     * and rethrown as BaseException, except those that arrive after pause or cancel.
     */
    public void download() throws BaseException {
        if (this.isStopped()) {
            return;
        }
        if (downloadModel != null) {
            // A reported length of exactly 0 fails at once with code 1004, before any file is
            // opened.
            long contentLength = DownloadUtils.getContentLength(networkClient);
            if (contentLength == 0) {
                throw new CodedDownloadException(1004, decode(374, 397, 8641));
            }
            long rangeStart = downloadModel.getStartOffset();
            long downloadStartNanos = System.nanoTime();
            boolean timeCostEnabled = this.timeCostEnabled;
            boolean noOpSkip = networkClient instanceof NoOpCallback;
            BufferSource transferTool = null;
            try {
                outputFile = DownloadUtils.createDownloadFile(downloadInfo, downloadInfo.getTempPath(), downloadInfo.getTempName(), settings.getIntOr(decode(104, 126, 6838), -1));
                try {
                    // Positions the writer at the resume offset; a seek failure is wrapped as code
                    // 1054.
                    outputFile.seek(this.currentOffset);
                } catch (IOException e) {
                    throw new BaseException(1054, e);
                }

                InputStream inputStream = networkClient.getInputStream();
                if (inputStream == null) {
                    throw new BaseException(1042, new IOException(decode(126, 145, 2887)));
                }
                downloadInfo.updateRealStartDownloadTime();
                // Must run before setIsRwConcurrent, because createStreamReader sets rwConcurrent
                // as a side effect.
                transferTool = createStreamReader(inputStream);
                downloadInfo.setIsRwConcurrent(rwConcurrent);

                final long LIMIT_SPEED_UNIT = SpeedLimitConstants.LIMIT_SPEED_UNIT;
                final long CHECK_SPEED_INTERVAL = SpeedLimitConstants.CHECK_SPEED_INTERVAL;
                openLimitSpeed = downloadInfo.getOpenLimitSpeed();
                // Bytes allowed per check interval: the per-second unit divided by the number of
                // intervals in a second. With a 100 ms interval the cap is a tenth of the unit.
                final long LIMIT_SPEED_MAX_LENGTH = LIMIT_SPEED_UNIT / (1000L / CHECK_SPEED_INTERVAL);
                long curTime = System.currentTimeMillis();
                long lastTime = curTime;
                long currentLength = 0;
                // Polled at the top of each pass, so a pause or cancel stops the loop before the
                // next read.
                while (true) {
                    if (this.isStopped()) {
                        return;
                    }
                    // Both branches do the same steps; this one also adds read and write time to
                    // readNanos and writeNanos.
                    if (timeCostEnabled) {
                        long startIo = System.nanoTime();
                        Chunk readData = transferTool.take();
                        readNanos += System.nanoTime() - startIo;

                        int length = readData.size;
                        if (length == -1) {
                            break;
                        }
                        // Trims the last buffer so the written count lands exactly on
                        // verifyOffset. With startOffset 0, currentOffset 900, verifyOffset 1000
                        // and a 256-byte buffer, only 100 bytes are written.
                        if (!this.downloadInfo.isIgnoreDataVerify() && this.verifyOffset > this.currentOffset - this.startOffset && this.verifyOffset < this.currentOffset - this.startOffset + length) {
                            length = (int) (this.verifyOffset - (this.currentOffset - this.startOffset));
                        }

                        startIo = System.nanoTime();
                        outputFile.write(readData.data, 0, length);
                        writeNanos += (System.nanoTime() - startIo);
                        // Returns the buffer to the source only after the write, since the write
                        // reads from readData.data.
                        transferTool.recycle(readData);

                        this.currentOffset += length;
                        currentLength += length;

                        // The callback's return value forces a sync. Holding the lock keeps
                        // cancel() from setting its flag in the middle of a save.
                        synchronized (lock) {
                            if (syncWithLock) {
                                if (!cancelled) {
                                    boolean att = this.lock.onBytesWritten(length);
                                    notifyProgress(notifier);
                                    syncProgress(att);
                                }
                            } else {
                                boolean att = this.lock.onBytesWritten(length);
                                notifyProgress(notifier);
                                syncProgress(att);
                            }
                        }

                        // These network-policy checks run after each write, so the bytes already
                        // written are counted before the abort.
                        if (!this.downloadInfo.isDownloadWithWifiValid()) {
                            throw new OnlyWifiException();
                        }
                        if (!this.downloadInfo.isPauseReserveWithWifiValid()) {
                            throw new AbortDownloadException();
                        }
                        // Keeps going while the written count is still below verifyOffset, or when
                        // there is nothing to verify. Once it reaches verifyOffset (1000 in the
                        // example above), the loop ends even if more data is pending.
                        if (this.downloadInfo.isIgnoreDataVerify() || this.verifyOffset < 0 || this.verifyOffset > this.currentOffset - this.startOffset) {
                            // Once more than the per-interval cap has been written since the last
                            // check, sleeps out the rest of the interval. Writing 120 KB in 40 ms
                            // of a 100 ms interval sleeps 60 ms before the counters reset.
                            if (openLimitSpeed && currentLength > LIMIT_SPEED_MAX_LENGTH) {
                                curTime = System.currentTimeMillis();
                                if (curTime - lastTime < CHECK_SPEED_INTERVAL) {
                                    try {
                                        Thread.sleep(CHECK_SPEED_INTERVAL - (curTime - lastTime));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    curTime = System.currentTimeMillis();
                                }
                                lastTime = curTime;
                                currentLength = 0;
                            }
                        } else {
                            break;
                        }
                    } else {
                        // Same steps as the timed branch, without the nanoTime accounting.
                        Chunk readData = transferTool.take();

                        int length = readData.size;
                        if (length == -1) {
                            break;
                        }
                        if (!this.downloadInfo.isIgnoreDataVerify() && this.verifyOffset > this.currentOffset - this.startOffset && this.verifyOffset < this.currentOffset - this.startOffset + length) {
                            length = (int) (this.verifyOffset - (this.currentOffset - this.startOffset));
                        }

                        outputFile.write(readData.data, 0, length);
                        transferTool.recycle(readData);

                        this.currentOffset += length;
                        currentLength += length;

                        synchronized (lock) {
                            if (syncWithLock) {
                                if (!cancelled) {
                                    boolean att = this.lock.onBytesWritten(length);
                                    notifyProgress(notifier);
                                    syncProgress(att);
                                }

                            } else {
                                boolean att = this.lock.onBytesWritten(length);
                                notifyProgress(notifier);
                                syncProgress(att);
                            }
                        }

                        if (!this.downloadInfo.isDownloadWithWifiValid()) {
                            throw new OnlyWifiException();
                        }
                        if (!this.downloadInfo.isPauseReserveWithWifiValid()) {
                            throw new AbortDownloadException();
                        }
                        if (this.downloadInfo.isIgnoreDataVerify() || this.verifyOffset < 0 || this.verifyOffset > this.currentOffset - this.startOffset) {
                            if (openLimitSpeed && currentLength > LIMIT_SPEED_MAX_LENGTH) {
                                curTime = System.currentTimeMillis();
                                if (curTime - lastTime < CHECK_SPEED_INTERVAL) {
                                    try {
                                        Thread.sleep(CHECK_SPEED_INTERVAL - (curTime - lastTime));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    curTime = System.currentTimeMillis();
                                }
                                lastTime = curTime;
                                currentLength = 0;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (BaseException e) {
                // The failure is swallowed only when the boolean setting is on and the handler was
                // already paused or cancelled; otherwise it is recorded and rethrown.
                DownloadLogger.d(TAG, decode(311, 345, 6800) + e);
                if (!(settings.getBooleanOr(decode(345, 374, 5366), false)
                    && isStopped()
                )) {
                    if (DownloadLogger.isDebug()) {
                        e.printStackTrace();
                    }
                    this.lastException = e;
                    throw e;
                }
                return;
            } catch (Throwable e) {
                if (noOpSkip) {
                    ((NoOpCallback) networkClient).onError(e);
                }
                DownloadLogger.d(TAG, decode(145, 165, 2564) + e);
                if (isStopped()) {
                    return;
                } else {
                    if (DownloadLogger.isDebug()) {
                        e.printStackTrace();
                    }
                    try {
                        DownloadUtils.handleException(e, decode(165, 180, 7895));
                    } catch (BaseException parsed) {
                        this.lastException = parsed;
                        throw parsed;
                    }
                }
            } finally {
                // Releases the connection and stops the reader first, so a read-ahead thread is
                // not left filling its queue during the final save.
                if (this.networkClient != null) {
                    this.networkClient.release();
                }
                if (transferTool != null) {
                    transferTool.cancel();
                }
                // The last save persists whatever was written on every exit path. With
                // syncWithLock it is skipped after cancel, so a cancelled task's rows are not
                // rewritten.
                try {
                    if (syncWithLock) {
                        synchronized (lock) {
                            if (!cancelled) {
                                notifyProgress(notifier);
                                if (outputFile != null) {
                                    flushAndSave();
                                }
                            }
                        }
                    } else {
                        notifyProgress(notifier);
                        if (outputFile != null) {
                            flushAndSave();
                        }
                    }
                } finally {
                    // The file is closed even if the final save throws.
                    DownloadUtils.closeQuietly(new Closeable[]{outputFile});
                }

                // Measured and reported on every exit, including early returns after pause or
                // cancel.
                totalNanos = System.nanoTime() - downloadStartNanos;
                DownloadMonitorReporter.reportProgress(
                    settings, downloadInfo, downloadKey,
                    networkClient, paused, cancelled, lastException,
                    currentOffset - startOffset,
                    totalNanos,
                    timeCostEnabled,
                    readNanos, writeNanos, syncNanos,
                    null
                );
            }
            // Verification is reached only after the loop ends without an exception.
            if (this.downloadInfo.isIgnoreDataVerify()) {
                return;
            }
            // The run fails with code 1051 when the written count differs from a known
            // verifyOffset. For example, 800 bytes written against a verifyOffset of 1000 means
            // the stream ended early.
            long inComingLength = this.currentOffset - this.startOffset;
            if (!(inComingLength < 0 || this.verifyOffset < 0
                || this.verifyOffset == inComingLength
            )) {
                throw new BaseException(1051, String.format(decode(180, 311, 776), inComingLength, contentLength, verifyOffset, rangeStart, expectedLength, currentOffset, startOffset));
            }
        }
    }

    /**
     * Flushes and syncs the file, then persists progress; it is skipped when the flush throws. The
     * rows are written only after a successful flush, and lastSavedBytes is not moved on failure,
     * so syncProgress keeps seeing the unsaved bytes and retries on a later write.
     */
    private void flushAndSave() {
        long startIo = timeCostEnabled ? System.nanoTime() : 0L;
        boolean flushed = false;
        try {
            outputFile.flushAndSync();
            flushed = true;
        } catch (Exception e) {
            // mute
        }

        if (flushed) {
            downloadInfo.updateRealDownloadTime(true);
            // With several chunks, each chunk row is saved and the current bytes are taken from
            // downloadInfo's total. A single chunk stores this handler's own currentOffset.
            boolean multiDownload = downloadInfo.getChunkCount() > 1;
            DownloadRunnable dbExec = DownloadProxyProvider.getProxy(DownloadUtils.canUseIndependentService());

            if (multiDownload) {
                notifyProgress(progressNotifier);
                if (dbExec != null) {
                    dbExec.updateDownloadInfo(downloadInfo);
                } else {
                    progressNotifier.updateCurBytes(downloadInfo.getId(), downloadInfo.getCurBytes());
                }
            } else {
                if (dbExec != null) {
                    dbExec.updateDownloadInfo(downloadInfo);
                } else {
                    progressNotifier.updateCurBytes(downloadInfo.getId(), currentOffset);
                }
            }
            lastSavedBytes = currentOffset;
        }

        if (timeCostEnabled) {
            syncNanos += System.nanoTime() - startIo;
        }
    }

    /**
     * Picks a background read-ahead reader only when the setting is 1, the task has exactly one
     * chunk and the total exceeds 20 MiB (20,971,520 bytes). Otherwise, or if building it throws,
     * the caller's thread reads directly.
     */
    private BufferSource createStreamReader(InputStream bodyStream) {
        final int bufferSize = DownloadSdk.getWriteBufferSize();
        boolean concurrentEnabled = settings.getIntOr(decode(61, 74, 684), 0) == 1;
        boolean singleChunk = downloadInfo.getChunkCount() == 1;
        boolean largeFile = downloadInfo.getTotalBytes() > 20 * 1024 * 1024;
        if (concurrentEnabled && singleChunk && largeFile) {
            // Number of buffers the reader thread may fill ahead of the writer; defaults to 4.
            int queueSize = settings.getIntOr(decode(74, 104, 2281), 4);
            try {
                ReadAheadStream runReaderThread = new ReadAheadStream(
                    bodyStream,
                    bufferSize, queueSize
                );
                rwConcurrent = true;
                return runReaderThread;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        DirectStream runReader = new DirectStream(bodyStream, bufferSize);
        rwConcurrent = false;
        return runReader;
    }

    /**
     * Both fields are volatile, so a running download() sees the new values on its next pass.
     */
    public void setVerifyOffsets(long length, long verifyOffset) {
        this.expectedLength = length;
        this.verifyOffset = verifyOffset;
    }


    /**
     * Releases the connection on the shared pool so pause() and cancel() do not block on network
     * teardown. With no pool, only the finally block in download() releases it.
     */
    private void closeConnectionAsync() {
        if (networkClient == null) {
            return;
        }
        ExecutorService executorService = DownloadSdk.getCpuThreadPool();
        if (executorService != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        networkClient.release();
                    } catch (Throwable ignored) {}
                }
            });
        }
    }

    /**
     * Both limits must be exceeded. 70,000 unsaved bytes after 600 ms syncs, but after 400 ms it
     * does not, and 60,000 bytes never does.
     */
    private boolean shouldSyncProgress(long delta, long timeDiff) {
        return delta > 65536 && timeDiff > 500;
    }

    /**
     * Uses uptime rather than wall-clock time, so changes to the device clock do not shift the
     * interval.
     */
    private void syncProgress(boolean forced) {
        long now = SystemClock.uptimeMillis();
        long diff = now - lastSyncTime;

        // On Wi-Fi the longer wifi interval applies, otherwise the mobile one.
        if (useFixedInterval) {
            long interval = networkMonitor.isWifi() ? wifiSyncIntervalMillis : mobileSyncIntervalMillis;
            if( diff> interval ) {
                flushAndSave();
                lastSyncTime = now;
            }
        } else {
            long delta = currentOffset - lastSavedBytes;

            if (forced || shouldSyncProgress(delta, diff)) {
                flushAndSave();
                lastSyncTime = now;
            }
        }
    }

    private boolean isStopped() {
        return paused || cancelled;
    }

    /**
     * Resets both offsets to the same value, so the written count and the trimming start again
     * from zero at byteCount.
     */
    public void restoreProgress(long byteCount, long expectedLength, long verifyOffset) {
        this.currentOffset = byteCount;
        this.startOffset = byteCount;
        this.expectedLength = expectedLength;
        this.verifyOffset = verifyOffset;
    }

    /**
     * Repeated calls do nothing; only the volatile flag is set, without taking the lock.
     */
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        this.closeConnectionAsync();
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        // Set under the lock so an in-progress write-step save finishes first. Every later save
        // under syncWithLock then sees the flag and is skipped.
        synchronized (lock) {
            cancelled = true;
        }
        this.closeConnectionAsync();
    }

    public long getLastSavedBytes() {
        return lastSavedBytes;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    // Decodes the characters ENCODED[start, end) by XOR with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
