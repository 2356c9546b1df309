package com.ss.android.downloadlib.addownload.clean;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Info kept per download URL for the download events; an installed app's URL is forgotten.
 */
public class DownloadUrlRecorder {
    private static final DownloadUrlRecorder INSTANCE = new DownloadUrlRecorder();

    private final Map<String, JSONObject> urlInfo = new ConcurrentHashMap<>();

    public static DownloadUrlRecorder getInstance() {
        return INSTANCE;
    }

    public JSONObject getUrlInfo(String url) {
        return url == null ? null : urlInfo.get(url);
    }

    public static void handleInstalled(AdDownloadRecord record) {
        if (record != null && record.getDownloadUrl() != null) {
            INSTANCE.urlInfo.remove(record.getDownloadUrl());
        }
    }

    public static void handleInstalledDownload(DownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.getUrl() != null) {
            INSTANCE.urlInfo.remove(downloadInfo.getUrl());
        }
    }
}
