package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface LogEventSender {

    void sendEvent(String event, int level, JSONObject data);
}
