package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told of each step of a download. */
public interface IDownloadListener {
    void onPrepare(DownloadInfo downloadInfo);

    void onStart(DownloadInfo downloadInfo);

    void onFirstStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    void onPause(DownloadInfo downloadInfo);

    void onRetry(DownloadInfo downloadInfo, BaseException baseException);

    void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException);

    void onFailed(DownloadInfo downloadInfo, BaseException baseException);

    void onSuccessed(DownloadInfo downloadInfo);

    void onFirstSuccess(DownloadInfo downloadInfo);

    void onCanceled(DownloadInfo downloadInfo);

    void onAutoInstall(DownloadInfo downloadInfo);

    /** Status 11: the finished file is going through the complete handlers. */
    void onStatusChanged(DownloadInfo downloadInfo);
}
