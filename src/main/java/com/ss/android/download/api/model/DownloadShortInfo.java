package com.ss.android.download.api.model;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The few values of a download that status listeners get.
 */
public class DownloadShortInfo {

    public long id;
    public int status;
    public long currentBytes;
    public long totalBytes;

    public void updateFromNewDownloadInfo(DownloadInfo downloadInfo) {
        id = downloadInfo.getId();
        status = downloadInfo.getStatus();
        currentBytes = downloadInfo.getCurBytes();
        totalBytes = downloadInfo.getTotalBytes();
    }
}
