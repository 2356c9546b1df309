package com.ss.android.socialbase.downloader.constants;

/**
 * The status codes a DownloadInfo goes through: 1 prepare, 2 running, 3 connected, 4 progress,
 * 5/7 retry (7 right away), 8 async handle, 9/10 retry with a lowered chunk count, 11 complete
 * handlers; -1 failed, -2 paused, -3 succeeded, -4 cancelled, -5 paused by the system, -7 stopped.
 */
public class DownloadStatus {
    public static boolean isDownloading(int status) {
        return status > 0 && status != 11;
    }

    public static boolean isDownloadOver(int status) {
        return status == -1 || status == -3 || status == -4 || status == -7;
    }

    public static boolean isFailedStatus(int status) {
        return status == -1 || status == -7;
    }

    /** The statuses that end or break a run of the download, so its time so far is counted. */
    public static boolean isRealTimeUploadStatus(int status) {
        return status == -1 || status == -2 || status == -3 || status == -4 || status == -7 || status == 4 || status == 5 || status == 7;
    }

    /** The statuses after which the task is no longer running. */
    public static boolean isTimeUploadStatus(int status) {
        return status == -1 || status == -2 || status == -3 || status == -4 || status == -7;
    }

    /** The statuses reported to the monitor by default. */
    public static boolean isMonitorStatus(int status) {
        return status == 2 || status == -1 || status == -2 || status == -3 || status == -4;
    }
}
