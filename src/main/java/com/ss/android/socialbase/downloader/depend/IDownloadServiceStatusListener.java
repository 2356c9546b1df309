package com.ss.android.socialbase.downloader.depend;

/** Told when the download service connects and disconnects. */
public interface IDownloadServiceStatusListener {
    void onConnected();

    void onDisconnected();
}
