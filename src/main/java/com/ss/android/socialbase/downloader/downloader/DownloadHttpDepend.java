/*
 * Declares the hook for an optional HTTP layer: it exposes a service and a client, reports whether
 * it is enabled, decides whether it can handle a throwable, and wraps a throwable plus a context
 * string into an exception.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.exception.ExtraInfoException;
import com.ss.android.socialbase.downloader.network.DownloadHttpClient;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

public interface DownloadHttpDepend {

    /**
     * Inert default: every factory method returns null and both checks return false, so code
     * holding this instance must cope with null service, client and exception.
     */
    class NoOpDownloadHttpDepend implements DownloadHttpDepend {
        @Override
        public IDownloadHttpService getHttpService() {
            return null;
        }

        @Override
        public DownloadHttpClient getHttpClient() {
            return null;
        }

        @Override
        public ExtraInfoException createException(Throwable error, String context) {
            return null;
        }

        @Override
        public boolean canHandle(Throwable error) {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }

    IDownloadHttpService getHttpService();

    DownloadHttpClient getHttpClient();

    boolean isEnabled();

    ExtraInfoException createException(Throwable error, String context);

    boolean canHandle(Throwable error);
}
