package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

public interface AdEventListener {

    void onEvent(Context context, DownloadModel downloadModel, DownloadController downloadController,
                 DownloadEventConfig downloadEventConfig, String packageName, String tag);

    void onDownload(Context context, DownloadModel downloadModel, DownloadController downloadController,
                    DownloadEventConfig downloadEventConfig);
}
