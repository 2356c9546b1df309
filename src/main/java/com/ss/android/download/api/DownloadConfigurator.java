package com.ss.android.download.api;

import com.ss.android.download.api.config.AdDepend;
import com.ss.android.download.api.config.AdDownloadCallback;
import com.ss.android.download.api.config.AdEventListener;
import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.config.DownloadDepend;
import com.ss.android.download.api.config.DownloadEventConfig;
import com.ss.android.download.api.config.DownloadEventSender;
import com.ss.android.download.api.config.DownloadSettingsProvider;
import com.ss.android.download.api.config.DownloadUi;
import com.ss.android.download.api.config.LogEventSender;
import com.ss.android.download.api.config.PermissionProvider;
import com.ss.android.download.api.model.AppDownloadModel;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

/**
 * The host plugs its settings, permission, UI and event senders in here, then calls init.
 */
public interface DownloadConfigurator {

    DownloadConfigurator setSettingsProvider(DownloadSettingsProvider provider);

    DownloadConfigurator setAppDownloadModel(AppDownloadModel model);

    DownloadConfigurator setDownloaderBuilder(DownloaderBuilder builder);

    DownloadConfigurator setAdDownloadCallback(AdDownloadCallback callback);

    DownloadConfigurator setAppLabel(String appLabel);

    DownloadConfigurator setDownloadDepend(DownloadDepend depend);

    DownloadConfigurator setAdDepend(AdDepend adDepend);

    DownloadConfigurator setDownloadSettings(DownloadUi settings);

    DownloadConfigurator setDownloadConfig(AppDownloadConfig downloadConfig);

    DownloadConfigurator setDownloadEventConfig(DownloadEventConfig eventConfig);

    DownloadConfigurator setEventSender(DownloadEventSender sender);

    DownloadConfigurator setEventLogger(LogEventSender logger);

    DownloadConfigurator setEventListener(AdEventListener listener);

    DownloadConfigurator setPermissionProvider(PermissionProvider provider);

    void init();
}
