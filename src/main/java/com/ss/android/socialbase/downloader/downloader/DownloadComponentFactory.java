/*
 * Supplies the SDK's service provider with its default components, building a new instance on
 * every call so nothing is cached or shared between callers. The task service gets the caller's
 * callback before it is returned.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.impls.DefaultDownloadRunner;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadWorker;
import com.ss.android.socialbase.downloader.ipc.DefaultTaskSetup;

class DownloadComponentFactory implements DownloadSdk.ServiceProvider {

    @Override
    public DownloadRunnable getHttpClient() {
        return new DefaultDownloadRunner();
    }

    @Override
    public DownloadTaskHandler createTaskService(Callback callback) {
        DefaultTaskSetup setup = new DefaultTaskSetup();
        setup.setCallback(callback);
        return setup;
    }

    @Override
    public DownloadWorkerFactory getDatabaseProxy() {
        return new DefaultDownloadWorker();
    }
}
