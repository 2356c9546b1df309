/*
 * Downloads one byte range of a download on a worker thread. When that range finishes, it asks the
 * task callback for the next range for the same thread id and keeps looping until no chunk comes
 * back, the work is paused or canceled, or a failure ends it. For each chunk, downloadChunk opens
 * an HTTP connection with range headers (or reuses one it was given), checks the status, then
 * hands streaming to a ResponseHandler. Failures are sorted into network errors, retries, chunk
 * downgrade requests or fatal errors, and each is reported through the callback. The paused and
 * canceled flags are set from other threads and polled between steps, and the connection is
 * released whenever a chunk attempt exits.
 */
package com.ss.android.socialbase.downloader.task;

import android.annotation.SuppressLint;
import android.os.Process;

import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.ResponseHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ResultCode;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.IOException;
import java.util.List;

public class DownloadChunkRunnable implements Runnable {

    /**
     * Character data for decode: each string is a slice of this array XOR-ed with a key given at
     * the call site, so slice bounds and keys must match exactly.
     */
    private static short[] ENCODED = {8506, 8465, 8460, 8471, 8466, 8532, 8496, 8471, 8477, 8476, 8449, 1498, 1521, 1516,
            1527, 1522, 1483, 1516, 1527, 1527, 1528, 1531, 1525, 1532, 1498, 1526, 1527, 1527, 1532, 1530, 1517, 1520,
            1526, 1527, 9013, 8969, 8969, 8973, 9053, 8975, 8984, 8974, 8973, 8978, 8979, 8974, 8984, 9053, 8984, 8975,
            8975, 8978, 8975, 9053, 9041, 9053, 8990, 8978, 8985, 8984, 9053, 8980, 8974, 9053, 9031, 9053, 9048, 8974,
            9053, 4328, 4291, 4318, 4293, 4288, 4345, 4318, 4293, 4293, 4298, 4297, 4295, 4302, 4332, 4302, 4319, 4345,
            4302, 4312, 4315, 4292, 4293, 4312, 4302, 4328, 4292, 4303, 4302, 9119, 9108, 9100, 9109, 9111, 9108, 9114,
            9119, 9179, 9112, 9114, 9109, 9180, 9103, 9179, 9112, 9108, 9109, 9103, 9106, 9109, 9102, 9118, 9175, 9179,
            9112, 9107, 9102, 9109, 9104, 9179, 9112, 9108, 9109, 9109, 9118, 9112, 9103, 9106, 9108, 9109, 9179, 9106,
            9096, 9179, 9109, 9102, 9111, 9111, 4003, 4008, 4016, 4009, 4011, 4008, 4006, 4003, 3972, 4015, 4018, 4009,
            4012, 3982, 4009, 4009, 4002, 4021, 6492};
    /**
     * Built once from ENCODED index 164 to 165, so it is a single character.
     */
    private static final String TAG = decode(164, 165, 6462);
    /**
     * Receives every outcome of the chunk attempts and supplies the next chunk to run. It must be
     * non-null, since run and the failure paths call it without checking.
     */
    private final DownloadTaskCallback errorHandler;
    /**
     * Volatile because pause and cancel set these flags from another thread while run polls them
     * through isStopped.
     */
    private volatile boolean paused;
    private volatile boolean canceled;
    private final DownloadTask task;
    /**
     * Set only when a task is given. downloadChunk reads it directly for the URL and headers, so
     * run needs a non-null task.
     */
    private DownloadInfo downloadInfo;
    private DownloadChunk initialChunk;
    /**
     * The chunk being downloaded now. It starts as initialChunk, is replaced by nextChunk after
     * each chunk that returns true, and becomes null when no further chunk is given.
     */
    private DownloadChunk currentChunk;
    /**
     * An open HTTP connection. The four-argument constructor may supply one so the first attempt
     * reuses it, and releaseConnection nulls it so that later attempts open new connections.
     */
    private HttpConnection2 connection;
    /**
     * True when the current attempt started with an already open connection. In that case no
     * request headers are built and the downloadable-status check is skipped.
     */
    private boolean connectionReused = false;
    /**
     * Handles the current connection's response. pause, cancel and setProgress forward to it when
     * it is set, and it stays set after an attempt ends until the next attempt replaces it.
     */
    private ResponseHandler chunkDownloader;
    /**
     * Storage that reportProgress uses to save chunk and sub-chunk byte counts.
     */
    private DownloadConfig downloadConfig;

    /**
     * Keeps the chunk, task and callback and reads the SDK config. A null task leaves downloadInfo
     * unset.
     */
    public DownloadChunkRunnable(DownloadChunk downloadChunk, DownloadTask task, DownloadTaskCallback errorHandler) {
        this.initialChunk = downloadChunk;
        this.task = task;
        if (this.task != null) {
            this.downloadInfo = task.getDownloadInfo();
        }
        this.errorHandler = errorHandler;
        downloadConfig = DownloadSdk.getDownloadCache();
        // The chunk must be non-null here, and it is given this runnable as its progress listener before run
        // starts.
        this.initialChunk.setProgressListener(this);
    }

    /**
     * Same as the three-argument form, but passes in an open connection that the first chunk
     * attempt uses instead of sending its own request.
     */
    public DownloadChunkRunnable(DownloadChunk downloadChunk, DownloadTask task, HttpConnection2 connection,
                                 DownloadTaskCallback errorHandler) {
        this(downloadChunk, task, errorHandler);
        this.connection = connection;
    }

    /**
     * Rebuilds a string from ENCODED[start, end) by XOR-ing each element with key and casting it
     * to a char. For example, decode(0, 11, 8569) yields 11 characters. Bounds outside the array
     * throw.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        // Priority 10 is Android's THREAD_PRIORITY_BACKGROUND, which keeps chunk threads below
        // foreground work.
        Process.setThreadPriority(10);
        currentChunk = initialChunk;
        try {
            while (true) {
                // Set on every chunk taken in the loop, including those returned by nextChunk, so
                // each one reports progress to this runnable.
                currentChunk.setProgressListener(this);
                boolean shouldRetry = downloadChunk(currentChunk);
                currentChunk.setFinished(false);
                // False means the chunk was stopped before it began, or ended in an abort or in a
                // failure already handed to the callback. The thread then exits without asking for
                // more work.
                if (!shouldRetry) {
                    return;
                }
                // True can also come back when a stop cut a failing attempt short, so the stop is
                // checked again before asking for more work.
                if (isStopped()) {
                    return;
                }
                // Asks for more work for the same thread id. A null result ends the loop just
                // below.
                currentChunk = errorHandler.nextChunk(currentChunk.getThreadId());
                if (isStopped()) return;
                if (currentChunk == null) return;
                try {
                    // A short gap between chunks. An interrupt is printed and ignored, and the
                    // loop continues.
                    Thread.sleep(50);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } finally {
            // Runs on every exit, including exceptions thrown by the callback, so the last chunk
            // is marked and the connection freed before onChunkFinished reports this runnable as
            // done.
            if (currentChunk != null) {
                currentChunk.setFinished(false);
            }
            releaseConnection();
            errorHandler.onChunkFinished(this);
        }
    }

    private boolean isStopped() {
        return paused || canceled;
    }

    /**
     * Runs one chunk, retrying in place while the callback allows it. Returns true when the chunk
     * downloaded, when its first sub-chunk is stalled, or when a stop interrupted a failing
     * attempt. Returns false when it was stopped before transfer or when a failure was reported.
     */
    private boolean downloadChunk(DownloadChunk downloadChunk) {
        // a retry that is not aborted starts this chunk again with a fresh connection
        while (true) {
            // For a new chunk whose first sub-chunk has the same thread id, the attempt resumes
            // that sub-chunk's range instead of the parent's.
            DownloadChunk subChunk = null;
            if (downloadChunk.isNew()) {
                if (downloadChunk.hasSubChunks()) {
                    final DownloadChunk first = downloadChunk.getFirstSubChunk();
                    if (first != null && first.getThreadId() == downloadChunk.getThreadId()) {
                        subChunk = first;
                    }
                }
            }

            // A stalled sub-chunk is skipped, and returning true lets run move on to the next
            // chunk.
            if (subChunk != null && subChunk.isStalled()) {
                return true;
            }

            // Defaults to the parent's range. For example, a parent at 0..999 with a matching
            // sub-chunk at 400..699 requests 400..699 instead.
            long startOffset = downloadChunk.getCurrentOffset();
            long endOffset = downloadChunk.getEndOffset();
            long currentOffset = downloadChunk.getCurrentOffset();
            if (subChunk != null) {
                startOffset = subChunk.getCurrentOffset();
                currentOffset = subChunk.getCurrentOffset();
                endOffset = subChunk.getEndOffset();
            }

            // Becomes true just before the handler streams, so the failure path knows that
            // progress may have moved past the starting offset.
            boolean result = false;

            try {
                if (isStopped()) {
                    return false;
                }

                final String url = getUrl();
                // A connection left over from the constructor counts as reused. After any release
                // the field is null, so retries always open a new connection.
                connectionReused = connection != null;
                downloadChunk.setReuse(connectionReused);
                try {
                    if (!connectionReused) {
                        // Headers are built from the download's extra headers, its ETag and the
                        // offsets chosen above, then extended with a thread-id header and the
                        // throttle and timeout headers.
                        List<HttpHeader> headers = DownloadUtils.buildRequestHeaders(downloadInfo.getExtraHeaders(),
                                downloadInfo.geteTag(), startOffset, endOffset);
                        headers.add(new HttpHeader(decode(0, 11, 8569), String.valueOf(downloadChunk.getThreadId())));
                        DownloadUtils.addThrottleHeader(headers, downloadInfo);
                        DownloadUtils.addTtnetProtectTimeoutHeader(headers, downloadInfo);

                        connection = DownloadSdk.connectSimple(downloadInfo.isNeedDefaultHttpServiceBackUp(), downloadInfo.getId(), url, headers);
                    }
                } catch (BaseException e) {
                    throw e;
                } catch (Throwable throwable) {
                    // If handleException returns instead of throwing, connection stays null and
                    // the check below raises code 1022.
                    DownloadUtils.handleException(throwable, decode(11, 34, 1433));
                } finally {
                    // Runs even when connecting threw, so the callback sees any status outside
                    // 200..299, such as 416 or 503, before the error propagates. Failures here are
                    // only printed.
                    try {
                        if (connection != null && errorHandler != null) {
                            final int responseCode = connection.getResponseCode();
                            if (responseCode < 200 || responseCode >= 300) {
                                //bad status
                                errorHandler.onBadResponse(connection);
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                if (isStopped()) {
                    return false;
                }

                // Reached with no connection when, for example, connectSimple returned null. Code
                // 1022 then goes through the BaseException handling below.
                if (connection == null) throw new BaseException(1022, new IOException(decode(97, 146, 9211)));

                // Only fresh connections are checked here; a reused connection skips the status
                // test.
                if (!connectionReused) {
                    try {
                        final int responseCode = connection.getResponseCode();
                        if (!DownloadUtils.isDownloadableResponseCode(responseCode)) {
                            throw new BaseException(1002, String.format(decode(34, 69, 9085), String.valueOf(responseCode)));
                        }
                    } catch (BaseException e) {
                        throw e;
                    } catch (Throwable throwable) {
                        DownloadUtils.handleException(throwable, decode(69, 97, 4267));
                    }
                }
                // A new handler is created for each attempt and bound to the parent chunk and the
                // callback.
                chunkDownloader = new ResponseHandler(downloadInfo, url, connection, downloadChunk, errorHandler);
                if (subChunk != null) {
                    // The length of the sub-range: for start 400 and end 699 it is 699 - 400 + 1 =
                    // 300. An end of 0, or one below the start, falls back to the sub-chunk's
                    // remaining bytes.
                    long rangeLength = subChunk.getRemainingBytes(false);
                    if (endOffset != 0 && endOffset >= startOffset) {
                        rangeLength = endOffset - startOffset + 1;
                    }
                    chunkDownloader.restoreProgress(subChunk.getCurrentOffset(), subChunk.getEndOffset(), rangeLength);
                }
                // Set before download so that any exception thrown inside it is treated as
                // happening mid-transfer.
                result = true;
                chunkDownloader.download();
                return true;
            } catch (BaseException exception) {
                // A failure during a stop is not reported; returning true sends run to its own
                // stop check.
                if (isStopped()) return true;
                // A network error ends the chunk with a failure report marked as not a retry.
                if (DownloadUtils.isNetworkError(exception)) {
                    errorHandler.handleFailure(exception, false);
                    return false;
                }
                // A retryable error that shouldRetry flags is reported back as a retry-type
                // failure instead of being retried in this loop.
                if (errorHandler.canRetry(exception)) {
                    if (DownloadUtils.shouldRetry(exception)) {
                        errorHandler.handleFailure(exception, true);
                        return false;
                    }

                    // The bytes the handler moved past the point that progress is rolled back to;
                    // this value goes to the retry callback.
                    long maxProgressBytesDrift = 0;
                    if (result) {
                        if (chunkDownloader == null) {
                            errorHandler.onFatalError(exception);
                            return false;
                        } else {
                            // With flag 32, progress rolls back to the handler's last saved bytes:
                            // current 5000 and saved 4096 give a drift of 904, and a negative
                            // drift is clamped to 0. Without the flag, progress rolls back to the
                            // attempt's start offset.
                            if (DownloadFlags.hasFlag(32)) {
                                maxProgressBytesDrift = chunkDownloader.getCurrentOffset() - chunkDownloader.getLastSavedBytes();
                                if (maxProgressBytesDrift > 0) {
                                    reportProgress(downloadChunk, chunkDownloader.getLastSavedBytes());
                                } else if (maxProgressBytesDrift < 0) {
                                    maxProgressBytesDrift = 0;
                                }
                            } else {
                                maxProgressBytesDrift = chunkDownloader.getCurrentOffset() - currentOffset;
                                reportProgress(downloadChunk, currentOffset);
                            }
                        }
                    }

                    boolean aborted;
                    // Flag 16 selects the per-chunk retry callback. If either callback returns
                    // ABORT, the chunk ends.
                    if (DownloadFlags.hasFlag(16)) {
                        aborted = errorHandler.onChunkRetry(downloadChunk, exception, maxProgressBytesDrift) == ResultCode.ABORT;
                    } else {
                        aborted = errorHandler.onRetry(exception, maxProgressBytesDrift) == ResultCode.ABORT;
                    }
                    if (aborted) {
                        return false;
                    }
                    // The next loop pass must not reuse this connection; releasing it leaves the
                    // field null, so a new request is built.
                    downloadChunk.setReuse(false);
                    releaseConnection();
                    continue;
                }

                // A non-retryable error may request a chunk downgrade retry, once per download,
                // when that is enabled, more than one chunk is in use and canRetryDownload agrees.
                if (downloadInfo.isNeedChunkDowngradeRetry() && !downloadInfo.isChunkDowngradeRetryUsed()
                        && downloadInfo.getChunkCount() > 1 && DownloadUtils.canRetryDownload(exception, downloadInfo)) {
                    errorHandler.onChunkDowngradeRequested(exception);
                    return false;
                }
                errorHandler.onFatalError(exception);
                return false;
            } catch (Throwable throwable) {
                // Other throwables are turned into a BaseException by handleException and reported
                // as fatal. If handleException does not throw, nothing is reported.
                if (isStopped()) return true;
                try {
                    DownloadUtils.handleException(throwable, decode(146, 164, 4039));
                } catch (BaseException e) {
                    errorHandler.onFatalError(e);
                }
                return false;
            } finally {
                // the connection is released on every exit path
                releaseConnection();
            }
        }
    }

    /**
     * Rolls saved progress back to currentBytes. A new chunk updates its first sub-chunk, and also
     * saves the chunk-level row when that sub-chunk is next to run. A new chunk without sub-chunks
     * saves only the chunk-level row. Any other chunk is updated itself.
     */
    private void reportProgress(DownloadChunk chunk, long currentBytes) {
        DownloadChunk chunkToUpdate = chunk;
        if (chunk.isNew()) {
            chunkToUpdate = chunk.getFirstSubChunk();
        }
        if (chunkToUpdate != null) {
            if (chunkToUpdate.isNextToRun()) {
                downloadConfig.saveChunkProgress(chunkToUpdate.getIndex(), chunkToUpdate.getThreadId(), currentBytes);
            }
            chunkToUpdate.setDownloadedBytes(currentBytes);
            downloadConfig.saveSubChunkProgress(chunkToUpdate.getIndex(), chunkToUpdate.getThreadId(), chunkToUpdate.getStatus(), currentBytes);
        } else if (chunk.isNew()) {
            downloadConfig.saveChunkProgress(chunk.getIndex(), chunk.getThreadId(), currentBytes);
        }
    }

    /**
     * Sets the flag that run and downloadChunk poll, then stops the handler of any transfer in
     * progress.
     */
    public void pause() {
        this.paused = true;
        if (chunkDownloader != null) {
            chunkDownloader.pause();
        }
    }

    /**
     * Forwards a byte count and timestamp to the current handler for offset checks. The call is
     * ignored before the first handler exists.
     */
    public void setProgress(long currentBytes, long timestamp) {
        if (chunkDownloader != null) {
            chunkDownloader.setVerifyOffsets(currentBytes, timestamp);
        }
    }

    /**
     * Same pattern as pause, but it sets the cancel flag and cancels the handler.
     */
    public void cancel() {
        this.canceled = true;
        if (chunkDownloader != null) {
            chunkDownloader.cancel();
        }
    }

    private String getUrl() {
        return downloadInfo.getConnectionUrl();
    }

    /**
     * Nulling the field makes repeated calls do nothing and forces the next attempt to connect
     * again.
     */
    private void releaseConnection() {
        if (connection != null) {
            connection.release();
            connection = null;
        }
    }
}
