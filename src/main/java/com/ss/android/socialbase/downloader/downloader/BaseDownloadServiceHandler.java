package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DownloadCacheImplHolder;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs downloads through a download service: tasks that arrive before the service is up wait in
 * pendingTasks and start when it is; while it runs it can be put in the foreground. Cache writes
 * go to the store that owns the database in this process.
 */
public abstract class BaseDownloadServiceHandler implements DownloadWorkerFactory, DownloadRunnable {
    protected final SparseArray<List<DownloadTask>> pendingTasks = new SparseArray<>();
    protected volatile boolean isServiceAlive;
    protected volatile boolean needStartForeground = true;
    protected volatile boolean isConnecting;
    protected volatile boolean isForeground;
    protected WeakReference<DownloadService> serviceRef;

    public abstract void startService(Context context, ServiceConnection serviceConnection);

    public abstract void stopService(Context context, ServiceConnection serviceConnection);

    public void startService() {
        startService(DownloadSdk.getAppContext(), null);
    }

    public void onServiceCreated() {
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setDownloadListener(DownloadServiceConnectionListener listener) {
    }

    public void setPendingDownloadId(int downloadId) {
    }

    protected void cachePendingTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (pendingTasks) {
            int id = task.getDownloadId();
            List<DownloadTask> tasks = pendingTasks.get(id);
            if (tasks == null) {
                tasks = new ArrayList<>();
                pendingTasks.put(id, tasks);
            }
            tasks.add(task);
        }
    }

    /** Hands every waiting task to the task manager, now that the service runs. */
    protected void handlePendingTasks() {
        SparseArray<List<DownloadTask>> tasks;
        synchronized (pendingTasks) {
            tasks = pendingTasks.clone();
            pendingTasks.clear();
        }
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
        if (notifier == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            List<DownloadTask> list = tasks.valueAt(i);
            if (list == null) {
                continue;
            }
            for (DownloadTask task : list) {
                notifier.scheduleTask(task);
            }
        }
    }

    /** Runs the task now if the service is up, else keeps it and starts the service. */
    public void submitTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        if (!isServiceAlive) {
            cachePendingTask(task);
            startService(DownloadSdk.getAppContext(), null);
            return;
        }
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
        if (notifier != null) {
            notifier.scheduleTask(task);
        }
    }

    public void cancelTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.remove(task.getDownloadId());
        }
    }

    @Override
    public void attachService(WeakReference<DownloadService> service) {
        serviceRef = service;
        onServiceCreated();
    }

    @Override
    public IBinder handleBind(Intent intent) {
        return onBind(intent);
    }

    @Override
    public void start() {
    }

    @Override
    public void handleStart(Intent intent, int flags, int startId) {
        onStartCommand(intent, flags, startId);
    }

    @Override
    public void destroy() {
        isServiceAlive = false;
        serviceRef = null;
    }

    @Override
    public boolean isServiceAlive() {
        return isServiceAlive;
    }

    @Override
    public boolean isForeground() {
        return isForeground;
    }

    private Service service() {
        return serviceRef == null ? null : serviceRef.get();
    }

    @Override
    public void startForeground(int id, Notification notification) {
        Service service = service();
        if (service == null || !needStartForeground) {
            return;
        }
        try {
            service.startForeground(id, notification);
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopForeground(boolean removeNotification, boolean force) {
        Service service = service();
        if (service == null || (!isForeground && !force)) {
            return;
        }
        isForeground = false;
        service.stopForeground(removeNotification);
    }

    /** The store that owns the database in this process; writes go straight to it. */
    private DownloadTaskHandler cache() {
        DownloadConfig config = DownloadSdk.getDownloadCache();
        if (config instanceof DownloadCacheImplHolder) {
            return ((DownloadCacheImplHolder) config).getDelegate();
        }
        return null;
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo info) {
        DownloadTaskHandler handler = cache();
        return handler != null && handler.updateDownloadInfo(info);
    }

    @Override
    public void saveInfo(DownloadInfo info) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.saveInfo(info);
        }
    }

    @Override
    public void saveChunk(DownloadChunk chunk) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.saveChunk(chunk);
        }
    }

    @Override
    public void replaceChunks(int id, List<DownloadChunk> chunks) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.replaceChunks(id, chunks);
        }
    }

    @Override
    public void updateTaskProgress(int id, int chunkIndex, long offset) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.updateTaskProgress(id, chunkIndex, offset);
        }
    }

    @Override
    public void updateChunk(int id, int chunkIndex, long offset) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.updateTaskProgress(id, chunkIndex, offset);
        }
    }

    @Override
    public void saveChunkProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.saveChunkProgress(id, chunkIndex, hostChunkIndex, offset);
        }
    }

    @Override
    public void updateSubChunk(int id, int chunkIndex, int hostChunkIndex, long offset) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.saveChunkProgress(id, chunkIndex, hostChunkIndex, offset);
        }
    }

    @Override
    public void updateChunkRange(int id, int chunkIndex, int hostChunkIndex, int value) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.updateChunkRange(id, chunkIndex, hostChunkIndex, value);
        }
    }

    @Override
    public void removeTask(int id) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.removeTask(id);
        }
    }

    @Override
    public void pauseTask(int id) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.pauseTask(id);
        }
    }

    @Override
    public void cancelTask(int id) {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.cancelTask(id);
        }
    }

    @Override
    public void clearAll() {
        DownloadTaskHandler handler = cache();
        if (handler != null) {
            handler.clearAll();
        }
    }
}
