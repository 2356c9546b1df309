package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told when a download waiting for Wi-Fi changes state. */
public interface ReserveWifiStatusListener {
    void onStatusChanged(DownloadInfo downloadInfo, int from, int to);
}
