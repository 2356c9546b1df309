package com.ss.android.socialbase.downloader.exception;

public enum ResultCode {
    CONTINUE, RETURN, ABORT
}
