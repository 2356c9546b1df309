package com.ss.android.downloadlib.addownload.model;

/**
 * Config data of the progress reports; its class object is the lock DownloadProgressReporter
 * creates its instance under.
 */
public class ConfigInfo {
}
