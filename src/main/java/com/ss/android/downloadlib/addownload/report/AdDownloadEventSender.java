package com.ss.android.downloadlib.addownload.report;

import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Reports that an ad's APK finished downloading and waits for install.
 */
public class AdDownloadEventSender {
    public static void send(DownloadInfo downloadInfo, long adId, String logExtra, String packageName) {
        AdEventReporter.getInstance().sendDownloadStatusEvent(downloadInfo, null);
    }
}
