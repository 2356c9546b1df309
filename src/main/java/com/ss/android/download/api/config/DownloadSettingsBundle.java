package com.ss.android.download.api.config;

/**
 * Per-task settings handed along with a task update.
 */
public interface DownloadSettingsBundle {
}
