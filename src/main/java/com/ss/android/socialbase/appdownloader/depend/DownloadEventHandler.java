package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Told of what happens to app downloads (events by id and status, package names, installs); it may
 * take over an install.
 */
public interface DownloadEventHandler {

    void onDownloadEvent(int id, int event, String packageName, int status, long downloadTime);

    void onDownloadFailed(DownloadInfo info);

    void onPackageNameSet(int id, int event, String expectedPackage, String filePackage, String extra);

    boolean isAutoInstallEnabled();

    boolean confirmInstall(int id, boolean fromUser);

    void openLandingPage(Context context, String url);

    /** A package was added or replaced on the device. */
    default void onPackageAdded(Context context, String packageName) {
    }

    /** The user deleted a download from its notification. */
    default void onDownloadDeleted(DownloadInfo info) {
    }
}
