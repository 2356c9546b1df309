package com.ss.android.socialbase.downloader.depend;

/**
 * The host's retry delay policy for a download, handed on with its task.
 */
public interface IRetryDelayTimeCalculator {
}
