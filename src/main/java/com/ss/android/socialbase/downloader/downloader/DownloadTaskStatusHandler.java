/*
 * Drives one download task through its status changes and persists each step through the download
 * cache. The download pipeline calls the public entry points (start, connect, bytes written,
 * pause, stop, cancel, verify, errors, cache hits). Each entry point updates the shared
 * DownloadInfo and the store, then funnels into dispatchStatus. That method refreshes info and
 * listeners from the task, reports to monitoring and notifies secondary listeners inline. It then
 * either posts to the main handler or updates the notifier's status maps. Progress reports are
 * throttled by bytes and elapsed time using thresholds set on connection.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.ByteInvalidRetryStatus;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadVerifyCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.exception.AbortDownloadException;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.CodedDownloadException;
import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.ListenerNotifier;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTaskStatusHandler {

    /**
     * Each string this class uses is a slice of this table, addressed by start and end indexes in
     * calls to $, so inserting or removing entries shifts every later slice.
     */
    private static short[] $ = {9147, 9140, 9125, 9090, 9134, 9129, 9148, 9135, 9129, 9090, 9130, 9140, 9129, 9141,
            9090, 9147, 9140, 9137, 9144, 9090, 9144, 9125, 9140, 9134, 9129, 9090, 9128, 9133, 9145, 9148, 9129, 9144,
            9090, 9144, 9135, 9135, 9138, 9135, 7649, 7656, 7655, 7661, 7653, 7660, 7628, 7675, 7675, 7654, 7675, 7603,
            7603, 1034, 1063, 1056, 2993, 2982, 2999, 2993, 3002, 2972, 2992, 2976, 2987, 2982, 2983, 2998, 2991, 2982,
            8028, 8023, 8015, 8022, 8020, 8023, 8025, 8028, 8039, 8030, 8025, 8017, 8020, 8029, 8028, 8039, 8027, 8016,
            8029, 8027, 8019, 8039, 8022, 8029, 8012, 8345, 8331, 8348, 8335, 8364, 8323, 8326, 8335, 8363, 8345, 8382,
            8331, 8344, 8333, 8335, 8350, 8356, 8331, 8327, 8335, 8394, 8325, 8324, 8377, 8351, 8329, 8329, 8335, 8345,
            8345, 7554, 7555, 7598, 7554, 7552, 7581, 7553, 7560, 7577, 7560, 7561, 1899, 1898, 1863, 1899, 1897, 1908,
            1896, 1889, 1904, 1889, 1858, 1899, 1910, 1858, 1901, 1896, 1889, 1857, 1916, 1901, 1911, 1904, 1828, 1889,
            1916, 1901, 1911, 1904, 1872, 1893, 1910, 1891, 1889, 1904, 1858, 1901, 1896, 1889, 1866, 1893, 1897, 1889,
            1828, 1901, 1911, 1828, 7333, 7399, 7408, 7409, 7333, 7398, 7408, 7415, 7371, 7396, 7400, 7392, 7333, 7404,
            7414, 7333, 8573, 8555, 8556, 8556, 8571, 8560, 8554, 8510, 8572, 8551, 8554, 8571, 8557, 8510, 8567, 8557,
            8510, 8560, 8561, 8554, 8510, 8571, 8559, 8555, 8575, 8562, 8557, 8510, 8554, 8561, 8510, 8554, 8561, 8554,
            8575, 8562, 8510, 8572, 8551, 8554, 8571, 8557, 8498, 8510, 8572, 8551, 8554, 8571, 8557, 8510, 8573, 8566,
            8575, 8560, 8569, 8571, 8570, 8510, 8553, 8567, 8554, 8566, 8510, 8558, 8556, 8561, 8573, 8571, 8557, 8557,
            8510, 8484, 8510, 4160, 4182, 4177, 4193, 4186, 4183, 4166, 4176, 4099, 4170, 4176, 4099, 4115, 4111, 4099,
            4161, 4186, 4183, 4166, 4176, 4099, 4160, 4171, 4162, 4173, 4164, 4166, 4167, 4099, 4180, 4170, 4183, 4171,
            4099, 4179, 4177, 4172, 4160, 4166, 4176, 4176, 4099, 4121, 4099, 2999, 2956, 2967, 2946, 2959, 2977, 2970,
            2967, 2950, 2960, 3011, 2954, 2960, 3011, 3027, 3023, 3011, 2945, 2970, 2967, 2950, 2960, 3011, 2944, 2955,
            2946, 2957, 2948, 2950, 2951, 3011, 2964, 2954, 2967, 2955, 3011, 2963, 2961, 2956, 2944, 2950, 2960, 2960,
            3011, 3033, 3011, 1181, 1234, 1235, 1278, 1234, 1232, 1229, 1233, 1240, 1225, 1240, 1241, 1181, 1230, 1225,
            1244, 1231, 1225, 1181, 1230, 1244, 1227, 1240, 1181, 1243, 1236, 1233, 1240, 1181, 1244, 1230, 1181, 1225,
            1244, 1231, 1242, 1240, 1225, 1181, 1235, 1244, 1232, 1240, 4320, 4321, 4300, 4320, 4322, 4351, 4323, 4330,
            4347, 4330, 4297, 4320, 4349, 4297, 4326, 4323, 4330, 4298, 4343, 4326, 4348, 4347, 9879, 9878, 9915, 9879,
            9877, 9864, 9876, 9885, 9868, 9885, 9918, 9879, 9866, 9918, 9873, 9876, 9885, 9917, 9856, 9873, 9867, 9868,
            5864};

    /**
     * Built from a slice of length one, so the tag is a single character.
     */
    private static String logTag = $(446, 447, 5774);

    private DownloadInfo downloadInfo;
    private DownloadTask downloadTask;
    /**
     * May be null; then dispatchStatus never posts and always falls through to the notifier
     * update.
     */
    private final Handler mainHandler;
    /**
     * Read once in the constructor from per-task settings; it selects the step order in
     * onCacheSuccess and onCompletedFromCache.
     */
    private final boolean updateInfoAfterCompletion;
    private final DownloadConfig database;

    /**
     * These three arrays are replaced by syncFromTask on every dispatch, so listeners added to the
     * task later are picked up.
     */
    private SparseArray<IDownloadListener> mainListeners;
    private SparseArray<IDownloadListener> secondaryListeners;
    private SparseArray<IDownloadListener> notificationListeners;

    private DownloadDepend depend;
    private MonitorDepend monitorDepend;

    /**
     * Set by onConnected; the first postProgress after a connection consumes it.
     */
    private boolean progressStarted = false;

    private volatile long lastProgressTime = 0;

    /**
     * Bytes written since the last notified progress; cleared when a notification passes the
     * throttle, on task failure and on a retryable error.
     */
    private final AtomicLong pendingBytes = new AtomicLong();
    private boolean hasPostedProgress = false;
    /**
     * Both thresholds stay zero until onConnected sets them, and with zero thresholds every
     * shouldNotifyProgress call passes.
     */
    private long minByteIntervalForMainThread;
    private int minProgressIntervalMs;

    /**
     * Central status path. Code 6 is stored as 2 and -6 as -3, but listeners and posted messages
     * still carry the raw code, so they can tell a first start or the -6 case apart from the
     * stored state.
     */
    private void dispatchStatus(int statusCode, BaseException exception, boolean postToMainThread) {

        // The status is read before anything changes; the retry flags below are cleared when
        // entering a finished (-3) or failed (-1) state.
        int lastStatus = downloadInfo.getStatus();
        // A progress report arriving after the task already finished is dropped, so a late byte
        // callback cannot overwrite the completed status.
        if (lastStatus == -3 && statusCode == 4) {
            return;
        }

        // From here on the method works on the task's current info, listeners and depends.
        // lastStatus above still comes from the info held before this refresh.
        syncFromTask();

        // Progress (4) is excluded because it is dispatched on every onBytesWritten call, and
        // updating times there would run per chunk.
        boolean needUpdateDownloadTime = DownloadStatus.isRealTimeUploadStatus(statusCode) && statusCode != 4;

        if (needUpdateDownloadTime) {
            downloadInfo.updateRealDownloadTime(false);
            if (DownloadStatus.isTimeUploadStatus(statusCode)) {
                downloadInfo.updateDownloadTime();
            }
        }

        // Monitoring is reported only for tasks not flagged as a listener added to the same task.
        if (!downloadInfo.isAddListenerToSameTask()) {
            DownloadMonitorReporter.reportTaskStatus(downloadTask, exception, statusCode);
        }

        if (statusCode == 6) {
            downloadInfo.setStatus(2);
        } else if (statusCode == -6) {
            downloadInfo.setStatus(-3);
        } else {
            downloadInfo.setStatus(statusCode);
        }

        if (downloadInfo.getStatus() == -3 || downloadInfo.getStatus() == -1) {
            if (downloadInfo.getRetryDelayStatus() == RetryDelayStatus.IN_PROGRESS) {
                downloadInfo.setRetryDelayStatus(RetryDelayStatus.FINISHED);
            }
            if (downloadInfo.getAsyncHandleStatus() == AsyncHandleStatus.IN_PROGRESS) {
                downloadInfo.setAsyncHandleStatus(AsyncHandleStatus.FINISHED);
            }
            if (downloadInfo.getByteInvalidRetryStatus() == ByteInvalidRetryStatus.IN_PROGRESS) {
                downloadInfo.setByteInvalidRetryStatus(ByteInvalidRetryStatus.FINISHED);
            }
        }

        // Secondary listeners are notified inline for every code, including cancel and throttled
        // progress, before any return below.
        ListenerNotifier.dispatch(statusCode, secondaryListeners, true, downloadInfo, exception);

        // Cancellation ends after the secondary listeners: nothing is posted and the notifier's
        // status maps are not touched.
        if (statusCode == -4) {
            return;
        }

        // The message carries the raw code as what, the task id as arg1, the same-task hash as
        // arg2 and the exception as obj. Posting returns early, so the status-map update at the
        // end is skipped for that call.
        if (postToMainThread && mainHandler != null) {

            if (mainListeners != null && mainListeners.size() > 0) {
                mainHandler.obtainMessage(statusCode, downloadInfo.getId(),
					downloadTask.getHashCodeForSameTask(), exception).sendToTarget();
                return;
            }

            // Notification listeners alone justify a post only if the info allows a notification
            // or auto-install without notification.
            if (notificationListeners != null && notificationListeners.size() > 0
                    && (downloadInfo.canShowNotification() || downloadInfo.isAutoInstallWithoutNotification())) {
                mainHandler.obtainMessage(statusCode, downloadInfo.getId(),
					downloadTask.getHashCodeForSameTask(), exception).sendToTarget();
                return;
            }
        }

        // Reached when nothing was posted, either because posting was not requested or because no
        // main or eligible notification listeners exist.
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
        if (notifier != null) {
            notifier.updateTaskStatusMaps(downloadInfo.getId(), downloadTask.getHashCodeForSameTask(), statusCode);
        }
    }

    public void onConnected(long totalBytes, String etag, String fileName) {

        // Size and ETag always take the server's values, while the name is filled only when one
        // was given and none is set yet.
        downloadInfo.setTotalBytes(totalBytes);
        downloadInfo.seteTag(etag);
        if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(downloadInfo.getName())) {
            downloadInfo.setName(fileName);
        }

        // A store failure is only printed, so status 3 and the throttle setup still happen.
        try {
            database.onDownloadConnected(downloadInfo.getId(), totalBytes, etag, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dispatchStatusNotify(3, null);

        // The byte threshold depends on the total size, so it can only be computed once the
        // response is known.
        minByteIntervalForMainThread = downloadInfo.getMinByteIntervalForPostToMainThread(totalBytes);
        minProgressIntervalMs = downloadInfo.getMinProgressTimeMsInterval();

        progressStarted = true;

        NetworkRetryScheduler.getInstance().onNetworkDisconnected();
    }

    /**
     * Returns true only when this write produced a throttled progress notification; it returns
     * false once current bytes reach the total.
     */
    public boolean onBytesWritten(long bytesWritten) {
        // pendingBytes counts bytes not yet reported, while curBytes on the info keeps the running
        // total.
        this.pendingBytes.addAndGet(bytesWritten);
        downloadInfo.increaseCurBytes(bytesWritten);

        long now = SystemClock.uptimeMillis();
        boolean shouldNotify = shouldNotifyProgress(now);

        return postProgress(now, shouldNotify);
    }

    private void syncFromTask() {
        // With no task the handler keeps its current info, listeners and depends.
        if (downloadTask != null) {
            downloadInfo = downloadTask.getDownloadInfo();

            mainListeners = downloadTask.getDownloadListeners(ListenerType.MAIN);
            notificationListeners = downloadTask.getDownloadListeners(ListenerType.NOTIFICATION);
            secondaryListeners = downloadTask.getDownloadListeners(ListenerType.SECONDARY);

            depend = downloadTask.getDepend();
            monitorDepend = downloadTask.getMonitorDepend();
        }
    }

    private void onDownloadError(BaseException error, boolean immediate) {
        database.onDownloadRetry(downloadInfo.getId());
        // Persists the retry, then reports 7 for an immediate retry or 5 otherwise.
        int status = immediate ? 7 : 5;
        dispatchStatusNotify(status, error);
    }

    /**
     * With no handlers nothing is dispatched or stored. Otherwise it dispatches 11, stores the
     * info, then runs each accepting handler and stores after each one. The first failure stops
     * the loop: a BaseException is rethrown as is and any other throwable is wrapped with code
     * 1071.
     */
    private void runCompleteHandlers() throws BaseException {

        List<DownloadCompleteHandler> handlers = downloadTask.getDownloadCompleteHandlers();

        if (handlers.isEmpty()) {
            return;
        }

        // Captured before dispatching, because dispatchStatus may replace this.downloadInfo via
        // syncFromTask; the handlers and stores below all use this captured object.
        DownloadInfo info = this.downloadInfo;
        dispatchStatusNotify(11, null);
        database.updateDownloadInfo(info);

        for (DownloadCompleteHandler handler : handlers) {
            try {
                if (handler.shouldHandle(info)) {
                    handler.handle(info);
                    database.updateDownloadInfo(info);
                }
            } catch (BaseException e) {
                throw e;
            } catch (Throwable t) {
                throw new BaseException(1071, t);
            }
        }
    }

    public void onPaused() {
        // The status is set before the store write, and an SQLite failure is only printed, so
        // listeners still receive -2.
        downloadInfo.setStatus(-2);
        try {
            database.onDownloadPaused(downloadInfo.getId(), downloadInfo.getCurBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatusNotify(-2, null);
    }

    /**
     * Checks run in order. If sizes differ and verification is not ignored, it fails with 1027.
     * Zero or negative current bytes fail with 1026. A non-positive total without the ignore flag
     * fails with 1044. Otherwise verification runs asynchronously. Example: 500 of 1000 bytes
     * without the ignore flag fails with 1027, and 0 bytes with the flag set fails with 1026.
     */
    public void verifyAndFinish() {
        downloadInfo.setFirstDownload(false);

        boolean skipSizeCheck = downloadInfo.isIgnoreDataVerify() || downloadInfo.getCurBytes() == downloadInfo.getTotalBytes();

        if (!skipSizeCheck) {
            DownloadLogger.log(logTag, downloadInfo.getErrorBytesLog());
            onError(new CodedDownloadException(1027,
					$(196, 269, 8478) + downloadInfo.getByteInvalidRetryStatus()));
            return;
        }

        if (downloadInfo.getCurBytes() <= 0) {
            DownloadLogger.log(logTag, downloadInfo.getErrorBytesLog());
            onError(new CodedDownloadException(1026,
					$(269, 313, 4131) + downloadInfo.getByteInvalidRetryStatus()));
        } else if (!downloadInfo.isIgnoreDataVerify() && downloadInfo.getTotalBytes() <= 0) {
            DownloadLogger.log(logTag, downloadInfo.getErrorBytesLog());
            onError(new CodedDownloadException(1044,
					$(313, 359, 3043) + downloadInfo.getByteInvalidRetryStatus()));
        } else {

            DownloadLogger.log(logTag, downloadInfo.getName() + $(359, 402, 1213));

            // The task's current monitor depend is preferred; the field is used only when no task
            // is attached.
            MonitorDepend effectiveMonitorDepend = monitorDepend;
            if (downloadTask != null) {
                effectiveMonitorDepend = downloadTask.getMonitorDepend();
            }

            // The outcome arrives through the callback: failure goes to onError with the given
            // error and success goes to onSuccess.
            DownloadUtils.startDownloadTask(downloadInfo, effectiveMonitorDepend, new DownloadVerifyCallback() {
                // Sliced by the nested $ below, with the same index rules as the outer table.
                private static short[] $ = {50, 32, 55, 36, 7, 40, 45, 36, 0, 50, 21, 32, 51, 38, 36, 53, 15, 32, 44,
                        36, 97, 46, 47, 7, 32, 40, 45, 36, 37, 97, 123, 97};

                @Override
                public void onVerifyFailed(BaseException error) {
                    // A null error logs an empty suffix but is still passed on to onError as null.
                    DownloadLogger.log(logTag, $(0, 32, 65) + (error != null ? error.getErrorMessage() : ""));
                    onError(error);
                }

                @Override
                public void onVerifySuccess() {
                    onSuccess();
                }

                // XOR-decodes a slice of the encoded table.
                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /**
     * Unlike onRetryableError, this dispatches 10 for an immediate retry or 9 otherwise. It clears
     * the pending byte count so throttling starts fresh.
     */
    public void onTaskFailed(DownloadChunk failedChunk, BaseException error, boolean immediate) {
        downloadInfo.setFirstDownload(false);
        pendingBytes.set(0);
        database.onDownloadRetry(downloadInfo.getId());
        dispatchStatus(immediate ? 10 : 9, error, true);
    }

    public void onDownloadResumed() {

        // When the info allows skipping, only its skip status is changed, and nothing is stored or
        // dispatched.
        if (downloadInfo.canSkipStatusHandler()) {
            downloadInfo.changeSkipStatus();
            return;
        }

        database.onDownloadRunning(downloadInfo.getId());
        // A first download reports 6 before 2; both leave the stored status at 2, because
        // dispatchStatus maps 6 to 2.
        if (downloadInfo.isFirstDownload()) {
            dispatchStatusNotify(6, null);
        }
        dispatchStatusNotify(2, null);
    }

    /**
     * Records the failure in the store, maps offline network errors to specific codes, saves the
     * result on the info and dispatches it. It then hands the task to the retry scheduler when the
     * per-task setting is above zero; that setting defaults to 0.
     */
    private void handleError(BaseException error) {
        Log.d(logTag, $(38, 51, 7561) + error + $(51, 54, 1066) + Log.getStackTraceString(new Throwable()));

        // A full database gets the task's data removed instead of an error record, since writing
        // the error could fail the same way.
        if (error != null && error.getCause() != null && error.getCause() instanceof SQLiteFullException) {

            try {
                database.removeDownloadTaskData(downloadInfo.getId());
            } catch (SQLiteException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                database.onDownloadError(downloadInfo.getId(), downloadInfo.getCurBytes());
            } catch (SQLiteException e1) {
                // If recording the error fails, the task's stored data is removed instead.
                try {
                    database.removeDownloadTaskData(downloadInfo.getId());
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }

        BaseException processedError = mapNoNetworkError(error);
        downloadInfo.setFailedException(processedError);

        // An abort is reported as a pause (-2) rather than a failure (-1).
        dispatchStatusNotify(processedError instanceof AbortDownloadException ? -2 : -1, processedError);

        boolean shouldRetry = DownloadSettings.forId(downloadInfo.getId()).getIntOr($(54, 68, 3011), 0) > 0;

        if (shouldRetry) {
            NetworkRetryScheduler.getInstance().handleDownloadFailure(downloadInfo);
        }
    }

    public void onError(BaseException error) {
        downloadInfo.setFirstDownload(false);
        handleError(error);
    }

    /**
     * When current bytes equal the total, only the progress is stored, and no status 4 is
     * dispatched for that last write. Otherwise status 4 goes to secondary listeners on every
     * call, but is posted to the main thread only when the throttle passed and the info asks for
     * progress posts.
     */
    private boolean postProgress(long now, boolean shouldNotify) {

        boolean reachedEnd = downloadInfo.getCurBytes() == downloadInfo.getTotalBytes();

        if (reachedEnd) {
            try {
                database.onDownloadProgress(downloadInfo.getId(), downloadInfo.getCurBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // Only the first progress after onConnected sets the status here; clearing the flag makes
        // later calls skip this.
        if (progressStarted) {
            progressStarted = false;
            downloadInfo.setStatus(4);
        }

        boolean needPostToMainThread = downloadInfo.isNeedPostProgress() && shouldNotify;
        dispatchStatus(4, null, needPostToMainThread);

        return shouldNotify;
    }

    /**
     * Marks the task as async-handling with a pending async status. It skips listeners and the
     * store and updates only the notifier's status maps.
     */
    public void onAsyncHandle() {
        downloadInfo.setStatus(8);
        downloadInfo.setAsyncHandleStatus(AsyncHandleStatus.PENDING);
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();
        if (notifier != null) {
            notifier.updateTaskStatusMaps(downloadInfo.getId(), downloadTask.getHashCodeForSameTask(), 8);
        }
    }

    /**
     * Both branches run the complete handlers first, so a handler failure propagates to the caller
     * before any -3 dispatch or store write. The only difference is the extra info write before
     * the segments are removed when updateInfoAfterCompletion is set.
     */
    public void onCacheSuccess() throws BaseException {
        if (updateInfoAfterCompletion) {
            runCompleteHandlers();
            DownloadLogger.log(logTag, $(402, 424, 4239));
            downloadInfo.setSuccessByCache(true);
            dispatchStatusNotify(-3, null);

            database.onDownloadCompleted(downloadInfo.getId(), downloadInfo.getTotalBytes());
            database.removeAllChunks(downloadInfo.getId());
            database.updateDownloadInfo(downloadInfo);
            database.removeSegments(downloadInfo.getId());
        } else {
            runCompleteHandlers();
            DownloadLogger.log(logTag, $(424, 446, 9976));
            downloadInfo.setSuccessByCache(true);
            dispatchStatusNotify(-3, null);

            database.onDownloadCompleted(downloadInfo.getId(), downloadInfo.getTotalBytes());
            database.removeAllChunks(downloadInfo.getId());
            database.removeSegments(downloadInfo.getId());
        }
    }

    /**
     * A handler failure is reported through onError with that exception. Any other throwable,
     * including a store failure after -3 was already dispatched, becomes error 1008, so listeners
     * may see -3 followed by -1.
     */
    private void onSuccess() {

        try {
            DownloadLogger.log(logTag, $(93, 123, 8426));

            try {
                runCompleteHandlers();
            } catch (BaseException e) {
                onError(e);
                return;
            }

            downloadInfo.setFirstSuccess(false);
            downloadInfo.setSuccessByCache(false);
            dispatchStatusNotify(-3, null);

            database.onDownloadCompleted(downloadInfo.getId(), downloadInfo.getTotalBytes());
            database.removeAllChunks(downloadInfo.getId());
            database.removeSegments(downloadInfo.getId());
        } catch (Throwable t) {
            onError(new BaseException(1008,
					DownloadUtils.buildErrorMessage(t, $(123, 134, 7661))));
        }
    }

    /**
     * With updateInfoAfterCompletion set, the cache value is applied, handlers run, -3 is
     * dispatched and the info is written last. Otherwise the info is written first, before the
     * cache value is applied, and is not written again here. A handler exception in either branch
     * propagates to the caller.
     */
    public void onCompletedFromCache(String cacheValue) throws BaseException {
        DownloadLogger.log(logTag, $(134, 180, 1796) + cacheValue + $(180, 196, 7301) + downloadInfo.getName());

        if (updateInfoAfterCompletion) {
            DownloadUtils.applyCacheValue(downloadInfo, cacheValue);
            runCompleteHandlers();
            downloadInfo.setSuccessByCache(true);
            dispatchStatusNotify(-3, null);

            database.updateDownloadInfo(downloadInfo);
        } else {
            database.updateDownloadInfo(downloadInfo);
            DownloadUtils.applyCacheValue(downloadInfo, cacheValue);
            downloadInfo.setSuccessByCache(true);
            runCompleteHandlers();
            dispatchStatusNotify(-3, null);
        }
    }

    private void scheduleStatusUpdate() {

        // Without a CPU pool nothing runs, so the status stays at 1 without being stored or
        // dispatched.
        Executor cpuPool = DownloadSdk.getCpuThreadPool();

        if (cpuPool != null) {
            cpuPool.execute(new Runnable() {
                @Override
                public void run() {
                    // A task that failed, paused, finished or was cancelled before this ran keeps
                    // that status.
                    if (DownloadStatus.isTimeUploadStatus(downloadInfo.getStatus())) {
                        return;
                    }
                    database.onDownloadPrepare(downloadInfo.getId());
                    dispatchStatusNotify(1, null);
                }
            });
        }
    }

    public void onStart() {

        // Skippable tasks get no status change at all here.
        if (downloadInfo.canSkipStatusHandler()) {
            return;
        }

        // Status 1 is set at once, while storing and dispatching 1 happen later on the pool, where
        // the check skips them if a final status arrived first.
        downloadInfo.setStatus(1);

        scheduleStatusUpdate();
    }

    public DownloadTaskStatusHandler(DownloadTask downloadTask, Handler mainHandler) {
        this.downloadTask = downloadTask;
        // Must run before anything reads downloadInfo; the settings lookup below uses the task's
        // info directly and falls back to false when it is null.
        syncFromTask();

        this.mainHandler = mainHandler;

        // Obtained at construction; every store call in this class goes through it.
        database = DownloadSdk.getDownloadCache();

        DownloadInfo info = downloadTask.getDownloadInfo();
        if (info != null) {
            DownloadSettings settings = DownloadSettings.forId(info.getId());
            this.updateInfoAfterCompletion = settings.getBooleanOr($(0, 38, 9181), false);
        } else {
            this.updateInfoAfterCompletion = false;
        }
    }

    private void dispatchStatusNotify(int statusCode, BaseException exception) {
        dispatchStatus(statusCode, exception, true);
    }

    /**
     * Retryable errors clear the first-download flag and the unreported byte count, then persist a
     * retry and dispatch 5 or 7.
     */
    public void onRetryableError(BaseException error, boolean immediate) {
        downloadInfo.setFirstDownload(false);
        pendingBytes.set(0);
        onDownloadError(error, immediate);
    }

    // Throttles progress callbacks by pending byte count and elapsed time.
    private boolean shouldNotifyProgress(long currentTime) {

        // The first call after construction notifies unconditionally and leaves pendingBytes and
        // the timestamp untouched.
        if (!hasPostedProgress) {
            hasPostedProgress = true;
            return true;
        }

        long timeDelta = currentTime - lastProgressTime;

        boolean enoughBytes = pendingBytes.get() >= minByteIntervalForMainThread;
        boolean enoughTime = timeDelta >= minProgressIntervalMs;

        // Either condition is enough. Example: with a 1,048,576-byte threshold and 500 ms
        // interval, 64 KB writes 10 ms apart notify on the 16th write, when pending bytes reach
        // exactly 1,048,576 after only 160 ms.
        if (enoughBytes || enoughTime) {
            lastProgressTime = currentTime;
            pendingBytes.set(0);
            return true;
        }

        return false;
    }

    private BaseException mapNoNetworkError(BaseException original) {

        DownloadSettings settings = DownloadSettings.forId(downloadInfo.getId());
        // The mapping is on by default (setting 1); any other value returns the error unchanged.
        int mappingFlag = settings.getIntOr($(68, 93, 7992), 1);

        if (mappingFlag != 1) {
            return original;
        }

        if (DownloadUtils.isNetworkError(original)) {
            Context appContext = DownloadSdk.getAppContext();
            // With no app context the device is not treated as offline, so the original error is
            // returned.
            boolean offline = appContext != null && !DownloadUtils.isNetworkConnected(appContext);

            if (offline) {
                // Wi-Fi-only tasks get 1013 and others 1049. The new exception is built from that
                // code and the original message only.
                int mappedCode = downloadInfo.isOnlyWifi() ? 1013 : 1049;

                return new BaseException(mappedCode, original.getErrorMessage());
            }
        }

        return original;
    }

    public void onCanceled() {
        // Cancel is neither persisted nor set here directly. dispatchStatus stores -4 on the info
        // and notifies secondary listeners only.
        dispatchStatusNotify(-4, null);
    }

    public void onStopped() {
        // Mirrors onPaused with status -7: set first, store failures printed, then dispatched.
        downloadInfo.setStatus(-7);

        try {
            database.onDownloadStopped(downloadInfo.getId());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        dispatchStatusNotify(-7, null);
    }

    // XOR-decodes a slice of the encoded table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
