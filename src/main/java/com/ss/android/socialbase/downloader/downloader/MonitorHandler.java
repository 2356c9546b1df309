package com.ss.android.socialbase.downloader.downloader;

/** The host's handler of monitor reports. */
public interface MonitorHandler {
}
