/*
 * Downloads byte ranges of a file on a background thread. run asks the dispatcher for segments one
 * at a time. For each segment it opens a ranged HTTP connection in connect, streams the body
 * through pooled buffers into a writer the dispatcher creates, and retries failures up to a
 * per-group limit, with one URL-prefix fallback for errors that DownloadUtils.isSslError accepts.
 * Other threads steer a running worker through trySeek, cancel, interruptDownload and resume:
 * these set volatile flags that the read loop polls and close the connection so a blocked read
 * returns. Progress is currentOffset measured against rangeStart, read and folded into totals
 * under the dispatcher lock.
 */
package com.ss.android.socialbase.downloader.segment;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ContentLengthException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.model.ResponseInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.DetailedHttpConnection;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.OffsetTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Worker that downloads a chunk of a segment file using HTTP Range requests.
 */
class SegmentWorker implements Runnable {

    /**
     * Segment being worked on by run; it is null between segments.
     */
    volatile SegmentInfo currentChunk;
    /**
     * Set when connect begins and reset to -1 by finishChunk; finishChunk copies it into
     * lastRunTime.
     */
    volatile long chunkStartTime;
    /**
     * Set in connect's finally, so chunkStartTime to chunkEndTime spans connection setup only.
     */
    volatile long chunkEndTime;
    /**
     * End of the range requested by connect; trySeek checks requests against it, and a value of 0
     * or less means the range is open-ended.
     */
    private volatile long rangeEnd;
    /**
     * Start and end of body streaming in downloadChunk, used for the reported transfer time; both
     * are reset to -1 after each attempt.
     */
    volatile long streamStartTime;
    volatile long streamEndTime;

    private final DownloadInfo downloadInfo;
    private final SegmentDispatcher dispatcher;
    private final ChunkListener bufferPool;
    private final DownloadSettings monitor;
    SegmentGroup urlSource;
    private int interruptCount;
    private boolean useHttpFallback;
    private BaseException lastError;
    private ResponseInfo connectionRecord;
    private boolean forceReconnect;
    /**
     * Recreated on every connect, so computeRange and updateRange only see samples from the
     * current connection.
     */
    private OffsetTracker rangeTracker;
    /**
     * New segment end passed to trySeek; 0 means no request is pending.
     */
    private volatile long pendingSeek;
    /**
     * Bytes from earlier sessions, added by accumulateBytes and read by getTotalBytes under the
     * dispatcher lock.
     */
    private volatile long accumulatedBytes;
    private Future future;
    private volatile boolean cancelled;
    private volatile boolean interrupted;
    private volatile boolean abortOnInterrupt;
    /**
     * Raised by trySeek, cancel and interruptDownload, so one check in the read loop covers both
     * range changes and pause requests.
     */
    private volatile boolean seekRequested;
    private final List<SegmentInfo> pendingChunks = new ArrayList<>();
    private int retryAttempt;
    private int maxRetryCount;
    private Thread workerThread;
    private boolean connectionReused;
    private long rangeStart;
    String currentUrl;
    private HttpConnection2 connection;
    private int redirectCount;
    String currentHost;
    String responseInfo;
    final int chunkIndex;
    private long lastRunTime;
    /**
     * Absolute position just past the last byte handed to the writer; -1 means no progress is
     * recorded for the current session.
     */
    private volatile long currentOffset = -1L;

    SegmentWorker(DownloadInfo downloadInfo, SegmentDispatcher dispatcher, ChunkListener bufferPool, SegmentGroup urlSource, int chunkIndex) {
        this.downloadInfo = downloadInfo;
        this.dispatcher = dispatcher;
        this.bufferPool = bufferPool;
        // Per-download settings; they feed the idle-reconnect flag in connect and the monitor
        // report after each stream.
        this.monitor = DownloadSettings.forId(downloadInfo.getId());
        this.urlSource = urlSource;
        this.chunkIndex = chunkIndex;
    }

    long getRangeStart() {
        return rangeStart;
    }

    void setConnectionReused(boolean reused) {
        this.connectionReused = reused;
    }

    boolean isConnectionReused() {
        return connectionReused;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public void run() {
        // The worker loops until the dispatcher runs out of segments or a download fails for good,
        // so it runs at background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // Stored so interruptDownload can interrupt a blocked thread; it is cleared in the
            // outer finally.
            workerThread = Thread.currentThread();
            dispatcher.onWorkerStart(this);
            urlSource.addSegment(this);

            while (true) {
                // A null segment means no work is left, and the worker exits normally.
                SegmentInfo chunk = dispatcher.obtainSegment(this, urlSource);
                if (chunk == null) {
                    DownloadLogger.i(decodeString(1034, 1047, -20277),
                            decodeString(1047, 1079, -18308) + chunkIndex);
                    break;
                }

                currentChunk = chunk;
                try {
                    // A false result is final: the worker stops taking segments. If it was not
                    // cancelled, the failure and lastError are logged.
                    if (!downloadWithRetry(chunk)) {
                        if (!cancelled) {
                            DownloadLogger.e(decodeString(1079, 1092, -21414),
                                    decodeString(1092, 1127, -23977) + chunk + decodeString(1127, 1144, -23484) + chunkIndex + decodeString(1144, 1164, -16837) + lastError);
                        }
                        break;
                    }
                    // Segments that finished successfully are kept in pendingChunks.
                    pendingChunks.add(chunk);
                } catch (SegmentException e) {
                    DownloadLogger.e(decodeString(1164, 1177, -23052), decodeString(1177, 1209, -19434) + e);
                    // Each SegmentException (an abort after interrupt, or a cursor past the end)
                    // skips the current segment. The worker tolerates 50 of them and stops on the
                    // 51st.
                    if (interruptCount >= 50) {
                        DownloadLogger.e(decodeString(1209, 1222, -26536),
                                decodeString(1222, 1243, -21669) + interruptCount + decodeString(1243, 1265, -21308) + chunkIndex);
                        break;
                    }
                    interruptCount++;
                } finally {
                    currentChunk = null;
                    // Runs on success, failure and exception, so the dispatcher always gets the
                    // segment back before the next obtainSegment.
                    dispatcher.releaseSegment(this, chunk);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                // Unregistration mirrors the registration at the start of run and runs even when
                // the loop ends by a Throwable.
                urlSource.removeSegment(this);
                dispatcher.onWorkerExit(this);
            } catch (Throwable ignored) {
            }
            workerThread = null;
        }
    }

    /**
     * Repeats connect-and-stream on the same segment until it succeeds (true), fails for good
     * (false), or a SegmentException escapes to run. finishChunk closes the connection after every
     * attempt.
     */
    private boolean downloadWithRetry(SegmentInfo chunk) throws BaseException {
        // Each segment starts with a full retry budget and with the URL fallback off.
        resetRetry();
        while (true) {
            try {
                prepareChunk(chunk);
                downloadChunk(chunk);
            } catch (SegmentException e) {
                lastError = e;
                throw e;
            } catch (Throwable t) {
                DownloadLogger.e(decodeString(10, 23, 9308), decodeString(23, 37, 8858) + t
                        + decodeString(37, 53, 6807) + chunkIndex
                        + decodeString(53, 67, 6671) + interrupted
                        + decodeString(67, 78, 6753) + cancelled);
                // Cancellation wins over any other error and is never retried.
                if (cancelled) {
                    return false;
                }
                // interruptDownload caused this failure: clear the flag and the thread's interrupt
                // status so the next attempt's blocking calls are not cut short at once.
                if (interrupted) {
                    interrupted = false;

                    try {
                        Thread.interrupted();
                    } catch (Throwable t2) {
                        t2.printStackTrace();
                    }

                    // interruptDownload(true) turns the interrupt into SegmentException code 5,
                    // which skips the segment. With false, as resume passes, the same segment is
                    // retried without using up a retry.
                    if (abortOnInterrupt) {
                        abortOnInterrupt = false;
                        throw new SegmentException(5, decodeString(78, 86, 7175));
                    }
                    continue;
                }
                t.printStackTrace();
                BaseException baseException = null;
                if (t instanceof BaseException) {
                    baseException = (BaseException) t;
                } else {
                    // handleException is expected to throw a BaseException for t. If it returns
                    // instead, baseException stays null and the segment fails without a retry.
                    try {
                        DownloadUtils.handleException(t, decodeString(86, 94, 5517));
                    } catch (BaseException be) {
                        baseException = be;
                    }
                }
                if (baseException != null && handleError(chunk, baseException)) {
                    continue;
                }
                return false;
            } finally {
                finishChunk();
            }
            // Reached only when downloadChunk returned normally; the finally has already closed
            // the connection.
            return true;
        }
    }

    /**
     * Moves this worker to another segment group, at most 30 times over its life. The retry budget
     * is reloaded from the new group's single flag, but the fallback flag is left as it is.
     */
    boolean setUrlSource(SegmentGroup newSource) {
        if (redirectCount >= 30) {
            return false;
        }
        redirectCount++;
        SegmentGroup oldSource = this.urlSource;
        if (oldSource != null) {
            oldSource.removeSegment(this);
        }
        newSource.addSegment(this);
        this.urlSource = newSource;
        resetRetryCount();
        return true;
    }

    /**
     * Opens the connection, tells the dispatcher about it, then clears the group's dirty mark that
     * handleError sets, since the group just accepted a connection.
     */
    private void prepareChunk(SegmentInfo chunk) throws BaseException, DownloadRetryException {
        connect(chunk);
        dispatcher.onConnected(this, chunk, urlSource, connectionRecord);
        urlSource.clearDirty();
    }

    /**
     * Streams the open response into the writer from the segment cursor up to its end. It throws
     * BaseException code 1051 if the stream ends before a bounded end is reached. On every exit it
     * closes the stream, sends an end marker to the writer, reports transfer stats and calls
     * onReadFinished.
     */
    private void downloadChunk(SegmentInfo chunk) throws BaseException {
        ChunkListener pool = bufferPool;
        streamStartTime = System.currentTimeMillis();
        long responseOffset = chunk.getCursor();
        long currentPos = responseOffset;
        InputStream inputStream = null;
        ChunkWriter writer = null;
        Chunk tempChunk = null;
        try {
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                throw new BaseException(1042, new IOException(decodeString(742, 761, 470)));
            }
            // A length of 0 is rejected; a negative value is treated later as an unknown length.
            long contentLength = connectionRecord.getLocalFileLength();
            if (contentLength == 0L) {
                throw new ContentLengthException(1004, decodeString(701, 742, 3853) + contentLength);
            }
            // The first read happens before createWriter, so no writer is made for a response that
            // is empty or was paused during that read.
            tempChunk = readFirstChunk(pool, inputStream);
            if (interrupted || cancelled) {
                throw new PauseException(decodeString(696, 701, 2166));
            }
            dispatcher.onReadStart(this, chunk);
            writer = dispatcher.createWriter(this, chunk);

            long expectedEnd = chunk.getEnd();
            // A segment end of 0 or less means open-ended: the end comes from the response length,
            // e.g. length 1000 at cursor 500 gives 1499, or is unbounded when the length is
            // unknown.
            if (expectedEnd <= 0L) {
                if (contentLength > 0L) {
                    expectedEnd = contentLength + responseOffset - 1L;
                } else {
                    expectedEnd = Long.MAX_VALUE;
                }
            }

            int firstLength = tempChunk.size;
            // Example: cursor 100, end 199, first read 150 bytes gives currentPos 250, limit 200,
            // so size is trimmed to 100 and currentPos becomes 200. The loop below is then
            // skipped, and the final check passes.
            currentPos = responseOffset + (long) firstLength;
            if (currentPos > expectedEnd) {
                // Trim the buffer so nothing past the segment end is written.
                long limit = expectedEnd + 1L;
                if (currentPos > limit) {
                    int trimmedLength = (int) ((long) firstLength - (currentPos - limit));
                    if (trimmedLength > 0 && trimmedLength < firstLength) {
                        tempChunk.size = trimmedLength;
                        currentPos = limit;
                    }
                }
            }
            currentOffset = currentPos;
            writer.write(tempChunk);
            // Once a buffer is written, the writer owns it; nulling tempChunk keeps the finally
            // from recycling it too.
            tempChunk = null;

            if (currentPos <= expectedEnd) {
                while (true) {
                    // Checked once per read, so pause and seek requests take effect between reads.
                    if (seekRequested) {
                        // Locked with cancel and interruptDownload so the flag reset cannot lose a
                        // pause raised at the same moment; a pause always stops the stream here.
                        synchronized (this) {
                            seekRequested = false;
                            if (interrupted || cancelled) {
                                throw new PauseException(decodeString(588, 599, 5711));
                            }
                        }
                        // Apply a new segment end requested through trySeek.
                        synchronized (dispatcher) {
                            if (pendingSeek != 0L) {
                                DownloadLogger.i(decodeString(470, 483, 6811), decodeString(483, 514, 7192) + expectedEnd + decodeString(514, 538, 6875) + pendingSeek + decodeString(538, 550, 1698) + chunk);

                                // The value from trySeek becomes the new inclusive end. A negative
                                // pending value becomes unbounded.
                                expectedEnd = takePendingSeek();

                                // Bytes past the new end were already written. The counters are
                                // pulled back to the new limit and reading stops, and the gap is
                                // logged.
                                if (currentPos > expectedEnd) {
                                    long limit = expectedEnd + 1L;
                                    long alignError = currentPos - limit;
                                    if (alignError > 0L) {
                                        DownloadLogger.e(decodeString(550, 563, 3557), decodeString(563, 588, 793) + alignError);
                                    }
                                    currentOffset = limit;
                                    currentPos = limit;
                                    break;
                                }
                            }
                        }
                    }

                    tempChunk = pool.obtain();
                    // Reads at most one pool buffer per call; -1 marks the end of the stream.
                    int bytesRead = inputStream.read(tempChunk.data);
                    tempChunk.size = bytesRead;

                    if (bytesRead == -1) {
                        // A buffer with size -1 is the end marker. writer is nulled so the finally
                        // does not send a second one.
                        writer.write(tempChunk);
                        writer = null;
                        tempChunk = null;
                        break;
                    }

                    currentPos += bytesRead;
                    // The same trimming as for the first buffer: the last buffer is cut to end
                    // exactly at expectedEnd + 1 and reading stops.
                    if (currentPos > expectedEnd) {
                        long limit = expectedEnd + 1L;
                        if (currentPos > limit) {
                            int trimmedLength = (int) ((long) bytesRead - (currentPos - limit));
                            if (trimmedLength > 0 && trimmedLength < bytesRead) {
                                tempChunk.size = trimmedLength;
                                currentPos = limit;
                            }
                        }
                        currentOffset = currentPos;
                        writer.write(tempChunk);
                        tempChunk = null;
                        DownloadLogger.i(decodeString(599, 612, 8390), decodeString(612, 637, 7105) + (currentPos - responseOffset) + decodeString(637, 645, 5638) + urlSource.name);
                        break;
                    }

                    currentOffset = currentPos;
                    writer.write(tempChunk);
                    tempChunk = null;
                }
            }

            // Only a bounded end can be checked. Reaching expectedEnd + 1 means complete, and
            // anything less means the server closed early.
            if (expectedEnd > 0L && expectedEnd != Long.MAX_VALUE && currentPos <= expectedEnd) {
                throw new BaseException(1051, String.format(decodeString(645, 696, 9902),
                        responseOffset, expectedEnd, currentPos, responseOffset));
            }
        } catch (BaseException e) {
            lastError = e;
            throw e;
        } catch (Throwable t) {
            DownloadLogger.e(decodeString(761, 774, 40), decodeString(774, 787, 4422) + t + decodeString(787, 796, 9455) + Log.getStackTraceString(t));
            t.printStackTrace();
            try {
                DownloadUtils.handleException(t, decodeString(796, 807, 7581));
            } catch (BaseException e) {
                lastError = e;
                throw e;
            }
        } finally {
            DownloadUtils.closeQuietly(inputStream);
            if (writer != null) {
                // Signal the writer that no more data follows.
                try {
                    if (tempChunk == null) {
                        tempChunk = pool.obtain();
                    }
                    tempChunk.size = -1;
                    writer.write(tempChunk);
                    tempChunk = null;
                } catch (Throwable ignored) {
                }
            }
            if (tempChunk != null) {
                pool.recycle(tempChunk);
            }
            streamEndTime = System.currentTimeMillis();
            // Stats are reported only when at least one byte moved past the cursor.
            if (currentPos > responseOffset) {
                DownloadMonitorReporter.reportResult(monitor, downloadInfo, currentUrl, currentHost, responseInfo, cancelled || interrupted, connection, lastError, currentPos - responseOffset, TimeUnit.MILLISECONDS.toNanos(streamEndTime - streamStartTime));
            }
            dispatcher.onReadFinished(this, chunk);
        }
    }

    /**
     * Blocks for the first read of the body and returns a pooled buffer holding it. On end of
     * stream it throws code 1073, and the finally returns the buffer to the pool.
     */
    private Chunk readFirstChunk(ChunkListener pool, InputStream inputStream) throws InterruptedException, BaseException, IOException {
        Chunk firstChunk = pool.obtain();
        int bytesRead = -1;
        try {
            bytesRead = inputStream.read(firstChunk.data);
            if (bytesRead == -1) {
                throw new BaseException(1073, decodeString(0, 5, 7272));
            }
            firstChunk.size = bytesRead;
        } finally {
            if (bytesRead == -1) {
                pool.recycle(firstChunk);
            }
        }
        return firstChunk;
    }

    /**
     * Opens a ranged connection for the segment from its cursor to its end. It records rangeStart
     * and rangeEnd and the connection timing, and fails with SegmentException code 6 when a
     * bounded end lies before the cursor.
     */
    private void connect(SegmentInfo chunk) throws BaseException {
        try {
            long now = System.currentTimeMillis();
            chunkEndTime = 0L;
            chunkStartTime = now;
            rangeStart = chunk.getCursor();
            rangeEnd = chunk.getEnd();
            // An end of 0 or less is open-ended and skips this check.
            if (rangeEnd > 0L && rangeStart > rangeEnd) {
                throw new SegmentException(6, decodeString(167, 179, 6667) + chunk);
            }

            rangeTracker = new OffsetTracker();

            List<HttpHeader> requestHeaders = DownloadUtils.buildRequestHeaders(downloadInfo.getExtraHeaders(), downloadInfo.geteTag(), rangeStart, rangeEnd);
            // Two extra headers carry the segment index and this worker's chunkIndex.
            requestHeaders.add(new HttpHeader(decodeString(179, 192, 4929), String.valueOf(chunk.getIndex())));
            requestHeaders.add(new HttpHeader(decodeString(192, 204, 7431), String.valueOf(chunkIndex)));

            DownloadUtils.addThrottleHeader(requestHeaders, downloadInfo);
            DownloadUtils.addTtnetProtectTimeoutHeader(requestHeaders, downloadInfo);

            String connectUrl = urlSource.name;
            // After tryHttpsFallback turns on useHttpFallback, a URL with the table prefix gets
            // its first match replaced before connecting.
            if (useHttpFallback && !TextUtils.isEmpty(connectUrl)
                    && connectUrl.startsWith(decodeString(204, 209, 7940))) {
                connectUrl = connectUrl.replaceFirst(decodeString(209, 214, 3361), decodeString(214, 218, 1863));
            }

            String connectPath = urlSource.filePath;

            DownloadLogger.i(decodeString(218, 231, 7754),
                    decodeString(231, 260, 3100) + connectUrl
                    + decodeString(260, 267, 2078) + connectPath
                    + decodeString(267, 279, 7469) + chunk
                    + decodeString(279, 295, 8507) + chunkIndex);
            currentUrl = connectUrl;
            currentHost = connectPath;
            // The last flag is true only when more than 3000 ms have passed since the previous
            // attempt started (lastRunTime) and the setting read from monitor is positive.
            HttpConnection2 connection = DownloadSdk.connectWithFallback(downloadInfo.isNeedDefaultHttpServiceBackUp(), downloadInfo.getId(),
                    connectUrl, connectPath, requestHeaders, 0,
                    now - lastRunTime > 3000L && monitor.getInt(decodeString(295, 319, 5536)) > 0, downloadInfo);
            if (connection == null) {
                throw new BaseException(1022, new IOException(decodeString(411, 460, 2289)));
            }
            this.connection = connection;
            connectionRecord = new ResponseInfo(connectUrl, connection);

            // A cancel during connection setup is caught here, before the caller starts reading.
            if (cancelled) {
                throw new PauseException(decodeString(401, 411, 6277));
            }

            if (connection instanceof DetailedHttpConnection) {
                responseInfo = ((DetailedHttpConnection) connection).getMessage();
            }

            Log.i(decodeString(319, 332, 4329), decodeString(332, 363, 4490)
                    + connectUrl + decodeString(363, 370, 584) + connectPath
                    + decodeString(370, 385, 3744) + responseInfo
                    + decodeString(385, 401, 9134) + chunkIndex);
        } catch (BaseException e) {
            // BaseException, including SegmentException, passes through unchanged so
            // downloadWithRetry can tell them apart. Other errors are converted by
            // handleException.
            throw e;
        } catch (Throwable t) {
            DownloadUtils.handleException(t, decodeString(460, 470, 8268));
        } finally {
            chunkEndTime = System.currentTimeMillis();
        }
    }

    /**
     * Asks the read loop to end the segment at newStart, taken as an inclusive end. When the
     * current range is bounded, only values in 1..rangeEnd are accepted, so the range can only
     * shrink. An open-ended range accepts any value. Returns false when rejected.
     */
    public boolean trySeek(long newStart) {
        long currentEnd = rangeEnd;
        if (newStart <= 0 && currentEnd > 0) {
            return false;
        }
        if (newStart > currentEnd && currentEnd > 0) {
            return false;
        }
        pendingSeek = newStart;
        seekRequested = true;
        return true;
    }

    /**
     * Breaks the current attempt without aborting, so downloadWithRetry reconnects from the
     * segment cursor.
     */
    public void resume() {
        interruptDownload(false);
    }

    /**
     * Stops the worker for good. The flags make the read loop and retry logic give up, closing the
     * connection unblocks a pending read, and the future is cancelled with interruption only once.
     */
    public void cancel() {
        DownloadLogger.i(decodeString(1000, 1013, 8381), decodeString(1013, 1034, 3149) + chunkIndex);
        synchronized (this) {
            cancelled = true;
            seekRequested = true;
        }
        closeConnection();
        Future ref = future;
        if (ref != null) {
            future = null;
            try {
                ref.cancel(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Breaks the current attempt. With shouldAbort the segment is skipped via SegmentException 5;
     * without it, the segment is retried. The flags are set before the connection is closed so the
     * failure that follows is seen as an interrupt.
     */
    public void interruptDownload(boolean shouldAbort) {
        DownloadLogger.i(decodeString(846, 859, 8638), decodeString(859, 884, 2251) + chunkIndex);
        synchronized (this) {
            abortOnInterrupt = shouldAbort;
            interrupted = true;
            seekRequested = true;
        }
        closeConnection();
        Thread thread = workerThread;
        if (thread != null) {
            try {
                Log.i(decodeString(884, 897, 2660), decodeString(897, 934, 3048) + chunkIndex);
                thread.interrupt();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the field once into a local, so a concurrent reassignment in connect cannot swap the
     * object between cancel and release. Errors are ignored because this runs from other threads
     * and from cleanup.
     */
    private void closeConnection() {
        HttpConnection2 conn = connection;
        if (conn != null) {
            try {
                DownloadLogger.i(decodeString(807, 820, 835), decodeString(820, 846, 815) + chunkIndex);
                conn.cancel();
                conn.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Runs after every attempt. lastRunTime takes this attempt's start time, which feeds the idle
     * check in the next connect.
     */
    private void finishChunk() {
        lastRunTime = chunkStartTime;
        chunkStartTime = -1;
        chunkEndTime = -1;
        streamStartTime = -1;
        streamEndTime = -1;
        closeConnection();
    }

    /**
     * Bytes from closed sessions plus the live one; the dispatcher lock keeps this consistent with
     * accumulateBytes.
     */
    public long getTotalBytes() {
        synchronized (dispatcher) {
            return accumulatedBytes + getSessionBytes();
        }
    }

    /**
     * Bytes moved since the last connect, e.g. rangeStart 1000 and currentOffset 4000 give 3000.
     * It is 0 while currentOffset is -1 or has not passed the start.
     */
    public long getSessionBytes() {
        synchronized (dispatcher) {
            long end = currentOffset;
            long start = rangeStart;
            if (start >= 0 && end > start) {
                return end - start;
            }
        }
        return 0L;
    }

    /**
     * Consumes the pending end and clears it so it is applied once. A value of 0 or less is
     * treated as an unbounded end.
     */
    private long takePendingSeek() {
        long result = pendingSeek;
        pendingSeek = 0L;
        if (result <= 0) {
            result = Long.MAX_VALUE;
        }
        return result;
    }

    private void resetRetryCount() {
        // Single groups use the download's retry count and other groups the backup-URL count; each
        // call also resets the attempts made.
        maxRetryCount = urlSource.single ? downloadInfo.getRetryCount() : downloadInfo.getBackUpUrlRetryCount();
        retryAttempt = 0;
    }

    private void resetRetry() {
        useHttpFallback = false;
        resetRetryCount();
    }

    /**
     * Called for each failed attempt. Every call marks the group dirty and notifies the
     * dispatcher. It returns true to retry while attempts remain, e.g. a limit of 3 allows 3
     * retries, then once more via the URL fallback, and otherwise reports the segment as failed.
     */
    private boolean handleError(SegmentInfo chunk, BaseException error) {
        DownloadLogger.e(decodeString(94, 107, 938), decodeString(107, 134, 8170) + error + decodeString(134, 152, 5930) + retryAttempt + decodeString(152, 167, 915) + maxRetryCount);
        lastError = error;
        urlSource.markDirty();
        dispatcher.onRetry(this, urlSource, chunk, error, retryAttempt, maxRetryCount);
        if (retryAttempt < maxRetryCount) {
            retryAttempt++;
            return true;
        } else if (tryHttpsFallback(error)) {
            return true;
        } else {
            dispatcher.onSegmentFailed(this, urlSource, chunk, error);
            return false;
        }
    }

    /**
     * Allows one extra round of retries with the rewritten URL, and only when the error is an SSL
     * error, the group URL has the table prefix, the download allows it and the fallback is not
     * already on. resetRetry turns it off again for the next segment.
     */
    private boolean tryHttpsFallback(BaseException error) {
        if (!DownloadUtils.isSslError(error)) {
            return false;
        }
        String currentUrl = urlSource.name;
        if (TextUtils.isEmpty(currentUrl) || !currentUrl.startsWith(decodeString(5, 10, 8765))) {
            return false;
        }
        if (!downloadInfo.isNeedHttpsToHttpRetry()) {
            return false;
        }
        if (useHttpFallback) {
            return false;
        }
        useHttpFallback = true;
        resetRetryCount();
        return true;
    }

    /**
     * Asks this connection's tracker for an estimate from the given totals; returns -1 before the
     * first connect.
     */
    long computeRange(long totalBytes, long totalTimeMs) {
        OffsetTracker tracker = rangeTracker;
        if (tracker == null) {
            return -1;
        }
        return tracker.estimate(totalBytes, totalTimeMs);
    }

    /**
     * Samples the current position with its timestamp into the tracker, skipping when no progress
     * is recorded.
     */
    void updateRange(long timestamp) {
        long currentEnd = currentOffset;
        OffsetTracker tracker = rangeTracker;
        if (currentEnd >= 0 && tracker != null) {
            Log.i(decodeString(934, 947, 1029), decodeString(947, 984, 1656) + currentEnd + decodeString(984, 1000, 8251) + chunkIndex);
            tracker.record(currentEnd, timestamp);
        }
    }

    /**
     * Moves the session byte count into accumulatedBytes and the group's total, then sets
     * currentOffset to -1 so the same bytes are not counted twice. Errors are ignored.
     */
    void accumulateBytes() {
        SegmentGroup source = urlSource;
        try {
            synchronized (dispatcher) {
                long bytes = getSessionBytes();
                if (bytes > 0) {
                    accumulatedBytes += bytes;
                    source.addDownloaded(bytes);
                }
                currentOffset = -1;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a string of end - start chars by XOR-ing each table entry from start with baseline;
     * every log tag, message, header name and URL prefix in this class comes from it.
     */
    private static String decodeString(int start, int end, int baseline) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char) (encodedChars[start + i] ^ baseline);
        }
        return new String(buffer);
    }

    /**
     * Shared source for decodeString; each call reads its own start..end slice with a matching
     * baseline.
     */
    private static short[] encodedChars = {
            7192, 7194, 7175, 7178, 7181, 8789, 8777, 8777, 8781, 8782, 9231, 9273, 9275, 9265, 9273, 9266, 9256, 9230, 9273, 9277, 9272, 9273, 9262, 8958,
            8949, 8941, 8948, 8950, 8949, 8955, 8958, 8864, 8890, 8959, 8890, 8871, 8890, 6843, 6839, 6883, 6911, 6885, 6898, 6902, 6899, 6878, 6905,
            6899, 6898, 6895, 6839, 6826, 6839, 6691, 6703, 6781, 6762, 6764, 6752, 6753, 6753, 6762, 6764, 6779, 6703, 6706, 6703, 6733, 6721, 6658,
            6669, 6670, 6674, 6660, 6661, 6721, 6748, 6721, 7267, 7272, 7280, 7273, 7275, 7272, 7270, 7267, 5609, 5602, 5626, 5603, 5601, 5602, 5612,
            5609, 1017, 975, 973, 967, 975, 964, 990, 1016, 975, 971, 974, 975, 984, 8066, 8075, 8068, 8078, 8070, 8079, 8110, 8069, 8093, 8068, 8070,
            8069, 8075, 8078, 8108, 8075, 8067, 8070, 8079, 8078, 8144, 8138, 8138, 8079, 8138, 8151, 8138, 5894, 5898, 5961, 5983, 5976, 6008, 5967,
            5982, 5976, 5971, 5993, 5957, 5983, 5956, 5982, 5898, 5911, 5898, 959, 947, 993, 1014, 999, 993, 1002, 976, 1020, 998, 1021, 999, 947,
            942, 947, 6760, 6777, 6766, 6762, 6783, 6766, 6728, 6756, 6757, 6757, 6695, 6699, 4882, 4900, 4902, 4908, 4900, 4911, 4917, 4972, 4872, 4911,
            4901, 4900, 4921, 7507, 7535, 7541, 7522, 7526, 7523, 7466, 7502, 7529, 7523, 7522, 7551, 8044, 8048, 8048, 8052, 8055, 3401, 3413, 3413,
            3409, 3410, 1839, 1843, 1843, 1847, 7705, 7727, 7725, 7719, 7727, 7716, 7742, 7704, 7727, 7723, 7726, 7727, 7736, 3199, 3182, 3193, 3197, 3176,
            3193, 3167, 3187, 3186, 3186, 3193, 3199, 3176, 3189, 3187, 3186, 3166, 3193, 3195, 3189, 3186, 3110, 3132, 3177, 3182, 3184, 3132, 3105, 3132,
            2098, 2110, 2167, 2158, 2110, 2083, 2110, 7425, 7437, 7518, 7496, 7498, 7488, 7496, 7491, 7513, 7437, 7440, 7437, 8471, 8475, 8527, 8531, 8521,
            8542, 8538, 8543, 8562, 8533, 8543, 8542, 8515, 8475, 8454, 8475, 5581, 5583, 5582, 5577, 5588, 5583, 5586, 5631, 5572, 5583, 5591, 5582,
            5580, 5583, 5569, 5572, 5631, 5571, 5583, 5582, 5582, 5573, 5571, 5588, 4282, 4236, 4238, 4228, 4236, 4231, 4253, 4283, 4236, 4232, 4237, 4236,
            4251, 4585, 4600, 4591, 4587, 4606, 4591, 4553, 4581, 4580, 4580, 4591, 4585, 4606, 4579, 4581, 4580, 4569, 4607, 4585, 4585, 4591, 4601, 4601,
            4528, 4522, 4607, 4600, 4582, 4522, 4535, 4522, 612, 616, 545, 568, 616, 629, 616, 3724, 3712, 3784, 3791, 3795, 3796, 3826, 3781, 3777, 3788,
            3817, 3792, 3712, 3741, 3712, 9090, 9102, 9178, 9158, 9180, 9163, 9167, 9162, 9191, 9152, 9162, 9163, 9174, 9102, 9107, 9102, 6374, 6391, 6368,
            6372, 6385, 6368, 6342, 6378, 6379, 6379, 2197, 2206, 2182, 2207, 2205, 2206, 2192, 2197, 2257, 2194, 2192, 2207, 2262, 2181, 2257, 2194, 2206,
            2207, 2181, 2200, 2207, 2180, 2196, 2269, 2257, 2194, 2201, 2180, 2207, 2202, 2257, 2194, 2206, 2207, 2207, 2196, 2194, 2181, 2200, 2206, 2207,
            2257, 2200, 2178, 2257, 2207, 2180, 2205, 2205, 8239, 8254, 8233, 8237, 8248, 8233, 8207, 8227, 8226, 8226, 6856, 6910, 6908, 6902, 6910, 6901,
            6895, 6857, 6910, 6906, 6911, 6910, 6889, 7284, 7287, 7287, 7272, 7257, 7286, 7292, 7242, 7293, 7289, 7292, 7202, 7224, 7224, 7291, 7280, 7289,
            7286, 7295, 7293, 7224, 7274, 7293, 7289, 7292, 7261, 7286, 7292, 7224, 7205, 7224, 6903, 6907, 6824, 6846, 6844, 6838, 6846, 6837, 6831, 6805,
            6846, 6828, 6814, 6837, 6847, 6804, 6845, 6845, 6824, 6846, 6831, 6907, 6886, 6907, 1678, 1666, 1745, 1735, 1733, 1743, 1735, 1740, 1750, 1666,
            1695, 1666, 3510, 3456, 3458, 3464, 3456, 3467, 3473, 3511, 3456, 3460, 3457, 3456, 3479, 885, 886, 886, 873, 856, 887, 893, 843, 892, 888,
            893, 803, 825, 875, 892, 893, 876, 887, 893, 888, 887, 877, 825, 804, 825, 5667, 5664, 5664, 5695, 5646, 5665, 5675, 5661, 5674, 5678, 5675,
            8341, 8355, 8353, 8363, 8355, 8360, 8370, 8340, 8355, 8359, 8354, 8355, 8372, 7085, 7086, 7086, 7089, 7040, 7087, 7077, 7059, 7076, 7072, 7077,
            7163, 7137, 7075, 7096, 7093, 7076, 7090, 7059, 7076, 7072, 7077, 7137, 7164, 7137, 5674, 5670, 5747, 5748, 5738, 5670, 5691, 5670, 9948, 9935,
            9920, 9929, 9931, 9973, 9867, 9930, 9858, 9870, 9867, 9930, 9971, 9870, 9858, 9870, 9932, 9947, 9946, 9870, 9948, 9931, 9935, 9930, 9965, 9947,
            9948, 9948, 9931, 9920, 9946, 9973, 9867, 9930, 9971, 9870, 9858, 9870, 9948, 9931, 9935, 9930, 9981, 9946, 9935, 9948, 9946, 9973, 9867,
            9930, 9971, 2054, 2052, 2073, 2068, 2067, 3961, 3941, 3944, 3885, 3950, 3938, 3939, 3961, 3944, 3939, 3961, 3872, 3937, 3944, 3939, 3946, 3961,
            3941, 3885, 3940, 3966, 3885, 3901, 3873, 3885, 3950, 3938, 3939, 3961, 3944, 3939, 3961, 3905, 3944, 3939, 3946, 3961, 3941, 3885, 3888,
            3885, 447, 440, 422, 419, 418, 389, 418, 420, 435, 439, 443, 502, 447, 421, 502, 440, 419, 442, 442, 123, 77, 79, 69, 77, 70, 92, 122, 77,
            73, 76, 77, 90, 4394, 4393, 4393, 4406, 4359, 4392, 4386, 4372, 4387, 4391, 4386, 4476, 4454, 9411, 9372, 9371, 9358, 9356, 9348, 9423, 9426,
            9423, 7665, 7666, 7666, 7661, 7644, 7667, 7673, 7631, 7672, 7676, 7673, 784, 806, 804, 814, 806, 813, 823, 785, 806, 802, 807, 806, 817, 844,
            835, 832, 860, 842, 876, 832, 833, 833, 842, 844, 859, 838, 832, 833, 789, 783, 859, 839, 861, 842, 846, 843, 783, 786, 783, 8685, 8667, 8665,
            8659, 8667, 8656, 8650, 8684, 8667, 8671, 8666, 8667, 8652, 2233, 2222, 2216, 2212, 2213, 2213, 2222, 2216, 2239, 2289, 2283, 2239, 2211,
            2233, 2222, 2218, 2223, 2178, 2213, 2223, 2222, 2227, 2283, 2294, 2283, 2615, 2561, 2563, 2569, 2561, 2570, 2576, 2614, 2561, 2565, 2560,
            2561, 2582, 2970, 2957, 2955, 2951, 2950, 2950, 2957, 2955, 2972, 3026, 3016, 2972, 3014, 2945, 2950, 2972, 2957, 2970, 2970, 2973, 2968,
            2972, 3016, 2972, 2944, 2970, 2957, 2953, 2956, 2977, 2950, 2956, 2957, 2960, 3016, 3029, 3016, 1110, 1120, 1122, 1128, 1120, 1131, 1137,
            1111, 1120, 1124, 1121, 1120, 1143, 1557, 1561, 1546, 1555, 1576, 1546, 1559, 1567, 1546, 1565, 1547, 1547, 1602, 1624, 1563, 1549, 1546,
            1579, 1565, 1567, 1557, 1565, 1558, 1548, 1578, 1565, 1561, 1564, 1591, 1566, 1566, 1547, 1565, 1548, 1624, 1605, 1624, 8215, 8219, 8271,
            8275, 8265, 8286, 8282, 8287, 8306, 8277, 8287, 8286, 8259, 8219, 8198, 8219, 8430, 8408, 8410, 8400, 8408, 8403, 8393, 8431, 8408, 8412,
            8409, 8408, 8399, 3118, 3105, 3106, 3134, 3112, 3191, 3181, 3129, 3109, 3135, 3112, 3116, 3113, 3076, 3107, 3113, 3112, 3125, 3181, 3184,
            3181, -20328, -20306, -20308, -20314, -20306, -20315, -20289, -20327, -20306, -20310, -20305, -20306, -20295, -18414, -18413, -18340,
            -18415, -18413, -18418, -18407, -18340, -18417, -18407, -18405, -18415, -18407, -18414, -18424, -18352, -18340, -18424, -18412, -18418,
            -18407, -18403, -18408, -18397, -18411, -18414, -18408, -18407, -18428, -18340, -18367, -18340, -21495, -21441, -21443, -21449, -21441,
            -21452, -21458, -21496, -21441, -21445, -21442, -21441, -21464, -24013, -24008, -24032, -24007, -24005, -24008, -24010, -24013, -23945,
            -24028, -24014, -24016, -24006, -24014, -24007, -24029, -23945, -24015, -24010, -24002, -24005, -24014, -24013, -23941, -23945, -24028,
            -24014, -24016, -24006, -24014, -24007, -24029, -23945, -23958, -23945, -23448, -23452, -23504, -23508, -23498, -23519, -23515, -23520,
            -23525, -23507, -23510, -23520, -23519, -23492, -23452, -23431, -23452, -16873, -16869, -16803, -16806, -16814, -16809, -16802, -16801,
            -16770, -16829, -16808, -16802, -16821, -16817, -16814, -16812, -16811, -16869, -16890, -16869, -23129, -23151, -23149, -23143, -23151,
            -23142, -23168, -23130, -23151, -23147, -23152, -23151, -23162, -19356, -19357, -19336, -19412, -19402, -19387, -19341, -19343, -19333,
            -19341, -19336, -19358, -19369, -19354, -19354, -19334, -19345, -19373, -19346, -19339, -19341, -19354, -19358, -19329, -19335, -19336,
            -19398, -19402, -19341, -19402, -19413, -19402, -26613, -26563, -26561, -26571, -26563, -26570, -26580, -26614, -26563, -26567, -26564,
            -26563, -26582, -21720, -21698, -21700, -21706, -21698, -21707, -21713, -21637, -21702, -21717, -21717, -21705, -21726, -21637, -21699,
            -21702, -21710, -21705, -21698, -21697, -21637, -21328, -21331, -21335, -21343, -21321, -21272, -21276, -21328, -21332, -21322, -21343,
            -21339, -21344, -21349, -21331, -21334, -21344, -21343, -21316, -21276, -21255, -21276
    };
}
