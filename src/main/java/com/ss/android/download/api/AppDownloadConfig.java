package com.ss.android.download.api;

/**
 * What the facade hands the host for setting the library up.
 */
public interface AppDownloadConfig {

    DownloadConfigurator getDownloadConfigurator();
}
