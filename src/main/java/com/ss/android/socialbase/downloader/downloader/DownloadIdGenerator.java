package com.ss.android.socialbase.downloader.downloader;

/** Derives a download's id from its URL and save folder. */
public interface DownloadIdGenerator {
    int generateId(String url, String savePath);
}
