package com.ss.android.socialbase.downloader.task;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ResultCode;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.network.HttpConnection2;

/** What the chunk downloads of a task report to the task's runner. */
public interface DownloadTaskCallback {
    /** Bytes were written; true when a progress event went out for them. */
    boolean onBytesWritten(long bytes);

    /** The next chunk for the thread that finished one, or null when there is none. */
    DownloadChunk nextChunk(int threadId);

    void onChunkFinished(DownloadChunkRunnable runnable);

    void onBadResponse(HttpConnection2 connection);

    /** A network failure; immediate tells whether a retry may start right away. */
    void handleFailure(BaseException e, boolean immediate);

    boolean canRetry(BaseException e);

    ResultCode onRetry(BaseException e, long rollbackBytes);

    ResultCode onChunkRetry(DownloadChunk chunk, BaseException e, long rollbackBytes);

    void onChunkDowngradeRequested(BaseException e);

    void onFatalError(BaseException e);
}
