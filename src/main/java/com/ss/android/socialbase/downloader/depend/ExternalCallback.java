package com.ss.android.socialbase.downloader.depend;

import android.content.Intent;

/**
 * Lets the host start an install intent itself; true when it did.
 */
public interface ExternalCallback {
    boolean startInstall(Intent intent);
}
