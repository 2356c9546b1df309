package com.ss.android.socialbase.downloader.depend;

/** Told once a DiskSpaceHandler made enough room. */
public interface DiskSpaceCallback {
    void onSpaceEnsured();
}
