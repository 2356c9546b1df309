package com.ss.android.socialbase.downloader.depend;

/**
 * Told when the space a download needs has been made free.
 */
public interface DiskSpaceCallback {
    void onSpaceEnsured();
}
