package com.ss.android.socialbase.appdownloader.depend;

import android.net.Uri;

/**
 * Host configuration for app downloads: the uri an installer gets for a downloaded file.
 */
public interface DownloadConfig {

    Uri getUriForFile(int downloadId, String authority, String path);
}
