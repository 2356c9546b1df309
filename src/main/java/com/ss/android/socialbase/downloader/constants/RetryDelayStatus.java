package com.ss.android.socialbase.downloader.constants;

public enum RetryDelayStatus {
    DELAY_RETRY_NONE, IN_PROGRESS, FINISHED
}
