package com.ss.android.download.api.monitor;

public interface ExceptionHandler {

    void handleException(Throwable throwable, String message);
}
