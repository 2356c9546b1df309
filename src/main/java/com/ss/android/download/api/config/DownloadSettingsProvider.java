package com.ss.android.download.api.config;

/**
 * The host's settings as handed to the configurator.
 */
public interface DownloadSettingsProvider extends SettingsProvider {
}
