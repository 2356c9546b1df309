package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Told of the automatic resume checks and of each resume tried.
 */
public interface DownloadMonitor {

    void onResumeCheck(List<DownloadInfo> infos);

    void onResumeResult(DownloadInfo info, boolean resumed);
}
