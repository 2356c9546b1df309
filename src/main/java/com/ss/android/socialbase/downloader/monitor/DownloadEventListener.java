package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

/** Receives the downloader's extra events (name and parameters) for a download id. */
public interface DownloadEventListener {
    void onExtraEvent(int id, String event, JSONObject params);

    void onEvent(int id, String event, JSONObject params);
}
