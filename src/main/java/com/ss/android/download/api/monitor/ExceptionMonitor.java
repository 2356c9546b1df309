package com.ss.android.download.api.monitor;

public interface ExceptionMonitor {

    void reportException(Throwable throwable, String message);
}
