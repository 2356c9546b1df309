/*
 * Keeps one shared registry of download tasks keyed by download URL, plus a pool of released tasks
 * that new downloads can reuse. startDownload takes the active task for a URL, else the oldest
 * pooled task, else a new AdDownloadController2. The update methods and setTaskPaused change only
 * tasks that are already active. releaseTask moves a task to the pool once the task agrees to drop
 * its listener; at most once every five minutes, pooled tasks that are inactive and stopped for
 * over five minutes are released and dropped. In parallel, the dispatch methods post each download
 * event to the main thread and fan it out to registered lifecycle listeners, some of which may be
 * held through SoftReference.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.android.download.api.config.AdDownloadListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadLifecycleListener;
import com.ss.android.downloadlib.addownload.AdDownloadController2;
import com.ss.android.downloadlib.addownload.AddDownloadTask;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskManager {
    // Five minutes.
    private static final long LONG_MILLISECOND = 300000L;
    private static volatile DownloadTaskManager sInstance;
    /**
     * Read only through decodeChars, which builds the settings key checked in registerListener.
     */
    private static short[] encodedChars = {8685, 8674, 8691, 8660, 8679, 8674, 8696, 8703, 8686, 8677, 8686, 8697, 8660, 8676, 8676, 8678};
    /**
     * Bound to the main looper, so every dispatch method delivers its callbacks on the main
     * thread, whatever thread called it.
     */
    private final Handler mainHandler;
    // Tasks in use, keyed by download URL.
    private final Map<String, AddDownloadTask> activeTasks;
    /**
     * Entries are either a DownloadLifecycleListener or a SoftReference to one; the dispatch
     * methods check both forms. Cleared references stay in the list and are skipped.
     */
    private final CopyOnWriteArrayList<Object> listeners;
    // Released tasks kept for reuse.
    private final List<AddDownloadTask> idleTasks;
    /**
     * Starts at 0, so the first cleanIdleTasksIfDue call always passes the five-minute check.
     */
    private long lastCleanTime;

    public static DownloadTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only affects an active task; null, empty or unknown ids are ignored.
     */
    public void setTaskPaused(String downloadId, boolean isPaused) {
        if (TextUtils.isEmpty(downloadId)) {
            return;
        }
        AddDownloadTask addDownloadTask = activeTasks.get(downloadId);
        if (addDownloadTask != null) {
            addDownloadTask.setPaused(isPaused);
        }
    }

    public AdDownloadController2 getAddDownloadTask(String downloadId) {
        // Returns null when the id is empty, when it is unknown, or when the task is not an
        // AdDownloadController2.
        if (activeTasks == null || activeTasks.size() == 0 || TextUtils.isEmpty(downloadId)) {
            return null;
        }
        AddDownloadTask addDownloadTask = activeTasks.get(downloadId);
        if (addDownloadTask instanceof AdDownloadController2) {
            return (AdDownloadController2) addDownloadTask;
        }
        return null;
    }

    /**
     * The copy-on-write lists let the for-each loops in recycleIdleTasks and the dispatch
     * runnables iterate a snapshot, so adds and removes during a loop do not disturb it.
     */
    private DownloadTaskManager() {
        this.idleTasks = new CopyOnWriteArrayList<>();
        this.activeTasks = new ConcurrentHashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A pooled task is released only if it reports itself inactive and its stop time is more than
     * LONG_MILLISECOND ago. For example, a task stopped 300001 ms ago is released, while one
     * stopped exactly 300000 ms ago is kept. Matches are collected first and then removed in a
     * single removeAll, so each loop runs on a stable snapshot.
     */
    private void recycleIdleTasks() {
        long currentTime = System.currentTimeMillis();
        List<AddDownloadTask> needRecycleList = new ArrayList<>();

        for (AddDownloadTask task : idleTasks) {
            if (!task.isActive()) {
                if (currentTime - task.getStopTime() > LONG_MILLISECOND) {
                    task.release();
                    needRecycleList.add(task);
                }
            }
        }

        if (!needRecycleList.isEmpty()) {
            idleTasks.removeAll(needRecycleList);
        }
    }

    /**
     * This never creates a task: an empty or unknown id does nothing. The binding chain runs
     * before handleAction(status), so the action sees the new ad id, configs and listeners.
     */
    public void updateTaskWithSettings(String downloadId, long adId, int status, DownloadEventConfig eventConfig,
                                       DownloadController downloadController, AdDownloadListener settingsBundle,
                                       IDownloadButtonClickListener buttonClickListener) {
        if (TextUtils.isEmpty(downloadId)) {
            return;
        }
        AddDownloadTask existingTask = this.activeTasks.get(downloadId);
        if (existingTask != null) {
            existingTask.bindDownloadById(adId).setEventConfigFromTask(eventConfig).setController(downloadController).bindAdDownloadListener(settingsBundle).bindButtonClickListener(buttonClickListener).handleAction(status);
        }
    }

    /**
     * Passes null for both the ad download listener and the button-click listener.
     */
    public void updateTask(String downloadId, long adId, int status, DownloadEventConfig eventConfig, DownloadController downloadController) {
        this.updateTaskWithSettings(downloadId, adId, status, eventConfig, downloadController, null, null);
    }

    /**
     * Each listener is called on the main thread inside one posted runnable. A soft reference
     * whose target has been collected, or whose target is not a lifecycle listener, is skipped.
     */
    public void dispatchDownloadEvent(DownloadInfo downloadInfo, String eventType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadLifecycleListener) {
                        ((DownloadLifecycleListener) listener).onDownloadEvent(downloadInfo, eventType);
                    } else if (listener instanceof SoftReference) {
                        if (((SoftReference) listener).get() instanceof DownloadLifecycleListener) {
                            ((DownloadLifecycleListener) ((SoftReference) listener).get()).onDownloadEvent(downloadInfo, eventType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Duplicates are not checked, so registering the same listener twice delivers each event to it
     * twice.
     */
    public void registerListener(DownloadLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        // A setting decides whether listeners are held only softly.
        if (DownloadSettings.defaultInstance().getBooleanOr(decodeChars(0, 16, 8587), false)) {
            listeners.add(new SoftReference(listener));
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Passes null for the ad download listener and keeps the button-click listener.
     */
    public void updateTaskWithListener(String downloadId, long adId, int status, DownloadEventConfig eventConfig,
                                       DownloadController downloadController, IDownloadButtonClickListener buttonClickListener) {
        this.updateTaskWithSettings(downloadId, adId, status, eventConfig, downloadController, null, buttonClickListener);
    }

    /**
     * The nullable controller and event config reach onModelEvent as they are, so listeners must
     * handle null.
     */
    public void dispatchModelEvent(DownloadModel downloadModel, @Nullable DownloadController downloadController,
                                   @Nullable DownloadEventConfig eventConfig) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadLifecycleListener) {
                        ((DownloadLifecycleListener) listener)
                                .onModelEvent(downloadModel, downloadController, eventConfig);
                    } else if (listener instanceof SoftReference) {

                        if (((SoftReference) listener).get() instanceof DownloadLifecycleListener) {
                            ((DownloadLifecycleListener) ((SoftReference) listener).get())
                                    .onModelEvent(downloadModel, downloadController, eventConfig);
                        }
                    }
                }
            }
        });
    }

    /**
     * The task moves to the idle pool only when removeListener(statusCode) returns true. The
     * cleanup check runs whenever a task is found, even if it stays active.
     */
    public void releaseTask(String downloadUrl, int statusCode) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        AddDownloadTask task = activeTasks.get(downloadUrl);
        if (task != null) {
            if (task.removeListener(statusCode)) {
                idleTasks.add(task);
                activeTasks.remove(downloadUrl);
            }
            cleanIdleTasksIfDue();
        }
    }

    /**
     * The model's URL is the key. An active task for it is re-bound to the new context, listener
     * and model and activated again. Otherwise the pool is tried before a new task is created.
     */
    public void startDownload(Context context, int actionType, DownloadStatusChangeListener statusListener, DownloadModel downloadModel) {
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            return;
        }
        AddDownloadTask existingTask = activeTasks.get(downloadModel.getDownloadUrl());
        if (existingTask != null) {
            existingTask.setContext(context).setListener(actionType, statusListener).setModel(downloadModel).activate();
        } else {
            if (!idleTasks.isEmpty()) {
                // startFromPool checks the pool size again under its lock, since the pool can
                // empty between this check and that call.
                startFromPool(context, actionType, statusListener, downloadModel);
            } else {
                createTask(context, actionType, statusListener, downloadModel);
            }
        }
    }

    /**
     * Delivers the failure with its exception and event type to each listener on the main thread,
     * following the same strong-or-soft lookup as the other dispatch methods.
     */
    public void dispatchDownloadFailed(DownloadInfo downloadInfo, BaseException exception, String eventType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadLifecycleListener) {
                        ((DownloadLifecycleListener) listener).onDownloadFailed(downloadInfo, exception, eventType);
                    } else if (listener instanceof SoftReference) {

                        if (((SoftReference) listener).get() instanceof DownloadLifecycleListener) {
                            ((DownloadLifecycleListener) ((SoftReference) listener).get()).onDownloadFailed(downloadInfo, exception, eventType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts onDownloadInfo to every live listener on the main thread.
     */
    public void dispatchDownloadInfo(DownloadInfo downloadInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadLifecycleListener) {
                        ((DownloadLifecycleListener) listener).onDownloadInfo(downloadInfo);
                    } else if (listener instanceof SoftReference) {
                        if (((SoftReference) listener).get() instanceof DownloadLifecycleListener) {
                            ((DownloadLifecycleListener) ((SoftReference) listener).get()).onDownloadInfo(downloadInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Throttles cleanup to once per LONG_MILLISECOND. For example, with lastCleanTime at 1000, a
     * call at 250000 returns early and a call at 301000 proceeds. lastCleanTime is updated even
     * when the pool is empty.
     */
    private void cleanIdleTasksIfDue() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCleanTime < LONG_MILLISECOND) {
            return;
        }
        lastCleanTime = currentTime;
        if (!idleTasks.isEmpty()) {
            recycleIdleTasks();
            return;
        }
    }

    /**
     * Synchronizing on this makes the size check and remove(0) one step with respect to other
     * startFromPool callers. The task taken is the oldest pooled one.
     */
    private void startFromPool(Context context, int actionType, DownloadStatusChangeListener statusListener, DownloadModel downloadModel) {
        synchronized (this) {
            if (idleTasks.size() <= 0) {
                createTask(context, actionType, statusListener, downloadModel);
                return;
            }
            AddDownloadTask task = idleTasks.remove(0);
            task.setContext(context).setListener(actionType, statusListener).setModel(downloadModel).activate();
            activeTasks.put(downloadModel.getDownloadUrl(), task);
        }
    }

    private void createTask(Context context, int actionType, DownloadStatusChangeListener statusListener, DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        // New tasks are always AdDownloadController2 instances, which is why getAddDownloadTask can
        // cast them.
        AddDownloadTask task = new AdDownloadController2();
        task.setContext(context).setListener(actionType, statusListener).setModel(downloadModel).activate();
        // An existing entry for the same URL is replaced.
        activeTasks.put(downloadModel.getDownloadUrl(), task);
    }

    /**
     * Posts onDownloadStatus with the status string to every live listener on the main thread.
     */
    public void dispatchDownloadStatus(DownloadInfo downloadInfo, String statusInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    if (listener instanceof DownloadLifecycleListener) {
                        ((DownloadLifecycleListener) listener).onDownloadStatus(downloadInfo, statusInfo);
                    } else if (listener instanceof SoftReference) {
                        if (((SoftReference) listener).get() instanceof DownloadLifecycleListener) {
                            ((DownloadLifecycleListener) ((SoftReference) listener).get()).onDownloadStatus(downloadInfo, statusInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Exposes the main-looper handler that every dispatch method uses.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    // XOR-decodes a slice of the encoded table.
    private static String decodeChars(int startIndex, int endIndex, int xorKey) {
        // The result length is endIndex - startIndex, so registerListener's call with 0 and 16
        // covers the whole table.
        char[] decodedChars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decodedChars[i] = (char) (encodedChars[startIndex + i] ^ xorKey);
        }
        return new String(decodedChars);
    }
}
