package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.ResponseInfo;
import com.ss.android.socialbase.downloader.task.DownloadTaskCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Downloads one file over several connections at once: the file is cut into segments (byte
 * ranges), each worker takes the next free segment, reads it into the shared buffer, and one
 * writer thread (the caller's) writes the buffer to the temp file and saves the progress.
 */
public class SegmentDispatcher {
    private static final String TAG = "SegmentDispatcher";

    private final DownloadInfo downloadInfo;
    private final DownloadTaskCallback callback;
    private final LinkedList<SegmentInfo> freeSegments = new LinkedList<>();
    private final List<SegmentWorker> workers = new ArrayList<>();
    private SegmentBuffer buffer;
    private ChunkDownloader writer;
    private int activeWorkers;
    private volatile boolean stopped;
    private volatile BaseException failure;

    public SegmentDispatcher(DownloadInfo downloadInfo, DownloadTaskCallback callback) {
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    /**
     * Runs the download with the given number of connections to the task's URL, resuming the
     * segments saved before. Returns when every segment is written, or throws the first segment
     * failure.
     */
    public void download(int connectionCount) throws BaseException {
        long total = downloadInfo.getTotalBytes();
        Map<Long, SegmentInfo> saved = DownloadSdk.getDownloadCache().loadChunks(downloadInfo.getId());
        if (saved != null && !saved.isEmpty()) {
            for (SegmentInfo info : saved.values()) {
                if (info.getEnd() <= 0 || info.getOffset() <= info.getEnd()) {
                    freeSegments.add(new SegmentInfo(info));
                }
            }
        } else {
            long size = total / connectionCount;
            for (int i = 0; i < connectionCount; i++) {
                long start = i * size;
                long end = i == connectionCount - 1 ? total - 1 : start + size - 1;
                freeSegments.add(new SegmentInfo(start, end));
            }
        }
        buffer = new SegmentBuffer(connectionCount * 16, DownloadSdk.getWriteBufferSize());
        writer = new ChunkDownloader(downloadInfo, callback, buffer);
        synchronized (this) {
            for (int i = 0; i < connectionCount && i < freeSegments.size(); i++) {
                SegmentWorker worker = new SegmentWorker(downloadInfo, this, buffer,
                        new SegmentGroup(downloadInfo.getConnectionUrl(), true), i);
                workers.add(worker);
                activeWorkers++;
            }
            for (SegmentWorker worker : workers) {
                worker.setFuture(DownloadSdk.getChunkThreadPool().submit(worker));
            }
            // Every saved segment is complete: no worker runs to close the buffer when it ends.
            if (activeWorkers == 0) {
                buffer.close();
            }
        }
        try {
            writer.runDownload(buffer);
        } catch (PauseException e) {
            // The buffer was closed: every worker has ended, or none had a segment to read.
        }
        if (failure != null) {
            throw failure;
        }
    }

    public void pause() {
        stop();
        if (writer != null) {
            writer.pause();
        }
    }

    public void cancel() {
        stop();
        if (writer != null) {
            writer.cancel();
        }
    }

    private void stop() {
        stopped = true;
        synchronized (this) {
            for (SegmentWorker worker : workers) {
                worker.cancel();
            }
        }
        if (buffer != null) {
            buffer.close();
        }
    }

    void onWorkerStart(SegmentWorker worker) {
        DownloadLogger.d(TAG, "worker started for " + downloadInfo.getId());
    }

    /** The next segment nobody reads yet, or null when all are taken or the download stops. */
    synchronized SegmentInfo obtainSegment(SegmentWorker worker, SegmentGroup group) {
        if (stopped) {
            return null;
        }
        return freeSegments.poll();
    }

    /**
     * A worker hands its segment back once it is read to the end, or after its last retry failed
     * (which stops the download through onSegmentFailed), so nothing goes back in the queue.
     */
    void releaseSegment(SegmentWorker worker, SegmentInfo segment) {
        DownloadLogger.d(TAG, "released " + segment);
    }

    void onWorkerExit(SegmentWorker worker) {
        boolean last;
        synchronized (this) {
            last = --activeWorkers <= 0;
        }
        if (last && buffer != null) {
            buffer.close();
        }
    }

    void onConnected(SegmentWorker worker, SegmentInfo segment, SegmentGroup group, ResponseInfo response) {
        DownloadLogger.d(TAG, "connected " + segment + " code " + (response == null ? -1 : response.responseCode));
    }

    void onReadStart(SegmentWorker worker, SegmentInfo segment) {
    }

    /** The writer for a segment: chunks go through the buffer and then into the temp file. */
    ChunkWriter createWriter(SegmentWorker worker, SegmentInfo segment) throws BaseException {
        Segment output = new Segment(downloadInfo, buffer, segment);
        writer.addFinishedTask(output);
        return output.getDelegate();
    }

    void onReadFinished(SegmentWorker worker, SegmentInfo segment) {
    }

    void onRetry(SegmentWorker worker, SegmentGroup group, SegmentInfo segment, BaseException error, int attempt, int maxAttempts) {
        DownloadLogger.d(TAG, "retry " + attempt + "/" + maxAttempts + " of " + segment + ": " + error);
    }

    /** A segment failed past its retries: the whole download stops with that failure. */
    void onSegmentFailed(SegmentWorker worker, SegmentGroup group, SegmentInfo segment, BaseException error) {
        if (failure == null) {
            failure = error;
        }
        stop();
    }
}
