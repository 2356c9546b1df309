package com.ss.android.socialbase.downloader.ipc;

/** Told when the saved downloads have been read back into the cache. */
public interface RestoreCallback {
    void onRestored();
}
