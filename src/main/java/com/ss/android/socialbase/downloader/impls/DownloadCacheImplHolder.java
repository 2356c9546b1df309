/*
 * Keeps an in-memory DownloadInfoCache in front of a persistent DownloadTaskHandler delegate, and
 * resumes reserved downloads after startup. The constructor picks the delegate and calls
 * loadCache. loadCache hands snapshots of the cache to delegate.restore, then on callback merges
 * them back, sets initialized, wakes waitForInit callers and posts message 1. That message runs
 * resumeReserveWifi on the CPU pool. Most writes update the cache first. When
 * DownloadUtils.needDispatchToRemote() is true they go to DownloadProcessDispatcher's handler,
 * falling back to the delegate when that is null. Reads are served from the cache and many write
 * the returned info back through syncInfoToDb.
 */
package com.ss.android.socialbase.downloader.impls;

import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.constants.DownloadServiceStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadRunnable;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskHandler;
import com.ss.android.socialbase.downloader.downloader.IDownloadLaunchHandler;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.ipc.RestoreCallback;
import com.ss.android.socialbase.downloader.ipc.SqlDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.SafeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caching proxy for download persistence with wifi reserve coordination.
 */
public class DownloadCacheImplHolder implements DownloadConfig {

     /**
      * Read only through the static decode at the end of the class, in the [start,end) slices the
      * callers pass with their own keys.
      */
     private static short[] encodedChars =
     {2395, 2388, 2373, 2402, 2382, 2388, 2394, 2399, 2376, 2382, 2402, 2393
    , 2386, 2378, 2387, 2385, 2386, 2396, 2393, 2392, 2383, 2402, 2393, 2399
    , 8583, 8614, 8613, 8610, 8630, 8623, 8631, 8583, 8620, 8628, 8621, 8623, 8620, 8610, 8615, 8576, 8610, 8608
    , 8619, 8614
    , 3964, 3959, 3946, 3948, 3947, 3964, 3933, 3958, 3950, 3959, 3957, 3958, 3960, 3965, 3930, 3960, 3962
    , 3953, 3964, 3914, 3936, 3959, 3962, 3914, 3948, 3962, 3962, 3964, 3946, 3946, 3875, 3897, 3950, 3960, 3952
    , 3949, 3952, 3959, 3966, 3897, 3946, 3949, 3960, 3947, 3949, 3896, 3896, 3896, 3896
    , 7134, 7167, 7164, 7163, 7151, 7158, 7150, 7134, 7157, 7149, 7156, 7158, 7157, 7163, 7166, 7129, 7163, 7161
    , 7154, 7167
    , 339, 344, 325, 323, 324, 339, 370, 345, 321, 344, 346, 345, 343, 338, 373, 343, 341, 350, 339, 357, 335, 344
    , 341, 357, 323, 341, 341, 339, 325, 325, 268, 278, 321, 343, 351, 322, 351, 344, 337, 278, 339, 344, 338, 279
    , 279, 279, 279
    , 5148, 5129, 5147, 5123, 5175, 5146, 5133, 5147, 5149, 5125, 5133, 5175, 5132, 5133, 5124, 5129, 5137
    , 3648, 3681, 3682, 3685, 3697, 3688, 3696, 3648, 3691, 3699, 3690, 3688, 3691, 3685, 3680, 3655, 3685, 3687, 3692
    , 3681
    , 1411, 1428, 1410, 1412, 1436, 1428, 1444, 1439, 1458, 1438, 1436, 1409, 1437, 1428, 1413, 1428, 1445, 1424, 1410
    , 1434, 1483, 1489, 1433, 1424, 1410, 1489, 1411, 1428, 1410, 1412, 1436, 1428, 1429, 1501, 1489, 1411, 1428
    , 1413, 1412, 1411, 1439, 1488, 1488, 1488
    , 5326, 5317, 5322, 5321, 5319, 5326, 5364, 5317, 5316, 5343, 5314, 5325, 5314, 5320, 5322, 5343, 5314, 5316, 5317
    , 5364, 5342, 5314};

    /**
     * Set in the constructor. When the service-provider route is taken, its onEvent callback can
     * later replace this with a new SqlDownloadCache.
     */
    private DownloadTaskHandler delegate;

    /**
     * Stays false until onRestored calls markInitDone. It is volatile so the lock-free fast paths
     * in waitForInit, isInitDone and resumeReserveWifi see the update.
     */
    private volatile boolean initialized = false;

    /**
     * Only ever set to true, so resumeReserveWifi does its work at most once per instance. It is
     * set before the main-process check, so a call from another process also uses up that one run.
     */
    private volatile boolean resuming;

    /**
     * Message 1 is posted by scheduleReserveCheck on the main looper. The work is moved to the CPU
     * pool so the looper thread does not run the scan, and any exception is only printed.
     */
    private SafeHandler.MessageCallback handlerCallback = new SafeHandler.MessageCallback() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == 1) {
                DownloadSdk.getCpuThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resumeReserveWifi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Scans a snapshot of the cached infos. Entries whose status at database init is between 1 and
     * 11 are reported with code -5. Entries whose MIME type is in the launch handler's list are
     * queued and resumed in one batch.
     */
    public void resumeReserveWifi() {
        if (!initialized) {
            return;
        }
        if (resuming) {
            DownloadLogger.info(decode(177, 197, 3588), decode(197, 241, 1521));
            return;
        }
        resuming = true;

        // resuming is already true here, so returning in a non-main process stops later calls as
        // well.
        if (!DownloadUtils.isMainProcess()) {
            return;
        }
        IDownloadLaunchHandler downloadConfig = DownloadSdk.getDownloadLaunchHandler();
        List<String> mimeTypes = null;
        List<DownloadInfo> resumeList = null;
        // resumeList is created only when the launch handler returns a non-empty MIME list.
        // Otherwise the loop below only reports and never queues.
        if (downloadConfig != null) {
            mimeTypes = downloadConfig.getMimeTypes();
            if (mimeTypes != null && !mimeTypes.isEmpty()) {
                resumeList = new ArrayList<>();
            }
        }

        SparseArray<DownloadInfo> infoSnapshot = new SparseArray<>();
        // The entries are copied under the lock so the slow loop below runs without holding it.
        // Keys of zero and null values are left out.
        synchronized (this) {
            SparseArray<DownloadInfo> cachedInfos = cache.getDownloadInfoMap();
            for (int i = 0; i < cachedInfos.size(); i++) {
                int key = cachedInfos.keyAt(i);
                if (key == 0) {
                    continue;
                }
                DownloadInfo value = cachedInfos.get(key);
                if (value != null) {
                    infoSnapshot.put(key, value);
                }
            }
        }

        if (infoSnapshot.size() == 0) {
            return;
        }
        for (int i = 0; i < infoSnapshot.size(); i++) {
            int key = infoSnapshot.keyAt(i);
            if (key == 0) {
                continue;
            }
            DownloadInfo value = infoSnapshot.get(key);
            if (value == null) {
                continue;
            }

            int realStatus = value.getRealStatus();
            int statusAtDbInit = value.getStatusAtDbInit();
            // Reporting happens before any MIME filtering, so every entry in range is reported
            // whether or not it is resumed.
            if (statusAtDbInit >= 1 && statusAtDbInit <= 11) {
                DownloadMonitorReporter.reportToListener(DownloadSdk.getDownloadMonitorListener(), value, null, -5);
            }

            if (mimeTypes == null || resumeList == null) {
                continue;
            }

            if (value.getMimeType() == null) {
                continue;
            }

            if (!mimeTypes.contains(value.getMimeType())) {
                continue;
            }
            DownloadSettings settings = DownloadSettings.forId(value.getId());

            // An entry is skipped only when all three conditions hold: the setting is below 2,
            // realStatus is -2, and it is not paused for reserve-on-wifi. With setting 1, status
            // -2 and the flag false, it is skipped. With setting 2 it is queued whatever its
            // status.
            if (settings.getInt(decode(241, 263, 5291)) < 2 &&
                    realStatus == -2 && !value.isPauseReserveOnWifi()) {
                continue;
            }
            // The reserve-wifi flag is cleared on the shared DownloadInfo object before the task
            // is handed back for resuming.
            value.setDownloadFromReserveWifi(false);
            resumeList.add(value);
        }
        if (downloadConfig != null && resumeList != null && !resumeList.isEmpty()) {
            // Nothing is sent when no entry passed the filters.
            downloadConfig.resumeTasks(resumeList, 1);
        }
    }

    /**
     * Falls back to the delegate when the cache has nothing. The delegate's result is not copied
     * into the cache, unlike in getChunksMap.
     */
    @Override
    public List<SegmentInfo> getChunks(int name) {
        List<SegmentInfo> defaultChunksList = cache.getChunks(name);
        if (defaultChunksList == null || defaultChunksList.size() == 0) {
            return delegate.getChunks(name);
        }
        return defaultChunksList;
    }

    @Override
    public void saveChunkProgress(int taskId, int index, int flag,
                                  long total) {
        // The cache is not touched here. The progress goes to the remote handler when dispatching
        // is required, otherwise to the delegate, which is also the fallback when no handler
        // exists.
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.saveChunkProgress(taskId, index, flag, total);
            } else {
                delegate.saveChunkProgress(taskId, index, flag, total);
            }
        } else {
            delegate.saveChunkProgress(taskId, index, flag, total);
        }
    }

    /**
     * Writes to both the cache and the delegate, and always returns false whatever those calls do.
     */
    @Override
    public boolean saveChunks(int taskId, Map<Long, SegmentInfo> chunksMap) {
        cache.saveChunks(taskId, chunksMap);
        delegate.saveChunks(taskId, chunksMap);
        return false;
    }

    @Override
    public void replaceChunks(int taskId, List<DownloadChunk> defaultChunksList) {
        try {

            // Re-saves the cached info for this id through saveInfo, which also syncs it. If the
            // cache has no entry, saveInfo gets null and returns false without writing.
            DownloadInfo mInfo = cache.getInfoById(taskId);
            saveInfo(mInfo);
            // A null list means the current chunk list is taken from the cache and pushed to the
            // backend. removeInfo, findFirstInfo and removeInfoByIdAndTime use this to resync.
            if (defaultChunksList == null) {
                defaultChunksList = cache.getChunkList(taskId);
            }

            if (DownloadUtils.needDispatchToRemote()) {
                DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
                if (runnable != null) {
                    runnable.replaceChunks(taskId, defaultChunksList);
                } else {
                    delegate.replaceChunks(taskId, defaultChunksList);
                }
            } else {
                delegate.replaceChunks(taskId, defaultChunksList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean removeTask(int taskId) {
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.removeTask(taskId);
            } else {
                delegate.removeTask(taskId);
            }
        } else {
            delegate.removeTask(taskId);
        }
        // The backend is told first. The return value comes only from the cache removal.
        return cache.removeTask(taskId);
    }

    @Override
    public void updateTaskProgress(int name, int chunkIndex,
                                   long currentBytes) {
        // The cache is updated before the backend, so cache reads see the new byte count even if
        // routing fails.
        cache.updateTaskProgress(name, chunkIndex, currentBytes);
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.updateTaskProgress(name, chunkIndex, currentBytes);
            } else {
                delegate.updateTaskProgress(name, chunkIndex, currentBytes);
            }
        } else {
            delegate.updateTaskProgress(name, chunkIndex, currentBytes);
        }
    }

    @Override
    public void pauseTask(int downloadId) {
        cache.pauseTask(downloadId);
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.pauseTask(downloadId);
            } else {
                delegate.pauseTask(downloadId);
            }
        } else {
            delegate.pauseTask(downloadId);
        }
    }

    /**
     * Only SQLiteException from the backend call is caught. The cache is cancelled in either case
     * and decides the result.
     */
    @Override
    public boolean cancelTask(int name) {
        try {

            if (DownloadUtils.needDispatchToRemote()) {
                DownloadRunnable downloadRunnable = DownloadProcessDispatcher.getHandler(true);
                if (downloadRunnable != null)
                    downloadRunnable.cancelTask(name);
                else delegate.cancelTask(name);
            } else {
                delegate.cancelTask(name);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cache.cancelTask(name);
    }

    /**
     * Returns at once once initialized. Otherwise it waits on this object for up to 5000 ms,
     * re-checking under the lock so a notifyAll from markInitDone cannot be missed. It returns the
     * flag as it then stands, so a timeout gives false.
     */
    @Override
    public boolean waitForInit() {
        if (initialized)
            return true;

        synchronized (this) {
            if (!initialized) {
                DownloadLogger.debug(decode(24, 44, 8643), decode(44, 93, 3865));
                try {
                    wait(5000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                DownloadLogger.debug(decode(93, 113, 7066), decode(113, 160, 310));
            }
        }
        return initialized;
    }

    /**
     * Only the constructor calls this. Its callback sets initialized and schedules the reserve
     * check, so both depend on the delegate calling onRestored.
     */
    public void loadCache() {
        DownloadSdk.notifyStatus(DownloadServiceStatus.SYNC_START);
        final SparseArray<DownloadInfo> infoSnapshot = new SparseArray<>();
        final SparseArray<List<DownloadChunk>> chunkSnapshot = new SparseArray<>();
        synchronized (cache) {
            SparseArray<DownloadInfo> cachedInfos = cache.getDownloadInfoMap();
            for (int i = 0; i < cachedInfos.size(); i++) {
                int key = cachedInfos.keyAt(i);
                if (key == 0) {
                    continue;
                }
                DownloadInfo value = cachedInfos.get(key);
                if (value != null) {
                    infoSnapshot.put(key, value);
                }
            }
            SparseArray<List<DownloadChunk>> cachedChunks = cache.getChunkListMap();
            for (int i = 0; i < cachedChunks.size(); i++) {
                int key = cachedChunks.keyAt(i);
                if (key == 0) {
                    continue;
                }
                List<DownloadChunk> value = cachedChunks.get(key);
                if (value != null) {
                    // Each chunk list is copied into a CopyOnWriteArrayList, so restore works on
                    // its own lists rather than on the cache's.
                    chunkSnapshot.put(key, new CopyOnWriteArrayList<>(value));
                }
            }
        }
        delegate.restore(infoSnapshot, chunkSnapshot, new RestoreCallback() {
            @Override
            public void onRestored() {
                // Every non-zero key in the snapshots is put back into the cache maps, replacing
                // the cached entries under the same keys with whatever restore left there.
                synchronized (cache) {
                    SparseArray<DownloadInfo> sparseArray = cache.getDownloadInfoMap();
                    if (infoSnapshot != null) {
                        for (int i = 0; i < infoSnapshot.size(); i++) {
                            int key = infoSnapshot.keyAt(i);
                            if (key == 0) {
                                continue;
                            }
                            sparseArray.put(key, infoSnapshot.get(key));
                        }
                    }
                    SparseArray<List<DownloadChunk>> sparseArray1 = cache.getChunkListMap();
                    if (chunkSnapshot != null) {
                        for (int i = 0; i < chunkSnapshot.size(); i++) {
                            int key = chunkSnapshot.keyAt(i);
                            if (key == 0) {
                                continue;
                            }
                            sparseArray1.put(key, chunkSnapshot.get(key));
                        }
                    }
                }
                // Initialization is marked before the reserve check is scheduled because
                // resumeReserveWifi returns early while initialized is false.
                markInitDone();
                scheduleReserveCheck();

                DownloadSdk.notifyStatus(DownloadServiceStatus.SYNC_DONE);
            }
        });
    }

    @Override
    public DownloadInfo findInfoByIdAndTime(int taskId, long chunkIndex) {
        DownloadInfo mInfo = cache.findInfoByIdAndTime(taskId, chunkIndex);
        // Passing false means nothing is written when dispatching to a remote handler is required.
        // Otherwise the info goes to the delegate.
        syncInfo(mInfo, false);
        return mInfo;
    }

    @Override
    public Map<Long, SegmentInfo> getChunksMap(int taskId) {
        Map<Long, SegmentInfo> defaultChunksMap = cache.getChunksMap(taskId);
        if (defaultChunksMap == null || defaultChunksMap.isEmpty()) {
            // A cache miss is filled from the delegate and stored in the cache, so the next call
            // is served locally.
            defaultChunksMap = delegate.getChunksMap(taskId);
            cache.saveChunks(taskId, defaultChunksMap);
        }
        return defaultChunksMap;
    }

    @Override
    public void saveChunk(DownloadChunk downloadChunk) {

        // The cache write is done under the cache lock before the backend write.
        synchronized (cache) {
            cache.saveChunk(downloadChunk);
        }
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.saveChunk(downloadChunk);
            } else {
                delegate.saveChunk(downloadChunk);
            }
        } else {
            delegate.saveChunk(downloadChunk);
        }
    }

    @Override
    public DownloadInfo getLatestInfo(int downloadId) {
        // A read that also writes the found info to the backend. A null result is skipped in
        // syncInfo.
        DownloadInfo infoByIndex = cache.getLatestInfo(downloadId);
        syncInfoToDb(infoByIndex);
        return infoByIndex;
    }

    @Override
    public DownloadInfo getFirstInfo(int downloadId) {
        DownloadInfo downloadInfo = cache.getFirstInfo(downloadId);
        syncInfoToDb(downloadInfo);
        return downloadInfo;
    }

    /**
     * Sets the flag and wakes all threads blocked in waitForInit, holding the lock that those
     * waits use.
     */
    private void markInitDone() {
        synchronized (this) {
            initialized = true;
            notifyAll();
        }
    }

    @Override
    public void clearTask(int taskId) {
        // Not routed through the remote handler. Both the cache and the delegate are cleared
        // directly.
        cache.clearTask(taskId);
        delegate.clearTask(taskId);
    }

    public DownloadCacheImplHolder() {
        // When this setting is off, the SQL-backed cache is always used. When it is on, the SQL
        // cache is used in the main process or when no service provider exists.
        boolean serviceEnabled = DownloadSettings.defaultInstance().isEnabled(decode(0, 24, 2365));
        if (!serviceEnabled) {
            delegate = new SqlDownloadCache();
        } else {
            if (DownloadUtils.isMainProcess() || !DownloadSdk.hasServiceProvider()) {
                delegate = new SqlDownloadCache();
            } else {

                // A task service from the provider becomes the delegate. If the provider later
                // calls onEvent, the delegate is swapped to a new SqlDownloadCache and an error is
                // logged.
                delegate = DownloadSdk.getServiceProvider()
                        .createTaskService(new DownloadSdk.ServiceProvider.Callback() {

                            private static short[] encodedChars =
                            {8718, 8751, 8748, 8747, 8767, 8742, 8766, 8718, 8741, 8765, 8740
                            , 8742, 8741, 8747, 8750, 8713, 8747, 8745, 8738, 8751, 8433, 8422, 8417, 8426, 8429
                            , 8423, 8355, 8422, 8433, 8433, 8428, 8433, 8367, 8438, 8432, 8422, 8355, 8417, 8418
                            , 8416, 8424, 8438, 8435, 8355, 8432, 8434, 8431, 8391, 8428, 8436, 8429, 8431, 8428
                            , 8418, 8423, 8384, 8418, 8416, 8427, 8422};
                            @Override
                            public void onEvent() {
                                delegate = new SqlDownloadCache();
                                Log.e(decode(0, 20, 8778), decode(20, 60, 8323));
                            }

                            private static String decode(final int i, final int j, final int k) {
                                char[] cArr = new char[j - i];
                                int i2 = 0;
                                while (i2 < j - i) {
                                    cArr[i2] = (char) (encodedChars[i + i2] ^ k);
                                    i2++;
                                }
                                return new String(cArr);
                            }

                        });

            }

        }
        initialized = false;
        // The handler must exist before loadCache, because onRestored calls scheduleReserveCheck,
        // which posts to it. Field initializers run before this body, so the null initializer of
        // handler does not overwrite this assignment, and cache is already built when loadCache
        // uses it.
        handler = new SafeHandler(Looper.getMainLooper(), handlerCallback);
        loadCache();
    }

    private SafeHandler handler = null;
    private final DownloadInfoCache cache = new DownloadInfoCache();

    @Override
    public void saveChunks(int taskId, List<DownloadChunk> list) {
        // A null or empty list is ignored. The delegate gets the list through replaceChunks only
        // when chunk persistence is required, and this path is never routed to a remote handler.
        if (list == null || list.size() == 0) {
            return;
        }
        cache.saveChunks(taskId, list);
        if (DownloadUtils.needPersistChunks()) {
            delegate.replaceChunks(taskId, list);
        }
    }

    @Override
    public DownloadInfo getTaskInfo(int taskId) {
        DownloadInfo downloadInfo = cache.getTaskInfo(taskId);
        syncInfoToDb(downloadInfo);
        return downloadInfo;
    }

    @Override
    public List<DownloadInfo> findInfosByFileName(String fileName) {
        return cache.findInfosByFileName(fileName);
    }

    @Override
    public void clearAll() {
        // A SQLiteException from clearing the cache is printed, and clearing still goes on to the
        // backend.
        try {
            cache.clearAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                // This returns early after the remote handler call, so the delegate is not cleared
                // on this path.
                runnable.clearAll();
                return;
            } else {
                delegate.clearAll();
            }
        } else {
            delegate.clearAll();
        }
    }

    @Override
    public boolean saveInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // Returns only the cache's result. Syncing to the backend runs regardless and its outcome
        // is ignored.
        boolean saveToLru = cache.saveInfo(downloadInfo);
        syncInfoToDb(downloadInfo);
        return saveToLru;
    }

    @Override
    public List<DownloadInfo> getAllInfos() {
        return cache.getAllInfos();
    }

    @Override
    public DownloadInfo removeInfo(int downloadId, long taskId) {
        DownloadInfo downloadInf = cache.removeInfo(downloadId, taskId);
        // Passing null makes replaceChunks reload this id's info and chunk list from the cache and
        // push them to the backend.
        replaceChunks(downloadId, null);
        return downloadInf;
    }

    @Override
    public List<DownloadInfo> findInfosByUrl(String url) {
        return cache.findInfosByUrl(url);
    }

    @Override
    public List<DownloadInfo> findInfosByKey(String filePath) {
        return cache.findInfosByKey(filePath);
    }

    public DownloadTaskHandler getDelegate() {
        return delegate;
    }

    @Override
    public DownloadInfo findFirstInfo(int idx, long taskId) {
        // A lookup that also resyncs this id's cached info and chunks through replaceChunks.
        DownloadInfo firstInfo = cache.findFirstInfo(idx, taskId);
        replaceChunks(idx, null);
        return firstInfo;
    }

    @Override
    public void saveChunkLocal(DownloadChunk downloadChunk) {
        // Same routing as saveChunk but without writing to the cache.
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.saveChunk(downloadChunk);
            } else {
                delegate.saveChunk(downloadChunk);
            }
        } else {
            delegate.saveChunk(downloadChunk);
        }
    }

    @Override
    public void updateChunkRange(int taskId, int chunkIndex, int key, int blockIndex) {
        if (DownloadUtils.needDispatchToRemote()) {
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.updateChunkRange(taskId, chunkIndex, key, blockIndex);
            } else {
                delegate.updateChunkRange(taskId, chunkIndex, key, blockIndex);
            }
        } else {
            delegate.updateChunkRange(taskId, chunkIndex, key, blockIndex);
        }
    }

    /**
     * When dispatching to a remote handler is required, z decides whether anything is written.
     * syncInfo(info, false) does nothing there, while syncInfo(info, true) sends the info to the
     * handler, or to the delegate when no handler exists. In the local case both values write to
     * the delegate.
     */
    private void syncInfo(DownloadInfo mainInfo, boolean z) {
        if (mainInfo == null) {
            return;
        }
        if (DownloadUtils.needDispatchToRemote()) {
            if (!z) {
                return;
            }
            DownloadRunnable runnable = DownloadProcessDispatcher.getHandler(true);
            if (runnable != null) {
                runnable.saveInfo(mainInfo);
            } else {
                delegate.saveInfo(mainInfo);
            }
        } else {
            delegate.saveInfo(mainInfo);
        }
    }

    @Override
    public DownloadInfo getInfoById(int name) {
        // Unlike getTaskInfo and getLatestInfo, this read is not synced to the backend.
        DownloadInfo downloadInfo = cache.getInfoById(name);
        return downloadInfo;
    }

    @Override
    public DownloadInfo removeInfoByIdAndTime(int taskId, long idx) {
        DownloadInfo removedInfo = cache.removeInfoByIdAndTime(taskId, idx);
        replaceChunks(taskId, null);
        return removedInfo;
    }

    @Override
    public DownloadInfo createInfo(int downloadId, long taskId, String fileName, String filePath) {
        DownloadInfo downloadInfo = cache.createInfo(downloadId, taskId, fileName, filePath);
        syncInfoToDb(downloadInfo);
        return downloadInfo;
    }
    @Override
    public List<DownloadChunk> getChunkList(int downloadId) {
        return cache.getChunkList(downloadId);
    }

    /**
     * The delay is 4000 ms when the setting is enabled. Otherwise it is 1000 ms on API 23 and
     * above, or 5000 ms below that. Message 1 is then handled by handlerCallback.
     */
    public void scheduleReserveCheck() {

        DownloadSettings settings = DownloadSettings.defaultInstance();
        boolean enabled = settings.isEnabled(decode(160, 177, 5224));

        long l = 5000;
        if (enabled) {
            l = 4000;
        } else if (Build.VERSION.SDK_INT >= 23) {
            l = 1000;
        }
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, l);
    }

    private void syncInfoToDb(DownloadInfo mainInfo) {
        syncInfo(mainInfo, true);
    }

    public DownloadInfoCache getCache() {
        return cache;
    }

    @Override
    public DownloadInfo getInfoByIndex(int index) {

        DownloadInfo infoByIndex = cache.getInfoByIndex(index);
        syncInfoToDb(infoByIndex);

        return infoByIndex;
    }

    @Override
    public List<DownloadInfo> findInfosByPath(String name) {
        return cache.findInfosByPath(name);
    }

    @Override
    public void saveInfoOnly(DownloadInfo info) {
        // Null is ignored. The info goes only into the cache and is not synced to the backend.
        if (info == null) {
            return;
        }
        cache.saveInfo(info);
    }

    @Override
    public DownloadInfo getInfoByIdAndFlag(int name, int flag) {
        DownloadInfo downloadInfo = cache.getInfoByIdAndFlag(name, flag);
        // Like the other id lookups, the returned info is written back to the backend when
        // present.
        syncInfoToDb(downloadInfo);
        return downloadInfo;
    }

    @Override
    public boolean isInitDone() {
        return initialized;
    }

    /**
     * Same scheme as the decoder in the format package: chars from encodedChars[i..j) each XORed
     * with k, with j as an exclusive end.
     */
    private static String decode(final int i, final int j, final int k) {
            char[] cArr = new char[j - i];
            int i2 = 0;
            while (i2 < j - i) {
                cArr[i2] = (char) (encodedChars[i + i2] ^ k);
                i2++;
            }
            return new String(cArr);
        }
}
