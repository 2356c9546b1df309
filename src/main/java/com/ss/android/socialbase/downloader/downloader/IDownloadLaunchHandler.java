package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * The host's handling of unfinished downloads at start and on network recovery: the mime types it
 * resumes, and the resume itself (the mode tells why).
 */
public interface IDownloadLaunchHandler {
    List<String> getMimeTypes();

    void resumeTasks(List<DownloadInfo> downloadInfos, int mode);
}
