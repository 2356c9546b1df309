package com.ss.android.download.api.config;

import com.ss.android.download.api.model.AdEventModel;

/**
 * Where the library's ad events go.
 */
public interface DownloadConfig {

    void logPrimaryEvent(AdEventModel event);

    void logSecondaryEvent(AdEventModel event);
}
