package com.ss.android.socialbase.downloader.exception;

/** The save folder has less free space than the download needs. */
public class InsufficientSpaceException extends BaseException {
    private final long availableBytes;
    private final long requiredBytes;

    public InsufficientSpaceException(long availableBytes, long requiredBytes) {
        super(1006, "space is not enough, available=" + availableBytes + ", required=" + requiredBytes);
        this.availableBytes = availableBytes;
        this.requiredBytes = requiredBytes;
    }

    public long getAvailableBytes() {
        return availableBytes;
    }

    public long getRequiredBytes() {
        return requiredBytes;
    }
}
