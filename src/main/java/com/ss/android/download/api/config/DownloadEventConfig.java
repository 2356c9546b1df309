package com.ss.android.download.api.config;

/**
 * The host's event config as handed to the configurator.
 */
public interface DownloadEventConfig extends EventConfigProvider {
}
