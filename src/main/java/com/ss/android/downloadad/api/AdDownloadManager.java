package com.ss.android.downloadad.api;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/**
 * Opens an ad's link or starts its download, with or without a confirm dialog.
 */
public interface AdDownloadManager extends AdDownloadConfig {

    boolean tryOpenUri(Context context, Uri uri, DownloadModel model, DownloadEventConfig eventConfig,
                       DownloadController downloadController);

    boolean tryOpenUriWithListener(Context context, Uri uri, DownloadModel model, DownloadEventConfig eventConfig,
                                   DownloadController downloadController, IDownloadButtonClickListener listener);

    boolean startDownloadWithListener(Context context, long id, String refer,
                                      DownloadStatusChangeListener listener, int downloadMode);

    Dialog showDownloadDialog(Context context, String refer, boolean showConfirmDialog, DownloadModel model,
                              DownloadEventConfig eventConfig, DownloadController downloadController,
                              DownloadStatusChangeListener listener, int downloadMode);

    Dialog showDownloadDialogWithListener(Context context, String refer, boolean showConfirmDialog, DownloadModel model,
                                          DownloadEventConfig eventConfig, DownloadController downloadController,
                                          DownloadStatusChangeListener listener, int downloadMode,
                                          IDownloadButtonClickListener buttonClickListener);
}
