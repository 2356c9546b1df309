package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

public interface DownloadEventSender {

    void sendEvent(Context context, DownloadModel downloadModel, DownloadController downloadController,
                   DownloadEventConfig downloadEventConfig, String packageName, int type);
}
