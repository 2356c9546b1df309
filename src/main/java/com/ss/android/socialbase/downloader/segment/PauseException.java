package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

/** Thrown out of a blocking read or write when the download is paused or cancelled. */
public class PauseException extends BaseException {
    public PauseException(String message) {
        super(1068, message);
    }
}
