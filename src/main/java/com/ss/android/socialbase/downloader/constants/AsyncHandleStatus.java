package com.ss.android.socialbase.downloader.constants;

public enum AsyncHandleStatus {
    PENDING, IN_PROGRESS, FINISHED, ASYNC_HANDLE_RESTART
}
