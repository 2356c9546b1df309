package com.ss.android.socialbase.downloader.constants;

public enum DownloadServiceStatus {
    CONNECTED, DISCONNECTED
}
