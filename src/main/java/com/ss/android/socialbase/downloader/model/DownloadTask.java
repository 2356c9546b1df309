package com.ss.android.socialbase.downloader.model;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.DiskSpaceHandler;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IRetryDelayTimeCalculator;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A download as the host asks for it: built with Downloader.with(context) and its setters, then
 * handed to the engine with download(). It carries the DownloadInfo the engine runs, the listeners
 * of each kind and the host's hooks.
 */
public class DownloadTask {
    private final Context context;
    private DownloadInfo downloadInfo;
    private final DownloadInfo.Builder infoBuilder = new DownloadInfo.Builder();
    private final SparseArray<IDownloadListener> mainListeners = new SparseArray<>();
    private final SparseArray<IDownloadListener> subListeners = new SparseArray<>();
    private final SparseArray<IDownloadListener> notificationListeners = new SparseArray<>();
    private final SparseArray<IDownloadListener> secondaryListeners = new SparseArray<>();
    private DownloadDepend depend;
    private MonitorDepend monitorDepend;
    private NotificationEventListener notificationEventListener;
    private NotificationClickCallback notificationClickCallback;
    private IRetryDelayTimeCalculator retryDelayTimeCalculator;
    private DiskSpaceHandler diskSpaceHandler;
    private IDownloadFileUriProvider fileUriProvider;
    private IChunkCntCalculator chunkStrategy;
    private IChunkAdjustCalculator chunkAdjustCalculator;
    private final List<DownloadCompleteHandler> downloadCompleteHandlers = new ArrayList<>();
    private boolean needReuseChunkRunnable;
    private boolean distinctDirectory;
    private JSONObject downloadSetting;
    private int hashCodeForSameTask;
    private boolean autoSetHashCodeForSameTask;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public DownloadTask(DownloadInfo downloadInfo) {
        this.context = DownloadSdk.getAppContext();
        this.downloadInfo = downloadInfo;
    }

    public DownloadTask url(String url) { infoBuilder.url(url); return this; }
    public DownloadTask backUpUrls(List<String> urls) { infoBuilder.backUpUrls(urls); return this; }
    public DownloadTask name(String name) { infoBuilder.name(name); return this; }
    public DownloadTask title(String title) { infoBuilder.title(title); return this; }
    public DownloadTask savePath(String savePath) { infoBuilder.savePath(savePath); return this; }
    public DownloadTask onlyWifi(boolean onlyWifi) { infoBuilder.onlyWifi(onlyWifi); return this; }
    public DownloadTask extraHeaders(List<HttpHeader> headers) { infoBuilder.extraHeaders(headers); return this; }
    public DownloadTask retryCount(int count) { infoBuilder.retryCount(count); return this; }
    public DownloadTask backUpUrlRetryCount(int count) { infoBuilder.backUpUrlRetryCount(count); return this; }
    public DownloadTask showNotification(boolean show) { infoBuilder.showNotification(show); return this; }
    public DownloadTask extra(String extra) { infoBuilder.extra(extra); return this; }
    public DownloadTask mimeType(String mimeType) { infoBuilder.mimeType(mimeType); return this; }
    public DownloadTask minProgressTimeMsInterval(int interval) { infoBuilder.minProgressTimeMsInterval(interval); return this; }
    public DownloadTask maxProgressCount(int count) { infoBuilder.maxProgressCount(count); return this; }
    public DownloadTask force(boolean force) { infoBuilder.force(force); return this; }
    public DownloadTask autoResumed(boolean autoResumed) { infoBuilder.autoResumed(autoResumed); return this; }
    public DownloadTask showNotificationForAutoResumed(boolean show) { infoBuilder.showNotificationForAutoResumed(show); return this; }
    public DownloadTask needHttpsToHttpRetry(boolean need) { infoBuilder.needHttpsToHttpRetry(need); return this; }
    public DownloadTask packageName(String packageName) { infoBuilder.packageName(packageName); return this; }
    public DownloadTask md5(String md5) { infoBuilder.md5(md5); return this; }
    public DownloadTask expectFileLength(long length) { infoBuilder.expectFileLength(length); return this; }
    public DownloadTask needRetryDelay(boolean need) { infoBuilder.needRetryDelay(need); return this; }
    public DownloadTask retryDelayTimeArray(String array) { infoBuilder.retryDelayTimeArray(array); return this; }
    public DownloadTask needDefaultHttpServiceBackUp(boolean need) { infoBuilder.needDefaultHttpServiceBackUp(need); return this; }
    public DownloadTask needReuseFirstConnection(boolean need) { infoBuilder.needReuseFirstConnection(need); return this; }
    public DownloadTask needReuseChunkRunnable(boolean need) { this.needReuseChunkRunnable = need; return this; }
    public DownloadTask needIndependentProcess(boolean need) { infoBuilder.needIndependentProcess(need); return this; }
    public DownloadTask enqueueType(EnqueueType type) { infoBuilder.enqueueType(type); return this; }
    public DownloadTask headConnectionAvailable(boolean available) { infoBuilder.headConnectionAvailable(available); return this; }
    public DownloadTask needChunkDowngradeRetry(boolean need) { infoBuilder.needChunkDowngradeRetry(need); return this; }
    public DownloadTask iconUrl(String iconUrl) { infoBuilder.iconUrl(iconUrl); return this; }
    public DownloadTask needSDKMonitor(boolean need) { infoBuilder.needSDKMonitor(need); return this; }
    public DownloadTask monitorScene(String scene) { infoBuilder.monitorScene(scene); return this; }
    public DownloadTask extraMonitorStatus(int[] status) { infoBuilder.extraMonitorStatus(status); return this; }
    public DownloadTask executorGroup(int group) { infoBuilder.executorGroup(group); return this; }
    public DownloadTask throttleNetSpeed(long speed) { infoBuilder.throttleNetSpeed(speed); return this; }
    public DownloadTask downloadSetting(JSONObject setting) { this.downloadSetting = setting; infoBuilder.downloadSetting(setting); return this; }
    public DownloadTask setAutoInstall(boolean autoInstall) { infoBuilder.autoInstall(autoInstall); return this; }
    public DownloadTask distinctDirectory(boolean distinct) { this.distinctDirectory = distinct; return this; }
    public DownloadTask depend(DownloadDepend depend) { this.depend = depend; return this; }
    public DownloadTask monitorDepend(MonitorDepend monitorDepend) { this.monitorDepend = monitorDepend; return this; }
    public DownloadTask chunkStategy(IChunkCntCalculator strategy) { this.chunkStrategy = strategy; return this; }
    public DownloadTask chunkAdjustCalculator(IChunkAdjustCalculator calculator) { this.chunkAdjustCalculator = calculator; return this; }
    public DownloadTask fileUriProvider(IDownloadFileUriProvider provider) { this.fileUriProvider = provider; return this; }
    public DownloadTask notificationClickCallback(NotificationClickCallback callback) { this.notificationClickCallback = callback; return this; }
    public DownloadTask notificationEventListener(NotificationEventListener listener) { this.notificationEventListener = listener; return this; }
    public DownloadTask retryDelayTimeCalculator(IRetryDelayTimeCalculator calculator) { this.retryDelayTimeCalculator = calculator; return this; }
    public DownloadTask diskSpaceHandler(DiskSpaceHandler handler) { this.diskSpaceHandler = handler; return this; }

    public DownloadTask mainThreadListener(IDownloadListener listener) {
        return addListener(listener, ListenerType.MAIN);
    }

    public DownloadTask notificationListener(IDownloadListener listener) {
        return addListener(listener, ListenerType.NOTIFICATION);
    }

    private DownloadTask addListener(IDownloadListener listener, ListenerType type) {
        if (listener != null) {
            addDownloadListener(listener.hashCode(), listener, type, false);
        }
        return this;
    }

    /** Builds the DownloadInfo (once) and hands the task to the download service that runs it. */
    public int download() {
        DownloadInfo info = getDownloadInfo();
        if (info == null) {
            return 0;
        }
        BaseDownloadServiceHandler handler = DownloadProcessDispatcher.getHandler(
                info.isNeedIndependentProcess() && DownloadSdk.isDownloadInMultiProcess());
        if (handler != null) {
            handler.submitTask(this);
        }
        return info.getId();
    }

    public synchronized DownloadInfo getDownloadInfo() {
        if (downloadInfo == null) {
            downloadInfo = infoBuilder.build();
            // The task's own settings answer for its id from now on.
            DownloadSettings.bindSettings(downloadInfo.getId(), downloadSetting);
        }
        return downloadInfo;
    }

    public int getDownloadId() {
        DownloadInfo info = getDownloadInfo();
        return info == null ? 0 : info.getId();
    }

    public boolean canShowNotification() {
        DownloadInfo info = getDownloadInfo();
        return info != null && info.canShowNotification();
    }

    private SparseArray<IDownloadListener> listeners(ListenerType type) {
        if (type == ListenerType.MAIN) {
            return mainListeners;
        }
        if (type == ListenerType.SUB) {
            return subListeners;
        }
        if (type == ListenerType.NOTIFICATION) {
            return notificationListeners;
        }
        return secondaryListeners;
    }

    public SparseArray<IDownloadListener> getDownloadListeners(ListenerType type) {
        return listeners(type);
    }

    /** Adds the listener under its hash; with forceAdd false a listener already there is kept. */
    public void addDownloadListener(int listenerHash, IDownloadListener listener, ListenerType type, boolean forceAdd) {
        if (listener == null) {
            return;
        }
        SparseArray<IDownloadListener> set = listeners(type);
        synchronized (set) {
            if (forceAdd || set.get(listenerHash) == null) {
                set.put(listenerHash, listener);
            }
        }
    }

    /** Removes the listener under its hash; with forceRemove every listener of the kind goes. */
    public void removeDownloadListener(int listenerHash, IDownloadListener listener, ListenerType type, boolean forceRemove) {
        SparseArray<IDownloadListener> set = listeners(type);
        synchronized (set) {
            if (forceRemove) {
                set.clear();
            } else {
                set.remove(listenerHash);
            }
        }
    }

    /** This task's listeners join the task already downloading the same file. */
    public void addListenerToDownloadingSameTask() {
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
        if (notifier == null) {
            return;
        }
        for (ListenerType type : ListenerType.values()) {
            SparseArray<IDownloadListener> set = listeners(type);
            for (int i = 0; i < set.size(); i++) {
                notifier.addDownloadListener(getDownloadId(), set.keyAt(i), set.valueAt(i), type, true);
            }
        }
    }

    /** Takes over the listeners registered on a placeholder task before this one existed. */
    public void copyListenerFromPendingTask(DownloadTask pendingTask) {
        if (pendingTask == null) {
            return;
        }
        for (ListenerType type : ListenerType.values()) {
            SparseArray<IDownloadListener> set = pendingTask.getDownloadListeners(type);
            for (int i = 0; i < set.size(); i++) {
                addDownloadListener(set.keyAt(i), set.valueAt(i), type, false);
            }
        }
    }

    public int getHashCodeForSameTask() {
        return hashCodeForSameTask;
    }

    public boolean isAutoSetHashCodeForSameTask() {
        return autoSetHashCodeForSameTask;
    }

    /** Derives the same-task hash from this task object and keeps it. */
    public int autoCalAndGetHashCodeForSameTask() {
        hashCodeForSameTask = hashCode();
        return hashCodeForSameTask;
    }

    public DownloadDepend getDepend() {
        return depend;
    }

    public MonitorDepend getMonitorDepend() {
        return monitorDepend;
    }

    public NotificationEventListener getNotificationEventListener() {
        return notificationEventListener;
    }

    public void setNotificationEventListener(NotificationEventListener listener) {
        this.notificationEventListener = listener;
    }

    public NotificationClickCallback getNotificationClickCallback() {
        return notificationClickCallback;
    }

    public IDownloadFileUriProvider getFileUriProvider() {
        return fileUriProvider;
    }

    public IChunkCntCalculator getChunkStrategy() {
        return chunkStrategy;
    }

    public IChunkAdjustCalculator getChunkAdjustCalculator() {
        return chunkAdjustCalculator;
    }

    public boolean isNeedReuseChunkRunnable() {
        return needReuseChunkRunnable;
    }

    public List<DownloadCompleteHandler> getDownloadCompleteHandlers() {
        return downloadCompleteHandlers;
    }

    public void setDownloadCompleteHandlers(List<DownloadCompleteHandler> handlers) {
        synchronized (downloadCompleteHandlers) {
            downloadCompleteHandlers.clear();
            if (handlers != null) {
                downloadCompleteHandlers.addAll(handlers);
            }
        }
    }
}
