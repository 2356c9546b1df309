package com.ss.android.socialbase.downloader.monitor;

import org.json.JSONObject;

/** The host's monitor: receives each monitor event with its data. */
public interface IDownloadMonitorListener {
    void onEvent(String event, JSONObject data, JSONObject category, JSONObject metric);
}
