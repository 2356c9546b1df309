package com.ss.android.socialbase.downloader.constants;

/** The states of the cache's start-up sync from the database. */
public class DownloadStatus2 {
    public static final int SYNC_START = 1;
    public static final int SYNC_DONE = 2;
}
