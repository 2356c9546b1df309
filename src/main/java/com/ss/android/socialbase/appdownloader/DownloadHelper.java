/*
 * Turns caller-supplied download parameters into a configured DownloadTask and hands it to the
 * Downloader engine, through a lazily created process-wide singleton. It also offers helpers to
 * look up, query and act on existing downloads. startDownload normalises the URL, file name,
 * title, mime type, save path, headers and per-download settings, builds the task, and then runs
 * it either at once or after a notification permission dialog. The deprecated init stores the
 * callbacks and does one-time engine setup (a filter constant, Downloader.init, a launch handler,
 * broadcast receivers and, on API 21+, a retry listener), and static flags keep that setup from
 * repeating. String literals are kept XOR-encoded in a pool and recovered by slice through decode.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.constants.DownloadDefaults;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.depend.ConfirmCallback;
import com.ss.android.socialbase.appdownloader.depend.DownloadBackupListener;
import com.ss.android.socialbase.appdownloader.depend.DownloadConfig;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.depend.DownloadMonitor;
import com.ss.android.socialbase.appdownloader.depend.DownloadNotifyHandler;
import com.ss.android.socialbase.appdownloader.depend.DownloadProcessor;
import com.ss.android.socialbase.appdownloader.depend.DownloadStatusListener;
import com.ss.android.socialbase.appdownloader.resume.ResumeHandler;
import com.ss.android.socialbase.appdownloader.ui.NotificationPermissionHelper;
import com.ss.android.socialbase.appdownloader.ui.NotificationAdapter;
import com.ss.android.socialbase.appdownloader.ui.NotificationManager;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.depend.BackupListener;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.ExternalCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载管理器
 */
public class DownloadHelper {

    /**
     * Encoded pool for this class's string literals. Each literal is a [start, end) slice XOR-ed
     * with its own key in decode, so every call site's bounds and key must match this array
     * exactly, and inserting or removing elements shifts every later slice.
     */
    private static final short[] ENCODED = {1589, 1555, 1541, 1554, 1613, 1569, 1543, 1541, 1550, 1556, 9649, 9623, 9601, 9622,
            9673, 9637, 9603, 9601, 9610, 9616, 2705, 2688, 2688, 2716, 2713, 2707, 2705, 2692, 2713, 2719, 2718, 2783,
            2694, 2718, 2708, 2782, 2705, 2718, 2708, 2690, 2719, 2713, 2708, 2782, 2688, 2705, 2707, 2715, 2705, 2711,
            2709, 2781, 2705, 2690, 2707, 2712, 2713, 2694, 2709, 9026, 9037, 9031, 9041, 9036, 9034, 9031, 8973, 9037,
            9030, 9047, 8973, 9024, 9036, 9037, 9037, 8973, 9056, 9068, 9069, 9069, 9062, 9056, 9079, 9066, 9077, 9066,
            9079, 9082, 9084, 9056, 9067, 9058, 9069, 9060, 9062, 3932, 3923, 3929, 3919, 3922, 3924, 3929, 3859, 3924,
            3923, 3913, 3928, 3923, 3913, 3859, 3932, 3934, 3913, 3924, 3922, 3923, 3859, 3967, 3954, 3954, 3945, 3938,
            3966, 3954, 3952, 3949, 3953, 3960, 3945, 3960, 3961, 4777, 4774, 4780, 4794, 4775, 4769, 4780, 4838, 4795,
            4795, 4838, 4769, 4774, 4796, 4781, 4774, 4796, 4838, 4777, 4779, 4796, 4769, 4775, 4774, 4838, 4748, 4743,
            4767, 4742, 4740, 4743, 4745, 4748, 4759, 4747, 4743, 4741, 4760, 4740, 4749, 4764, 4749, 7651, 7660, 7654,
            7664, 7661, 7659, 7654, 7596, 7659, 7660, 7670, 7655, 7660, 7670, 7596, 7651, 7649, 7670, 7659, 7661, 7660,
            7596, 7634, 7619, 7617, 7625, 7619, 7621, 7623, 7645, 7619, 7622, 7622, 7623, 7622, 979, 988, 982, 960, 989,
            987, 982, 924, 987, 988, 966, 983, 988, 966, 924, 979, 977, 966, 987, 989, 988, 924, 994, 1011, 1009, 1017,
            1011, 1013, 1015, 1005, 992, 1015, 994, 1022, 1011, 1009, 1015, 1014, 3911, 3926, 3924, 3932, 3926, 3920,
            3922, 4760, 4759, 4765, 4747, 4758, 4752, 4765, 4823, 4752, 4759, 4749, 4764, 4759, 4749, 4823, 4760, 4762,
            4749, 4752, 4758, 4759, 4823, 4788, 4796, 4797, 4784, 4792, 4774, 4788, 4790, 4780, 4791, 4781, 4796, 4797,
            3141, 3146, 3151, 3142, 1639, 1576, 1593, 1570, 7718, 7735, 7735, 7723, 7726, 7716, 7718, 7731, 7726, 7720,
            7721, 7784, 7729, 7721, 7715, 7785, 7718, 7721, 7715, 7733, 7720, 7726, 7715, 7785, 7735, 7718, 7716, 7724,
            7718, 7712, 7714, 7786, 7718, 7733, 7716, 7727, 7726, 7729, 7714, 6681, 6670, 6680, 6686, 6662, 6670, 6708,
            6687, 6666, 6680, 6656, 6708, 6660, 6685, 6670, 6681, 6681, 6658, 6671, 6670, 6708, 6680, 6670, 6687, 6687,
            6658, 6661, 6668, 6680, 5885, 5887, 5876, 5881, 5878, 5865, 5839, 5878, 5887, 5858, 5875, 5877, 8025, 8013,
            8012, 8023, 8039, 8017, 8022, 8011, 8012, 8025, 8020, 8020, 8039, 8015, 8017, 8012, 8016, 8039, 8022, 8023,
            8012, 8017, 8030, 8017, 8027, 8025, 8012, 8017, 8023, 8022, 4506, 4494, 4495, 4500, 4516, 4498, 4501, 4488,
            4495, 4506, 4503, 4503, 4516, 4492, 4498, 4495, 4499, 4500, 4494, 4495, 4516, 4501, 4500, 4495, 4498, 4509,
            4498, 4504, 4506, 4495, 4498, 4500, 4501, 6429, 6422, 6425, 6426, 6420, 6429, 6439, 6422, 6423, 6412, 6417,
            6430, 6417, 6427, 6425, 6412, 6417, 6423, 6422, 6439, 6413, 6417, 8594, 8595, 8584, 8597, 8602, 8597, 8607,
            8605, 8584, 8597, 8595, 8594, 8668, 8588, 8601, 8590, 8593, 8597, 8591, 8591, 8597, 8595, 8594, 8668, 8594,
            8601, 8601, 8600, 8668, 8594, 8595, 8584, 8668, 8590, 8601, 8589, 8585, 8601, 8591, 8584, 8656, 8668, 8591,
            8584, 8605, 8590, 8584, 8668, 8600, 8595, 8587, 8594, 8592, 8595, 8605, 8600, 8668, 8646, 1865, 1868, 1868,
            1900, 1863, 1887, 1862, 1860, 1863, 1865, 1868, 1916, 1865, 1883, 1859, 1550, 1547, 1547, 1615, 1547, 1536,
            1560, 1537, 1539, 1536, 1550, 1547, 1615, 1563, 1550, 1564, 1540, 1615, 1546, 1565, 1565, 1536, 1565, 1621,
            1610, 1564, 4072, 4074, 4091, 4048, 4075, 4064, 4088, 4065, 4067, 4064, 4078, 4075, 4048, 4070, 4065, 4073,
            4064, 4048, 4077, 4086, 4048, 4067, 4070, 4092, 4091, 7395, 7393, 7408, 7365, 7412, 7412, 7360, 7403, 7411,
            7402, 7400, 7403, 7397, 7392, 7373, 7402, 7394, 7403, 7332, 7393, 7414, 7414, 7403, 7414, 7358, 7329, 7415,
            9182, 9105, 9088, 9115, 1409, 1424, 1424, 1420, 1417, 1411, 1409, 1428, 1417, 1423, 1422, 1487, 1430, 1422,
            1412, 1486, 1409, 1422, 1412, 1426, 1423, 1417, 1412, 1486, 1424, 1409, 1411, 1419, 1409, 1415, 1413, 1485,
            1409, 1426, 1411, 1416, 1417, 1430, 1413, 2225, 2208, 2208, 2236, 2233, 2227, 2225, 2212, 2233, 2239, 2238,
            2303, 2214, 2238, 2228, 2302, 2225, 2238, 2228, 2210, 2239, 2233, 2228, 2302, 2208, 2225, 2227, 2235, 2225,
            2231, 2229, 2301, 2225, 2210, 2227, 2232, 2233, 2214, 2229, 4780, 4797, 4797, 4769, 4772, 4782, 4780, 4793,
            4772, 4770, 4771, 4834, 4795, 4771, 4777, 4835, 4780, 4771, 4777, 4799, 4770, 4772, 4777, 4835, 4797, 4780,
            4782, 4774, 4780, 4778, 4776, 4832, 4780, 4799, 4782, 4773, 4772, 4795, 4776, 7553, 7568, 7570, 7578, 7568,
            7574, 7572, 7598, 7575, 7581, 7568, 7574, 7598, 7570, 7582, 7583, 7575, 7576, 7574, 9171};

    /**
     * Log tag for every DownloadLogger call in this class; the slice 752..753 yields a single
     * character.
     */
    private static String TAG = decode(752, 753, 9143);
    /**
     * Static and set by initDownloader only after every setup step has run, so a later init call
     * with any context skips setup; an exception thrown during setup leaves it false, so the next
     * init call tries again.
     */
    private static boolean initialized;
    private String cacheDir;
    /**
     * Changed only by setSavePath, which ignores empty values; startDownload takes its path from
     * DownloadParams instead.
     */
    private String savePath;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile DownloadHelper instance;

    private DownloadConfig config;

    private DownloadBackupListener monitor;

    public DownloadBackupListener getMonitor() {
        return monitor;
    }

    /**
     * Replaced only when init receives a non-null value, so a later init with null keeps the
     * earlier callback; eventListener and notifyHandler follow the same rule.
     */
    private AppDownloadListener downloadCallback;

    private DownloadEventHandler eventListener;

    /**
     * Besides its getter, it is read by the default DownloadDepend in startDownload at the moment
     * an error arrives, not when the task is built.
     */
    private DownloadNotifyHandler notifyHandler;

    private DownloadMonitor downloadNotifier;

    private DownloadProcessor processor;

    private boolean flag = false;

    /**
     * The unsynchronised first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private DownloadHelper() {

    }

    /**
     * 初始化
     *
     * @param context          上下文
     * @param downloadCallback 下载回调
     * @param notifyHandler    通知栏
     */
    @Deprecated
    public void init(Context context,
                     String cacheDir,
                     AppDownloadListener downloadCallback,
                     DownloadEventHandler eventHandler,
                     DownloadNotifyHandler notifyHandler) {
        // Null arguments leave any previously stored handler in place rather than clearing it.
        if (downloadCallback != null) {
            this.downloadCallback = downloadCallback;
        }
        if (eventHandler != null) {
            this.eventListener = eventHandler;
        }
        if (notifyHandler != null) {
            this.notifyHandler = notifyHandler;
        }
        // Engine setup runs even when every handler is null; it returns early only for a null
        // context or once initialized is set.
        initDownloader(context);
    }

    public DownloadEventHandler getEventListener() {
        return eventListener;
    }

    public DownloadNotifyHandler getNotifyHandler() {
        return notifyHandler;
    }


    /**
     * Delegates to the engine singleton for the app context, so the listener is held by the engine
     * and shared by all downloads rather than stored on this helper.
     */
    public void setReserveWifiListener(ReserveWifiStatusListener listener) {
        Downloader.getInstance(DownloadSdk.getAppContext()).setReserveWifiStatusListener(listener);
    }

    public ReserveWifiStatusListener getReserveWifiListener() {
        return Downloader.getInstance(DownloadSdk.getAppContext()).getReserveWifiStatusListener();
    }

    public AppDownloadListener getDownloadCallback() {
        return downloadCallback;
    }

    /**
     * 启动下载
     *
     * @param params 下载参数
     */
    public int startDownload(DownloadParams params) {
        // 0 is the result for every rejection and every caught failure; otherwise the id derived
        // from URL and save path is returned, even when the task is still waiting on the
        // permission dialog.
        if (params == null || params.getContext() == null) {
            return 0;
        }
        try {
            // Headers are normalised first; see buildExtraHeaders for the filtering and the
            // default header it may append.
            List<HttpHeader> mHeadList = buildExtraHeaders(params.getExtraHeaders());
            String mUrl = params.getUrl();
            if (TextUtils.isEmpty(mUrl)) {
                return 0;
            }
            int antiHijack = params.getAntiHijackErrorCode();
            // True only when the anti-hijack code is 0. It feeds file-name derivation, and
            // runDownloadTask uses it to mark the stored DownloadInfo as having a redirected save
            // path.
            boolean antiHijackErrorCode = antiHijack == 0;
            String name = params.getName();
            String title = params.getTitle();
            if (TextUtils.isEmpty(name)) {
                name = AppDownloadUtils.getFileNameFromUrl(mUrl,
                        title, params.getMimeType(), antiHijackErrorCode);
            }
            // Keeps the last 255 characters so that the end of the name, including any extension,
            // survives; a 300-character name loses its first 45 characters.
            if (name.length() > 255) {
                name = name.substring(name.length() - 255);
            }

            // The title falls back to the final, possibly truncated, name.
            if (TextUtils.isEmpty(title)) {
                title = name;
            }

            String mimeType = params.getMimeType();
            // A name ending in a fixed suffix whose declared type isApkMimeType rejects gets a
            // fixed replacement mime type; otherwise the caller's type is kept, including null.
            if (name.endsWith(decode(292, 296, 1609)) && !AppDownloadUtils.isApkMimeType(params.getMimeType())) {
                mimeType = decode(296, 335, 7751);
            }

            // Falls back to the shared download directory when no path is given; an empty result
            // here, or an empty derived name, aborts with 0 at the next check.
            String savePath = params.getSavePath();
            if (TextUtils.isEmpty(params.getSavePath())) {
                savePath = AppDownloadUtils.getDownloadDirectory();
            }
            if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
                return 0;
            }

            // The id depends only on URL and save path, so starting the same URL into the same
            // directory twice gives the same id and addresses the same stored record and settings.
            int downloadId = DownloadSdk.getDownloadId(mUrl, savePath);
            // When this flag is enabled in the caller's settings and a record already exists for
            // the id, the settings stored with that record replace the caller's; a stored string
            // that fails to parse is ignored and the caller's settings stay.
            if (DownloadSettings.forSettings(params.getDownloadSetting()).isEnabled(decode(335, 364, 6763))) {
                DownloadInfo info = Downloader.getInstance(DownloadSdk.getAppContext()).getDownloadInfo(downloadId);
                if (info != null) {
                    try {
                        JSONObject jSONObject = new JSONObject(info.getDownloadSettingString());
                        params.setDownloadSetting(jSONObject);
                    } catch (Throwable th) {

                    }
                }
            }
            // Binds the possibly replaced settings to the id before the DownloadSettings.forId
            // lookups below, which read them back.
            DownloadSettings.bindSettings(downloadId, params.getDownloadSetting());
            boolean autoResume = params.isForce();
            // With this setting at its default of 1 and force not requested, a file already
            // present under savePath with no stored record for the id turns force on for the task.
            if (DownloadSettings.forId(downloadId).getIntOr(decode(364, 376, 5776), 1) == 1
                    && !autoResume) {
                if (DownloadUtils.fileExists(savePath, name)) {
                    DownloadInfo info = Downloader.getInstance(
                            params.getContext()).getDownloadInfo(downloadId);
                    if (info == null) {
                        autoResume = true;
                    }
                }
            }
            IDownloadListener listener = params.getNotificationListener();
            // A listener is built only when the caller supplied none and some notification is
            // requested; a supplied notification item takes precedence over building one from id,
            // title, path, name and extra.
            if (listener == null
                    && (params.isShowNotification() || params.isShowInstallNotification())) {
                if (params.getNotificationItem() != null) {
                    listener = new NotificationAdapter(params.getNotificationItem());
                } else {
                    listener = new NotificationAdapter(params.getContext(),
                            downloadId, title, savePath, name, params.getExtra());
                }
            }
            DownloadDepend downloadDepend = params.getDepend();
            // The default dependency forwards errors to notifyHandler as it stands when the error
            // arrives, so a handler set by a later init is still used; with none set, the error is
            // not forwarded.
            if (downloadDepend == null) {
                downloadDepend = new DownloadDepend() {
                    @Override
                    public void onError(DownloadInfo downloadInfo, BaseException errorCode, int delayTime) {
                        if (notifyHandler != null) {
                            notifyHandler.onDownloadStatus(downloadInfo, errorCode, delayTime);
                        }
                    }
                };
            }
            // Globally registered completion handlers are appended to the caller's list in params,
            // which is later set on the task.
            List<DownloadCompleteHandler> handlers = DownloadSdk.getDownloadCompleteHandlers();
            if (!handlers.isEmpty()) {
                for (DownloadCompleteHandler handler : handlers) {
                    params.addDownloadCompleteHandler(handler);
                }
            }

            // Two install-related flags are written into the extra JSON, replacing keys of the
            // same name. If the caller's extra is not valid JSON, the exception is swallowed and
            // the original string is passed through unchanged.
            String extra = params.getExtra();
            try {
                JSONObject extraJson;
                if (!TextUtils.isEmpty(extra)) {
                    extraJson = new JSONObject(extra);
                } else {
                    extraJson = new JSONObject();
                }
                extraJson.put(decode(376, 406, 7992), params.isSilentInstall());
                extraJson.put(decode(406, 439, 4603), params.isShowInstallNotification());
                extra = extraJson.toString();
            } catch (Throwable ignored) {

            }
            // Either flag enables the engine notification, the same condition that decided above
            // whether to build a notification listener.
            boolean showNotification = params.isShowNotification() || params.isShowInstallNotification();
            if (showNotification) {
                // A style setting of 1 or more starts loading the icon for this id in the
                // background before the task is built.
                int mStyle = DownloadSettings.forId(downloadId).getInt(decode(439, 461, 6520));
                if (mStyle >= 1) {
                    NotificationManager.getInstance().loadBitmapAsync(downloadId, params.getIconUrl());
                }
            }
            // Copies each DownloadParams option onto the builder; name, title, savePath, mimeType,
            // extra, force and the listeners take the values normalised above rather than the raw
            // params.
            final DownloadTask task = Downloader.with(params.getContext())
                    .url(mUrl)
                    .backUpUrls(params.getBackUpUrls())
                    .name(name)
                    .title(title)
                    .savePath(savePath)
                    .onlyWifi(params.isOnlyWifi())
                    .extraHeaders(mHeadList)
                    .depend(downloadDepend)
                    .retryCount(params.getRetryCount())
                    .backUpUrlRetryCount(params.getBackUpUrlRetryCount())
                    .showNotification(showNotification)
                    .extra(extra)
                    .mimeType(mimeType)
                    .minProgressTimeMsInterval(params.getMinProgressTimeMsInterval())
                    .maxProgressCount(params.getMaxProgressCount())
                    .mainThreadListener(params.getMainThreadListener())
                    .notificationListener(listener)
                    .notificationEventListener(createStatusListener(params.getNotificationEventListener()))
                    .force(autoResume)
                    .autoResumed(params.isAutoResumed())
                    .showNotificationForAutoResumed(params.isShowNotificationForAutoResumed())
                    .chunkStategy(params.getChunkStrategy())
                    .chunkAdjustCalculator(params.getChunkAdjustCalculator())
                    .needHttpsToHttpRetry(params.isNeedHttpsToHttpRetry())
                    .packageName(params.getPackageName())
                    .md5(params.getMd5())
                    .expectFileLength(params.getExpectFileLength())
                    .needRetryDelay(params.isNeedRetryDelay())
                    .retryDelayTimeArray(params.getRetryDelayTimeArray())
                    .needDefaultHttpServiceBackUp(params.isNeedDefaultHttpServiceBackUp())
                    .needReuseFirstConnection(params.isNeedReuseFirstConnection())
                    .needReuseChunkRunnable(params.isNeedReuseChunkRunnable())
                    .needIndependentProcess(params.isNeedIndependentProcess())
                    .enqueueType(params.getEnqueueType())
                    .monitorDepend(params.getMonitorDepend())
                    .retryDelayTimeCalculator(params.getRetryDelayTimeCalculator())
                    .headConnectionAvailable(params.isHeadConnectionAvailable())
                    .fileUriProvider(params.getFileUriProvider())
                    .diskSpaceHandler(params.getDiskSpaceHandler())
                    .needChunkDowngradeRetry(params.isNeedChunkDowngradeRetry())
                    .notificationClickCallback(params.getNotificationClickCallback())
                    .downloadSetting(params.getDownloadSetting())
                    .iconUrl(params.getIconUrl())
                    .needSDKMonitor(params.isNeedSDKMonitor())
                    .monitorScene(params.getMonitorScene())
                    .extraMonitorStatus(params.getExtraMonitorStatus())
                    .executorGroup(params.getExecutorGroup())
                    .throttleNetSpeed(params.getThrottleNetSpeed())
                    .distinctDirectory(params.isDistinctDirectory())
                    .setAutoInstall(params.isAutoInstall());
            // Handlers are set only when the list is non-empty, leaving the task's own default
            // otherwise.
            if (task != null && !params.getDownloadCompleteHandlers().isEmpty()) {
                task.setDownloadCompleteHandlers(params.getDownloadCompleteHandlers());
            }
            if (task != null) {
                // The task waits on a permission dialog only when a notification is wanted, a
                // confirm dialog was requested, the activity is alive and notifications are
                // disabled. Both confirm and cancel start the task; only the logged message
                // differs.
                if (showNotification && params.isShowConfirmDialog()
                        && params.getActivity() != null && !params.getActivity().isFinishing()
                        && !NotificationPermissionHelper.isNotificationEnabled()) {
                    // Copied into final locals so the anonymous callback can capture them.
                    final boolean finalAntiHijackErrorCode = antiHijackErrorCode;
                    final String finalTitle = title;
                    NotificationPermissionHelper.showPermissionDialog(params.getActivity(), new ConfirmCallback() {
                        // Separate encoded pool for this callback's two log messages; the
                        // callback's own decode shadows the outer one, so the slice bounds used
                        // inside it index this array, not ENCODED.
                        private final short[] encoded = {3918, 3919, 3924, 3913, 3910, 3913, 3907, 3905, 3924, 3913,
                                3919, 3918, 3840, 3920, 3909, 3922, 3917, 3913, 3923, 3923, 3913, 3919, 3918,
                                3840, 3911, 3922, 3905, 3918, 3924, 3909, 3908, 3852, 3840, 3923, 3924, 3905,
                                3922, 3924, 3840, 3908, 3919, 3927, 3918, 3916, 3919, 3905, 3908, 3840, 3866,
                                8617, 8616, 8627, 8622, 8609, 8622, 8612, 8614, 8627, 8622, 8616, 8617, 8679,
                                8631, 8610, 8629, 8618, 8622, 8628, 8628, 8622, 8616, 8617, 8679, 8611, 8610,
                                8617, 8622, 8610, 8611, 8683, 8679, 8628, 8627, 8614, 8629, 8627, 8679, 8611,
                                8616, 8624, 8617, 8619, 8616, 8614, 8611, 8679, 8701};

                        @Override
                        public void onConfirm() {
                            DownloadLogger.debug(TAG, decode(0, 49, 3872) + finalTitle);
                            runDownloadTask(task, antiHijack, finalAntiHijackErrorCode);
                        }

                        @Override
                        public void onCancel() {
                            DownloadLogger.debug(TAG, decode(49, 97, 8647) + finalTitle);
                            runDownloadTask(task, antiHijack, finalAntiHijackErrorCode);
                        }

                        // 按异或键还原编码数组中的一段字符串
                        private String decode(int start, int end, int key) {
                            // Slice is [start, end), so it yields end - start characters; 0..49
                            // gives 49 and 49..97 gives 48.
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encoded[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                } else {
                    // Without the dialog, runDownloadTask is called on the caller's thread before
                    // the id is returned.
                    DownloadLogger.debug(TAG, decode(461, 519, 8700) + title);
                    runDownloadTask(task, antiHijack, antiHijackErrorCode);
                    task.getDownloadInfo();
                }
            }
            return downloadId;
        } catch (Throwable th) {
            // Any exception is reported to the caller's monitor dependency as error 1003 with a
            // built message, then logged, and the method returns 0.
            DownloadMonitorReporter.reportMonitorDepend(params.getMonitorDepend(), null, new BaseException(1003, DownloadUtils.buildErrorMessage(th, decode(519, 534, 1832))), 0);
            DownloadLogger.error(TAG, String.format(decode(534, 560, 1647), th));
            return 0;
        }
    }

    /**
     * Starts the task first and only then records the anti-hijack code on its DownloadInfo. The
     * redirected-save-path mark is set only when that code was 0, and findRedirectedDownload later
     * looks for exactly that mark.
     */
    private void runDownloadTask(DownloadTask downloadTask, int antiHijack, boolean antiHijackErrorCode) {
        if (downloadTask != null) {
            downloadTask.download();
            DownloadInfo downloadInfo = downloadTask.getDownloadInfo();
            if (downloadInfo != null) {
                downloadInfo.setAntiHijackErrorCode(antiHijack);
            }
            if (downloadInfo != null && antiHijackErrorCode) {
                downloadInfo.setSavePathRedirected(antiHijackErrorCode);
            }
        }
    }

    /**
     * Builds a new list, so the caller's list is never modified, and keeps only headers with a
     * non-empty name and value. If no kept header has the name being checked, one header carrying
     * DownloadDefaults.info is appended. For example, [null, (empty, x), (A, b)] becomes [(A, b),
     * default].
     */
    private List<HttpHeader> buildExtraHeaders(List<HttpHeader> mHeaderList) {
        List<HttpHeader> httpHeaders = new ArrayList<HttpHeader>();
        boolean containsUA = false;
        if (mHeaderList != null && mHeaderList.size() > 0) {
            for (HttpHeader httpHeader : mHeaderList) {
                if (httpHeader != null && !TextUtils.isEmpty(httpHeader.getName())
                        && !TextUtils.isEmpty(httpHeader.getValue())) {
                    // equals is exact and case-sensitive, so a header whose name differs only in
                    // case does not suppress the default.
                    if (httpHeader.getName().equals(decode(0, 10, 1632))) {
                        containsUA = true;
                    }
                    httpHeaders.add(new HttpHeader(httpHeader.getName(), httpHeader.getValue()));

                }
            }
        }
        if (!containsUA) {
            httpHeaders.add(new HttpHeader(decode(10, 20, 9700), DownloadDefaults.info));
        }
        return httpHeaders;
    }

    /**
     * The filter constant is assigned before Downloader.init runs, and initialized is set last;
     * registerReceivers catches its own exceptions, so its failure alone does not stop the flag
     * being set.
     */
    private void initDownloader(Context context) {
        if (context == null) {
            return;
        }
        if (initialized) {
            return;
        }
        DownloadConstants.customFilter = decode(20, 59, 2800);
        Downloader.init(new DownloaderBuilder(context));
        DownloadSdk.setDownloadLaunchHandler(new ResumeHandler());
        registerReceivers();
        registerJobScheduler();
        initialized = true;
    }

    /**
     * Adapts a DownloadStatusListener to the engine's NotificationEventListener; a null listener
     * yields null, so the builder receives no event listener. getName and handle are passed
     * straight through.
     */
    private NotificationEventListener createStatusListener(final DownloadStatusListener statusListener) {
        if (statusListener == null) {
            return null;
        }
        return new NotificationEventListener() {
            @Override
            public void onNotificationEvent(int status, DownloadInfo info, String destPath, String url) {
                // Statuses 1, 3, 5, 6 and 7 fall through to onStatusEvent with the record's
                // current status and download time. 8 goes to onPackageEvent with the package
                // name, 9 to the context-and-path onEvent, 10 to onEvent(info), and any other
                // status is dropped. info is dereferenced for every routed status except 9 and 10.
                if (status != 1 && status != 3) {
                    switch (status) {
                        case 5:
                        case 6:
                        case 7:
                            break;
                        case 8:
                            statusListener.onPackageEvent(status, info.getPackageName(), destPath, url);
                            return;
                        case 9:
                            statusListener.onEvent(DownloadSdk.getAppContext(), destPath);
                            return;
                        case 10:
                            statusListener.onEvent(info);
                            return;
                        default:
                            return;
                    }
                }
                statusListener.onStatusEvent(status, destPath, info.getStatus(), info.getDownloadTime());
            }

            @Override
            public String getName() {
                return statusListener.getName();
            }

            @Override
            public boolean handle(boolean skipBaseHandle) {
                return statusListener.handle(skipBaseHandle);
            }
        };
    }

    /**
     * On API 21 and later, the engine's retry scheduler is given a listener that hands each retry,
     * with its delay, Wi-Fi flag and failure status, to RetryJobSchedulerService. Older versions
     * get no listener from here.
     */
    private void registerJobScheduler() {
        // android L支持重试JobService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRetryScheduler.setListener(new NetworkRetryScheduler.RetryListener() {
                @Override
                public void onRetry(DownloadInfo downloadInfo, long delayMills, boolean isWifiQos, int failStatus) {
                    RetryJobSchedulerService.scheduleRetry(downloadInfo, delayMills, isWifiQos, failStatus);
                }
            });
        }
    }

    /**
     * Static and set only after all three registerReceiver calls return, so an exception during
     * registration leaves it false and a later call tries again.
     */
    private static boolean receiversRegistered;

    private void registerReceivers() {
        if (receiversRegistered) {
            return;
        }
        // The receiver is created once and reused, so a retry registers the same object.
        if (receiver == null) {
            receiver = new DownloadReceiver();
        }
        try {
            // A filter that declares a data scheme only matches intents carrying data of that
            // scheme. That is why the scheme-bound actions sit in their own two filters, apart
            // from the three scheme-less actions.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(decode(59, 95, 8995));
            intentFilter.addAction(decode(95, 131, 3901));
            intentFilter.addAction(decode(131, 173, 4808));
            IntentFilter wifiFilter = new IntentFilter();
            wifiFilter.addAction(decode(173, 208, 7554));
            wifiFilter.addAction(decode(208, 246, 946));
            wifiFilter.addDataScheme(decode(246, 253, 3895));
            IntentFilter wifiFilterLow = new IntentFilter();
            wifiFilterLow.addAction(decode(253, 288, 4857));
            wifiFilterLow.addDataScheme(decode(288, 292, 3107));
            // Registers on the application context, so the receiver is tied to the process rather
            // than to an activity.
            DownloadSdk.getAppContext().registerReceiver(receiver, intentFilter);
            DownloadSdk.getAppContext().registerReceiver(receiver, wifiFilter);
            DownloadSdk.getAppContext().registerReceiver(receiver, wifiFilterLow);
            receiversRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownloadReceiver receiver;

    //提供查找途径
    public DownloadInfo findDownloadInfo(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        try {
            // Search order: the engine's global save dir, the app-specific external downloads dir,
            // the public downloads dir, then the internal files dir. The first hit wins, and null
            // directories are skipped by findDownloadInfoInDir.
            File downloadDir = getDefaultDownloadDir();
            DownloadInfo downloadInfo = findDownloadInfoInDir(context, url, downloadDir);
            if (downloadInfo == null) {
                downloadInfo = findDownloadInfoInDir(context, url, context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            }
            if (downloadInfo == null) {
                downloadInfo = findDownloadInfoInDir(context, url,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            if (downloadInfo == null) {
                downloadInfo = findDownloadInfoInDir(context, url, context.getFilesDir());
            }

            // Only when every directory lookup misses and this flag is enabled in the default
            // settings does the search fall back to a record for the URL that carries the
            // redirected-save-path mark.
            boolean antiHijackEnable = DownloadSettings.defaultInstance().isEnabled(decode(560, 585, 3983));
            if (downloadInfo == null && antiHijackEnable) {
                downloadInfo = findRedirectedDownload(context, url);
            }
            return downloadInfo;
        } catch (Throwable th) {
            // Any exception thrown during the lookups is logged at debug level and turns into a
            // null result.
            DownloadLogger.debug(TAG, String.format(decode(585, 612, 7300), th.getMessage()));
            return null;
        }
    }

    /**
     * Returns the first record in the engine's list for this URL whose save path was marked
     * redirected, or null if the list is null or has no such record.
     */
    private DownloadInfo findRedirectedDownload(Context context, String url) {
        DownloadInfo downloadInfo = null;
        List<DownloadInfo> downloadInfos = Downloader.getInstance(context).getDownloadInfoList(url);
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                if (info != null && info.isSavePathRedirected()) {
                    downloadInfo = info;
                    break;
                }
            }
        }
        return downloadInfo;
    }

    /**
     * 获取默认下载文件夹
     */
    public File getDefaultDownloadDir() {
        return Downloader.getInstance(DownloadSdk.getAppContext()).getGlobalSaveDir();
    }

    /**
     * Changes the engine-wide default path, unlike setSavePath, which only stores the value on
     * this helper.
     */
    public void setDefaultSavePath2(String savePath) {
        Downloader.getInstance(DownloadSdk.getAppContext()).setDefaultSavePath(savePath);
    }

    private DownloadInfo findDownloadInfoInDir(Context context, String url, File dir) {
        // getExternalFilesDir can return null when external storage is unavailable, so a null
        // directory is a normal case and yields null.
        if (context == null || TextUtils.isEmpty(url) || dir == null) {
            return null;
        }
        return Downloader.getInstance(context).getDownloadInfo(url, dir.getAbsolutePath());
    }

    public void setSavePath(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Same shape of rule as in startDownload: a name ending in a fixed suffix gets a fixed type
     * unless isApkMimeType accepts the given type. An empty or null name returns the given type
     * unchanged.
     */
    public String resolveMimeType(String name, String mimeType) {
        return !TextUtils.isEmpty(name) && name.endsWith(decode(612, 616, 9200))
                && !AppDownloadUtils.isApkMimeType(mimeType) ? decode(616, 655, 1504) : mimeType;
    }

    public void setMonitor(DownloadBackupListener monitor) {
        this.monitor = monitor;
    }

    public static boolean isTaskActive(Context context, int downloadId) {
        // True only when installWithCallback, called with its flag set to true, returns 1; any
        // other return value gives false.
        return AppDownloadUtils.installWithCallback(context, downloadId, true) == 1;
    }


    /**
     * 获取正在下载的任务
     */
    public List<DownloadInfo> getDownloadingTasks(Context context) {
        // Lists the engine's downloading records filtered by a fixed mime type string.
        return Downloader.getInstance(context).getDownloadingDownloadInfosWithMimeType(decode(694, 733, 4813));
    }

    /**
     * 获取未完成的任务
     */
    public List<DownloadInfo> getUnCompletedDownloads(Context context) {
        return Downloader.getInstance(context).getUnCompletedDownloadInfosWithMimeType(decode(655, 694, 2256));
    }

    /**
     * Maps a status code to an action: -1 and -4 restart, -3 calls installWithCallback, -2
     * resumes, and 1 to 5, 7 and 8 pause. 0, 6 and every other value do nothing; exceptions are
     * printed and swallowed.
     */
    public void handleDownloadAction(Context context, int downloadId, int status) {
        try {
            switch (status) {
                case -1:
                case -4:
                    Downloader.getInstance(context).restart(downloadId);
                    break;
                case -3:
                    AppDownloadUtils.installWithCallback(context, downloadId, true);
                    break;
                case -2:
                    Downloader.getInstance(context).resume(downloadId);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    Downloader.getInstance(context).pause(downloadId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ExternalCallback externalCallback;

    public ExternalCallback getExternalCallback() {
        return externalCallback;
    }

    public void setExternalCallback(ExternalCallback externalCallback) {
        this.externalCallback = externalCallback;
    }

    private BackupListener backupListener;

    public BackupListener getBackupListener() {
        return backupListener;
    }

    public void setBackupListener(BackupListener backupListener) {
        this.backupListener = backupListener;
    }

    public DownloadProcessor getProcessor() {
        return processor;
    }

    public DownloadMonitor getDownloadNotifier() {
        return downloadNotifier;
    }

    public void setDownloadNotifier(DownloadMonitor downloadNotifier) {
        this.downloadNotifier = downloadNotifier;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isFeatureEnabled() {
        JSONObject jsonObject = DownloadSettings.getGlobalSettings();
        // A missing key defaults to 1, so it counts as enabled; any other stored value, such as 0
        // or 2, disables the feature.
        int enabled = jsonObject.optInt(decode(733, 752, 7665), 1);
        if (enabled == 1) {
            return true;
        } else {
            return false;
        }
    }

    // 按异或键还原编码数组中的一段字符串
    private static String decode(int start, int end, int key) {
        // Slice is [start, end) and yields end - start characters: decode(292, 296, k) gives four.
        // end must be at least start and at most ENCODED.length, otherwise an array-size or index
        // exception is thrown.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
