package com.ss.android.download.api.config;

/**
 * The host's handling of a download that is short of disk space.
 */
public interface DownloadVisibility {

    boolean isShowing();

    boolean isPending();

    long getDelayMillis();

    void prepare(long id);

    /**
     * @return true when the host takes care of freeing space for this download
     */
    boolean handleInsufficientSpace(int downloadId, String url, boolean finishAfter, long bytes);

    void notifyDownloadFailed(long id);

    void resume();

    void clear();

    void cleanCache();
}
