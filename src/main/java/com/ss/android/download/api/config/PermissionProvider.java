package com.ss.android.download.api.config;

/**
 * Held by the holder and read as the library's log sink.
 */
public interface PermissionProvider extends DownloadLogger {
}
