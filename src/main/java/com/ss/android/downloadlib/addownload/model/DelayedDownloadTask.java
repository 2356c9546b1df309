package com.ss.android.downloadlib.addownload.model;

/**
 * A finished download waiting in DownloadTaskHandler's queue: its download id, the ad (model) id,
 * and what the later check reads.
 */
public class DelayedDownloadTask {
    public final long downloadId;
    public final long modelId;
    public final long extraValue;
    public final String logExtra;
    public final String title;
    public final String packageName;
    public final String openUrl;

    public DelayedDownloadTask(long downloadId, long modelId, long extraValue, String logExtra, String title,
                               String packageName, String openUrl) {
        this.downloadId = downloadId;
        this.modelId = modelId;
        this.extraValue = extraValue;
        this.logExtra = logExtra;
        this.title = title;
        this.packageName = packageName;
        this.openUrl = openUrl;
    }
}
