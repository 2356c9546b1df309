package com.ss.android.socialbase.downloader.constants;

public enum ByteInvalidRetryStatus {
    NONE, IN_PROGRESS, FINISHED
}
