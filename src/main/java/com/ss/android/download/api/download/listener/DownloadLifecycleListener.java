package com.ss.android.download.api.download.listener;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Registered with the facade to follow every download of the process.
 */
public interface DownloadLifecycleListener {

    void onModelEvent(DownloadModel downloadModel, DownloadController downloadController, DownloadEventConfig eventConfig);

    void onDownloadEvent(DownloadInfo downloadInfo, String eventType);

    void onDownloadFailed(DownloadInfo downloadInfo, BaseException exception, String eventType);

    void onDownloadInfo(DownloadInfo downloadInfo);

    void onDownloadStatus(DownloadInfo downloadInfo, String statusInfo);
}
