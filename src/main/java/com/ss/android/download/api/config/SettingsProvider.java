package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface SettingsProvider {

    JSONObject getSettings();
}
