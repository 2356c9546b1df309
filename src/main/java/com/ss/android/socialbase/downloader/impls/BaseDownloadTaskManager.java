/*
 * Keeps an in-memory registry of download tasks and sorts each one into a map by state: running,
 * completed, failed, delayed retry and reserved for Wi-Fi. It also keeps per-id groups of
 * duplicate tasks keyed by a same-task hash, and a waiting queue for tasks that have an enqueue
 * type. Public entry points mostly lock on this manager and funnel into startTask, which clears
 * the id from the non-running maps, records the task as running and hands it to the subclass
 * through storeTask. Status changes arrive as Messages on mainHandler; handleMessage notifies the
 * task's listeners, then updateTaskStatusMaps moves the task between maps and may start the next
 * queued task. Persisted DownloadInfo comes from the DownloadSdk cache, and subclasses supply the
 * actual runners through the abstract methods.
 */
package com.ss.android.socialbase.downloader.impls;

import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskStatusHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.CallbackHandler;
import com.ss.android.socialbase.downloader.task.DownloadTaskRunner;
import com.ss.android.socialbase.downloader.format.CacheMap;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.ListenerNotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Receives status Messages through CallbackHandler.MessageCallback. Nearly every public method
 * synchronizes on this instance, so the maps below are only changed while that monitor is held.
 * The exceptions are removeTask, deleteTask, setThrottleNetSpeed and the listing helpers, which
 * lock indirectly or not at all.
 */
public abstract class BaseDownloadTaskManager implements CallbackHandler.MessageCallback
{
    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {5884, 5855, 5838, 5881, 5842, 5834, 5843, 5841, 5842, 5852, 5849, 5880, 5843, 5850,
            5844, 5843, 5848, 6118, 6129, 6137, 6139, 6114, 6129, 6080, 6133, 6119, 6143, 6068, 6141, 6128, 6062, 6068,
            3241, 3301, 3296, 3322, 3325, 3308, 3303, 3308, 3323, 3241, 3297, 3304, 3322, 3274, 3302, 3309, 3308, 3251,
            3241, 8890, 8857, 8840, 8895, 8852, 8844, 8853, 8855, 8852, 8858, 8863, 8894, 8853, 8860, 8850, 8853, 8862,
            5721, 5726, 5708, 5725, 5706, 5656, 5724, 5719, 5711, 5718, 5716, 5719, 5721, 5724, 5740, 5721, 5707, 5715,
            5743, 5713, 5708, 5712, 5748, 5713, 5707, 5708, 5725, 5718, 5725, 5706, 5749, 5721, 5704, 5656, 5706, 5725,
            5717, 5719, 5710, 5725, 5740, 5721, 5707, 5715, 5656, 5708, 5721, 5707, 5715, 5753, 5706, 5706, 5721, 5697,
            5654, 5707, 5713, 5698, 5725, 5634, 5656, 6612, 6647, 6630, 6609, 6650, 6626, 6651, 6649, 6650, 6644, 6641,
            6608, 6651, 6642, 6652, 6651, 6640, 369, 371, 380, 369, 375, 382, 339, 382, 371, 352, 383, 8088, 8083, 8075,
            8082, 8080, 8083, 8093, 8088, 8117, 8082, 8090, 8083, 8156, 8085, 8079, 8156, 8117, 8082, 8074, 8093, 8080,
            8085, 8088, 8144, 8156, 8073, 8078, 8080, 8156, 8085, 8079, 8156, 371, 317, 306, 318, 310, 371, 314, 288,
            371, 2675, 2592, 2610, 2597, 2614, 2563, 2610, 2599, 2619, 2675, 2618, 2592, 2675, 6837, 6836, 6788, 6837,
            6846, 6831, 6788, 6836, 6827, 6831, 5704, 5699, 5714, 5713, 5705, 5716, 5709, 5753, 5704, 5705, 5714, 5753,
            5703, 5712, 5703, 5711, 5706, 5703, 5700, 5706, 5699, 3821, 3790, 3807, 3816, 3779, 3803, 3778, 3776, 3779,
            3789, 3784, 3817, 3778, 3787, 3781, 3778, 3785, 3344, 3359, 3358, 3333, 3353, 3348, 3331, 3409, 3333, 3344,
            3330, 3354, 3409, 3334, 3352, 3333, 3353, 3409, 3330, 3344, 3356, 3348, 3409, 3352, 3349, 3409, 3352, 3330,
            3409, 3349, 3358, 3334, 3359, 3357, 3358, 3344, 3349, 3352, 3359, 3350, 3409, 3334, 3353, 3348, 3359, 3409,
            3333, 3331, 3336, 3381, 3358, 3334, 3359, 3357, 3358, 3344, 3349, 2453, 2462, 2438, 2463, 2461, 2462, 2448,
            2453, 2488, 2463, 2455, 2462, 2513, 2456, 2434, 2513, 2456, 2434, 2485, 2462, 2438, 2463, 2461, 2462, 2448,
            2453, 2456, 2463, 2454, 2513, 2448, 2463, 2453, 2513, 2448, 2453, 2453, 2493, 2456, 2434, 2437, 2452, 2463,
            2452, 2435, 2469, 2462, 2466, 2448, 2460, 2452, 2469, 2448, 2434, 2458, 2513, 2456, 2434, 2513, 2455, 2448,
            2461, 2434, 2452, 5410, 5377, 5392, 5415, 5388, 5396, 5389, 5391, 5388, 5378, 5383, 5414, 5389, 5380, 5386,
            5389, 5382, 4979, 4978, 4925, 4985, 4978, 4970, 4979, 4977, 4978, 4988, 4985, 4980, 4979, 4986, 4925, 4969,
            4988, 4974, 4982, 4925, 4903, 3632, 3603, 3586, 3637, 3614, 3590, 3615, 3613, 3614, 3600, 3605, 3636, 3615,
            3606, 3608, 3615, 3604, 7139, 7137, 7150, 7072, 7137, 7140, 7140, 7072, 7148, 7145, 7155, 7156, 7141, 7150,
            7141, 7154, 7072, 6628, 6632, 6628, 6571, 6568, 6560, 6544, 6565, 6583, 6575, 6551, 6576, 6565, 6576, 6577,
            6583, 6628, 6573, 6583, 6628, 6654, 4647, 4612, 4629, 4642, 4617, 4625, 4616, 4618, 4617, 4615, 4610, 4643,
            4616, 4609, 4623, 4616, 4611, 1260, 1258, 1249, 1243, 1273, 1275, 1264, 1277, 1227, 1273, 1269, 1277, 1228,
            1273, 1259, 1267, 1231, 1265, 1260, 1264, 1236, 1265, 1259, 1260, 1277, 1270, 1277, 1258, 1232, 1273, 1259,
            1264, 1243, 1271, 1276, 1277, 1208, 1265, 1276, 1186, 4180, 4120, 4125, 4103, 4096, 4113, 4122, 4113, 4102,
            4180, 4124, 4117, 4103, 4151, 4123, 4112, 4113, 4174, 4682, 4713, 4728, 4687, 4708, 4732, 4709, 4711, 4708,
            4714, 4719, 4686, 4709, 4716, 4706, 4709, 4718, 4245, 4250, 4243, 4247, 4228, 4274, 4249, 4225, 4248, 4250,
            4249, 4247, 4242, 4274, 4247, 4226, 4247, 4287, 4248, 4261, 4227, 4244, 4258, 4254, 4228, 4243, 4247, 4242,
            4300, 4300, 4255, 4242, 4299, 1012, 944, 945, 952, 945, 928, 945, 896, 949, 934, 947, 945, 928, 914, 957,
            952, 945, 1001, 985, 1018, 1003, 988, 1015, 1007, 1014, 1012, 1015, 1017, 1020, 989, 1014, 1023, 1009, 1014,
            1021, 895, 886, 889, 883, 891, 882, 858, 868, 880, 823, 894, 883, 813, 823, 9475, 9551, 9546, 9552, 9559,
            9542, 9549, 9542, 9553, 9475, 9547, 9538, 9552, 9568, 9548, 9543, 9542, 9497, 9475, 1557, 1562, 1547, 1580,
            1564, 1565, 1580, 1552, 1554, 1565, 1552, 1558, 1567, 1580, 1552, 1554, 1567, 1567, 1580, 1543, 1540, 1562,
            1552, 1558, 8080, 8115, 8098, 8085, 8126, 8102, 8127, 8125, 8126, 8112, 8117, 8084, 8127, 8118, 8120, 8127,
            8116, 4288, 4305, 4293, 4291, 4309, 4240, 4313, 4308, 4237};
    /**
     * One task per download id. A task reported with status 8 is copied into reserveWifiTasks but
     * is left here, which is why resumeReserveWifiTasks scans this map.
     */
    private final SparseArray<DownloadTask> runningTasks = new SparseArray<>();
    private final SparseArray<DownloadTask> completedTasks = new SparseArray<>();
    private final SparseArray<DownloadTask> failedTasks = new SparseArray<>();
    private final SparseArray<DownloadTask> retryDelayTasks = new SparseArray<>();
    private final SparseArray<DownloadTask> reserveWifiTasks = new SparseArray<>();
    /**
     * Maps download id to (same-task hash to task). A running entry with a non-zero hash is
     * dropped from runningTasks only when its group becomes empty.
     */
    private final SparseArray<SparseArray<DownloadTask>> sameTaskGroups = new SparseArray<>();
    /**
     * Placeholder tasks that only carry listeners registered before a real task existed (flag
     * 32768). startTask copies their listeners into the real task and removes the placeholder.
     */
    private final CacheMap<Integer, DownloadTask> pendingListenerTasks = new CacheMap<>();
    /**
     * SystemClock.uptimeMillis() at the moment each id was registered as running, written by
     * startTask.
     */
    private final SparseArray<Long> startTimes = new SparseArray<>();
    /**
     * Only tasks whose enqueue type is not ENQUEUE_NONE go here. The head is the task that has
     * been started, and startNextInQueue pops it when its id finishes.
     */
    private final LinkedBlockingDeque<DownloadTask> waitingQueue = new LinkedBlockingDeque<>();
    /**
     * Built on the main looper with this manager as the message callback. Status handlers and
     * posted listener callbacks go through it.
     */
    protected final CallbackHandler mainHandler = new CallbackHandler(Looper.getMainLooper(), this);

    /**
     * Source of persisted DownloadInfo. Several lookups query it first and fall back to
     * runningTasks.
     */
    private final DownloadConfig downloaderManager = DownloadSdk.getDownloadCache();

    protected BaseDownloadTaskManager() {}

    /**
     * Searches running, completed, failed, retry-delay and then reserve-Wi-Fi tasks, and returns
     * the first hit's provider. It returns null when the id is in none of them.
     */
    public IDownloadFileUriProvider getFileUriProvider(int downloadId) {
        synchronized (this) {
            DownloadTask task = runningTasks.get(downloadId);
            if (task == null) {
                task = completedTasks.get(downloadId);
                if (task != null) {
                    return task.getFileUriProvider();
                }
                task = failedTasks.get(downloadId);
                if (task != null) {
                    return task.getFileUriProvider();
                }
                task = retryDelayTasks.get(downloadId);
                if (task != null) {
                    return task.getFileUriProvider();
                }
                task = reserveWifiTasks.get(downloadId);
                if (task != null) {
                    return task.getFileUriProvider();
                }
                return null;
            }
            return task.getFileUriProvider();
        }
    }

    /**
     * Called only from scheduleTask, so the manager's lock is held. With an empty queue the task
     * starts at once and becomes the head. With ENQUEUE_TAIL it is appended without starting. Any
     * other enqueue type preempts the head. Example: the queue holds [A]. A tail task B becomes
     * [A, B] and only gets onStart. A non-tail B pauses A, starts B and gives [B, A].
     */
    private void enqueueTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        DownloadInfo downloadInfo = task.getDownloadInfo();
        if (downloadInfo == null) {
            return;
        }
        try {
            // The task is started before it is added, so the head of the queue is always the task
            // that was started.
            if (this.waitingQueue.isEmpty()) {
                startTask(task, true);
                this.waitingQueue.put(task);
            } else {
                if (downloadInfo.getEnqueueType() == EnqueueType.ENQUEUE_TAIL) {
                    // Re-enqueueing the id that is already the running head is a no-op.
                    if (this.waitingQueue.getFirst().getDownloadId() == task.getDownloadId() && isTaskRunning(task.getDownloadId()))
                        return;
                    // Removes an earlier entry for the same id, so a re-enqueued task appears only
                    // once and moves to the tail.
                    Iterator<DownloadTask> iterator = this.waitingQueue.iterator();
                    while (iterator.hasNext()) {
                        DownloadTask queuedTask = iterator.next();
                        if (queuedTask != null && queuedTask.getDownloadId() == task.getDownloadId()) {
                            iterator.remove();
                            break;
                        }
                    }
                    this.waitingQueue.put(task);
                    (new DownloadTaskStatusHandler(task, this.mainHandler)).onStart();
                    return;
                }
                DownloadTask downloadTask = this.waitingQueue.getFirst();
                if (downloadTask.getDownloadId() == task.getDownloadId() && isTaskRunning(task.getDownloadId()))
                    return;
                // The current head is paused before the new task starts. When both have the same
                // id and the head is not running, the task is restarted in place without pushing a
                // duplicate.
                pauseTask(downloadTask.getDownloadId());
                startTask(task, true);
                if (downloadTask.getDownloadId() != task.getDownloadId())
                    this.waitingQueue.putFirst(task);
            }
            return;
        } catch (InterruptedException interruptedException) {
            return;
        }
    }

    /**
     * Returns null for an empty url. If the persisted store has matching records, they win.
     * Otherwise the running tasks are filtered by url, and an empty list, not null, comes back
     * when nothing matches.
     */
    public List<DownloadInfo> getDownloadInfosByUrl(String url) {
        synchronized (this) {
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                List<DownloadInfo> list = this.downloaderManager.getDownloadInfoList(url);
                if (list != null && !list.isEmpty()) {
                    return list;
                } else {
                    list = new ArrayList<DownloadInfo>();
                    int size = this.runningTasks.size();
                    for (int index = 0; index < size; index++) {
                        DownloadTask task = this.runningTasks.valueAt(index);
                        if (task != null && task.getDownloadInfo() != null && url.equals(task.getDownloadInfo().getUrl()))
                            list.add(task.getDownloadInfo());
                    }
                    return list;
                }
            }
        }
    }

    /**
     * Returns true only when a pause was actually signalled. The runner is removed from the
     * subclass store, but the task stays in runningTasks until a status message moves it.
     */
    public boolean pauseTask(int downloadId) {
        synchronized (this) {
            DownloadLogger.debug(decode(690, 707, 8145), decode(707, 716, 4272) + downloadId);
            DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
            // A persisted status of 11 makes pause refuse without touching the store.
            if (downloadInfo != null && downloadInfo.getStatus() == 11)
                return false;
            // Holds the runningTasks monitor as well as this manager's while the subclass drops
            // its runner.
            synchronized (this.runningTasks) {
                removeTaskFromStore(downloadId);
            }
            // Without persisted info, a pause can only be reported for a task that is still in
            // runningTasks.
            if (downloadInfo == null) {
                DownloadTask task = this.runningTasks.get(downloadId);
                if (task != null) {
                    (new DownloadTaskStatusHandler(task, this.mainHandler)).onPaused();
                    return true;
                }
            } else {
                // Runs before the status checks, so a task parked with status 7 or a pending retry
                // delay is first moved to status 5.
                resetToWaiting(downloadInfo);
                // Status 1 is paused through the status handler, which posts the event to
                // mainHandler, and only if the task is registered as running.
                if (downloadInfo.getStatus() == 1) {
                    DownloadTask task = this.runningTasks.get(downloadId);
                    if (task != null) {
                        (new DownloadTaskStatusHandler(task, this.mainHandler)).onPaused();
                        return true;
                    }
                } else if (DownloadStatus.isDownloading(downloadInfo.getStatus())) {
                    // For any status that counts as downloading, the stored status is set to -2
                    // directly, with no handler event.
                    downloadInfo.setStatus(-2);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Restarts failed tasks whose MIME type is in the list. Tasks marked Wi-Fi-only are skipped
     * unless Wi-Fi is connected.
     */
    public void resumeByMimeType(List<String> mimeTypes) {
        synchronized (this) {
            try {
                boolean wifiAvailable = true;
                // Wi-Fi is only checked when flag 1048576 is set. Otherwise Wi-Fi-only tasks are
                // treated as allowed.
                if (DownloadFlags.hasFlag(1048576))
                    wifiAvailable = DownloadUtils.isWifiConnected(DownloadSdk.getAppContext());
                // scheduleTask -> startTask removes the task from failedTasks, so the loop walks a
                // copy of it.
                List<DownloadTask> failed = new ArrayList<>();
                for (int i = 0; i < this.failedTasks.size(); i++) {
                    failed.add(this.failedTasks.valueAt(i));
                }
                for (DownloadTask task : failed) {
                    if (task != null) {
                        DownloadInfo downloadInfo = task.getDownloadInfo();
                        // Requires a non-null MIME type contained in mimeTypes. A task that is not
                        // Wi-Fi-only passes regardless of the network.
                        if (downloadInfo != null && downloadInfo.getMimeType() != null && mimeTypes.contains(downloadInfo.getMimeType()) && (!downloadInfo.isOnlyWifi() || wifiAvailable)) {
                            // Marks the info as auto-resumed and asks for the network-resumed
                            // notification before scheduling, so startTask sees both flags.
                            downloadInfo.setAutoResumed(true);
                            downloadInfo.setShowNotificationForNetworkResumed(true);
                            scheduleTask(task);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
    }

    /**
     * A hash of 0 drops the id and its whole group. A non-zero hash drops only that member, and
     * the running entry goes when the group empties. Example: the group for id 5 holds hashes {11,
     * 22}. Hash 11 leaves size 1 and keeps runningTasks[5]. Hash 22 then empties the group and
     * removes both.
     */
    private void removeTaskFromMaps(int downloadId, int hashCode) {
        DownloadLogger.debug(decode(0, 17, 5821), decode(17, 32, 6036) + downloadId + decode(32, 51, 3209) + hashCode);
        if (hashCode == 0) {
            this.runningTasks.remove(downloadId);
            this.sameTaskGroups.remove(downloadId);
        } else {
            SparseArray sameTasks = this.sameTaskGroups.get(downloadId);
            if (sameTasks != null) {
                sameTasks.remove(hashCode);
                DownloadLogger.debug(decode(51, 68, 8955), decode(68, 129, 5688) + sameTasks.size());
                if (sameTasks.size() == 0) {
                    this.runningTasks.remove(downloadId);
                    this.sameTaskGroups.remove(downloadId);
                }
                return;
            }
            // A non-zero hash with no group for the id still clears the running entry.
            this.runningTasks.remove(downloadId);
        }
    }

    /**
     * Pops the head only if it belongs to the finished id, then starts whatever is now at the
     * head. The new head stays in the queue until its own id finishes.
     */
    private void startNextInQueue(int downloadId) {
        if (this.waitingQueue.isEmpty())
            return;
        DownloadTask downloadTask = this.waitingQueue.getFirst();
        if (downloadTask != null && downloadTask.getDownloadId() == downloadId)
            this.waitingQueue.poll();
        if (this.waitingQueue.isEmpty())
            return;
        downloadTask = this.waitingQueue.getFirst();
        if (downloadTask != null)
            startTask(downloadTask, true);
    }

    /**
     * The core start path: validates the task, cleans the other state maps, then either attaches
     * to an identical download already in progress or registers the task as running. When reset is
     * true, resetToWaiting runs first. Null task or null info does nothing.
     */
    private void startTask(DownloadTask task, boolean reset) {
        if (task == null)
            return;
        DownloadInfo info = task.getDownloadInfo();
        if (info == null)
            return;
        // A task with an invalid entity is never registered. Only a 1003 exception carrying url,
        // name and save path is reported to its monitor dependency.
        if (info.isEntityInvalid()) {
            DownloadMonitorReporter.reportMonitorDepend(task.getMonitorDepend(), info, new BaseException(1003, decode(157, 189, 8188) + info.getUrl() + decode(189, 198, 339) + info.getName() + decode(198, 211, 2643) + info.getSavePath()), info.getStatus());
            return;
        }
        // When this task's setting under that key equals 1 and no network is connected, a task
        // that is not on its first download fails with error 1049 through the status handler. A
        // first download continues.
        if (DownloadSettings.forId(info.getId()).getIntOr(decode(211, 221, 6875), 0) == 1 && !DownloadUtils.isNetworkConnected(DownloadSdk.getAppContext())) {
            if (!info.isFirstDownload()) {
                DownloadTaskStatusHandler taskStatusHandler = new DownloadTaskStatusHandler(task, this.mainHandler);
                taskStatusHandler.onError(new BaseException(1049, decode(221, 242, 5670)));
                return;
            }
        }
        int downloadId = info.getId();
        if (reset)
            resetToWaiting(info);
        // Clears the id from every non-running map, so after a successful start the task lives
        // only in runningTasks and its group.
        if (this.failedTasks.get(downloadId) != null)
            this.failedTasks.remove(downloadId);
        if (this.completedTasks.get(downloadId) != null)
            this.completedTasks.remove(downloadId);
        if (this.retryDelayTasks.get(downloadId) != null)
            this.retryDelayTasks.remove(downloadId);
        if (this.reserveWifiTasks.get(downloadId) != null)
            this.reserveWifiTasks.remove(downloadId);
        boolean taskRunning = isTaskRunning(downloadId);
        // An id that the subclass reports as running, and that cannot be restarted asynchronously,
        // gets only its listeners merged into the running download, plus a 1003 report.
        if (taskRunning && !info.canReStartAsyncTask()) {
            DownloadLogger.debug(decode(242, 259, 3756), decode(259, 316, 3441));
            task.addListenerToDownloadingSameTask();
            DownloadMonitorReporter.reportMonitorDepend(task.getMonitorDepend(), info, new BaseException(1003, decode(316, 380, 2545)), info.getStatus());
            return;
        }
        DownloadLogger.debug(decode(380, 397, 5475), decode(397, 418, 4893) + downloadId);
        // Marks a restartable task so the runner knows this start is an asynchronous restart.
        if (info.canReStartAsyncTask())
            info.setAsyncHandleStatus(AsyncHandleStatus.ASYNC_HANDLE_RESTART);
        if (DownloadFlags.hasFlag(32768)) {
            // Listeners registered earlier through addDownloadListenerAndNotify on a placeholder
            // are carried into the real task, and the placeholder is removed.
            DownloadTask pendingTask = this.pendingListenerTasks.remove(Integer.valueOf(downloadId));
            if (pendingTask != null)
                task.copyListenerFromPendingTask(pendingTask);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        DownloadTask runningTask = this.runningTasks.get(downloadId);
        DownloadInfo runningInfo;
        boolean sameTaskDownloading = false;
        int runningStatus;
        // Another task already in runningTasks whose status counts as downloading means the same
        // download is in progress. Any other status, or none (reported as 0), lets this task
        // replace it.
        if (runningTask != null && (runningInfo = runningTask.getDownloadInfo()) != null) {
            runningStatus = runningInfo.getStatus();
            if (DownloadStatus.isDownloading(runningStatus))
                sameTaskDownloading = true;
        } else {
            runningStatus = 0;
        }
        DownloadLogger.debug(decode(418, 435, 3697), decode(435, 452, 7040) + sameTaskDownloading + decode(452, 473, 6596) + runningStatus);
        // If the same download is in progress, the new task only contributes its listeners.
        // Otherwise the maps and the start time are updated before storeTask, so status messages
        // from the new runner can find the task.
        if (sameTaskDownloading) {
            task.addListenerToDownloadingSameTask();
        } else {
            addToSameTaskGroup(task);
            this.runningTasks.put(downloadId, task);
            this.startTimes.put(downloadId, Long.valueOf(uptimeMillis));
            storeTask(downloadId, task);
        }
    }

    /**
     * Despite its name, it looks in reserveWifiTasks. It returns true whenever that task and its
     * info exist, even when canReStartAsyncTask is false and nothing is scheduled.
     */
    public boolean startRetryDelayTask(int downloadId) {
        synchronized (this) {
            DownloadTask task = this.reserveWifiTasks.get(downloadId);
            if (task != null) {
                DownloadInfo downloadInfo = task.getDownloadInfo();
                if (downloadInfo != null) {
                    if (downloadInfo.canReStartAsyncTask())
                        scheduleTask(task);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Every path clears the reserve-Wi-Fi flag first. Tasks with an enqueue type other than
     * ENQUEUE_NONE go through the waiting queue; the rest start directly with reset. A null task
     * or null info is ignored.
     */
    public void scheduleTask(DownloadTask task) {
        synchronized (this) {
            if (task != null) {
                DownloadInfo downloadInfo = task.getDownloadInfo();
                if (downloadInfo == null)
                    return;
                downloadInfo.setDownloadFromReserveWifi(false);
                if (downloadInfo.getEnqueueType() != EnqueueType.ENQUEUE_NONE) {
                    enqueueTask(task);
                    return;
                }
                startTask(task, true);
            }
            return;
        }
    }

    /**
     * Acts only on a task already in runningTasks. It sets force-ignore of the recommended size,
     * then reschedules, which goes through startTask's duplicate checks.
     */
    public void forceRestartTask(int downloadId) {
        synchronized (this) {
            DownloadTask task = this.runningTasks.get(downloadId);
            if (task != null) {
                DownloadInfo downloadInfo = task.getDownloadInfo();
                if (downloadInfo != null) {
                    downloadInfo.setForceIgnoreRecommendSize(true);
                    scheduleTask(task);
                }
            }
            return;
        }
    }

    /**
     * Searches running, failed, completed, retry-delay and then reserve-Wi-Fi, so failed wins over
     * completed here, unlike the callback getters. It takes no lock itself.
     */
    public DownloadTask findTaskById(int downloadId) {
        DownloadTask task = this.runningTasks.get(downloadId);
        if (task == null) {
            task = this.failedTasks.get(downloadId);
            if (task == null) {
                task = this.completedTasks.get(downloadId);
                if (task == null) {
                    task = this.retryDelayTasks.get(downloadId);
                    if (task == null)
                        task = this.reserveWifiTasks.get(downloadId);
                }
            }
        }
        return task;
    }

    /**
     * Same lookup order as getFileUriProvider. It returns null when the id is in none of the maps.
     */
    public NotificationClickCallback getNotificationClickCallback(int downloadId) {
        synchronized (this) {
            DownloadTask downloadTask = this.runningTasks.get(downloadId);
            if (downloadTask == null) {
                downloadTask = this.completedTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationClickCallback();
                downloadTask = this.failedTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationClickCallback();
                downloadTask = this.retryDelayTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationClickCallback();
                downloadTask = this.reserveWifiTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationClickCallback();
                return null;
            }
            return downloadTask.getNotificationClickCallback();
        }
    }

    /**
     * Only a task currently in runningTasks receives the listener. For other ids the call does
     * nothing.
     */
    public void setNotificationEventListener(int downloadId, NotificationEventListener listener) {
        synchronized (this) {
            DownloadTask downloadTask = this.runningTasks.get(downloadId);
            if (downloadTask != null)
                downloadTask.setNotificationEventListener(listener);
            return;
        }
    }

    /**
     * Does nothing unless Wi-Fi is connected. Then each task in runningTasks with a listed MIME
     * type that is paused and reserved for Wi-Fi is rescheduled.
     */
    public void resumeReserveWifiTasks(List<String> mimeTypes) {
        synchronized (this) {
            try {
                if (DownloadUtils.isWifiConnected(DownloadSdk.getAppContext())) {
                    for (int i = 0; i < this.runningTasks.size(); i++) {
                        int key = this.runningTasks.keyAt(i);
                        DownloadTask task = this.runningTasks.get(key);
                        if (task != null) {
                            DownloadInfo downloadInfo = task.getDownloadInfo();
                            if (downloadInfo != null && downloadInfo.getMimeType() != null && mimeTypes.contains(downloadInfo.getMimeType()) && canResumeOnWifi(downloadInfo)) {
                                downloadInfo.setAutoResumed(true);
                                downloadInfo.setShowNotificationForNetworkResumed(true);
                                // scheduleTask clears the reserve-Wi-Fi flag, so it is set back to
                                // true afterwards to record that this resume came from the Wi-Fi
                                // reservation.
                                scheduleTask(task);
                                downloadInfo.setDownloadFromReserveWifi(true);
                                ReserveWifiStatusListener reserveWifiStatusListener = Downloader.getInstance(DownloadSdk.getAppContext()).getReserveWifiStatusListener();
                                // The reserve-Wi-Fi status listener from the Downloader instance,
                                // if one is set, is told about the status change with the values 5
                                // and 2.
                                if (reserveWifiStatusListener != null)
                                    reserveWifiStatusListener.onStatusChanged(downloadInfo, 5, 2);
                            }
                        }
                    }
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Same lookup order as getNotificationClickCallback. It returns null when the id is unknown.
     */
    public NotificationEventListener getNotificationEventListener(int downloadId) {
        synchronized (this) {
            DownloadTask downloadTask = this.runningTasks.get(downloadId);
            if (downloadTask == null) {
                downloadTask = this.completedTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationEventListener();
                downloadTask = this.failedTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationEventListener();
                downloadTask = this.retryDelayTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationEventListener();
                downloadTask = this.reserveWifiTasks.get(downloadId);
                if (downloadTask != null)
                    return downloadTask.getNotificationEventListener();
                return null;
            }
            return downloadTask.getNotificationEventListener();
        }
    }

    /**
     * Only status 7, or a pending delayed retry of any kind, is rewritten to status 5 with no
     * retry delay. Any other state is left as it is.
     */
    private void resetToWaiting(DownloadInfo downloadInfo) {
        try {
            if (downloadInfo != null && (downloadInfo.getStatus() == 7 || downloadInfo.getRetryDelayStatus() != RetryDelayStatus.DELAY_RETRY_NONE)) {
                downloadInfo.setStatus(5);
                downloadInfo.setRetryDelayStatus(RetryDelayStatus.DELAY_RETRY_NONE);
                DownloadLogger.debug(decode(129, 146, 6549), decode(146, 157, 274));
            }
            return;
        } catch (Throwable throwable) {
            // A failure here is printed and swallowed, so callers continue with the info
            // unchanged.
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * Falls back to the pending-listener placeholder, so listeners registered before the task
     * existed can still be removed.
     */
    public void removeDownloadListener(int downloadId, int listenerHash, IDownloadListener listener, ListenerType type, boolean forceRemove) {
        synchronized (this) {
            DownloadTask task = findTaskById(downloadId);
            if (task == null)
                task = this.pendingListenerTasks.get(downloadId);
            if (task != null)
                task.removeDownloadListener(listenerHash, listener, type, forceRemove);
            return;
        }
    }

    /**
     * Returns before the work is done. The notification is cancelled on the main thread, and the
     * persisted record and files are removed on the CPU pool. Unlike deleteTask, it does not
     * change the state maps for a running id.
     */
    public void removeTask(final int downloadId, final boolean deleteFile) {
        final DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
        if (downloadInfo != null)
            resetToWaiting(downloadInfo);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
            }
        });
        DownloadSdk.runOnCpuPool(new Runnable() {
            @Override
            public void run() {
                BaseDownloadTaskManager.this.findStoredTask(downloadId);
                BaseDownloadTaskManager.this.removeTaskRecord(downloadId, deleteFile);
            }
        }, false);
    }

    /**
     * Always returns true. In-memory listeners are told about the cancel on the main thread, the
     * persisted status may be set to -4, and deleteTask then removes files and records
     * asynchronously.
     */
    public boolean cancelTask(int downloadId, final boolean deleteFile) {
        synchronized (this) {
            DownloadTask task = this.runningTasks.get(downloadId);
            // With flag 65536 the lookup widens from running tasks to every state map.
            if (task == null && DownloadFlags.hasFlag(65536))
                task = findTaskById(downloadId);
            if (task != null) {
                // A cancel event goes through the status handler only when this task's setting
                // under that key is false. The default is true.
                if (!DownloadSettings.forId(downloadId).getBooleanOr(decode(666, 690, 1651), true))
                    (new DownloadTaskStatusHandler(task, this.mainHandler)).onCanceled();
                final DownloadInfo taskInfo = task.getDownloadInfo();
                // Takes both listener arrays now so the posted runnable uses them even if the task
                // is later removed from the maps.
                final SparseArray listeners = task.getDownloadListeners(ListenerType.MAIN);
                final SparseArray notificationListeners = task.getDownloadListeners(ListenerType.NOTIFICATION);
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null)
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    int key = listeners.keyAt(i);
                                    IDownloadListener listener = (IDownloadListener)listeners.get(key);
                                    if (listener != null)
                                        listener.onCanceled(taskInfo);
                                }
                            }
                        // Notification listeners hear the cancel only if the info allows showing a
                        // notification.
                        if (taskInfo != null && taskInfo.canShowNotification() && notificationListeners != null)
                            synchronized (notificationListeners) {
                                for (int i = 0; i < notificationListeners.size(); i++) {
                                    int key = notificationListeners.keyAt(i);
                                    IDownloadListener listener = (IDownloadListener)notificationListeners.get(key);
                                    if (listener != null)
                                        listener.onCanceled(taskInfo);
                                }
                            }
                    }
                });
            }
            DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
            // With flag 65536 any persisted record gets status -4. Without it, only a record whose
            // status counts as downloading does.
            if (DownloadFlags.hasFlag(65536)) {
                if (downloadInfo != null)
                    downloadInfo.setStatus(-4);
            } else if (downloadInfo != null && DownloadStatus.isDownloading(downloadInfo.getStatus())) {
                downloadInfo.setStatus(-4);
            }
            deleteTask(downloadId, deleteFile);
            return true;
        }
    }

    /**
     * A task with hash 0 is grouped only if it can compute its own hash. A task that still has 0
     * is tracked only through runningTasks, and messages for it must carry hash 0.
     */
    private void addToSameTaskGroup(DownloadTask task) {
        int hashCode = task.getHashCodeForSameTask();
        if (hashCode == 0 && task.isAutoSetHashCodeForSameTask())
            hashCode = task.autoCalAndGetHashCodeForSameTask();
        if (hashCode == 0)
            return;
        SparseArray<DownloadTask> sameTasks = this.sameTaskGroups.get(task.getDownloadId());
        if (sameTasks == null) {
            sameTasks = new SparseArray<>();
            this.sameTaskGroups.put(task.getDownloadId(), sameTasks);
        }
        DownloadLogger.debug(decode(473, 490, 4710), decode(490, 530, 1176) + task.getDownloadId() + decode(530, 548, 4212) + hashCode);
        // A second task with the same id and hash replaces the earlier one in the group.
        sameTasks.put(hashCode, task);
    }

    /**
     * Stores the speed on the persisted info when there is one, then always passes the speed to
     * the subclass, even for an unknown id.
     */
    public void setThrottleNetSpeed(int downloadId, long speed) {
        DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
        if (downloadInfo != null)
            downloadInfo.setThrottleNetSpeed(speed);
        applyThrottleSpeed(downloadId, speed);
    }

    /**
     * Runs on the CPU pool from removeTask. Files are deleted according to deleteFile, the info is
     * erased, task data is removed and the erased info is written back. It leaves runningTasks and
     * the queue alone.
     */
    private void removeTaskRecord(int downloadId, boolean deleteFile) {
        try {
            DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
            if (downloadInfo != null) {
                DownloadUtils.deleteDownloadFiles(downloadInfo, deleteFile);
                downloadInfo.erase();
            }
            try {
                this.downloaderManager.removeDownloadTaskData(downloadId);
                this.downloaderManager.updateDownloadInfo(downloadInfo);
            } catch (SQLiteException sqLiteException) {
                sqLiteException.printStackTrace();
            }
            if (this.failedTasks.get(downloadId) != null)
                this.failedTasks.remove(downloadId);
            if (this.completedTasks.get(downloadId) != null)
                this.completedTasks.remove(downloadId);
            this.pendingListenerTasks.remove(Integer.valueOf(downloadId));
            DownloadSettings.remove(downloadId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * Reads the message as arg1 = download id, arg2 = same-task hash, what = status and obj = an
     * optional exception.
     */
    @Override
    public void handleMessage(Message message) {
        int downloadId = message.arg1;
        int hashCode = message.arg2;
        DownloadLogger.debug(decode(616, 633, 920), decode(633, 647, 791) + downloadId + decode(647, 666, 9507) + hashCode);
        BaseException baseException = null;
        // Any Exception in obj is cast to BaseException.
        if (message.obj instanceof Exception)
            baseException = (BaseException)message.obj;
        synchronized (this) {
            DownloadTask task = null;
            // A hash of 0 looks in runningTasks. A non-zero hash looks in that id's group, so a
            // hash not present there drops the message.
            if (hashCode == 0) {
                task = this.runningTasks.get(downloadId);
            } else {
                SparseArray<DownloadTask> sameTasks = this.sameTaskGroups.get(downloadId);
                if (sameTasks != null)
                    task = sameTasks.get(hashCode);
            }
            if (task == null)
                return;
            // Listeners are notified before the maps change, so they run while the task is still
            // registered. updateTaskStatusMaps may then start the next queued task.
            notifyListeners(message.what, baseException, task);
            updateTaskStatusMaps(downloadId, hashCode, message.what);
            return;
        }
    }

    /**
     * Prefers the persisted info and falls back to a running task's info. It returns null when
     * neither exists.
     */
    public DownloadInfo getDownloadInfo(int downloadId) {
        synchronized (this) {
            DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
            if (downloadInfo == null) {
                DownloadTask task = this.runningTasks.get(downloadId);
                if (task != null)
                    downloadInfo = task.getDownloadInfo();
            }
            return downloadInfo;
        }
    }

    /**
     * Sends one status to both listener arrays. Main listeners always get true as the third
     * argument. Notification listeners get true only when the task can show a notification or
     * installs automatically without one.
     */
    private void notifyListeners(int status, BaseException baseException, DownloadTask task) {
        if (task == null)
            return;
        DownloadInfo taskInfo = task.getDownloadInfo();
        SparseArray<IDownloadListener> listeners = task.getDownloadListeners(ListenerType.MAIN);
        SparseArray<IDownloadListener> notificationListeners = task.getDownloadListeners(ListenerType.NOTIFICATION);
        boolean notifyNotification = task.canShowNotification() || taskInfo.isAutoInstallWithoutNotification();
        ListenerNotifier.dispatch(status, listeners, true, taskInfo, baseException);
        ListenerNotifier.dispatch(status, notificationListeners, notifyNotification, taskInfo, baseException);
    }

    /**
     * Called on the CPU pool by deleteTask and takes the manager's lock. With deleteFile it
     * deletes all files; otherwise it deletes only the temp file. It then erases and removes the
     * persisted info.
     */
    private void deleteTaskFiles(int downloadId, boolean deleteFile) {
        synchronized (this) {
            DownloadLogger.debug(decode(548, 565, 4619), decode(565, 598, 4342) + downloadId + decode(598, 616, 980) + deleteFile);
            try {
                DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
                if (downloadInfo != null) {
                    if (deleteFile) {
                        DownloadUtils.deleteAllDownloadFiles(downloadInfo);
                    } else {
                        DownloadUtils.deleteFileIfExists(downloadInfo.getTempPath(), downloadInfo.getTempName());
                    }
                    downloadInfo.erase();
                }
                try {
                    this.downloaderManager.removeDownloadInfo(downloadId);
                } catch (SQLiteException sqLiteException) {
                    sqLiteException.printStackTrace();
                }
                // Treats the delete like a -4 status: the running entry and its group are dropped,
                // and the next queued task starts if this id was at the head.
                updateTaskStatusMaps(downloadId, 0, -4);
                if (this.failedTasks.get(downloadId) != null)
                    this.failedTasks.remove(downloadId);
                if (this.completedTasks.get(downloadId) != null)
                    this.completedTasks.remove(downloadId);
                // The pending placeholder and per-id settings are cleared too, so a later task
                // with the same id starts from nothing.
                this.pendingListenerTasks.remove(Integer.valueOf(downloadId));
                DownloadSettings.remove(downloadId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Adds the listener to the in-memory task. If the task is not running and notifyStatus is set,
     * a finished outcome is replayed on the main thread to that listener. Unknown ids with flag
     * 32768 get a placeholder task to hold the listener until startTask.
     */
    public void addDownloadListenerAndNotify(final int downloadId, int listenerHash, final IDownloadListener listener, final ListenerType type, boolean addToSameTask, boolean notifyStatus) {
        synchronized (this) {
            DownloadTask task = findTaskById(downloadId);
            if (task != null) {
                task.addDownloadListener(listenerHash, listener, type, addToSameTask);
                final DownloadInfo taskInfo = task.getDownloadInfo();
                // Replays only to MAIN or NOTIFICATION listeners, and to NOTIFICATION ones only
                // when the info allows notifications.
                if (notifyStatus && taskInfo != null && !isTaskRunning(downloadId) && (type == ListenerType.MAIN || type == ListenerType.NOTIFICATION) && (type != ListenerType.NOTIFICATION || taskInfo.canShowNotification())) {
                    this.mainHandler.post(new Runnable() {
                        // XOR-masked message text, read through decodeMessage()
                        private short[] encodedMessage = {-17722, -17728, -17717, -17774, -17709, -17706, -17706, -17774,
                                -17698, -17701, -17727, -17722, -17705, -17700, -17705, -17728, -17774, -17708, -17699,
                                -17728, -17774, -17708, -17709, -17701, -17698, -17705, -17706, -17774, -17722, -17709,
                                -17727, -17703};

                        @Override
                        public void run() {
                            if (listener != null)
                                if (taskInfo.getStatus() == -3) {
                                    // Status -3 replays onSuccessed and status -1 replays onFailed
                                    // with error 1000. Any other status posts nothing to the
                                    // listener.
                                    listener.onSuccessed(taskInfo);
                                } else if (taskInfo.getStatus() == -1) {
                                    listener.onFailed(taskInfo, new BaseException(1000, decodeMessage(0, 32, -17742)));
                                }
                        }

                        // Same masking as the outer decode, but it reads this runnable's own
                        // table. decodeMessage(0, 32, key) yields 32 characters.
                        private String decodeMessage(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedMessage[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            } else if (DownloadFlags.hasFlag(32768)) {
                DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
                // A persisted record with status -3 gets no placeholder. A record that is missing
                // gets nothing either.
                if (downloadInfo != null && downloadInfo.getStatus() != -3) {
                    task = this.pendingListenerTasks.get(Integer.valueOf(downloadId));
                    if (task == null) {
                        // Creates one placeholder per id from the persisted info. Later listeners
                        // for the same id are added to that same placeholder.
                        task = new DownloadTask(downloadInfo);
                        this.pendingListenerTasks.put(Integer.valueOf(downloadId), task);
                    }
                    task.addDownloadListener(listenerHash, listener, type, addToSameTask);
                }
            }
            return;
        }
    }

    /**
     * Returns null for an empty type. Otherwise it resolves every id from getAllTaskIds through
     * getDownloadInfo, which takes the lock once per id, and keeps exact MIME matches.
     */
    public List<DownloadInfo> getDownloadInfosByMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType))
            return null;
        Iterator<Integer> iterator = getAllTaskIds().iterator();
        ArrayList<DownloadInfo> arrayList = new ArrayList<DownloadInfo>();
        while (iterator.hasNext()) {
            DownloadInfo downloadInfo = getDownloadInfo(iterator.next().intValue());
            if (downloadInfo == null)
                continue;
            if (mimeType.equals(downloadInfo.getMimeType()))
                arrayList.add(downloadInfo);
        }
        return arrayList;
    }

    /**
     * A null id list does nothing. Each id is paused separately, so the lock is taken and released
     * once per task.
     */
    public void pauseAllTasks() {
        List<Integer> list = getAllTaskIds();
        if (list == null)
            return;
        for (Integer downloadId : list) {
            pauseTask(downloadId.intValue());
        }
    }

    /**
     * Always returns true. A running task is rescheduled. Any other id goes to resumeFailedTask,
     * whose result is ignored.
     */
    public boolean resumeTask(int downloadId) {
        synchronized (this) {
            DownloadTask task = this.runningTasks.get(downloadId);
            if (task != null) {
                DownloadInfo downloadInfo = task.getDownloadInfo();
                if (downloadInfo != null)
                    downloadInfo.setDownloadFromReserveWifi(false);
                scheduleTask(task);
            } else {
                resumeFailedTask(downloadId);
            }
            return true;
        }
    }

    /**
     * Moves a task between the state maps for a status code. -1 and -7 go to failed, -3 and -6 go
     * to completed, 7 goes to retry-delay, and 8 is copied to reserve-Wi-Fi. -4 only removes the
     * task. Codes other than -6 and 8 that remove the task also advance the waiting queue.
     */
    public void updateTaskStatusMaps(int downloadId, int hashCode, int status) {
        synchronized (this) {
            switch (status) {
                case -7:
                case -1: {
                    // The running task is recorded in failedTasks unless an entry exists, then
                    // removed with its hash. The queue advances even when no running task was
                    // found.
                    DownloadTask task = this.runningTasks.get(downloadId);
                    if (task != null) {
                        if (this.failedTasks.get(downloadId) == null)
                            this.failedTasks.put(downloadId, task);
                        removeTaskFromMaps(downloadId, hashCode);
                    }
                    startNextInQueue(downloadId);
                    break;
                }
                case -6: {
                    DownloadTask task = this.runningTasks.get(downloadId);
                    // Goes to completedTasks like -3 but leaves the waiting queue where it is.
                    this.completedTasks.put(downloadId, task);
                    removeTaskFromMaps(downloadId, hashCode);
                    break;
                }
                case -4:
                    removeTaskFromMaps(downloadId, hashCode);
                    startNextInQueue(downloadId);
                    break;
                case -3: {
                    DownloadTask task = this.runningTasks.get(downloadId);
                    this.completedTasks.put(downloadId, task);
                    removeTaskFromMaps(downloadId, hashCode);
                    startNextInQueue(downloadId);
                    break;
                }
                // The first task for the id is kept in retryDelayTasks. resumeFailedTask and
                // startRetryDelayTaskIfAllowed can restart it from there.
                case 7: {
                    DownloadTask task = this.runningTasks.get(downloadId);
                    if (task != null) {
                        if (this.retryDelayTasks.get(downloadId) == null)
                            this.retryDelayTasks.put(downloadId, task);
                        removeTaskFromMaps(downloadId, hashCode);
                    }
                    startNextInQueue(downloadId);
                    break;
                }
                case 8: {
                    DownloadTask task = this.runningTasks.get(downloadId);
                    // The task is copied into reserveWifiTasks but left in runningTasks and its
                    // group, while the queue still moves on.
                    if (task != null && this.reserveWifiTasks.get(downloadId) == null)
                        this.reserveWifiTasks.put(downloadId, task);
                    startNextInQueue(downloadId);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Same as addDownloadListenerAndNotify with notifyStatus always true, so a late listener on a
     * finished task gets the outcome replayed.
     */
    public void addDownloadListener(int downloadId, int listenerHash, IDownloadListener listener, ListenerType type, boolean addToSameTask) {
        synchronized (this) {
            addDownloadListenerAndNotify(downloadId, listenerHash, listener, type, addToSameTask, true);
            return;
        }
    }

    /**
     * Checks failed tasks first, then delayed-retry tasks. It returns false when neither holds the
     * id. The reserve-Wi-Fi flag is cleared before rescheduling.
     */
    public boolean resumeFailedTask(int downloadId) {
        synchronized (this) {
            DownloadTask task = this.failedTasks.get(downloadId);
            if (task == null)
                task = this.retryDelayTasks.get(downloadId);
            if (task == null)
                return false;
            DownloadInfo downloadInfo = task.getDownloadInfo();
            if (downloadInfo != null)
                downloadInfo.setDownloadFromReserveWifi(false);
            scheduleTask(task);
            return true;
        }
    }

    /**
     * Starts without reset, so a status of 7 is kept for the runner. A task in retryDelayTasks
     * yields true even when canStartRetryDelayTask refuses.
     */
    public boolean startRetryDelayTaskIfAllowed(int downloadId) {
        synchronized (this) {
            DownloadTask task = this.retryDelayTasks.get(downloadId);
            if (task != null) {
                DownloadInfo taskInfo = task.getDownloadInfo();
                if (taskInfo != null) {
                    if (taskInfo.canStartRetryDelayTask())
                        startTask(task, false);
                    return true;
                }
            }
            // Without an in-memory task, a fresh task is built from persisted info and may be
            // started, but the method still returns false.
            DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
            if (downloadInfo != null && downloadInfo.canStartRetryDelayTask())
                startTask(new DownloadTask(downloadInfo), false);
            return false;
        }
    }

    /**
     * Persisted info is reset from a retry state at once and the notification cancel is posted to
     * the main thread. The rest runs later on the CPU pool.
     */
    public void deleteTask(final int downloadId, final boolean deleteFile) {
        final DownloadInfo downloadInfo = this.downloaderManager.queryDownloadInfo(downloadId);
        if (downloadInfo != null)
            resetToWaiting(downloadInfo);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
            }
        });
        DownloadSdk.runOnCpuPool(new Runnable() {
            @Override
            public void run() {
                // SUB listeners of the in-memory task hear onCanceled only when the subclass has
                // no stored runner for the id.
                if (BaseDownloadTaskManager.this.findStoredTask(downloadId) == null) {
                    DownloadTask task = BaseDownloadTaskManager.this.findTaskById(downloadId);
                    if (task != null) {
                        DownloadInfo taskInfo = task.getDownloadInfo();
                        SparseArray<IDownloadListener> subListeners = task.getDownloadListeners(ListenerType.SUB);
                        if (subListeners != null)
                            synchronized (subListeners) {
                                for (int i = 0; i < subListeners.size(); i++) {
                                    IDownloadListener listener = subListeners.get(subListeners.keyAt(i));
                                    if (listener != null)
                                        listener.onCanceled(taskInfo);
                                }
                            }
                    }
                }
                // File and record removal always runs, whether or not listeners were notified.
                BaseDownloadTaskManager.this.deleteTaskFiles(downloadId, deleteFile);
            }
        }, false);
    }

    /**
     * Id 0 is never active. Only running or failed tasks count; completed, delayed-retry and
     * reserve-Wi-Fi-only tasks do not.
     */
    public boolean isTaskActive(int downloadId) {
        boolean active = false;
        synchronized (this) {
            if (downloadId != 0 && (this.runningTasks.get(downloadId) != null || this.failedTasks.get(downloadId) != null))
                active = true;
            return active;
        }
    }

    /**
     * True only for a paused info that asked to resume on Wi-Fi. Null gives false.
     */
    private boolean canResumeOnWifi(DownloadInfo downloadInfo) {
        if (downloadInfo == null)
            return false;
        return downloadInfo.statusInPause() ? downloadInfo.isPauseReserveOnWifi() : false;
    }

    /**
     * Builds end - start characters, each being ENCODED[start + i] XOR key truncated to a char.
     * The range must lie inside ENCODED, with end not below start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Called by setThrottleNetSpeed after the persisted info has been updated, to apply the limit
     * to the running download.
     */
    public abstract void applyThrottleSpeed(int downloadId, long speed);

    public abstract void unregisterTask(DownloadTaskRunner taskRunner);

    /**
     * pauseAllTasks accepts a null result. getDownloadInfosByMimeType iterates it directly.
     */
    protected abstract List<Integer> getAllTaskIds();

    /**
     * Returns the stored runner for an id, or null. deleteTask uses null to decide whether SUB
     * listeners are notified here.
     */
    protected abstract DownloadTaskRunner findStoredTask(int downloadId);

    /**
     * Consulted by enqueueTask, startTask and addDownloadListenerAndNotify to tell a live download
     * from a task that is only in the maps.
     */
    public abstract boolean isTaskRunning(int downloadId);

    /**
     * Called by pauseTask while both this manager's monitor and the runningTasks monitor are held.
     */
    protected abstract void removeTaskFromStore(int downloadId);

    /**
     * Called last in startTask, after the task is in runningTasks, its group and startTimes, to
     * launch or record its runner.
     */
    protected abstract void storeTask(int downloadId, DownloadTask task);
}
