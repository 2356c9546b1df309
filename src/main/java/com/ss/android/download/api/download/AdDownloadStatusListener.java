package com.ss.android.download.api.download;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A status listener that also wants the raw download info.
 */
public interface AdDownloadStatusListener {

    void onStatusChanged(DownloadInfo downloadInfo);
}
