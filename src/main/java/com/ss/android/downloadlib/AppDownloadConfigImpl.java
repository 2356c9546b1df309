package com.ss.android.downloadlib;

import com.ss.android.download.api.AppDownloadConfig;
import com.ss.android.download.api.DownloadConfigurator;

/**
 * What DownloadFacade hands the host: the configurator through which the host plugs in its
 * settings, permission, UI and event senders.
 */
class AppDownloadConfigImpl implements AppDownloadConfig {
    private final DownloadConfigurator configurator = new DownloadConfiguratorImpl();

    @Override
    public DownloadConfigurator getDownloadConfigurator() {
        return configurator;
    }
}
