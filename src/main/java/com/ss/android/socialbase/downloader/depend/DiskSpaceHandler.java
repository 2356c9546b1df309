package com.ss.android.socialbase.downloader.depend;

/** Asked to make room for the bytes between two positions of a download; true when it did. */
public interface DiskSpaceHandler {
    boolean ensureDiskSpace(long startPos, long endPos, DiskSpaceCallback callback);
}
