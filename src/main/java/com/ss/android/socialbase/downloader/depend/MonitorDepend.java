package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

/** A task's own monitor: where its reports go and how they are sent. */
public interface MonitorDepend {
    String getMonitorUrl();

    void reportJson(JSONObject json);
}
