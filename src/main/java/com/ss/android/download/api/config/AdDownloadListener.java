package com.ss.android.download.api.config;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

public interface AdDownloadListener {

    void onAdStart(DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController controller);
}
