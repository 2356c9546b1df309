package com.ss.android.socialbase.downloader.depend;

/** A hook the host adds to the downloader (kept in DownloadSdk's interceptor list). */
public interface IDownloadInterceptor {
}
