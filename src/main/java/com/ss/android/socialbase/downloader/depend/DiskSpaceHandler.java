package com.ss.android.socialbase.downloader.depend;

/**
 * The host's way to free disk space for the byte range a download still has to write; true when
 * it takes care of it and calls back.
 */
public interface DiskSpaceHandler {
    boolean ensureDiskSpace(long startPos, long endPos, DiskSpaceCallback callback);
}
