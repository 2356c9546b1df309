package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadLogger {

    void log(int level, String tag, String message, JSONObject extra);
}
