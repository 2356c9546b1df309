package com.ss.android.socialbase.downloader.utils;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Calls the listener method that matches a download status on each listener of a set. */
public class ListenerNotifier {
    public static void dispatch(int status, SparseArray<IDownloadListener> listeners, boolean notify,
                                DownloadInfo downloadInfo, BaseException baseException) {
        if (!notify || listeners == null || listeners.size() <= 0 || downloadInfo == null) {
            return;
        }
        SparseArray<IDownloadListener> copy;
        synchronized (listeners) {
            copy = listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            IDownloadListener listener = copy.valueAt(i);
            if (listener == null) {
                continue;
            }
            try {
                notifyOne(status, listener, downloadInfo, baseException);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private static void notifyOne(int status, IDownloadListener listener, DownloadInfo info, BaseException e) {
        switch (status) {
            case 1:
                listener.onPrepare(info);
                break;
            case 2:
                listener.onStart(info);
                break;
            case 4:
                listener.onProgress(info);
                break;
            case 5:
            case 9:
                listener.onRetry(info, e);
                break;
            case 6:
                listener.onFirstStart(info);
                break;
            case 7:
            case 10:
                listener.onRetryDelay(info, e);
                break;
            case -1:
            case -7:
                listener.onFailed(info, e);
                break;
            case -2:
                listener.onPause(info);
                break;
            case -3:
                listener.onSuccessed(info);
                break;
            case -4:
                listener.onCanceled(info);
                break;
            case -6:
                listener.onFirstSuccess(info);
                break;
            case 11:
                listener.onStatusChanged(info);
                break;
            default:
                break;
        }
    }
}
