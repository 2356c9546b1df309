package com.ss.android.download.api.config;

import java.io.File;

import org.json.JSONObject;

public interface AppConfigProvider {

    /**
     * Moves the finished file at originPath to newFile.
     */
    void moveDownloadedFile(String packageName, String originPath, File newFile, JSONObject extra);
}
