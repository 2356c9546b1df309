package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Runs after a download finished, for the downloads it accepts. */
public interface DownloadCompleteHandler {
    boolean shouldHandle(DownloadInfo downloadInfo);

    void handle(DownloadInfo downloadInfo) throws BaseException;
}
