package com.ss.android.socialbase.downloader.downloader;

/**
 * The download service run in its own process (declared with a process suffix in the manifest);
 * its handler comes from the service provider.
 */
public class IndependentProcessDownloadService extends DownloadService {
    @Override
    public void onCreate() {
        DownloadSdk.setAppContext(this);
        if (DownloadSdk.hasServiceProvider()) {
            this.delegate = DownloadSdk.getDatabaseProxy();
            this.delegate.attachService(new java.lang.ref.WeakReference<DownloadService>(this));
        } else {
            super.onCreate();
        }
    }
}
