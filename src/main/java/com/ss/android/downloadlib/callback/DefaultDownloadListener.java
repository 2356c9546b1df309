package com.ss.android.downloadlib.callback;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;

/**
 * The main-thread listener a download gets when its caller gave none; it ignores every callback.
 */
public class DefaultDownloadListener extends AbsDownloadListener {
}
