package com.ss.android.socialbase.appdownloader;

/**
 * The listener the download library hands DownloadActionHandler.startAction when its caller has
 * none of its own.
 */
public class DefaultActionListener {
}
