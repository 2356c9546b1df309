package com.ss.android.socialbase.downloader.utils;

import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadInfoChecker;
import com.ss.android.socialbase.downloader.depend.IDownloadFailureCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadSegment;
import com.ss.android.socialbase.downloader.depend.IDownloadSettingsService;
import com.ss.android.socialbase.downloader.depend.IDownloadStatusReceiver;
import com.ss.android.socialbase.downloader.depend.IListenerRegistry;
import com.ss.android.socialbase.downloader.depend.IReadyCheck;
import com.ss.android.socialbase.downloader.depend.IRemoteDownloader;
import com.ss.android.socialbase.downloader.depend.IRemoteSizeQuery;
import com.ss.android.socialbase.downloader.depend.IUriResolver;
import com.ss.android.socialbase.downloader.depend.SizeProvider;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.IDownloadManager;

/**
 * Wraps a task for the download service in the independent process: the binder carries the
 * task's DownloadInfo and its listeners; the other hooks stay in the calling process.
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

            /** The listener at the index among the task's listeners of the kind, null past the last. */
            @Override
            public IDownloadSegment getSegment(int listenerType, int index) {
                SparseArray<IDownloadListener> listeners = task.getDownloadListeners(ListenerType.values()[listenerType]);
                synchronized (listeners) {
                    return index < listeners.size() ? toAidlListener(listeners.valueAt(index)) : null;
                }
            }
        };
    }

    /** The listener as it crosses the binder: each call runs the listener in this process. */
    public static IDownloadSegment toAidlListener(final IDownloadListener listener) {
        return new IDownloadSegment.Stub() {
            @Override
            public void onPrepare(DownloadInfo downloadInfo) {
                listener.onPrepare(downloadInfo);
            }

            @Override
            public void onStart(DownloadInfo downloadInfo) {
                listener.onStart(downloadInfo);
            }

            @Override
            public void onFirstStart(DownloadInfo downloadInfo) {
                listener.onFirstStart(downloadInfo);
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                listener.onProgress(downloadInfo);
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {
                listener.onPause(downloadInfo);
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo, BaseException baseException) {
                listener.onRetry(downloadInfo, baseException);
            }

            @Override
            public void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) {
                listener.onRetryDelay(downloadInfo, baseException);
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
                listener.onFailed(downloadInfo, baseException);
            }

            @Override
            public void onSuccessed(DownloadInfo downloadInfo) {
                listener.onSuccessed(downloadInfo);
            }

            @Override
            public void onFirstSuccess(DownloadInfo downloadInfo) {
                listener.onFirstSuccess(downloadInfo);
            }

            @Override
            public void onCanceled(DownloadInfo downloadInfo) {
                listener.onCanceled(downloadInfo);
            }

            @Override
            public void onAutoInstall(DownloadInfo downloadInfo) {
                listener.onAutoInstall(downloadInfo);
            }

            @Override
            public void onStatusChanged(DownloadInfo downloadInfo) {
                listener.onStatusChanged(downloadInfo);
            }
        };
    }

    /**
     * A listener handed across the binder, as the service's task calls it; a call that fails
     * because the listener's process is gone is logged and dropped.
     */
    public static IDownloadListener toListener(final IDownloadSegment segment) {
        return new IDownloadListener() {
            @Override
            public void onPrepare(DownloadInfo downloadInfo) {
                send(() -> segment.onPrepare(downloadInfo));
            }

            @Override
            public void onStart(DownloadInfo downloadInfo) {
                send(() -> segment.onStart(downloadInfo));
            }

            @Override
            public void onFirstStart(DownloadInfo downloadInfo) {
                send(() -> segment.onFirstStart(downloadInfo));
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                send(() -> segment.onProgress(downloadInfo));
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {
                send(() -> segment.onPause(downloadInfo));
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo, BaseException baseException) {
                send(() -> segment.onRetry(downloadInfo, baseException));
            }

            @Override
            public void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) {
                send(() -> segment.onRetryDelay(downloadInfo, baseException));
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
                send(() -> segment.onFailed(downloadInfo, baseException));
            }

            @Override
            public void onSuccessed(DownloadInfo downloadInfo) {
                send(() -> segment.onSuccessed(downloadInfo));
            }

            @Override
            public void onFirstSuccess(DownloadInfo downloadInfo) {
                send(() -> segment.onFirstSuccess(downloadInfo));
            }

            @Override
            public void onCanceled(DownloadInfo downloadInfo) {
                send(() -> segment.onCanceled(downloadInfo));
            }

            @Override
            public void onAutoInstall(DownloadInfo downloadInfo) {
                send(() -> segment.onAutoInstall(downloadInfo));
            }

            @Override
            public void onStatusChanged(DownloadInfo downloadInfo) {
                send(() -> segment.onStatusChanged(downloadInfo));
            }
        };
    }

    private interface SegmentCall {
        void run() throws RemoteException;
    }

    private static void send(SegmentCall call) {
        try {
            call.run();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
