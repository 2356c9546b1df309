package com.ss.android.socialbase.downloader.task;

import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskStatusHandler;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ResultCode;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.ResponseInfo;
import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.segment.SegmentConfig;
import com.ss.android.socialbase.downloader.segment.SegmentDispatcher;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs one download task: asks the server for the size with a HEAD request, splits the file into
 * chunks (or takes the saved ones back on a resume), downloads the chunks on the chunk pool, and
 * ends in success (checked and renamed by the status handler), pause, cancel or failure.
 */
public class DownloadTaskRunner implements Runnable, DownloadTaskCallback {
    private static final String TAG = "DownloadTaskRunner";
    /** The task setting (a JSON object read by SegmentConfig) that turns on segmented download. */
    private static final String SEGMENT_CONFIG = "segment_config";

    private final DownloadTask downloadTask;
    private final DownloadTaskStatusHandler statusHandler;
    private final List<DownloadChunkRunnable> chunkRunnables = new ArrayList<>();
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean canceled;
    private volatile BaseException failure;
    private Future future;
    private volatile SegmentDispatcher segmentDispatcher;
    /** The GET made in place of a HEAD; the first chunk reads its body. */
    private HttpConnection2 firstConnection;
    /** Each download's latest run, so a new run can wait for the paused one before it. */
    private static final Map<Integer, DownloadTaskRunner> lastRuns = new HashMap<>();
    private DownloadTaskRunner previousRun;
    private final CountDownLatch ended = new CountDownLatch(1);
    private boolean began;

    public DownloadTaskRunner(DownloadTask downloadTask, Handler mainHandler) {
        this.downloadTask = downloadTask;
        this.statusHandler = new DownloadTaskStatusHandler(downloadTask, mainHandler);
    }

    /** The task is queued: it counts as running and its listeners hear that it is preparing. */
    public void start() {
        running = true;
        synchronized (lastRuns) {
            previousRun = lastRuns.put(getDownloadId(), this);
        }
        statusHandler.onStart();
    }

    @Override
    public void run() {
        synchronized (this) {
            // Paused or canceled while queued: none of it runs, and later runs need not wait for it.
            began = ended.getCount() > 0;
        }
        try {
            if (began) {
                awaitPausedRun();
                download();
            }
        } catch (Throwable th) {
            DownloadLogger.e(TAG, "download failed", th);
            statusHandler.onError(th instanceof BaseException ? (BaseException) th : new BaseException(1000, th));
        } finally {
            running = false;
            // A paused or canceled run was taken out of the dispatcher already, and a new run may
            // now be there under the same id.
            BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
            if (notifier != null && !isStopped()) {
                notifier.unregisterTask(this);
            }
            synchronized (lastRuns) {
                if (lastRuns.get(getDownloadId()) == this) {
                    lastRuns.remove(getDownloadId());
                }
            }
            ended.countDown();
        }
    }

    /**
     * A run of a download paused (or canceled) just before this one started may still be in its
     * last read and progress save, which share this run's info and chunks: it must end first.
     */
    private void awaitPausedRun() {
        DownloadTaskRunner previous = previousRun;
        previousRun = null;
        if (previous == null || !previous.isStopped()) {
            return;
        }
        try {
            previous.ended.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void download() throws BaseException {
        DownloadInfo info = downloadTask.getDownloadInfo();
        if (info == null) {
            return;
        }
        mkdirs(info.getSavePath());
        mkdirs(info.getTempPath());
        statusHandler.onDownloadResumed();
        if (isStopped()) {
            finish(info);
            return;
        }
        DownloadConfig cache = DownloadSdk.getDownloadCache();
        takeOverSavedProgress(info, cache.queryDownloadInfo(info.getId()));
        List<DownloadChunk> chunks = null;
        if (info.getCurBytes() > 0 && info.getTotalBytes() > 0 && info.isBreakpointAvailable()) {
            chunks = DownloadUtils.buildChunkTree(cache.getDownloadChunks(info.getId()));
            if (chunks != null && !chunks.isEmpty()) {
                // The bytes counted are the ones the chunks hold, which the last save may trail.
                long done = 0;
                for (DownloadChunk chunk : chunks) {
                    done += chunk.getUnfinishedBytes();
                }
                info.setCurBytes(done);
            }
        }
        if (chunks == null || chunks.isEmpty()) {
            chunks = prepareChunks(info, cache);
        }
        if (isStopped()) {
            finish(info);
            return;
        }
        SegmentConfig segments = segmentConfig(info);
        if (segments != null && info.getTotalBytes() > 0 && chunks.size() > 1) {
            runSegments(info, segments, chunks.size());
        } else {
            runChunks(chunks);
        }
        finish(info);
    }

    /** The task's segment settings when they turn segmented download on, else null. */
    private static SegmentConfig segmentConfig(DownloadInfo info) {
        JSONObject json = DownloadSettings.forId(info.getId()).getJsonObject(SEGMENT_CONFIG);
        if (json == null) {
            return null;
        }
        SegmentConfig config = SegmentConfig.from(json);
        return config.isEnabled() && !config.isDisabled() ? config : null;
    }

    /** Several connections over segments of the file, written by this thread. */
    private void runSegments(DownloadInfo info, SegmentConfig config, int connections) {
        config.setThreadCount(connections);
        SegmentDispatcher dispatcher = new SegmentDispatcher(info, this);
        segmentDispatcher = dispatcher;
        if (paused) {
            dispatcher.pause();
        }
        try {
            dispatcher.download(Math.max(1, config.getThreadCount()));
        } catch (BaseException e) {
            if (!isStopped()) {
                onFatalError(e);
            }
        }
    }

    /**
     * A task built anew for a download the cache still holds (saved before a pause, or read back
     * at the app's start) goes on from the saved progress.
     */
    private static void takeOverSavedProgress(DownloadInfo info, DownloadInfo saved) {
        if (saved == null || saved == info || info.getCurBytes() > 0 || saved.getCurBytes() <= 0
                || saved.getStatus() == -3 || saved.getTotalBytes() <= 0) {
            return;
        }
        info.setTotalBytes(saved.getTotalBytes());
        info.setCurBytes(saved.getCurBytes());
        info.seteTag(saved.geteTag());
        info.setChunkCount(saved.getChunkCount());
    }

    /**
     * A fresh start: HEAD for size, etag and range support, then the chunk split. Without HEAD the
     * first GET gives the size and its body is read as one chunk.
     */
    private List<DownloadChunk> prepareChunks(DownloadInfo info, DownloadConfig cache) {
        info.setCurBytes(0);
        File temp = new File(info.getTempPath(), info.getTempName());
        if (temp.exists()) {
            temp.delete();
        }
        // The segments an earlier run saved were read into the deleted temp file.
        cache.removeSegments(info.getId());
        long total = 0;
        String eTag = null;
        boolean rangeSupported = false;
        if (info.isHeadConnectionAvailable()) {
            Connection head = null;
            try {
                head = DownloadSdk.requestSimple(info.getConnectionUrl(), info.getExtraHeaders());
                if (head != null && DownloadUtils.isSuccessResponseCode(head.getResponseCode())) {
                    total = Math.max(0, DownloadUtils.getContentLength(head));
                    eTag = DownloadUtils.getHeaderIgnoreCase(head, "ETag");
                    rangeSupported = new ResponseInfo(info.getConnectionUrl(), head).isRangeSupported();
                }
            } catch (Throwable th) {
                DownloadLogger.d(TAG, "head request failed: " + th);
            } finally {
                if (head != null) {
                    head.cancel();
                }
            }
        } else {
            HttpConnection2 get = null;
            try {
                get = DownloadSdk.connectSimple(info.isNeedDefaultHttpServiceBackUp(), info.getId(), info.getConnectionUrl(),
                        DownloadUtils.buildRequestHeaders(info.getExtraHeaders(), null, 0, 0));
                if (get != null && DownloadUtils.isDownloadableResponseCode(get.getResponseCode())) {
                    total = Math.max(0, DownloadUtils.getContentLength(get));
                    eTag = DownloadUtils.getHeaderIgnoreCase(get, "ETag");
                    firstConnection = get;
                    get = null;
                }
            } catch (Throwable th) {
                DownloadLogger.d(TAG, "first request failed: " + th);
            } finally {
                if (get != null) {
                    get.release();
                }
            }
        }
        statusHandler.onConnected(total, eTag, null);
        int count = 1;
        if (total > 0 && rangeSupported) {
            IChunkCntCalculator counter = downloadTask.getChunkStrategy() != null ? downloadTask.getChunkStrategy() : DownloadSdk.getChunkCntCalculator();
            IChunkAdjustCalculator adjuster = downloadTask.getChunkAdjustCalculator() != null ? downloadTask.getChunkAdjustCalculator() : DownloadSdk.getChunkAdjustCalculator();
            count = Math.max(1, counter.calculateChunkCount(total));
            count = Math.max(1, adjuster.calculateChunkCount(count, DownloadUtils.isWifiConnected(DownloadSdk.getAppContext())));
        }
        List<DownloadChunk> chunks = new ArrayList<>();
        long size = count > 1 ? total / count : total;
        for (int i = 0; i < count; i++) {
            long start = i * size;
            long end = count == 1 ? (total > 0 && rangeSupported ? total - 1 : 0) : (i == count - 1 ? total - 1 : start + size - 1);
            long length = total > 0 ? (count == 1 ? total : end - start + 1) : 0;
            chunks.add(new DownloadChunk.ChunkBuilder(info.getId()).threadId(i).startOffset(start)
                    .downloadedBytes(start).endOffset(end).length(length).build());
        }
        info.setChunkCount(count);
        cache.saveChunks(info.getId(), chunks);
        cache.saveInfo(info);
        return chunks;
    }

    /** Downloads the unfinished chunks: one on this thread, several on the chunk pool. */
    private void runChunks(List<DownloadChunk> chunks) {
        List<DownloadChunkRunnable> runnables = new ArrayList<>();
        for (DownloadChunk chunk : chunks) {
            if (chunk.getEndOffset() > 0 && chunk.getCurrentOffset() > chunk.getEndOffset()) {
                continue;
            }
            runnables.add(firstConnection != null && runnables.isEmpty()
                    ? new DownloadChunkRunnable(chunk, downloadTask, firstConnection, this)
                    : new DownloadChunkRunnable(chunk, downloadTask, this));
        }
        synchronized (chunkRunnables) {
            // A pause that came before the runnables were listed has none to stop: they must not run.
            if (isStopped()) {
                return;
            }
            chunkRunnables.addAll(runnables);
        }
        firstConnection = null;
        if (runnables.size() == 1) {
            runnables.get(0).run();
            return;
        }
        ExecutorService pool = DownloadSdk.getChunkThreadPool();
        List<Future> futures = new ArrayList<>();
        for (DownloadChunkRunnable runnable : runnables) {
            futures.add(pool.submit(runnable));
        }
        for (Future f : futures) {
            try {
                f.get();
            } catch (Throwable th) {
                DownloadLogger.d(TAG, "chunk ended: " + th);
            }
        }
    }

    /** Reports how the run ended. */
    private void finish(DownloadInfo info) {
        if (firstConnection != null) {
            firstConnection.release();
            firstConnection = null;
        }
        if (canceled) {
            statusHandler.onCanceled();
            return;
        }
        if (paused) {
            statusHandler.onPaused();
            return;
        }
        if (failure != null) {
            statusHandler.onError(failure);
            return;
        }
        if (info.getTotalBytes() <= 0) {
            info.setTotalBytes(info.getCurBytes());
        }
        if (info.getCurBytes() >= info.getTotalBytes()) {
            statusHandler.verifyAndFinish();
        } else {
            statusHandler.onError(new BaseException(1027, "download ended early: " + info.getErrorBytesLog()));
        }
    }

    private static void mkdirs(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).mkdirs();
        }
    }

    private boolean isStopped() {
        return paused || canceled;
    }

    public void pause() {
        paused = true;
        dropIfQueued();
        SegmentDispatcher dispatcher = segmentDispatcher;
        if (dispatcher != null) {
            dispatcher.pause();
        }
        synchronized (chunkRunnables) {
            for (DownloadChunkRunnable runnable : chunkRunnables) {
                runnable.pause();
            }
        }
    }

    public void cancel() {
        canceled = true;
        dropIfQueued();
        SegmentDispatcher dispatcher = segmentDispatcher;
        if (dispatcher != null) {
            dispatcher.cancel();
        }
        synchronized (chunkRunnables) {
            for (DownloadChunkRunnable runnable : chunkRunnables) {
                runnable.cancel();
            }
        }
    }

    private synchronized void dropIfQueued() {
        if (!began) {
            ended.countDown();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getDownloadId() {
        return downloadTask.getDownloadId();
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    /** A new speed limit for the task's connections, in bytes a second. */
    public void updateConnectionBytes(long bytesPerSecond) {
        DownloadInfo info = downloadTask.getDownloadInfo();
        if (info != null) {
            info.setThrottleNetSpeed(bytesPerSecond);
        }
    }

    @Override
    public boolean onBytesWritten(long bytes) {
        return statusHandler.onBytesWritten(bytes);
    }

    @Override
    public DownloadChunk nextChunk(int threadId) {
        return null;
    }

    @Override
    public void onChunkFinished(DownloadChunkRunnable runnable) {
        synchronized (chunkRunnables) {
            chunkRunnables.remove(runnable);
        }
    }

    @Override
    public void onBadResponse(HttpConnection2 connection) {
        DownloadLogger.d(TAG, "bad response for " + getDownloadId());
    }

    @Override
    public void handleFailure(BaseException e, boolean immediate) {
        onFatalError(e);
    }

    @Override
    public boolean canRetry(BaseException e) {
        DownloadInfo info = downloadTask.getDownloadInfo();
        return info != null && !isStopped() && info.getCurRetryTime() < info.getRetryCount();
    }

    @Override
    public ResultCode onRetry(BaseException e, long rollbackBytes) {
        if (isStopped()) {
            return ResultCode.ABORT;
        }
        DownloadInfo info = downloadTask.getDownloadInfo();
        info.setCurRetryTime(info.getCurRetryTime() + 1);
        if (rollbackBytes > 0) {
            info.setCurBytes(Math.max(0, info.getCurBytes() - rollbackBytes));
        }
        statusHandler.onTaskFailed(null, e, false);
        return ResultCode.CONTINUE;
    }

    @Override
    public ResultCode onChunkRetry(DownloadChunk chunk, BaseException e, long rollbackBytes) {
        return onRetry(e, rollbackBytes);
    }

    @Override
    public void onChunkDowngradeRequested(BaseException e) {
        onFatalError(e);
    }

    /** The task fails: the other chunks stop and the failure is reported when all have ended. */
    @Override
    public void onFatalError(BaseException e) {
        if (failure == null) {
            failure = e;
        }
        synchronized (chunkRunnables) {
            for (DownloadChunkRunnable runnable : chunkRunnables) {
                runnable.cancel();
            }
        }
    }
}
