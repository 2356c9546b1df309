package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.AdDownloadListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/**
 * One ad download as DownloadTaskManager pools it by URL; AdDownloadController2 is the
 * implementation.
 */
public interface AddDownloadTask {
    AddDownloadTask setContext(Context context);

    AddDownloadTask setModel(DownloadModel model);

    AddDownloadTask setController(DownloadController controller);

    AddDownloadTask setListener(int downloadStatusChangeListenerType, DownloadStatusChangeListener listener);

    AddDownloadTask setEventConfigFromTask(DownloadEventConfig downloadEventConfig);

    AddDownloadTask bindDownloadById(long downloadId);

    AddDownloadTask bindAdDownloadListener(AdDownloadListener listener);

    AddDownloadTask bindButtonClickListener(IDownloadButtonClickListener listener);

    void activate();

    void handleAction(int action);

    void cancelDownload(boolean deleteFile);

    void setPaused(boolean isPaused);

    boolean removeListener(int listenerHashCode);

    boolean isActive();

    long getStopTime();

    void release();
}
