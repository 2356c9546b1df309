/*
 * Drives one ad download: setDownloadId loads the model bundle that the other methods read,
 * startDownload builds the downloader request and picks a save directory, and checkSavePath gates
 * the flow on a storage permission before the caller continues. Downloader callbacks reach
 * DownloadMessageListener, which posts them as what=3 messages. handleDownloadMessage turns those
 * messages into scaled progress and listener calls, while handleDownloadStatus and reportStatus
 * send the matching click and action events. The one-shot callback armed by initCallback is shared
 * between these paths and cleared after its first result. setDownloadId must run before any method
 * that reads model.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.download.AdDownloadStatusListener;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.clean.DownloadProgressListener;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.database.DownloadRecordStore;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.downloadlib.util.PermissionCallbackManager;
import com.ss.android.downloadlib.util.WeakHandler2;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.DownloadParams;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import com.ss.android.downloadlib.DownloadTaskManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an ad download, resolves its save path and storage permission, reports download events
 * and forwards download status changes to the registered listeners.
 */
public class DownloadController2 implements WeakHandler2.MessageCallback {

    /**
     * Owner supplied at construction; tryHandleClick asks it about compliance, quick-app opening
     * and checked downloads.
     */
    private AdDownloadController2 settings;
    /**
     * One-shot result hook. initCallback sets it, and handleDownloadMessage or
     * notifyAndClearCallback runs it and then nulls it, so each arming yields at most one result.
     */
    private DownloadInfoCallback callback;

    /**
     * Bundle loaded by setDownloadId; its model, controller and eventConfig parts are read
     * throughout, so calls made before setDownloadId find it null.
     */
    private DownloadEntry model;

    /**
     * Key passed to the click and action events sent through AdEventReporter.
     */
    private long downloadId;

    /**
     * Keeps reportStatus to a single event until resetAndNotify clears it.
     */
    private boolean reported = false;

    /**
     * Returns true when the click is fully handled here and false when the caller should carry on.
     * An installed app is opened through a deep link. In download mode 2 with a package name,
     * install-status or compliance handling may take the click. With isClearMatchCache set, mode 4
     * and no quick-app support, the check-with-event handler runs instead.
     */
    boolean tryHandleClick(Context context, int what, boolean isClearMatchCache) {
        boolean isDownloadModelInstalled = CommonUtils.isDownloadModelInstalled(model.model);
        if (isDownloadModelInstalled) {
            // The local shadows the field: this.model is the bundle, and the local is the stored
            // ad record whose download type is used as the notification key to cancel.
            AdDownloadRecord model = AdModelLoader.getInstance().getAdById(this.model.downloadId);
            if (model != null) {
                DownloadNotificationManager.getInstance().cancelNotification(model.getDownloadType());
            }
            return AdModelHandler.tryDeepLinkOpen(this.model);
        }
        boolean ret = shouldDownloadDirectly(what);
        // The setting key comes from decodeString; a stored value of 1 disables this
        // install/compliance branch even when shouldDownloadDirectly holds.
        if (ret && !TextUtils.isEmpty(model.model.getPackageName()) && DownloadConfigHolder.getSettings().optInt(decodeString(526, 540, 5259)) != 1) {
            if (AdModelHandler.handleInstallStatus(model, what)) {
                return true;
            } else {
                // The click is consumed only when compliance is required and its handler reports
                // that it took over; otherwise control falls through to return false.
                if (settings.isComplianceRequired()) {
                    if (settings.handleComplianceResult(true)) {
                        return true;
                    }
                }
            }
        } else if (isClearMatchCache && model.controller.getDownloadMode() == 4 && !settings.canOpenQuickApp()) {
            settings.handleDownloadCheckWithEvent(true);
            return true;
        }
        return false;
    }

    /**
     * True only in download mode 2: always for what 2, and for what 1 only when a global setting
     * equals 1 (default 0). Example: mode 2, what 1, setting absent gives false.
     */
    private boolean shouldDownloadDirectly(int what) {
        return (model.controller.getDownloadMode() == 2 && what == 2) ||
                (model.controller.getDownloadMode() == 2 && what == 1 && (DownloadConfigHolder.getSettings().optInt(decodeString(83, 103, 6003), 0) == 1));
    }

    /**
     * Builds DownloadParams from the model and the downloader settings, hands them to
     * AdDownloadUtils.startDownload and returns its id. A null context returns 0 without starting
     * anything. Absent setting keys fall back to the defaults in each getIntOr call, for example a
     * retry count of 5 and the https-to-http retry on (1).
     */
    int startDownload(Context context, IDownloadListener iDownloadListener) {
        if (context == null) {
            return 0;
        }
        // A null header map and null entries are skipped, so headerList may be empty but is never
        // null.
        Map<String, String> headers = model.model.getHeaders();
        List<HttpHeader> headerList = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null) {
                    headerList.add(new HttpHeader(entry.getKey(), entry.getValue()));
                }
            }
        }
        // Packs model id, notification jump url, toast flag and model type, all as strings, into
        // the extra JSON of the task.
        String extra = JsonUtils.buildJson(String.valueOf(model.model.getId()), model.model.getNotificationJumpUrl(), model.model.isShowToast(), String.valueOf(model.model.getModelType()));

        DownloadSettings downloadSettings = DownloadSettingsHelper.getModelDownloaderSettings(model.model);
        JSONObject extraDownloadSettings = DownloadSettingsHelper.getModelSettings(model.model);
        // When the controller has AH disabled, the model settings are wrapped and an empty array
        // is stored under a key from decodeString.
        if (!model.controller.enableAH()) {
            extraDownloadSettings = CommonUtils.wrapJson(extraDownloadSettings);
            CommonUtils.putJsonSafely(extraDownloadSettings, decodeString(185, 193, 595), new JSONArray());
        }
        // Ad models and app models are forced into executor group 4, whatever group the model
        // itself asks for.
        int executeGroup = model.model.getExecutorGroup();
        if (model.model.isAd() || AdDownloadUtils.isAppModel(model.model)) {
            executeGroup = 4;
        }
        String savePath = resolveDownloadDir(downloadSettings);
        // Holds the id that DownloadSdk derives from the url and save path; it is used only to
        // look up an existing DownloadInfo.
        int chunkCount = DownloadSdk.getDownloadId(model.model.getDownloadUrl(), savePath);
        DownloadInfo info = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(chunkCount);
        // For model type 3 an existing record is marked as a first download, so
        // handleDownloadMessage dispatches the model event when the task starts.
        if (info != null && 3 == model.model.getModelType()) {
            info.setFirstDownload(true);
        }
        // Applies save path, listener and the settings-driven flags in one chain; progress
        // reporting is set to a 1000 ms minimum interval and a cap of 100.
        DownloadParams downloadParams = new DownloadParams(context, model.model.getDownloadUrl()).backUpUrls(model.model.getBackupUrls()).title(model.model.getName()).extra(extra).extraHeaders(headerList).showNotification(model.model.isShowNotification()).onlyWifi(model.model.isNeedWifi()).name(model.model.getFileName()).savePath(savePath).iconUrl(model.model.getAppIcon()).md5(model.model.getMd5()).monitorScene(model.model.getSdkMonitorScene()).expectFileLength(model.model.getExpectFileLength()).downloadListener(iDownloadListener).needIndependentProcess(model.model.needIndependentProcess() || downloadSettings.getIntOr(decodeString(193, 217, 6370), 0) == 1).fileUriProvider(model.model.getDownloadFileUriProvider()).autoInstallWithoutNotification(model.model.autoInstallWithoutNotification()).packageName(model.model.getPackageName()).minProgressTimeMsInterval(1000).maxProgressCount(100).downloadSetting(extraDownloadSettings).needRetryDelay(true).needReuseFirstConnection(true).retryCount(downloadSettings.getIntOr(decodeString(217, 228, 1293), 5)).backUpUrlRetryCount(downloadSettings.getIntOr(decodeString(228, 250, 9465), 0)).needReuseFirstConnection(true).headConnectionAvailable(downloadSettings.getIntOr(decodeString(250, 270, 3263), 0) == 1).enableChunkFallback(downloadSettings.getIntOr(decodeString(270, 294, 9558), 0) == 1).needHttpsToHttpRetry(downloadSettings.getIntOr(decodeString(294, 320, 2978), 1) == 1).reuseChunk(downloadSettings.getIntOr(decodeString(320, 336, 8569), 0) == 1).retryDelayTimeArray(downloadSettings.getString(decodeString(336, 358, 3444))).needDefaultHttpServiceBackUp(downloadSettings.getIntOr(decodeString(358, 377, 1964), 0) == 1).executorGroup(executeGroup).autoInstall(model.model.isAutoInstall()).distinctDirectory(model.model.distinctDir());

        // An empty mime type falls back to a fixed type taken from decodeString.
        if (!TextUtils.isEmpty(model.model.getMimeType())) {
            downloadParams.mimeType(model.model.getMimeType());
        } else {
            downloadParams.mimeType(decodeString(377, 416, 3742));
        }
        // A setting of 1 overrides the model's earlier flags: the notification is hidden and
        // install without notification is turned on.
        if (downloadSettings.getIntOr(decodeString(416, 434, 5697), 0) == 1) {
            downloadParams.showNotification(false);
            downloadParams.autoInstallWithoutNotification(true);
        }

        DownloadProgressListener downloadProgressListener = null;
        // The progress listener exists only when its setting is 1. Its id is filled in after the
        // start because the id is known only once AdDownloadUtils.startDownload returns.
        if (downloadSettings.getIntOr(decodeString(434, 462, 2499), 0) == 1) {
            downloadProgressListener = new DownloadProgressListener();
            downloadParams.progressListener(downloadProgressListener);
        }

        // isReadyToDownload requires a package name, a url and the add-to-manager flag.
        int id = AdDownloadUtils.startDownload(model, isReadyToDownload(), downloadParams);

        if (downloadProgressListener != null) {
            downloadProgressListener.setDownloadId(id);
        }
        return id;
    }

    /**
     * Picks the save directory. The model's own file path always wins. Next, an earlier task's
     * path for the same url is reused if write permission is held or the path lies under the data
     * dir or the external files dir; otherwise that task is cancelled. Then an event records the
     * permission state, and the default directory may be replaced according to the downloader
     * setting. Can return null when every lookup fails.
     */
    private String resolveDownloadDir(DownloadSettings downloadSettings) {
        if (!TextUtils.isEmpty(model.model.getFilePath())) {
            return model.model.getFilePath();
        }
        DownloadInfo existedInfo = DownloadHelper.getInstance().findDownloadInfo(DownloadConfigHolder.getContext(), model.model.getDownloadUrl());
        // Checks the permission named by decodeString; the result drives path reuse, the logged
        // value and the directory choice below.
        boolean hasWritePermission = PermissionCallbackManager.hasPermission(decodeString(0, 41, 7348));
        String saveDir = null;
        String savePath = null;
        // Computed up front, so the external Downloads dir is created even when it ends up unused.
        String externalFilesDir = getExternalFilesPath();
        if (existedInfo != null && !TextUtils.isEmpty(existedInfo.getSavePath())) {
            savePath = existedInfo.getSavePath();
            if (hasWritePermission) {
                return savePath;
            } else {
                // Paths under the data directory or the app's external files dir are reused even
                // without the permission.
                if (savePath.startsWith(Environment.getDataDirectory().getAbsolutePath())) {
                    return savePath;
                }
                try {
                    if (!TextUtils.isEmpty(externalFilesDir) && savePath.startsWith(externalFilesDir)) {
                        return savePath;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancels an earlier task whose path lies outside those roots while permission is
                // missing; a fresh directory is then chosen below.
                Downloader.getInstance(DownloadSdk.getAppContext()).cancel(existedInfo.getId());
            }
        }
        JSONObject extraLog = new JSONObject();
        try {
            // Logs 1 when the permission is held and 2 when it is not.
            extraLog.putOpt(decodeString(41, 58, 9087), hasWritePermission ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(decodeString(58, 83, 1682), extraLog, model);

        try {
            // Failures are swallowed, leaving saveDir null unless a setting below replaces it.
            saveDir = AppDownloadUtils.getDownloadDirectory();
        } catch (Exception e) {
        }
        // 4, or 2 without permission: internal files dir; 3, or 1 without permission: external files dir
        int downloadSetting = DownloadSettingsHelper.getDownloaderSettingInt(downloadSettings);
        // Example: setting 2 with permission keeps the default dir; setting 2 without it uses
        // getFilesDir; setting 1 without it uses the external files dir; 0 keeps the default.
        if (downloadSetting != 0) {
            if (downloadSetting == 4
                    || (!hasWritePermission
                    && downloadSetting == 2)) {
                File filesDir = DownloadConfigHolder.getContext().getFilesDir();
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                // If mkdirs fails, saveDir keeps the default directory.
                if (filesDir.exists()) {
                    saveDir = filesDir.getAbsolutePath();
                }
            } else if (downloadSetting == 3
                    || (!hasWritePermission
                    && downloadSetting == 1)) {
                if (!TextUtils.isEmpty(externalFilesDir)) {
                    saveDir = externalFilesDir;
                }
            }
        }

        return saveDir;
    }

    /**
     * Returns the app-specific external Downloads dir, creating it if needed; returns null when
     * external storage is unavailable or the directory cannot be created.
     */
    @Nullable
    public String getExternalFilesPath() {
        File externalDir = DownloadConfigHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalDir != null) {
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }
            if (externalDir.exists()) {
                return externalDir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Value passed to AdDownloadUtils.startDownload as the readiness flag.
     */
    private boolean isReadyToDownload() {
        return isValidModel() && isAddedToManager();
    }

    private boolean isValidModel() {
        return
                model.model != null
                        && !TextUtils.isEmpty(model.model.getPackageName())
                        && !TextUtils.isEmpty(model.model.getDownloadUrl());
    }

    private boolean isAddedToManager() {
        return model.controller.isAddToDownloadManage();
    }

    /**
     * Acts only on messages posted by DownloadMessageListener (what 3, arg1 the status code, obj
     * the DownloadInfo). For a start message it dispatches the model event once for first
     * downloads and sends the begin event. It then refreshes downloadShortInfo, fires the one-shot
     * callback, and maps the status to listener calls.
     */
    void handleDownloadMessage(Message msg, DownloadShortInfo downloadShortInfo, Map<Integer, Object> map) {
        if (msg == null || msg.what != 3) {
            return;
        }
        DownloadInfo info = (DownloadInfo) msg.obj;

        // Only start messages (arg1 2) pass this test.
        if (msg.arg1 != 1 && msg.arg1 != 6 && msg.arg1 == 2) {
            if (info.getIsFirstDownload()) {
                DownloadTaskManager.getInstance().dispatchModelEvent(model.model, model.controller, model.eventConfig);
                // Clearing the flag keeps later start messages for the same task from dispatching
                // again.
                info.setFirstDownload(false);
            }
            AdEventReporter.getInstance().sendDownloadBeginEvent(info);
        }

        downloadShortInfo.updateFromNewDownloadInfo(info);
        ProgressScaler.applyScaledProgress(downloadShortInfo);

        int status = AppDownloadUtils.mapDownloadStatus(info.getStatus());
        long total = info.getTotalBytes();
        // Percent of bytes done, or 0 when the total is unknown. Example: 2500 of 10000 bytes
        // gives 25.
        int process = total > 0 ? (int) ((info.getCurBytes() * 100) / total) : 0;

        // The callback fires once the total size is known, or earlier when a setting from
        // decodeString is enabled, and is then cleared.
        if (total > 0 || DownloadSettings.defaultInstance().isEnabled(decodeString(487, 502, 9411))) {
            if (callback != null) {
                callback.onResult(info);
                callback = null;
            }
        }

        // Status here is the mapped value. 1 means active, except raw status 11, which goes to the
        // AdDownloadStatusListeners; that inner loop runs once per status listener. 3 is split by
        // raw status into idle (-4), failed (-1), or installed/finished (-3). 2 means paused.
        for (DownloadStatusChangeListener listener : getStatusListeners(map)) {
            switch (status) {
                case 1:
                    if (info.getStatus() != 11) {
                        listener.onDownloadActive(downloadShortInfo, ProgressScaler.compressProgress(info.getId(), process));
                    } else {
                        for (AdDownloadStatusListener downloadListener : getDownloadListeners(map)) {
                            downloadListener.onStatusChanged(info);
                        }
                    }
                    break;
                case 3:
                    if (info.getStatus() == -4) {
                        listener.onIdle();
                    } else if (info.getStatus() == -1) {
                        listener.onDownloadFailed(downloadShortInfo);
                    } else if (info.getStatus() == -3) {
                        // A finished download whose app is already installed is reported as
                        // installed.
                        if (CommonUtils.isDownloadModelInstalled(model.model)) {
                            listener.onInstalled(downloadShortInfo);
                        }
                        else {
                            listener.onDownloadFinished(downloadShortInfo);
                        }
                    }
                    break;
                case 2:
                    listener.onDownloadPaused(downloadShortInfo, ProgressScaler.compressProgress(info.getId(), process));
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Returns the chars from start to end-1 of encodedStrings, each XORed with key. end must not
     * be below start or beyond the table length.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Collects the listeners, also unwrapping SoftReference values.
     */
    @NonNull
    public static List<AdDownloadStatusListener> getDownloadListeners(Map<Integer, Object> downloadListenerMap) {
        // Returns a new list. A null or empty map gives an empty list, and values of other types
        // are skipped.
        List<AdDownloadStatusListener> resultList = new ArrayList<>();

        if (downloadListenerMap == null || downloadListenerMap.isEmpty()) {
            return resultList;
        }

        for (Object listenerObj : downloadListenerMap.values()) {
            if (listenerObj instanceof AdDownloadStatusListener) {
                resultList.add(((AdDownloadStatusListener) listenerObj));
                continue;
            }

            if (listenerObj instanceof SoftReference) {
                SoftReference softRef = (SoftReference) listenerObj;
                if (softRef.get() instanceof AdDownloadStatusListener) {
                    resultList.add((AdDownloadStatusListener) softRef.get());
                }
            }
        }

        return resultList;
    }

    /**
     * Collects the listeners, also unwrapping SoftReference values.
     */
    @NonNull
    public static List<DownloadStatusChangeListener> getStatusListeners(Map<Integer, Object> statusListenerMap) {
        // Returns a new list; direct listeners and soft-referenced ones are gathered in the map's
        // iteration order.
        List<DownloadStatusChangeListener> resultList = new ArrayList<>();

        if (statusListenerMap == null || statusListenerMap.isEmpty()) {
            return resultList;
        }

        for (Object listenerObj : statusListenerMap.values()) {
            if (listenerObj instanceof DownloadStatusChangeListener) {
                resultList.add(((DownloadStatusChangeListener) listenerObj));
                continue;
            }

            if (listenerObj instanceof SoftReference) {
                SoftReference softRef = (SoftReference) listenerObj;
                if (softRef.get() instanceof DownloadStatusChangeListener) {
                    resultList.add((DownloadStatusChangeListener) softRef.get());
                }
            }
        }

        return resultList;
    }

    /**
     * Grants at once when the model's file path lies in the data directory or under the parent of
     * the external cache dir; otherwise it defers to checkPermissionThen. On denial a toast is
     * shown and a click event with 1 is sent before the caller's onDenied runs.
     */
    void checkSavePath(@NonNull PermissionCallback permissionCallback) {
        if (!TextUtils.isEmpty(model.model.getFilePath())) {
            String path = model.model.getFilePath();
            if (path.startsWith(Environment.getDataDirectory().getAbsolutePath())) {
                permissionCallback.onGranted();
                return;
            }

            try {
                // getExternalCacheDir may return null; the resulting exception is swallowed and
                // the permission path is taken.
                if (path.startsWith(DownloadConfigHolder.getContext().getExternalCacheDir().getParent())) {
                    permissionCallback.onGranted();
                    return;
                }
            } catch (Exception e) {
            }
        }

        checkPermissionThen(new PermissionCallback() {
            // Encoded text for the denial toast, read through decodeChars.
            private final short[] encodedChars = {28983, 19565, 26654, 31485, 24288, 25783, 19143, 16695, 30428, -30769,
                    -4461, -26008, 29207, 30428, 17809, 16402, 24468, -24862};

            @Override
            public void onDenied(String permission) {
                DownloadConfigHolder.settings().showToast(1, DownloadConfigHolder.getContext(), model.model, decodeChars(0, 18, 4511), null, 1);
                AdEventReporter.getInstance().sendClickEventById(downloadId, 1);
                permissionCallback.onDenied(permission);
            }

            @Override
            public void onGranted() {
                permissionCallback.onGranted();
            }

            // Same XOR scheme as decodeString, applied to encodedChars.
            private String decodeChars(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Calls onGranted right away if the permission from decodeString is held; otherwise it
     * requests the permission and forwards the result. A null callback is tolerated on every path.
     */
    private void checkPermissionThen(PermissionCallback callback) {
        if (PermissionCallbackManager.hasPermission(decodeString(103, 144, 1956))) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        PermissionCallbackManager.requestPermissions(new String[]{decodeString(144, 185, 7489)}, new PermissionCallbackManager.PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                if (callback != null) {
                    callback.onDenied(permission);
                }
            }

            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
    }

    /**
     * True when the app is installed and the controller's link mode counts as initial.
     */
    private boolean isLinkDirect() {
        return CommonUtils.isDownloadModelInstalled(model.model) && AdDownloadUtils.isInitialStatus(model.controller.getLinkMode());
    }

    /**
     * True for an installed app in initial link mode, or for an app that is not installed whose
     * finished file exists.
     */
    boolean needsInstallPrompt(DownloadInfo info) {
        return isLinkDirect() || isFileReadyForInstall(info);
    }

    private boolean isFileReadyForInstall(DownloadInfo info) {
        return !CommonUtils.isDownloadModelInstalled(model.model) && isDownloadedFile(info);
    }

    /**
     * Sends events for a click on an existing task; a null model, null info or id 0 returns early.
     * A click event with 2 goes out for failed or cancelled tasks, for any ad model, or, for
     * event-driven clicks with setting two on, for paused or succeeded tasks. Then, per status:
     * failed/cancelled arms the callback and stores the ad record; succeeded sends action 5 unless
     * installed; paused sends action 4; running states send action 3.
     */
    void handleDownloadStatus(DownloadInfo info, boolean statusFromEventClickOn) {
        if (model.model == null || info == null || info.getId() == 0) {
            return;
        }
        int status = info.getStatus();
        // Paused (-2) or succeeded (-3).
        boolean statusCheck =
                status == -2 || status == -3;
        if (status == -1 || status == -4) {
            AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
        } else if (AdDownloadUtils.isAdDownloadModel(model.model)) {
            AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
        } else if (statusFromEventClickOn && DownloadRecordStore.getInstance().isSettingTwo() && statusCheck) {
            AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
        }
        switch (status) {
            case -1:
            case -4:
                initCallback();
                // Stores the ad under the task id so later lookups by id can find it.
                AdModelLoader.getInstance().addAd(new AdDownloadRecord(model.model, model.eventConfig, model.controller, info.getId()));
                break;
            case -3:
                if (CommonUtils.isDownloadModelInstalled(model.model)) {
                    // An installed app with a succeeded download sends only an error report, with
                    // no action event.
                    ErrorReporter.getInstance().reportError(decodeString(502, 526, 2285));
                } else {
                    AdEventReporter.getInstance().sendDownloadActionEvent(downloadId, 5, info);
                    // Sent only when setting one is on and no record exists for this id and log
                    // extra.
                    if (statusFromEventClickOn && DownloadRecordStore.getInstance().isSettingOne()
                            && !DownloadRecordStore.getInstance().hasRecord(downloadId, model.model.getLogExtra())) {
                        AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
                    }
                }
                break;
            case -2:
                AdEventReporter.getInstance().sendDownloadActionEvent(downloadId, 4, info);
                if (statusFromEventClickOn && DownloadRecordStore.getInstance().isSettingOne()
                        && !DownloadRecordStore.getInstance().hasRecord(downloadId, model.model.getLogExtra())) {
                    AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                AdEventReporter.getInstance().sendDownloadActionEvent(downloadId, 3, info);
                break;
            default:
                break;
        }
    }

    /**
     * For ad models only, sends one event whose type is 1 if the target file exists and 2
     * otherwise; reported blocks repeats.
     */
    void reportStatus(DownloadInfo info) {
        if (AdDownloadUtils.isAdDownloadModel(model.model) && !reported) {
            int type = 2;
            if (null != info && CommonUtils.hasFile(info.getTargetFilePath())) {
                type = 1;
            }
            AdEventReporter.getInstance().sendEventWithType(decodeString(540, 551, 4453), type, model);
            reported = true;
        }
    }

    /**
     * Arms the callback only when none is pending, so repeated calls still produce a single action
     * event with 2.
     */
    void initCallback() {
        if (callback == null) {
            callback = new DownloadInfoCallback() {
                @Override
                public void onResult(DownloadInfo info) {
                    AdEventReporter.getInstance().sendDownloadActionEvent(downloadId, 2, info);
                }
            };
        }
    }

    /**
     * True only for a succeeded task whose file exists at its save path and name.
     */
    private boolean isDownloadedFile(DownloadInfo info) {
        return info != null
                && info.getStatus() == -3
                && DownloadUtils.fileExists(info.getSavePath(), info.getName());
    }

    /**
     * Pushes the current state to the given listeners, switching on the raw status, unlike
     * handleDownloadMessage. An empty list returns early; a missing info or shortInfo makes every
     * listener idle.
     */
    void notifyListeners(DownloadInfo info, DownloadShortInfo shortInfo, List<DownloadStatusChangeListener> downloadListenerList) {
        if (downloadListenerList.isEmpty()) {
            return;
        }

        if (info == null || shortInfo == null) {
            for (DownloadStatusChangeListener listener : downloadListenerList) {
                listener.onIdle();
            }
            return;
        }

        // Division only when total is positive; negative results clamp to 0. Example: 300 of 1200
        // bytes gives 25.
        int progress = 0;
        try {
            if (info.getTotalBytes() > 0) {
                progress = (int) (info.getCurBytes() * 100 / info.getTotalBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        progress = progress < 0 ? 0 : progress;
        shortInfo.updateFromNewDownloadInfo(info);
        ProgressScaler.applyScaledProgress(shortInfo);
        for (DownloadStatusChangeListener listener : downloadListenerList) {
            switch (info.getStatus()) {
                case -2:
                    listener.onDownloadPaused(shortInfo, ProgressScaler.compressProgress(info.getId(), progress));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    listener.onDownloadActive(shortInfo, ProgressScaler.compressProgress(info.getId(), progress));
                    break;
                case -4:
                // A cancelled or idle task with the app installed is reported as installed, and
                // shortInfo.status is rewritten to -3 to match.
                case 0:
                    if (CommonUtils.isDownloadModelInstalled(model.model)) {
                        shortInfo.status = -3;
                        listener.onInstalled(shortInfo);
                    } else {
                        listener.onIdle();
                    }
                    break;
                case -3:
                    if (CommonUtils.isDownloadModelInstalled(model.model)) {
                        listener.onInstalled(shortInfo);
                    } else {
                        listener.onDownloadFinished(shortInfo);
                    }
                    break;
                case -1:
                    listener.onDownloadFailed(shortInfo);
                    break;
                // Status 11 goes to onStatusChanged for AdDownloadStatusListener instances and
                // shows as active progress for all other listeners.
                case 11:
                    if (listener instanceof AdDownloadStatusListener) {
                        ((AdDownloadStatusListener) listener).onStatusChanged(info);
                    } else {
                        listener.onDownloadActive(shortInfo, ProgressScaler.compressProgress(info.getId(), progress));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the reported flag so reportStatus can send again, then fires any pending callback.
     */
    public void resetAndNotify(DownloadInfo info) {
        reported = false;
        notifyAndClearCallback(info);
    }

    /**
     * Passes info through as is, even when it is null, then clears the callback so it cannot fire
     * twice.
     */
    public void notifyAndClearCallback(@Nullable DownloadInfo info) {
        if (callback != null) {
            callback.onResult(info);
            callback = null;
        }
    }

    /**
     * Loads the bundle for this id; an incomplete bundle raises a warning but is still kept and
     * used.
     */
    public void setDownloadId(long id) {
        downloadId = id;
        model = AdModelLoader.getInstance().createBundle(id);
        if (model.isIncomplete()) {
            ErrorReporter.getInstance().reportWarning(decodeString(462, 487, 4244));
        }
    }

    /**
     * Direct mode requires download mode 1 and a status the caller says is neither 7 nor 8.
     */
    boolean shouldUseDirectMode(boolean statusIs7or8) {
        return !statusIs7or8 && model.controller.getDownloadMode() == 1;
    }

    @Override
    public void onMessage(Message message) {
    }

    public DownloadController2(AdDownloadController2 settings) {
        this.settings = settings;
    }

    /**
     * Receives the DownloadInfo, possibly null, once per arming of the callback field.
     */
    public interface DownloadInfoCallback {
        void onResult(DownloadInfo info);
    }

    /**
     * Forwards download callbacks to the handler as status messages.
     */
    static class DownloadMessageListener extends AbsDownloadListener {
        /**
         * Destination for every posted status message.
         */
        private WeakHandler2 handler;

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, -4);
        }

        DownloadMessageListener(WeakHandler2 handler) {
            this.handler = handler;
        }

        /**
         * Wraps info in a message with what 3 and the status in arg1, the shape
         * handleDownloadMessage tests for. Codes: prepare 1, start 2, progress 4, status change
         * 11, pause -2, success -3, fail -1, cancel -4.
         */
        private void postStatus(DownloadInfo info, int status) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = info;
            message.arg1 = status;
            handler.sendMessage(message);
        }

        @Override
        public void onPrepare(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, 1);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, BaseException e) {
            postStatus(downloadInfo, -1);
        }

        @Override
        public void onSuccessed(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, -3);
        }

        @Override
        public void onStatusChanged(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, 11);
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, 4);
        }

        @Override
        public void onPause(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, -2);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            postStatus(downloadInfo, 2);
        }
    }

    /**
     * Source characters for decodeString; callers use fixed offset ranges, so inserting or
     * removing values shifts every later string.
     */
    private static short[] encodedStrings = {7381, 7386, 7376, 7366, 7387, 7389, 7376, 7322, 7364, 7377, 7366, 7385, 7389, 7367, 7367, 7389, 7387, 7386, 7322, 7395, 7398, 7421, 7392, 7409, 7403, 7409, 7404, 7392, 7409, 7398, 7418, 7413, 7416, 7403, 7399, 7392, 7419, 7398, 7413, 7411, 7409, 8971, 8971, 8987, 8976, 8968, 8977, 8979, 8976, 8990, 8987, 8986, 8973, 8992, 8988, 8976, 8987, 8986, 1790, 1779, 1776, 1783, 1790, 1741, 1783, 1770, 1766, 1783, 1760, 1788, 1779, 1790, 1741, 1762, 1783, 1760, 1791, 1787, 1761, 1761, 1787, 1789, 1788, 5911, 5914, 5888, 5906, 5905, 5919, 5910, 5932, 5919, 5891, 5932, 5914, 5909, 5932, 5918, 5906, 5889, 5912, 5910, 5895, 1989, 1994, 1984, 2006, 1995, 1997, 1984, 1930, 2004, 1985, 2006, 1993, 1997, 2007, 2007, 1997, 1995, 1994, 1930, 2035, 2038, 2029, 2032, 2017, 2043, 2017, 2044, 2032, 2017, 2038, 2026, 2021, 2024, 2043, 2039, 2032, 2027, 2038, 2021, 2019, 2017, 7456, 7471, 7461, 7475, 7470, 7464, 7461, 7535, 7473, 7460, 7475, 7468, 7464, 7474, 7474, 7464, 7470, 7471, 7535, 7446, 7443, 7432, 7445, 7428, 7454, 7428, 7449, 7445, 7428, 7443, 7439, 7424, 7437, 7454, 7442, 7445, 7438, 7443, 7424, 7430, 7428, 562, 571, 524, 547, 575, 562, 573, 544, 6284, 6279, 6279, 6278, 6333, 6283, 6284, 6278, 6279, 6290, 6279, 6284, 6278, 6279, 6284, 6294, 6333, 6290, 6288, 6285, 6273, 6279, 6289, 6289, 1407, 1384, 1401, 1407, 1396, 1362, 1390, 1378, 1400, 1379, 1401, 9371, 9368, 9370, 9362, 9356, 9353, 9382, 9356, 9355, 9365, 9382, 9355, 9372, 9357, 9355, 9344, 9382, 9370, 9366, 9356, 9367, 9357, 3281, 3290, 3290, 3291, 3296, 3287, 3290, 3294, 3291, 3296, 3292, 3280, 3281, 3281, 3290, 3292, 3275, 3286, 3280, 3281, 9528, 9523, 9523, 9522, 9481, 9534, 9506, 9506, 9510, 9509, 9481, 9506, 9529, 9481, 9534, 9506, 9506, 9510, 9481, 9508, 9523, 9506, 9508, 9519, 3020, 3015, 3015, 3014, 3069, 3009, 3018, 3031, 3020, 3017, 3069, 3014, 3021, 3029, 3020, 3013, 3024, 3011, 3014, 3015, 3069, 3024, 3015, 3030, 3024, 3035, 8471, 8476, 8476, 8477, 8486, 8459, 8476, 8461, 8459, 8448, 8486, 8477, 8476, 8469, 8472, 8448, 3334, 3345, 3328, 3334, 3341, 3371, 3344, 3345, 3352, 3349, 3341, 3371, 3328, 3357, 3353, 3345, 3371, 3349, 3334, 3334, 3349, 3341, 1986, 1993, 1993, 1992, 2035, 2014, 1993, 2009, 2015, 1993, 2035, 2014, 2009, 1986, 1986, 1997, 1998, 1984, 1993, 3839, 3822, 3822, 3826, 3831, 3837, 3839, 3818, 3831, 3825, 3824, 3761, 3816, 3824, 3834, 3760, 3839, 3824, 3834, 3820, 3825, 3831, 3834, 3760, 3822, 3839, 3837, 3829, 3839, 3833, 3835, 3763, 3839, 3820, 3837, 3830, 3831, 3816, 3835, 5679, 5678, 5685, 5672, 5671, 5672, 5666, 5664, 5685, 5672, 5678, 5679, 5662, 5678, 5681, 5685, 5662, 5747, 2464, 2479, 2470, 2466, 2481, 2460, 2480, 2483, 2466, 2464, 2470, 2460, 2486, 2480, 2470, 2460, 2471, 2474, 2480, 2472, 2460, 2475, 2466, 2477, 2471, 2479, 2470, 2481, 4327, 4337, 4320, 4309, 4336, 4317, 4336, 4276, 4313, 4347, 4336, 4337, 4344, 4310, 4347, 4332, 4276, 4346, 4347, 4320, 4290, 4341, 4344, 4349, 4336, 9381, 9386, 9403, 9372, 9376, 9391, 9386, 9376, 9384, 9372, 9392, 9399, 9378, 9393, 9399, 2238, 2232, 2222, 2222, 2216, 2238, 2238, 2216, 2217, 2253, 2180, 2206, 2212, 2179, 2206, 2201, 2188, 2177, 2177, 2184, 2185, 2220, 2205, 2205, 5359, 5346, 5368, 5354, 5353, 5351, 5358, 5332, 5350, 5354, 5369, 5344, 5358, 5375, 4355, 4364, 4361, 4352, 4410, 4374, 4369, 4356, 4369, 4368, 4374};
}
