package com.ss.android.downloadad.api;

/**
 * The ad-download side the facade hands out; the ad manager is one.
 */
public interface AdDownloadConfig {
}
