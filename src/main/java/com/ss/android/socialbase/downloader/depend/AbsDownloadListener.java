package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** A download listener that ignores every step; subclasses override the ones they need. */
public abstract class AbsDownloadListener implements IDownloadListener {
    @Override
    public void onPrepare(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
    }

    @Override
    public void onFirstStart(DownloadInfo downloadInfo) {
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
    }

    @Override
    public void onRetry(DownloadInfo downloadInfo, BaseException baseException) {
    }

    @Override
    public void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) {
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
    }

    @Override
    public void onSuccessed(DownloadInfo downloadInfo) {
    }

    @Override
    public void onFirstSuccess(DownloadInfo downloadInfo) {
    }

    @Override
    public void onCanceled(DownloadInfo downloadInfo) {
    }

    @Override
    public void onAutoInstall(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo) {
    }
}
