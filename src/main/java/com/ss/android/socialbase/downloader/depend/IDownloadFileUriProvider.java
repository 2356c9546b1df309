package com.ss.android.socialbase.downloader.depend;

import android.net.Uri;

/** Gives the content Uri a downloaded file is shared under. */
public interface IDownloadFileUriProvider {
    Uri getUriForFile(String authority, String filePath);
}
