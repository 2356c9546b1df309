package com.ss.android.socialbase.downloader.exception;

/** The response's content length does not fit the requested range. */
public class ContentLengthException extends BaseException {
    public ContentLengthException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
