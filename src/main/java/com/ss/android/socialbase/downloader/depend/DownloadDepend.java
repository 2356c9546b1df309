package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The host's hook told of each status a task reaches. */
public interface DownloadDepend {
    void onTaskStatus(DownloadInfo downloadInfo, BaseException baseException, int status);
}
