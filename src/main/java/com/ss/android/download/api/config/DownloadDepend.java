package com.ss.android.download.api.config;

import java.util.HashMap;

/**
 * The host's network access for the library.
 */
public interface DownloadDepend {

    void request(String method, String url, HashMap<String, Object> params, DownloadCallback callback);

    void post(String url, byte[] data, String contentType, int flag, DownloadCallback callback);
}
