package com.ss.android.socialbase.downloader.constants;

/** What the download service and the cache's start-up sync tell the status listeners. */
public enum DownloadServiceStatus {
    CONNECTED, DISCONNECTED, SYNC_START, SYNC_DONE
}
