/*
 * Serves as the client side of a download cache that lives in a bound remote service. The
 * constructor starts binding, and onServiceConnected turns the binder into a
 * RemoteDownloadService. Most DownloadTaskHandler methods forward to that service and return false
 * or null when no service is held or a RemoteException is thrown. A callback set before the
 * connection waits in pendingListener until a worker thread registers it; that worker then opens
 * bindLatch, which recoverAll waits on. When the binder dies, scheduleReconnect may rebind below
 * Android O; otherwise the Callback listener is told after a delay.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskHandler;
import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DefaultTaskSetup implements ServiceConnection, DownloadTaskHandler {

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Each forwarding method
     * checks it before calling, so a call made while it is null does nothing and returns the
     * default.
     */
    @Nullable
    private RemoteDownloadService cacheService;
    /**
     * Its onEvent runs when registering the pending callback throws. It also runs through
     * reconnectTask when a binder death leads to no rebind.
     */
    private DownloadSdk.ServiceProvider.Callback listener;
    /**
     * The registration task from the latest onServiceConnected, kept so that recoverAll can cancel
     * it with interruption when its wait times out.
     */
    private Future<?> bindFuture;

    /**
     * Bound to the main looper, so rebinds and reconnectTask run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A callback waiting for a connection. Registering it does not clear it, so each later
     * onServiceConnected registers it again through the worker.
     */
    private DownloadCallback pendingListener = null;

    /**
     * Posted 2000 ms after a binder death that queued no rebind. It rechecks connected when it
     * runs, so a connection that arrived in the meantime suppresses the event; onServiceConnected
     * also removes it from the queue.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!connected) {
                if (listener != null) {
                    listener.onEvent();
                }
            }
        }
    };

    /**
     * Counted down in the finally block of the registration task, so it opens even when
     * registration throws. Later connections count down a latch that is already open, which has no
     * effect.
     */
    private CountDownLatch bindLatch = new CountDownLatch(1);

    /**
     * Static, so all instances share it: set on connect, cleared on disconnect and on binder
     * death.
     */
    private static boolean connected = false;

    /**
     * Static rebind budget for the process. Nothing in this class lowers it, so scheduleReconnect
     * queues at most six rebinds in total.
     */
    private static int reconnectCount = 0;
    private static long lastReconnectTime = 0;

    /**
     * Binding starts right away, but the connection arrives later, so until then the forwarding
     * methods return defaults.
     */
    public DefaultTaskSetup() {
        SqlDownloadCacheService.bindAndStart(DownloadSdk.getAppContext(), this);
    }

    /**
     * Holds the instance lock that the registration worker also takes, so pendingListener cannot
     * change between the worker's null check and its registration. With no service the callback is
     * stored; with a service it is registered at once and pendingListener stays as it was.
     */
    public void setListener(DownloadCallback listener) {
        synchronized (this) {
            if (cacheService == null) {
                pendingListener = listener;
            } else {
                try {
                    cacheService.registerCallback(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when a rebind was queued; on Android O and later it always returns false.
     * For example, with reconnectCount at 5 and the last attempt 20 s ago, the count becomes 6 and
     * a rebind runs 1 s later. The next death finds 6 > 5 and refuses. A death within 15000 ms of
     * the last attempt is also refused, and binderDied then falls back to reconnectTask.
     */
    private boolean scheduleReconnect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return false;
        if (connected) {
            return false;
        }
        if (reconnectCount > 5) {
            DownloadLogger.d(decrypt(0, 23, 3624), decrypt(23, 63, 3320));
            return false;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - lastReconnectTime < 15000) {
            DownloadLogger.d(decrypt(63, 86, 2180), decrypt(86, 137, 7779));
            return false;
        }
        ++reconnectCount;
        lastReconnectTime = curTime;
        // The rebind passes this same object as the connection, so the new binder comes back
        // through onServiceConnected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SqlDownloadCacheService.bindAndStart(DownloadSdk.getAppContext(), DefaultTaskSetup.this);
            }
        }, 1000);
        return true;
    }

    public void setCallback(DownloadSdk.ServiceProvider.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
        connected = true;
        // The connection is back, so a queued listener notification is dropped.
        handler.removeCallbacks(reconnectTask);

        // If the conversion throws, cacheService keeps its previous value, and the worker's null
        // check may then skip registration.
        try {
            cacheService = RemoteDownloadService.Stub.asInterface(iBinder);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        bindFuture = DownloadSdk.getCpuThreadPool().submit(new Runnable() {
            // Holds the log strings for the failure branch below. Each string comes from a slice
            // of this array that decrypt combines with its own key.
            private final short[] encodedChars = {-17771, -17737, -17750, -17790, -17751, -17743, -17752, -17750,
                    -17751, -17753, -17758, -17787, -17753, -17755, -17746, -17757, -17785, -17745, -17758, -17750,
                    -17775, -17740, -17753, -25512, -25511, -25500, -25518, -25531, -25535, -25506, -25516, -25518,
                    -25484, -25512, -25511, -25511, -25518, -25516, -25533, -25518, -25517, -25577, -25519, -25514,
                    -25506, -25509};

            @Override
            public void run() {
                synchronized (DefaultTaskSetup.this) {
                    try {
                        if (pendingListener != null && cacheService != null) {
                            cacheService.registerCallback(pendingListener);
                        }
                    } catch (Throwable throwable) {
                        // Any failure, remote or not, is logged and passed to listener. The
                        // finally block still opens the latch and links the death watcher.
                        DownloadLogger.e(decrypt(0, 23, -17722), decrypt(23, 46, -25545), throwable);

                        if (listener != null) {
                            listener.onEvent();
                        }
                    } finally {
                        bindLatch.countDown();

                        try {
                            // A watcher is linked on each connection. If the binder is already
                            // dead, linkToDeath throws and the throw is ignored, so no
                            // reconnection logic runs for that binder.
                            iBinder.linkToDeath(new IBinder.DeathRecipient() {
                                @Override
                                public void binderDied() {
                                    // Cleared first, because scheduleReconnect returns false while
                                    // connected is true.
                                    connected = false;
                                    boolean scd = scheduleReconnect();
                                    // When no rebind is queued, the listener is told after 2000 ms
                                    // unless a new connection arrives first.
                                    if (!scd) {
                                        if (listener != null) {
                                            handler.postDelayed(reconnectTask, 2000);
                                        }
                                    }
                                }
                            }, 0);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            // Reads the half-open slice [offset, count) of encodedChars, so the second argument is
            // an end index, not a length. For example, decrypt(23, 46, key) yields 23 chars, each
            // element XORed with key and cast to char.
            private String decrypt(int offset, int count, int key) {
                char[] chars = new char[count - offset];
                for (int i = 0; i < count - offset; i++) {
                    chars[i] = (char) (encodedChars[offset + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        cacheService = null;
        connected = false;
    }

    public ArrayList<SegmentInfo> getPendingInfos(int id) {
        return null;
    }

    @Override
    public List getChunkList(int id) {
        return getPendingInfos(id);
    }

    @Override
    public void deleteLogs(int id) {


    }

    @Override
    public boolean isAllCompleted() {
        try {
            if (cacheService != null) {
                return cacheService.isAllCompleted();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasRunningTasks() {
        try {
            if (cacheService != null) {
                return cacheService.hasRunningTasks();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isCompleted(int downloadId) {
        try {
            if (cacheService != null) {
                return cacheService.isCompleted(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Map<Long, SegmentInfo> getChunkMap(int downloadId) {
        return null;
    }

    @Override
    public boolean isDownloadPaused(int downloadId) {
        try {
            if (cacheService != null) {
                return cacheService.isDownloadPaused(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public DownloadInfo queryDownloadInfoByGroup(int downloadId) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoByGroup(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfoByState(int downloadId) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoByState(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryPendingDownloadInfo(int id, long moduleHash) {
        try {
            if (cacheService != null) {
                return cacheService.queryPendingDownloadInfo(id, moduleHash);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryCompletedDownloadInfo(int id, long moduleHash) {
        try {
            if (cacheService != null) {
                return cacheService.queryCompletedDownloadInfo(id, moduleHash);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public List<DownloadInfo> queryDownloadInfosByDir(String targetDir) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfosByDir(targetDir);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryDownloadInfosByName(String name) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfosByName(name);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfoByFile(int id, long moduleHash, String name, String targetDir) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoByFile(id, moduleHash, name, targetDir);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryLatestDownloadInfo(int id, long moduleHash) {
        try {
            if (cacheService != null) {
                return cacheService.queryLatestDownloadInfo(id, moduleHash);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryDownloadInfosByUrl(String url) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfosByUrl(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfo(int id, int chunkIndex) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfo(id, chunkIndex);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryDownloadInfosByTag(String tag) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfosByTag(tag);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfoByStatus(int id) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoByStatus(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryLastDownloadInfo(int id) {
        try {
            if (cacheService != null) {
                return cacheService.queryLastDownloadInfo(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryAllDownloadInfos() {
        try {
            if (cacheService != null) {
                return cacheService.queryAllDownloadInfos();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfoByTime(int id, long moduleHash) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoByTime(id, moduleHash);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryDownloadInfoById(int id) {
        try {
            if (cacheService != null) {
                return cacheService.queryDownloadInfoById(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo downloadInfo) {
        try {
            if (cacheService != null) {
                return cacheService.updateDownloadInfo(downloadInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        try {
            if (cacheService != null) {
                cacheService.saveDownloadInfo(downloadInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeDownloadInfo(int id) {
        try {
            if (cacheService != null) {
                cacheService.removeDownloadInfo(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAll() {
        try {
            if (cacheService != null) {
                cacheService.clearAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertChunk(DownloadChunk chunk) {
        try {
            if (cacheService != null) {
                cacheService.insertChunk(chunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveChunk(DownloadChunk chunk) {
        try {
            if (cacheService != null) {
                cacheService.saveChunk(chunk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSegments(int downloadId, List<DownloadChunk> chunks) {
        try {
            if (cacheService != null) {
                cacheService.saveSegments(downloadId, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSegments(int downloadId, List<DownloadChunk> chunks) {
        try {
            if (cacheService != null) {
                cacheService.updateSegments(downloadId, chunks);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean saveChunks(int downloadId, Map<Long, SegmentInfo> downloadChunkMap) {
        return false;
    }

    @Override
    public List<DownloadChunk> getSegments(int downloadId) {
        try {
            if (cacheService != null) {
                return cacheService.getSegments(downloadId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateRecordBytes(int downloadId, int chunkIndex, long offset) {
        try {
            if (cacheService != null) {
                cacheService.updateRecordBytes(downloadId, chunkIndex, offset);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateRecordProgress(int downloadId, int chunkIndex, int currentRetryTimes, long retryDelay) {
        try {
            if (cacheService != null) {
                cacheService.updateRecordProgress(downloadId, chunkIndex, currentRetryTimes, retryDelay);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateRecordState(int downloadId, int chunkIndex, int status, int code) {
        try {
            if (cacheService != null) {
                cacheService.updateRecordState(downloadId, chunkIndex, status, code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recoverAll(final SparseArray<DownloadInfo> downloadInfoList, final SparseArray<List<DownloadChunk>> downloadChunkList, final RestoreCallback restoreCallback) {
        DownloadSdk.getCpuThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // When no service is held, this callback becomes pendingListener and is registered
                // by the connection worker.
                setListener(new DownloadCallback.Callback() {
                    @Override
                    public void onDataLoaded(Map downloadInfoMap, Map downloadChunkMap) {
                        DownloadUtils.putAllToSparseArray(downloadInfoList, downloadInfoMap);
                        DownloadUtils.putAllToSparseArray(downloadChunkList, downloadChunkMap);
                        restoreCallback.onRestored();
                        setListener(null);
                    }
                });
                boolean timeout = false;
                try {
                    // await returns false on timeout. An interruption is printed and counted as no
                    // timeout, because timeout keeps its initial false.
                    timeout = !bindLatch.await(5000, TimeUnit.MILLISECONDS);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (timeout) {
                    // Read into a local once, because onServiceConnected can assign the field from
                    // another thread.
                    Future future = bindFuture;
                    if (future != null) {
                        future.cancel(true);
                    }
                }

                // Runs whether or not the wait timed out; with no service it does nothing.
                flushCache();

                if (timeout && restoreCallback != null) {
                    restoreCallback.onRestored();
                }
            }
        });
    }

    public void flushCache() {
        // Forwards to the service's stopAll, so every name-based cleanup routes through here.
        try {
            if (cacheService != null) {
                cacheService.stopAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the log strings for scheduleReconnect. Each call site picks its own slice and key.
     */
    private static short[] encodedChars = {3707, 3673, 3652, 3692, 3655, 3679, 3654, 3652, 3655, 3657, 3660, 3691,
            3657, 3659, 3648, 3661, 3689, 3649, 3660, 3652, 3711, 3674, 3657, 3226, 3217, 3222, 3228, 3253, 3225, 3217,
            3222, 3240, 3210, 3223, 3227, 3229, 3211, 3211, 3266, 3288, 3226, 3217, 3222, 3228, 3288, 3212, 3223, 3223,
            3288, 3221, 3225, 3222, 3201, 3288, 3212, 3217, 3221, 3229, 3211, 3289, 3289, 3289, 3288, 2263, 2293, 2280,
            2240, 2283, 2291, 2282, 2280, 2283, 2277, 2272, 2247, 2277, 2279, 2284, 2273, 2245, 2285, 2272, 2280, 2259,
            2294, 2277, 7681, 7690, 7693, 7687, 7726, 7682, 7690, 7693, 7731, 7697, 7692, 7680, 7686, 7696, 7696, 7769,
            7747, 7703, 7690, 7694, 7686, 7747, 7703, 7692, 7692, 7747, 7696, 7691, 7692, 7697, 7703, 7747, 7696, 7690,
            7693, 7680, 7686, 7747, 7695, 7682, 7696, 7703, 7747, 7681, 7690, 7693, 7687, 7746, 7746, 7746, 7747};

    /**
     * Uses the same half-open slice rule as the worker's decrypt. For example, decrypt(23, 63,
     * key) yields 40 chars.
     */
    private static String decrypt(int offset, int count, int key) {
        char[] chars = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ key);
        }
        return new String(chars);
    }
}
