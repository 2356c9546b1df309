package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

/**
 * The host's say over the app download UI: whether it takes part, and the dialog builder it
 * supplies (null for the default one).
 */
public interface AppDownloadListener {

    boolean isSupported();

    DialogBuilder createHandler(Context context);
}
