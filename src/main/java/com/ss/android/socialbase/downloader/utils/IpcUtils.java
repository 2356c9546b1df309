package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.depend.DownloadInfoChecker;
import com.ss.android.socialbase.downloader.depend.IDownloadFailureCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadSegment;
import com.ss.android.socialbase.downloader.depend.IDownloadSettingsService;
import com.ss.android.socialbase.downloader.depend.IDownloadStatusReceiver;
import com.ss.android.socialbase.downloader.depend.IListenerRegistry;
import com.ss.android.socialbase.downloader.depend.IReadyCheck;
import com.ss.android.socialbase.downloader.depend.IRemoteDownloader;
import com.ss.android.socialbase.downloader.depend.IRemoteSizeQuery;
import com.ss.android.socialbase.downloader.depend.IUriResolver;
import com.ss.android.socialbase.downloader.depend.SizeProvider;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.IDownloadManager;

/**
 * Wraps a task for the download service in the independent process: the binder carries the
 * task's DownloadInfo; listeners and hooks stay in the calling process.
 */
public class IpcUtils {
    public static IDownloadManager toAidlTask(final DownloadTask task) {
        if (task == null) {
            return null;
        }
        return new IDownloadManager.Stub() {
            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public int getTaskStatus(int taskId) {
                DownloadInfo info = task.getDownloadInfo();
                return info == null ? 0 : info.getStatus();
            }

            @Override
            public DownloadInfo getDownloadInfo() {
                return task.getDownloadInfo();
            }

            @Override
            public IDownloadInfoHandler getPart(int id) {
                return null;
            }

            @Override
            public IDownloadSegment getChunk(int id) {
                return null;
            }

            @Override
            public IDownloadFailureCallback getCache() {
                return null;
            }

            @Override
            public IDownloadStatusReceiver getScheduler() {
                return null;
            }

            @Override
            public IReadyCheck getListener() {
                return null;
            }

            @Override
            public IDownloadSettingsService getMonitor() {
                return null;
            }

            @Override
            public IListenerRegistry getNetwork() {
                return null;
            }

            @Override
            public SizeProvider getSettings() {
                return null;
            }

            @Override
            public IRemoteDownloader getNotifier() {
                return null;
            }

            @Override
            public IRemoteSizeQuery getDownloadService() {
                return null;
            }

            @Override
            public DownloadInfoChecker getCallback() {
                return null;
            }

            @Override
            public IUriResolver getExecutor() {
                return null;
            }

            @Override
            public IDownloadSegment getSegment(int taskId, int chunkId) {
                return null;
            }
        };
    }
}
