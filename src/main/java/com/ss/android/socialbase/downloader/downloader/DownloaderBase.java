package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadServiceStatusListener;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloader as the host uses it: builds tasks, and queries, pauses, resumes, cancels and
 * restarts downloads by id through the task manager.
 */
public class DownloaderBase {
    private File globalSaveDir;
    private File globalSaveTempDir;
    private ReserveWifiStatusListener reserveWifiStatusListener;

    public static DownloadTask with(Context context) {
        Downloader.getInstance(context);
        return new DownloadTask(context);
    }

    private BaseDownloadTaskManager manager() {
        return DownloadSdk.getDownloadNotifier();
    }

    public DownloadInfo getDownloadInfo(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        return manager == null ? null : manager.getDownloadInfo(downloadId);
    }

    public DownloadInfo getDownloadInfo(String url, String savePath) {
        return getDownloadInfo(DownloadSdk.getDownloadId(url, savePath));
    }

    public List<DownloadInfo> getDownloadInfoList(String url) {
        BaseDownloadTaskManager manager = manager();
        return manager == null ? new ArrayList<DownloadInfo>() : manager.getDownloadInfosByUrl(url);
    }

    public int getStatus(int downloadId) {
        DownloadInfo info = getDownloadInfo(downloadId);
        return info == null ? 0 : info.getStatus();
    }

    public boolean isDownloading(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        return manager != null && manager.isTaskRunning(downloadId);
    }

    public void pause(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.pauseTask(downloadId);
        }
    }

    public void resume(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.resumeTask(downloadId);
        }
    }

    public void cancel(int downloadId) {
        cancel(downloadId, true);
    }

    public void cancel(int downloadId, boolean deleteFile) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.cancelTask(downloadId, deleteFile);
        }
    }

    /** Starts the download again: a running one is rescheduled, a failed one started anew. */
    public void restart(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.forceRestartTask(downloadId);
            manager.resumeFailedTask(downloadId);
        }
    }

    public void clearDownloadData(int downloadId) {
        clearDownloadData(downloadId, true);
    }

    public void clearDownloadData(int downloadId, boolean deleteFile) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.removeTask(downloadId, deleteFile);
        }
    }

    public void pauseAll() {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.pauseAllTasks();
        }
    }

    /** A download that can go on as it is: running (a click pauses it), paused or failed. */
    public boolean canResume(int downloadId) {
        DownloadInfo info = getDownloadInfo(downloadId);
        return info != null && (info.getStatus() == -2 || info.getStatus() == -1 || info.getStatus() == -5
                || DownloadStatus.isDownloading(info.getStatus()));
    }

    /** Restarts the failed downloads of these mime types. */
    public void restartAllFailedDownloadTasks(List<String> mimeTypes) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.resumeByMimeType(mimeTypes);
        }
    }

    /** Restarts the downloads of these mime types that were waiting for Wi-Fi. */
    public void restartAllPauseReserveOnWifiDownloadTasks(List<String> mimeTypes) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.resumeReserveWifiTasks(mimeTypes);
        }
    }

    public List<DownloadInfo> getFailedDownloadInfosWithMimeType(String mimeType) {
        return DownloadSdk.getDownloadCache().findInfosByFileName(mimeType);
    }

    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        return DownloadSdk.getDownloadCache().findInfosByKey(mimeType);
    }

    public List<DownloadInfo> getUnCompletedDownloadInfosWithMimeType(String mimeType) {
        return DownloadSdk.getDownloadCache().findInfosByPath(mimeType);
    }

    public List<DownloadInfo> getDownloadingDownloadInfosWithMimeType(String mimeType) {
        BaseDownloadTaskManager manager = manager();
        return manager == null ? new ArrayList<DownloadInfo>() : manager.getDownloadInfosByMimeType(mimeType);
    }

    public boolean isDownloadSuccessAndFileNotExist(DownloadInfo info) {
        if (info == null || info.getStatus() != -3) {
            return false;
        }
        return !new File(info.getSavePath(), info.getName()).exists();
    }

    public void setMainThreadListener(int downloadId, IDownloadListener listener) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null && listener != null) {
            manager.addDownloadListener(downloadId, listener.hashCode(), listener, ListenerType.MAIN, true);
        }
    }

    /** As above; notifyStatus false skips replaying a finished download's last state to it. */
    public void setMainThreadListener(int downloadId, IDownloadListener listener, boolean notifyStatus) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null && listener != null) {
            manager.addDownloadListenerAndNotify(downloadId, listener.hashCode(), listener, ListenerType.MAIN, true, notifyStatus);
        }
    }

    public void removeTaskMainListener(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        if (manager != null) {
            manager.removeDownloadListener(downloadId, 0, null, ListenerType.MAIN, true);
        }
    }

    public IDownloadFileUriProvider getDownloadFileUriProvider(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        return manager == null ? null : manager.getFileUriProvider(downloadId);
    }

    public NotificationEventListener getDownloadNotificationEventListener(int downloadId) {
        BaseDownloadTaskManager manager = manager();
        return manager == null ? null : manager.getNotificationEventListener(downloadId);
    }

    public void registerDownloadCacheSyncListener(IDownloadServiceStatusListener listener) {
        DownloadSdk.addStatusListener(listener);
    }

    public File getGlobalSaveDir() {
        return globalSaveDir;
    }

    public File getGlobalSaveTempDir() {
        return globalSaveTempDir;
    }

    /** Sets the folder downloads go to when a task names none, and its temp folder. */
    public void setDefaultSavePath(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        globalSaveDir = new File(savePath);
        globalSaveTempDir = globalSaveDir;
    }

    public ReserveWifiStatusListener getReserveWifiStatusListener() {
        return reserveWifiStatusListener;
    }

    public void setReserveWifiStatusListener(ReserveWifiStatusListener listener) {
        this.reserveWifiStatusListener = listener;
    }
}
