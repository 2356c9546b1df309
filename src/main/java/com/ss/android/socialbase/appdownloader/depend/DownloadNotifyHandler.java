package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Told of a download's status changes and install events, with the error if there was one.
 */
public interface DownloadNotifyHandler {

    void onDownloadStatus(DownloadInfo info, BaseException e, int status);
}
