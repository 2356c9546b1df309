package com.ss.android.socialbase.downloader.exception;

/** Signals that the current connection attempt should be retried. */
public class DownloadRetryException extends Exception {
    public DownloadRetryException(String message) {
        super(message);
    }
}
