package com.ss.android.socialbase.downloader.exception;

/** A download failure that carries only its error code and message. */
public class CodedDownloadException extends BaseException {
    public CodedDownloadException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
