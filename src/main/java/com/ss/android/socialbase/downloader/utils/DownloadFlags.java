package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

/** Tests one bit of the experiment switch mask the host sets in the downloader builder. */
public class DownloadFlags {
    public static boolean hasFlag(int flag) {
        return (DownloadSdk.getDownloadExpSwitch() & flag) == flag;
    }
}
