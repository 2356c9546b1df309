package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;

import java.lang.ref.SoftReference;

/**
 * Kinds of download model AdDownloadController2 tells apart.
 */
class DownloadModelHelper {
    static boolean isAdDownloadModel(DownloadModel model) {
        return model instanceof AdDownloadModel;
    }

    /** An ad whose host gave a button listener, which then shows the compliance dialog. */
    static boolean isAppModel(DownloadModel model, SoftReference<IDownloadButtonClickListener> buttonListenerRef) {
        return model != null && model.isAd() && buttonListenerRef != null && buttonListenerRef.get() != null;
    }
}
