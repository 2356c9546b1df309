package com.ss.android.socialbase.downloader.exception;

/** A failure translated by the host's network handler, with the handler's extra information. */
public class ExtraInfoException extends BaseException {
    public ExtraInfoException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public ExtraInfoException withExtraInfo(String extraInfo) {
        setExtraInfo(extraInfo);
        return this;
    }
}
