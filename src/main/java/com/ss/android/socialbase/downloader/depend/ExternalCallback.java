package com.ss.android.socialbase.downloader.depend;

import android.content.Intent;

/** Gets the first try at starting an install intent; true when it started it. */
public interface ExternalCallback {
    boolean startInstall(Intent intent);
}
