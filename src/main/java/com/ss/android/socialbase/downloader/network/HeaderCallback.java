package com.ss.android.socialbase.downloader.network;

import java.util.Map;

/** Receives the headers a prefetch read, or null when it failed. */
public interface HeaderCallback {
    void onHeaders(Map<String, String> headers);
}
