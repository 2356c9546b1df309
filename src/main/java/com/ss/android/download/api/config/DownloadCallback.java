package com.ss.android.download.api.config;

/**
 * Result of a request the host makes for the library.
 */
public interface DownloadCallback {

    void onSuccess(String response);

    void onFailure(Throwable throwable);
}
