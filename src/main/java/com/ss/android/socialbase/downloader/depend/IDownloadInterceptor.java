package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** May stop a download before it starts; true stops it. */
public interface IDownloadInterceptor {
    boolean intercept(DownloadInfo downloadInfo);
}
