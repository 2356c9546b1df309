package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The host's hook told of the statuses a task reaches, with the error when there is one. */
public interface DownloadDepend {
    void onError(DownloadInfo downloadInfo, BaseException baseException, int status);
}
