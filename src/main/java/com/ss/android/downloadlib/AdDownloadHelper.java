/*
 * Tracks ad-driven APK downloads from completion through installation and reports each stage as
 * JSON events. A completed download enters through handleAdDownload, which moves the ad record to
 * model version 2, saves it, and starts a background task that polls for the install. Installs are
 * confirmed through handlePackageInstalled or through the delayed AdInstallCheckTask and
 * checkPendingInstall chain. App foreground and background callbacks trigger a throttled sweep,
 * processRecords, that reports installs it finds and drops records once they are done or too old.
 * The helpers fillDownloadInfo, fillTrafficInfo and buildEventJson build the event payloads, and
 * most fields and features depend on per-download DownloadSettings flags.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ss.android.downloadad.api.AdDownloadService;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.AdDownloadController2;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.clean.DownloadUrlRecorder;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.InstalledAppMatcher;
import com.ss.android.downloadlib.addownload.prompt.DownloadInstallManager;
import com.ss.android.downloadlib.addownload.report.AdDownloadEventSender;
import com.ss.android.downloadlib.callback.DownloadTaskScheduler;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.event.BackgroundInstallTimer;
import com.ss.android.downloadlib.event.CompletionCallback;
import com.ss.android.downloadlib.event.InstallCheckTask;
import com.ss.android.downloadlib.event.InstallFinishCallback;
import com.ss.android.downloadlib.event.InstallRetryHelper;
import com.ss.android.downloadlib.util.AppUtils;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.downloadlib.util.DownloadStatsBuilder;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.InstallHelper;
import com.ss.android.socialbase.appdownloader.JsonPayload;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.BackupListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.AppStatusManager;
import com.ss.android.socialbase.downloader.network.BandwidthMonitor;
import com.ss.android.socialbase.downloader.network.SpeedLevel;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; see getInstance. Because the constructor registers the instance for
 * install-result, app-status and backup callbacks, that registration happens once, on the first
 * getInstance call. Instance state (lastSyncTime, pendingCheckTask) is shared by every caller of
 * getInstance.
 */
public class AdDownloadHelper implements AdDownloadService, InstallHelper.InstallResultCallback,
        AppStatusManager.StatusListener, BackupListener {

    private static String logTag = "";

    /**
     * Wall-clock time at which checkAdRecords last scheduled a sweep. It stays 0 until the first
     * sweep, and that 0 selects the longer first delay.
     */
    private long lastSyncTime;
    /**
     * Most recent AdInstallCheckTask scheduled by startInstallCheck. cancelPendingCheck marks this
     * task as backgrounded and clears the field; the task itself stays queued on the executor.
     */
    private AdInstallCheckTask pendingCheckTask;

    /**
     * Prefers the package name parsed from the downloaded APK on disk over the one stored on the
     * DownloadInfo. If the file is missing, cannot be parsed or yields an empty name, the stored
     * name is returned unchanged. When both names exist and differ, a mismatch event carrying both
     * names is reported before the APK's name is returned.
     */
    public static String resolvePackageName(@NonNull DownloadInfo downloadInfo,
            @NonNull AdDownloadRecord adRecord) {
        String apkPkgName = null;
        String filePath = downloadInfo.getSavePath();
        String fileName = downloadInfo.getName();
        File file = new File(filePath, fileName);
        if (file.exists()) {
            try {
                Context context = DownloadConfigHolder.getContext();
                PackageManager packageManager = context.getPackageManager();
                // getPackageArchiveInfo reads the manifest of an uninstalled archive, so this
                // works before the app is installed. Any exception is only logged, which leaves
                // apkPkgName null and selects the fallback below.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), AppDownloadUtils.getInstallFlags());
                if (packageInfo != null) {
                    apkPkgName = packageInfo.packageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String packageNameFromSource;
        // Also catches the case where the stored name is null: a non-empty parsed name never
        // equals null, so the parsed name wins and the mismatch event is still sent.
        if (!TextUtils.isEmpty(apkPkgName) && !apkPkgName.equals(downloadInfo.getPackageName())) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(decodeString(1327, 1344, 7656), apkPkgName);
                extra.put(decodeString(1344, 1362, 2977), downloadInfo.getPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventReporter.getInstance().sendEventWithExtra(
                decodeString(1362, 1372, 6115),
                decodeString(1372, 1390, 2571), extra, adRecord);
            packageNameFromSource = apkPkgName;
        } else {
            packageNameFromSource = downloadInfo.getPackageName();
        }
        return packageNameFromSource;
    }

    /**
     * Periodic sweep over all loaded ad records that decides which ones to drop, and reports
     * installs it finds for version-2 records. Ids are collected first and removed in a single
     * removeByIds call after the loop. Records with completed set expire by creation age.
     * Version-1 records expire by age unless checkDownloadState asks to keep them. Version-2
     * records are reported and removed once installed, unless a polling task currently owns them.
     * Any other version is removed at once.
     */
    @WorkerThread
    private void processRecords(@NonNull ConcurrentHashMap<Long, AdDownloadRecord> adMap, int checkType) {
        List<Long> removeIds = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (AdDownloadRecord record : adMap.values()) {
            if (record.completed.get()) {
                int retentionHours = DownloadSettings.forId(record.getDownloadType())
                    .getIntOr(decodeString(987, 1011, 9688), 168);
                // Hours are turned into milliseconds. With the default of 168 hours the threshold
                // is 168 × 3,600,000 = 604,800,000 ms, so a record created eight days ago is
                // removed and one created six days ago is kept.
                long threshold = retentionHours * 60 * 60 * 1000;
                if (now - record.getCreateTime() >= threshold) {
                    removeIds.add(record.getAdId());
                }
            } else if (record.getModelVersion() == 1) {
                // checkDownloadState returns 1 while the record should be kept, for example while
                // it is younger than its max-hours setting. The values 0 and -1 fall through to
                // the normal retention check below.
                if (checkDownloadState(record) > 0) {
                    continue;
                }
                int retentionHours = DownloadSettings.forId(record.getDownloadType())
                    .getIntOr(decodeString(1011, 1035, 692), 168);
                long threshold = retentionHours * 60 * 60 * 1000;
                if (now - record.getCreateTime() >= threshold) {
                    removeIds.add(record.getAdId());
                }
            } else if (record.getModelVersion() == 2) {
                boolean isDeliverPatch = record.isPatchUsed();
                // isPatchUsed is true only while an AdInstallTask is polling this record (see
                // AdInstallTask.run). Such records are left untouched so the sweep does not report
                // or remove them at the same time as the poller.
                if (isDeliverPatch) {
                    continue;
                }
                boolean isInstalled = CommonUtils.isDownloadModelSatisfied(record);
                if (isInstalled) {
                    // A record whose notify id is 4 overrides the sweep's check type with 4 for
                    // its event. checkType is the method parameter, so the overridden value stays
                    // in effect for the records visited after this one.
                    if (record.getNotifyId() == 4) {
                        checkType = record.getNotifyId();
                    }
                    JSONObject eventData = buildEventJson(record, record.getPackageName(), checkType);
                    AdEventReporter.getInstance().sendModelEvent(eventData, record);
                    removeIds.add(record.getAdId());

                    // After the install event is sent, the URL recorder is told about the install,
                    // and the record is queued for removal.
                    DownloadUrlRecorder.handleInstalled(record);
                    continue;
                }
                int retentionHours = DownloadSettings.forId(record.getDownloadType())
                    .getIntOr(decodeString(1035, 1060, 1753), 168);
                long threshold = retentionHours * 60 * 60 * 1000;
                boolean retentionExpired = now - record.getCreateTime() >= threshold;
                // Before retention expires, only records without a package name are dropped, since
                // nothing could be matched against them. Records with a name are kept for later
                // sweeps.
                if (!retentionExpired) {
                    if (TextUtils.isEmpty(record.getPackageName())) {
                        removeIds.add(record.getAdId());
                    }
                    continue;
                }
                removeIds.add(record.getAdId());
            } else {
                removeIds.add(record.getAdId());
            }
        }
        AdModelLoader.getInstance().removeByIds(removeIds);
    }

    /**
     * Runs 15 minutes or more after an install check reported a missing install (see
     * scheduleCheck). It looks for an installed app that matches the record by other means. It
     * acts only when the record exists, its download model is not yet satisfied, and it was never
     * marked completed.
     */
    public void checkPendingInstall(long adId) {
        try {
            AdDownloadRecord adRecord = AdModelLoader.getInstance().getAdById(adId);
            int appStatus = -1;
            if (adRecord != null && !CommonUtils.isDownloadModelSatisfied(adRecord) && !adRecord.completed.get()) {
                // matchInstalledApp returns the app together with a status code. If it returns
                // nothing, findInstalledApp is tried and the status stays -1. The status chooses
                // which of the two events is sent below.
                Pair<InstalledAppMatcher.InstalledApp, Integer> result = InstalledAppMatcher.getInstance().matchInstalledApp(adRecord);
                InstalledAppMatcher.InstalledApp installedApp = null;
                if (result != null) {
                    installedApp = result.first;
                    appStatus = result.second;
                } else {
                    installedApp = InstalledAppMatcher.getInstance().findInstalledApp(adRecord);
                    appStatus = -1;
                }
                if (installedApp != null) {
                    // The matched package is removed from the matcher before the event is built,
                    // so the matcher no longer holds that package after this report.
                    InstalledAppMatcher.getInstance().removePackage(installedApp.packageName);
                    JSONObject json = new JSONObject();
                    json.put(decodeString(1531, 1549, 7581), installedApp.appLabel);
                    json.put(decodeString(1549, 1567, 4401), installedApp.packageName);

                    if (appStatus != -1) {
                        json.put(decodeString(1567, 1577, 2035), appStatus);
                        DownloadStatsBuilder.putDownloadTrackInfo(json, adRecord.getDownloadType());
                        AdEventReporter.getInstance().sendEventWithJsonParams(
                            decodeString(1577, 1598, 3097), json, adRecord);
                    } else {
                        AdEventReporter.getInstance().sendEventWithJsonParams(
                            decodeString(1598, 1623, 703), json, adRecord);
                    }
                }
            }
        } catch (Throwable t) {
            // Everything, including JSON errors, is caught here and handed to the error reporter,
            // so a failure ends this check without leaving the method.
            ErrorReporter.getInstance().reportException(t, decodeString(1623, 1649, 3338));
        }
    }

    /**
     * Builds the install-event payload used by processRecords and onInstallEvent. It starts with
     * the check type, tracking info and record flags, then adds download metrics when a
     * DownloadInfo is found, and ends with an install code from resolveInstallCode. Any exception
     * is only logged, and the partly filled object is still returned.
     */
    private JSONObject buildEventJson(AdDownloadRecord adRecord,
            String packageName, int checkType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Like the other lookups in this class, it passes the record's getDownloadType() value
            // as the downloader id. A null result skips every download-specific field below.
            DownloadInfo downloadInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(adRecord.getDownloadType());
            jsonObject.putOpt(decodeString(57, 62, 7547), checkType);
            DownloadStatsBuilder.putDownloadTrackInfo(jsonObject, adRecord.getDownloadType());
            DownloadStatsBuilder.putAdRecordFlags(adRecord, jsonObject);
            // Booleans are encoded as 1 for true and 2 for false here, unlike fillDownloadInfo,
            // which uses 1 and 0.
            jsonObject.put(decodeString(62, 80, 3233), adRecord.isFromOtherApp() ? 1 : 2);
            jsonObject.put(decodeString(80, 102, 4912), adRecord.isRetrying() ? 1 : 2);
            jsonObject.putOpt(decodeString(102, 128, 9723), adRecord.isNotifyEnabled() ? decodeString(128, 129, 7031) : decodeString(129, 130, 8279));
            if (downloadInfo != null) {
                fillDownloadInfo(jsonObject, downloadInfo);
                try {
                    int uninstallResumeCount = downloadInfo.getUninstallResumeCount();
                    jsonObject.put(decodeString(130, 152, 7812), uninstallResumeCount);
                    // Elapsed milliseconds since the click time. startInstallCheck stores that
                    // time, so a record that was never checked (click time 0) leaves this field
                    // out.
                    if (adRecord.getClickTime() > 0) {
                        jsonObject.put(decodeString(152, 164, 1192), System.currentTimeMillis() - adRecord.getClickTime());
                    }
                } catch (Throwable ignore) {
                    // ignore
                }
                // A JsonPayload stored as a JSON string in the download's temporary cache is
                // parsed and merged into the event. An empty string or a failed parse adds
                // nothing.
                String json = DownloadUtils.castToString(downloadInfo.getTempCacheData().get(
                    decodeString(164, 174, 6386)), null);
                if (!TextUtils.isEmpty(json)) {
                    JsonPayload payload = JsonPayload.fromJsonString(json);
                    if (payload != null) {
                        payload.fillJsonObject(jsonObject);
                    }
                }
            }
            // Maps the install code onto a second field: 3000 becomes 2, 3001 becomes 0, and any
            // other code, such as 3002, 3010 or 3011, becomes 1.
            int installCode = resolveInstallCode(adRecord, downloadInfo, packageName, jsonObject);
            jsonObject.put(decodeString(174, 185, 6167), installCode);
            if (installCode == 3000) {
                jsonObject.put(decodeString(185, 191, 3673), 2);
            } else if (installCode == 3001) {
                jsonObject.put(decodeString(191, 197, 3987), 0);
            } else {
                jsonObject.put(decodeString(197, 203, 8690), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the install-stage event for a record that just finished downloading. It reads and then
     * clears the record's installer path and saves the record. The payload adds download metrics,
     * click and display flags, and the length gap between the expected and the actual file.
     */
    private static void sendInstallEvent(AdDownloadRecord adRecord) {
        if (adRecord == null) {
            return;
        }
        // The installer path is copied before being reset to "", so its value is reported once and
        // the saved record no longer carries it.
        String targetSignDigest;
        if (TextUtils.isEmpty(adRecord.getInstallerPath())) {
            targetSignDigest = "";
        } else {
            targetSignDigest = adRecord.getInstallerPath();
        }

        Context context = DownloadConfigHolder.getContext();
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(adRecord.getDownloadType());
        adRecord.setInstallerPath("");
        AdInfoStore.getInstance().save(adRecord);

        JSONObject extra = fillDownloadInfo(new JSONObject(), downloadInfo);
        try {
            extra.putOpt(decodeString(1156, 1169, 2716), targetSignDigest);
            extra.putOpt(decodeString(1169, 1193, 6100), downloadInfo.isDownloadFromReserveWifi() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The record is looked up again by DownloadInfo. If none is found, the calls on it throw,
        // and the try block logs the error and keeps the fields already written.
        AdDownloadRecord nativeAdDownloadRecord = 
            AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        DownloadStatsBuilder.putDownloadTrackInfo(extra, downloadInfo.getId());
        try {
            int clickCount = nativeAdDownloadRecord.getClickCount();
            extra.put(decodeString(1193, 1214, 77), clickCount);

            boolean theme_is_default = AppDownloadUtils.isThemeColorDefault(DownloadConfigHolder.getContext());
            extra.put(decodeString(1214, 1235, 8525), theme_is_default ? 1 : 2);
            // Reported only when both lengths are known. For example, an expected length of
            // 52,428,800 and a total of 52,000,000 gives a difference of 428,800 bytes.
            if (downloadInfo.getExpectFileLength() > 0 && downloadInfo.getTotalBytes() > 0){
                extra.put(decodeString(1235, 1250, 9776),
                    downloadInfo.getExpectFileLength() - downloadInfo.getTotalBytes());
            }
            extra.put(decodeString(1250, 1262, 4521), downloadInfo.getTTMd5CheckStatus());
            extra.put(decodeString(1262, 1294, 5894), nativeAdDownloadRecord.deepLinkOpened.get() ? 1 : 2);
            extra.put(decodeString(1294, 1312, 1104), nativeAdDownloadRecord.isFromOtherApp() ? 1 : 2);

            DownloadStatsBuilder.putAdRecordFlags(nativeAdDownloadRecord, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJsonParams(
            decodeString(1312, 1327, 980),
            extra, adRecord);
    }

    /**
     * Entry point after an ad download completes. It is static synchronized, so two completions
     * are processed one at a time. Only model-version-1 records proceed. They are promoted to
     * version 2 with a fresh create time and the resolved package name, and are saved together
     * with every other record sharing the URL. Install tracking then starts for downloads whose
     * MIME type matches the configured value.
     */
    @WorkerThread
    public static synchronized void handleAdDownload(DownloadInfo downloadInfo, AdDownloadRecord adRecord) {

        if (downloadInfo == null) {
            ErrorReporter.getInstance().reportWarning(decodeString(889, 915, 7398));
            return;
        }

        if (adRecord == null) {
            ErrorReporter.getInstance().reportWarning(decodeString(915, 948, 8030));
            return;
        }

        // Version 2 marks a record as already handled, so a repeated completion callback for the
        // same record returns here without doing the work twice.
        if (adRecord.getModelVersion() != 1) {
            return;
        }

        DownloadTaskScheduler.getInstance().scheduleOpenCheck(adRecord);

        String packageName = resolvePackageName(downloadInfo, adRecord);

        // The package name is set for the URL before updateAdsByUrl collects the records for that
        // URL. The record passed in is then added to the returned map, so it is saved even if the
        // loader did not hold it.
        AdModelLoader.getInstance().setPackageNameByUrl(downloadInfo.getUrl(), packageName);

        Map<Long, AdDownloadRecord> adMap = AdModelLoader.getInstance().updateAdsByUrl(downloadInfo.getUrl(), packageName);

        // The create time is reset here, so processRecords' version-2 retention window counts from
        // completion, not from the original creation.
        adRecord.setCreateTime(System.currentTimeMillis());
        adRecord.setModelVersion(2);
        adRecord.setPackageName2(packageName);
        adMap.put(adRecord.getAdId(), adRecord);
        AdInfoStore.getInstance().saveAll(adMap.values());

        sendInstallEvent(adRecord);
        DownloadTaskManager.getInstance().dispatchDownloadEvent(downloadInfo, packageName);
        String mimeType = decodeString(948, 987, 7272);
        if (mimeType.equals(downloadInfo.getMimeType())) {
            // Starts the background install poll (AdInstallTask) and caches the APK digest for
            // resolveInstallCode's later comparison. Both happen only for the matching MIME type.
            getInstance().submitInstallTask(adRecord);
            getInstance().cacheApkSource(downloadInfo, adRecord);
            if (adRecord.isEnableBackDialog()) {
                DownloadInstallManager.getInstance().saveRecord(downloadInfo.getId(),
                    adRecord.getAdId(), adRecord.getExtraValue(), packageName,
                    downloadInfo.getTitle(), adRecord.getLogExtra(), downloadInfo.getTargetFilePath());
            }
            AdDownloadEventSender.send(downloadInfo,
                adRecord.getAdId(), adRecord.getLogExtra(), packageName);
        }
    }

    /**
     * Schedules checkPendingInstall for an ad after an install check reported a missing install.
     * The delay comes from settings with a default of 900,000 ms (15 minutes). A negative value
     * turns the follow-up off.
     */
    public void scheduleCheck(final long adId, int downloadId) {
        long delayMillis = DownloadSettings.forId(downloadId)
            .getLongOr(decodeString(1649, 1687, 1387), 900000L);
        if (delayMillis < 0) {
            return;
        }
        // The delay is raised to at least 5 minutes. For example, a configured 60,000 ms becomes
        // 300,000 ms, while 900,000 ms is left as it is.
        delayMillis = Math.max(delayMillis, 5 * 60 * 1000L);
        AsyncExecutor.getInstance().scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                AdDownloadHelper.getInstance().checkPendingInstall(adId);
            }
        }, delayMillis);
    }

    /**
     * Copies the download's transfer, retry, timing, connection and network fields into jsonObject
     * and returns the same object. Null arguments or a settings value of 0 leave it untouched. Any
     * exception stops filling at that point, and the object is returned with the fields written so
     * far.
     */
    public static JSONObject fillDownloadInfo(JSONObject jsonObject, DownloadInfo info) {
        if (jsonObject != null && info != null) {
            DownloadSettings downloadSettings = DownloadSettings.forId(info.getId());
            if (downloadSettings.getIntOr(decodeString(203, 221, 5101), 1) == 0) {
                return jsonObject;
            }
            try {
                jsonObject.put(decodeString(221, 232, 5703), info.getId());
                jsonObject.put(decodeString(232, 236, 1861), info.getName());
                jsonObject.put(decodeString(236, 245, 2107), info.getCurBytes());
                jsonObject.put(decodeString(245, 256, 5297), info.getTotalBytes());
                jsonObject.put(decodeString(256, 271, 8751), info.getNetworkQuality());
                SpeedLevel level = BandwidthMonitor.getInstance().getLevel();
                jsonObject.put(decodeString(271, 294, 6711), level.name());
                jsonObject.put(decodeString(294, 303, 1329), info.isOnlyWifi() ? 1 : 0);
                jsonObject.put(decodeString(303, 321, 5257), info.isNeedHttpsToHttpRetry() ? 1 : 0);
                jsonObject.put(decodeString(321, 345, 2446), info.isHttpsToHttpRetryUsed() ? 1 : 0);
                jsonObject.put(decodeString(345, 356, 1241), info.getChunkCount());
                jsonObject.put(decodeString(356, 367, 7610), info.getRetryCount());
                jsonObject.put(decodeString(367, 381, 7224), info.getCurRetryTime());
                jsonObject.put(decodeString(381, 397, 3152), info.isNeedRetryDelay() ? 1 : 0);
                jsonObject.put(decodeString(397, 412, 9905), info.isBackUpUrlUsed() ? 1 : 0);
                jsonObject.put(decodeString(412, 437, 8574),
                    info.getHeadConnectionException() != null ? info.getHeadConnectionException() : "");
                jsonObject.put(decodeString(437, 461, 4819), info.isNeedIndependentProcess() ? 1 : 0);
                jsonObject.put(decodeString(461, 478, 3919), info.getTotalRetryCount());
                jsonObject.put(decodeString(478, 501, 758), info.getCurRetryTimeInTotal());
                jsonObject.put(decodeString(501, 519, 3049), info.getRealDownloadTime());
                jsonObject.put(decodeString(519, 535, 5599), info.getFirstSpeedTime());
                jsonObject.put(decodeString(535, 551, 5233), info.getAllConnectTime());
                jsonObject.put(decodeString(551, 572, 10089), info.getDownloadPrepareTime());
                // This total is the sum of the three separate timings written just above: real
                // download time, connect time and prepare time.
                jsonObject.put(decodeString(572, 585, 254), info.getRealDownloadTime() + info.getAllConnectTime() + info.getDownloadPrepareTime());
                jsonObject.put(decodeString(585, 611, 7366), info.isChunkDowngradeRetryUsed() ? 1 : 0);
                jsonObject.put(decodeString(611, 637, 947), info.isNeedChunkDowngradeRetry() ? 1 : 0);
                jsonObject.put(decodeString(637, 656, 1792), info.getFailedResumeCount());
                int preconnectLevel = info.getPreconnectLevel();
                jsonObject.put(decodeString(656, 672, 2489), preconnectLevel);
                jsonObject.put(decodeString(672, 675, 3340), info.getMd5());

                jsonObject.put(decodeString(675, 693, 9256), info.getExpectFileLength());
                jsonObject.put(decodeString(693, 713, 7423), info.getRetryScheduleCount());
                jsonObject.put(decodeString(713, 726, 6983), info.isRwConcurrent() ? 1 : 0);
                // The average speed is in MB per second. For example, 10,485,760 bytes over 5,000
                // ms gives 10 MB / 5 s = 2.0. It is written only when both values are positive,
                // which avoids dividing by zero.
                double curMegaBytes = (double)info.getCurBytes() / (1024 * 1024);
                double curSecond = (double)info.getRealDownloadTime() / 1000;
                if (curMegaBytes > 0 && curSecond > 0) {
                    double speed = 1.0d * curMegaBytes / (curSecond);
                    try {
                        jsonObject.put(decodeString(726, 740, 7691), speed);
                    } catch (Exception e) {
                    }
                    DownloadLogger.debug(logTag, decodeString(740, 757, 9346) + speed + decodeString(757, 761, 1604));
                }
                // An exception from the runnable lookup is caught locally, so the remaining fields
                // are still written when no foreground state can be read.
                try {
                    boolean is_foreground = com.ss.android.socialbase.downloader.downloader.DownloadTaskManager.getInstance()
                        .getDownloadRunnable(info.getId()).isForeground();
                    jsonObject.put(decodeString(761, 791, 7249), is_foreground ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The backup URL count and the current backup index are written only when the
                // download has a backup URL list.
                if (info.getBackUpUrls() != null) {
                    jsonObject.put(decodeString(791, 807, 2586), info.getBackUpUrls().size());
                    jsonObject.put(decodeString(807, 827, 5419), info.getCurBackUpUrlIndex());
                }
                jsonObject.put(decodeString(827, 852, 2253), DownloadUrlRecorder.getInstance().getUrlInfo(info.getUrl()));
                jsonObject.put(decodeString(852, 861, 3171), info.getMimeType());
                boolean connected = DownloadUtils.isNetworkConnected(DownloadConfigHolder.getContext());
                jsonObject.put(decodeString(861, 878, 1377), connected ? 1 : 2);
                jsonObject.put(decodeString(878, 889, 2725), info.getHttpStatusCode());
                fillTrafficInfo(jsonObject, info);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Schedules a delayed AdInstallCheckTask after an install was started. It first marks any
     * earlier pending task as backgrounded. It also stamps the click time and the starting storage
     * value, which the task later compares against. For check type 2000 the delay comes from
     * settings, with a default of 120,000 ms and a minimum of 30,000 ms, and a negative setting
     * cancels the check. Any other type runs after 2,000 ms.
     */
    void startInstallCheck(DownloadInfo downloadInfo, AdDownloadRecord adRecord,
            int checkType) {
        if (downloadInfo == null || adRecord == null) {
            return;
        }
        cancelPendingCheck();
        long now = System.currentTimeMillis();
        adRecord.setClickTime(now);
        // The value stored through setLastPauseTime is the storage reading for the data directory.
        // AdInstallCheckTask reads it back with getLastPauseTime as startFreeSpace.
        adRecord.setLastPauseTime(CommonUtils.getFileSize(Environment.getDataDirectory(), -1L));
        long delayMillis;
        if (checkType == 2000) {
            long configDelayMs = DownloadSettings.forId(downloadInfo.getId())
                .getLongOr(decodeString(1845, 1876, 4585), 120000L);
            if (configDelayMs < 0) {
                return;
            }
            // For example, a configured 10,000 ms becomes 30,000 ms, and the default 120,000 ms is
            // used as it is.
            delayMillis = Math.max(configDelayMs, 30000L);
        } else {
            delayMillis = 2000L;
        }
        // The same now value becomes both the task's startTime and the record's click time.
        // resolveCheckCode compares the two later.
        AdInstallCheckTask adInstallCheckTask = new AdInstallCheckTask(adRecord.getAdId(),
            downloadInfo.getId(), now, checkType);
        AsyncExecutor.getInstance().scheduleDelayed(adInstallCheckTask, delayMillis);
        pendingCheckTask = adInstallCheckTask;
        AdInfoStore.getInstance().save(adRecord);
    }

    /**
     * Double-checked locking on the volatile instance field. After the first creation, callers
     * skip the lock.
     */
    public static AdDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (AdDownloadHelper.class) {
                if (instance == null) {
                    instance = new AdDownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param adRecord ad
     * @return 1: keep the record, 0: the unfinished download has been reported, -1: nothing to check
     */
    private int checkDownloadState(final AdDownloadRecord adRecord) {
        // Decides whether an unfinished version-1 record is kept, based on a max-hours setting
        // that defaults to 48. It returns -1 when there is nothing to check, 1 to keep the record,
        // and 0 once a stalled-download event has been sent. The deepLinkOpened flag serves as the
        // "already reported" marker, so the event goes out at most once per record.
        final DownloadSettings downloadSettings = DownloadSettings.forId(adRecord.getDownloadType());
        double maxHours = downloadSettings.getDoubleOr(decodeString(1390, 1419, 4584), 48);
        if (maxHours <= 0) {
            return -1;
        }
        long downloadElapsed = System.currentTimeMillis() - adRecord.getCreateTime();
        // Records younger than the limit are kept. With 48 hours the limit is 172,800,000 ms, so a
        // record 30 hours old returns 1.
        if (downloadElapsed < maxHours * 60.0 * 60.0 * 1000.0) {
            return 1;
        }
        if (adRecord.deepLinkOpened.get()) {
            return 0;
        }
        Context context = DownloadConfigHolder.getContext();
        Downloader downloader = Downloader.getInstance(context);
        DownloadInfo downloadInfo = downloader.getDownloadInfo(adRecord.getDownloadType());
        if (downloadInfo == null) {
            return -1;
        }
        // Statuses -3 and -4 return -1, which lets processRecords apply the normal retention rule.
        int status = downloadInfo.getRealStatus();
        if (status == -3 || status == -4) {
            return -1;
        }
        // Only a download that is no longer in a downloading state is reported. A download still
        // in progress falls through to return 1 and is kept.
        boolean retried = !DownloadStatus.isDownloading(status);
        if (retried) {
            boolean needSendEvent;
            // The compare-and-set lets only one caller send the event. A caller that loses the
            // race returns 1.
            needSendEvent = adRecord.deepLinkOpened.compareAndSet(false, true);
            if (needSendEvent) {
                try {
                    JSONObject extra = new JSONObject();
                    fillDownloadInfo(extra, downloadInfo);
                    extra.putOpt(decodeString(1419, 1434, 9698), status);
                    extra.putOpt(decodeString(1434, 1445, 3980), adRecord.getSource());
                    extra.putOpt(decodeString(1445, 1453, 2974), adRecord.getDesc());
                    extra.put(decodeString(1453, 1474, 7912), adRecord.getClickCount());
                    // The progress ratio is written only when the total is known. For example, 30
                    // MB done out of 120 MB gives 0.25.
                    if (downloadInfo.getTotalBytes() > 0) {
                        extra.put(decodeString(1474, 1490, 7299),
                            1.0d * downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
                    }
                    extra.put(decodeString(1490, 1508, 5419), adRecord.isFromOtherApp() ? 1 : 2);
                    String event = adRecord.getClickButtonTag();
                    AdEventReporter.getInstance().sendEventWithExtra(event,
                        decodeString(1508, 1531, 6427), extra, adRecord);
                    AdInfoStore.getInstance().save(adRecord);
                    return 0;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // If building or sending the event fails, the record is kept, but
                    // deepLinkOpened is already true, so later calls return 0 without trying
                    // again.
                    return 1;
                }
            }
        }
        return 1;
    }

    /**
     * Handles a package-installed notification. It must run off the main thread and is serialized
     * on this instance. An unknown package is remembered in InstalledAppMatcher. For a known
     * record it notifies the download controller, cancels the notification, runs the install check
     * and its launch rules, reports the install once, and dispatches the matching completed
     * download.
     */
    @WorkerThread
    public void handlePackageInstalled(final String packageName) {
        synchronized (this) {
            if (TextUtils.isEmpty(packageName)) return;
            boolean isMainThread = CommonUtils.isMainThread();
            // The method throws on the main thread instead of running there, so callers must reach
            // it from a worker, as waitAndCheck does.
            if (isMainThread) {
                throw new RuntimeException(decodeString(2060, 2094, 1869));
            }
            final AdDownloadRecord record = AdModelLoader.getInstance().findByPackageName(packageName);
            // With no record, the package is stored in the matcher so a later checkPendingInstall
            // can match it.
            if (record == null) {
                InstalledAppMatcher.getInstance().addPackage(packageName);
                return;
            }

            AdDownloadController2 downloadController = DownloadTaskManager.getInstance()
                .getAddDownloadTask(record.getDownloadUrl());
            if (downloadController != null) {
                downloadController.notifyInstalled();
            }
            // A completed record has already had its install event sent, so only the controller
            // notification above runs again.
            if (record.completed.get()) {
                return;
            }
            boolean isShowNotification = DownloadSettings.forId(record.getDownloadType())
                .getInt(decodeString(1950, 1968, 498)) == 1;
            if (isShowNotification) {
                DownloadNotificationManager.getInstance().cancelNotification(record.getDownloadType());
            }
            InstallCheckTask installCheckTask = new InstallCheckTask();
            int status = DownloadSettingsHelper.getSettingsForAd(record)
                .getIntOr(decodeString(1968, 2001, 4133), 0);
            installCheckTask.checkInstallAndNotify(record, new InstallFinishCallback() {
                private static short[] encodedStrings = {};

                @Override
                public void onInstallChecked(boolean installFinished) {
                    DownloadLogger.debug(logTag, decodeString(0, 19, 2430) + installFinished);
                    // When the install finished, the app is launched only if the record's notify
                    // id is 4, auto-open is enabled, and either retry is disabled or
                    // handleInstalledApp returned false. handleInstalledApp is called only when
                    // retry is enabled. When the install did not finish, handleInstalledApp is
                    // always called, and the app is launched if it returns false and the notify id
                    // is 4.
                    if (installFinished) {
                        boolean canLaunch = InstallRetryHelper.isRetryEnabled(record)
                            ? !AdModelHandler.handleInstalledApp(packageName, record)
                            : true;
                        if (canLaunch && InstallRetryHelper.isAutoOpenEnabled(record) && record.getNotifyId() == 4
                        ) {
                            DownloadInstallManager.getInstance().launchDelegate(record);
                        }
                    } else if (!AdModelHandler.handleInstalledApp(packageName, record) && record.getNotifyId() == 4
                    ) {
                        DownloadInstallManager.getInstance().launchDelegate(record);
                    }
                }

                private static String decodeString(int i, int j, int k) {
                    // The table came empty in the first commit: a slice it does not hold reads as "".
                    if (j > encodedStrings.length) return "";
                    char[] temp = new char[j - i];
                    for(int x = 0; x < j - i; ++x) temp[x] = (char)(encodedStrings[i + x] ^ k);
                    return new String(temp);
                }
            }, status);
            DownloadTaskScheduler.getInstance().scheduleNotification(record);
            // onInstallEvent runs after the check is submitted and sends the install event only
            // the first time it runs for this record.
            onInstallEvent(packageName, record);

            DownloadInstallManager.getInstance().clearPending(packageName);
            Context context = DownloadConfigHolder.getContext();
            Downloader downloader = Downloader.getInstance(context);
            List<DownloadInfo> downloadInfos = downloader.getSuccessedDownloadInfosWithMimeType(
                decodeString(2001, 2040, 2398));
            // The completed downloads of the configured MIME type are searched for the one that
            // produced this package. If none is found, the status is still dispatched, with a null
            // DownloadInfo.
            DownloadInfo downloadInfo = findMatchingDownload(downloadInfos, packageName);
            if (downloadInfo != null) {
                boolean installNotifyEnabled = DownloadSettings.forId(downloadInfo.getId())
                    .getInt(decodeString(2040, 2060, 2190)) == 1;
                // The notification manager is refreshed only when that per-download setting is not
                // 1.
                if (!installNotifyEnabled) {
                    DownloadNotificationManager.getInstance().onDownloadChanged(downloadInfo.getId());
                }
                DownloadTaskManager.getInstance().dispatchDownloadStatus(downloadInfo, packageName);
                DownloadUrlRecorder.handleInstalledDownload(downloadInfo);
            } else {
                DownloadTaskManager.getInstance().dispatchDownloadStatus(null, packageName);
            }
        }
    }

    /**
     * Sends the install event at most once per record. It requires a satisfied download model and
     * uses compareAndSet on completed, so concurrent callers cannot both send it. The check type
     * is 3, or 4 when the record's notify id is 4.
     */
    public void onInstallEvent(String packageName, AdDownloadRecord record) {
        if (record == null) {
            return;
        }
        boolean completed = CommonUtils.isDownloadModelSatisfied(record);
        if (!completed) {
            return;
        }
        boolean isFirstInstall = record.completed.compareAndSet(false, true);
        if (isFirstInstall) {
            int checkType = 3;
            if (record.getNotifyId() == 4) {
                checkType = 4;
            }
            JSONObject extra = buildEventJson(record, packageName, checkType);
            String event = record.getClickButtonTag();
            AdEventReporter.getInstance().sendEventWithExtra(
                event, decodeString(2094, 2108, 9958), extra, record);
            AdInfoStore.getInstance().save(record);
        }
    }

    /**
     * Adds storage fields in MB: the space returned by CommonUtils.getExternalDirSize, the
     * download total, and their ratio. A settings value of 0 turns this off.
     */
    public static JSONObject fillTrafficInfo(JSONObject jsonObject,
            DownloadInfo downloadInfo) {
        if (jsonObject != null && downloadInfo != null) {
            DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
            int enabled = downloadSettings.getIntOr(decodeString(1094, 1112, 661), 1);
            if (enabled == 0) {
                return jsonObject;
            }
            try {
                long avail = CommonUtils.getExternalDirSize(0L);
                jsonObject.put(decodeString(1112, 1127, 6364), 1.0d * avail / (1024 * 1024));
                long total = downloadInfo.getTotalBytes();
                jsonObject.put(decodeString(1127, 1135, 320), 1.0d * total / (1024 * 1024));
                // For example, 2,147,483,648 bytes available and a total of 104,857,600 gives 2048
                // MB, 100 MB and a ratio of 20.48. The ratio is left out when either value is 0 or
                // negative.
                if (avail > 0 && total > 0) {
                    jsonObject.put(decodeString(1135, 1156, 5203), 1.0d * avail / total);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * When the app goes to the background, the pending install check is marked as backgrounded
     * before a sweep of type 5 is requested. resolveCheckCode reads that mark.
     */
    @Override
    public void onBackground() {
        DownloadLogger.debug(logTag, decodeString(2108, 2125, 8250));
        cancelPendingCheck();
        checkAdRecords(5);
    }

    /**
     * The task is only marked, not removed. When it runs it sees backgroundTime > startTime and
     * reports code 2003 or 2004 instead of 2000.
     */
    void cancelPendingCheck() {
        synchronized (this) {
            AdInstallCheckTask installCheckTask = pendingCheckTask;
            if (installCheckTask != null) {
                installCheckTask.markBackground();
                pendingCheckTask = null;
            }
        }
    }

    /**
     * Compares two version codes and, if they are not conclusive, compares file digests. If both
     * versions are positive and differ, the result is 3011 when the version looked up by package
     * name is higher, and 3010 otherwise. Otherwise, with the digest check on (default 1), a
     * digest code of 0 gives 3000 and 1 gives 3002. Every other case, including the check being
     * off, gives 3001.
     */
    private int resolveInstallCode(AdDownloadRecord adRecord,
            DownloadInfo downloadInfo, String packageName, JSONObject json) {
        int installedVersion = AppDownloadUtils.getInstalledVersionCode(DownloadConfigHolder.getContext(), downloadInfo);
        int apkVersion = CommonUtils.getInstalledVersionCode(DownloadConfigHolder.getContext(), packageName);
        // For example, versions 100 and 102 (the latter for the package) give 3011, versions 102
        // and 100 give 3010, and equal versions or a 0 fall through to the digest comparison.
        if (!(installedVersion <= 0 || apkVersion <= 0 || installedVersion == apkVersion)) {
            int result = (apkVersion > installedVersion) ? 3011 : 3010;
            return result;
        } else {
            DownloadSettings downloadSettings = DownloadSettings.forId(adRecord.getDownloadType());
            int enabled = downloadSettings.getIntOr(decodeString(0, 26, 9230), 1);
            if (enabled == 1) {
                // The digest cached by cacheApkSource under the ad id is used first. If it is
                // missing, the digest is computed from the downloaded file, and that file must
                // still exist for this to work.
                String cachedDigest = DownloadConfigHolder.getContext().getSharedPreferences(
                    decodeString(26, 45, 5273), Context.MODE_PRIVATE)
                    .getString(String.valueOf(adRecord.getAdId()), null);
                if (TextUtils.isEmpty(cachedDigest) && downloadInfo != null) {
                    cachedDigest = AppUtils.getFileDigest(downloadInfo.getTargetFilePath());
                }
                int digestCode = AppUtils.checkFileDigest(cachedDigest, AppUtils.getApkSourcePath(packageName));
                try {
                    json.put(decodeString(45, 57, 9110), digestCode);
                } catch (Throwable ignore) {
                    // ignore
                }
                if (digestCode == 0) {
                    return 3000;
                } else if (digestCode == 1) {
                    return 3002;
                }
            }
            return 3001;
        }
    }

    /**
     * Receives an install result for a download. A non-zero code removes one entry from the
     * download's temporary cache. When the settings array is present, the payload is reported
     * through buildResultJson, and a non-null result is stored back in the temporary cache.
     */
    @Override
    public void onResult(DownloadInfo downloadInfo, JsonPayload jsonPayload) {
        if (downloadInfo != null && jsonPayload != null) {
            JSONArray jSONArray = DownloadSettings.forId(downloadInfo.getId()).getJsonArray(decodeString(1876, 1892, 630));
            if (jsonPayload.code != 0) {
                downloadInfo.getTempCacheData().remove(decodeString(1892, 1898, 2867));
            }
            if (jSONArray != null) {
                JSONObject jsonObject = buildResultJson(downloadInfo, jsonPayload);
                if (jsonObject != null) {
                    downloadInfo.getTempCacheData().put(decodeString(1898, 1909, 5803), jsonObject);
                }
            }
        }
    }

    /**
     * Runnable for one sweep. It loads the ad records and, if any exist, runs processRecords with
     * the check type it was created with. Exceptions are only logged.
     */
    @WorkerThread
    private class AdCheckTask implements Runnable {
        private final int mode;

        @Override
        public void run() {
            try {
                AdModelLoader.getInstance().loadAsync();
                ConcurrentHashMap<Long, AdDownloadRecord> adMap = AdModelLoader.getInstance().getAdMap();
                if (adMap == null || adMap.isEmpty()) {
                    return;
                }
                processRecords(adMap, this.mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public AdCheckTask(int pMode) {
            this.mode = pMode;
        }
    }

    /**
     * Throttles sweeps to one every two minutes by wall clock; calls inside the window are
     * dropped.
     */
    @Override
    public void checkAdRecords(int checkType) {
        long current = System.currentTimeMillis();
        // For example, calls at t = 0 s, 60 s and 130 s: the first schedules a sweep, the second
        // is ignored because 60 s < 120 s, and the third schedules again.
        if (current - lastSyncTime < 2 * 60 * 1000L) {
            return;
        }
        AdCheckTask adCheckTask = this.new AdCheckTask(checkType);
        // The first sweep after startup waits 8 seconds; later sweeps wait 2 seconds.
        long delay = lastSyncTime > 0 ? 2000L : 8000L;
        AsyncExecutor.getInstance().scheduleDelayed(adCheckTask, delay);
        lastSyncTime = current;
    }

    /**
     * Reports a two-phase download-stats event in MB. The first-phase size is startBytes, the
     * second-phase growth is endBytes − startBytes, and the third-phase growth is finalBytes −
     * endBytes. finalBytes itself is also sent in raw bytes. For example, 1,048,576 start bytes
     * give 1.0 MB. Without a matching record, only a warning is reported.
     */
    public void reportDownloadStats(DownloadInfo downloadInfo, long startBytes,
            long endBytes, long finalBytes, long firstDuration, long secondDuration, boolean mobileAlert) {
        AdDownloadRecord adRecord = 
            AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (adRecord == null) {
            ErrorReporter.getInstance().reportWarning(decodeString(1687, 1726, 4334));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt(decodeString(1726, 1738, 6428),
                (double)startBytes / (1024 * 1024));
            jsonObject.putOpt(decodeString(1738, 1751, 2402),
                (double)(endBytes - startBytes) / (1024 * 1024));
            jsonObject.putOpt(decodeString(1751, 1769, 1811), firstDuration);
            jsonObject.putOpt(decodeString(1769, 1790, 8477), mobileAlert ? 1 : 0);
            jsonObject.putOpt(decodeString(1790, 1803, 5066), finalBytes);
            jsonObject.putOpt(decodeString(1803, 1822, 8537),
                (double)(finalBytes - endBytes) / (1024 * 1024));
            jsonObject.putOpt(decodeString(1822, 1838, 3571), secondDuration);
            DownloadStatsBuilder.putBasicDownloadInfo(downloadInfo, jsonObject);
            AdEventReporter.getInstance().sendEventWithJson(decodeString(1838, 1845, 5119),
                jsonObject, adRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the downloaded APK's digest on a cached background thread and stores it in
     * SharedPreferences under the ad id, the key resolveInstallCode looks up. It is skipped when a
     * setting is 0, the target path is empty, or the digest comes out empty.
     */
    public void cacheApkSource(final DownloadInfo downloadInfo, final AdDownloadRecord adRecord) {
        if (downloadInfo == null) {
            return;
        }
        if (adRecord == null) {
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
        if (downloadSettings.getIntOr(decodeString(2125, 2151, 1578), 1) == 0) {
            return;
        }
        final String targetFilePath = downloadInfo.getTargetFilePath();
        if (TextUtils.isEmpty(targetFilePath)) {
            return;
        }
        AsyncExecutor.getInstance().executeInCachedDefault(new Runnable() {
            private static short[] encodedStrings = {};

            @Override
            public void run() {
                String digest = AppUtils.getFileDigest(targetFilePath);
                if (TextUtils.isEmpty(digest)) {
                    return;
                }
                DownloadConfigHolder.getContext().getSharedPreferences(decodeString(0, 19, -26095), Context.MODE_PRIVATE)
                    .edit()
                    .putString(String.valueOf(adRecord.getAdId()), digest)
                    .apply();
            }

            private static String decodeString(int i, int j, int k) {
                // The table came empty in the first commit: a slice it does not hold reads as "".
                if (j > encodedStrings.length) return "";
                char[] temp = new char[j - i];
                for(int x = 0; x < j - i; ++x) temp[x] = (char)(encodedStrings[i + x] ^ k);
                return new String(temp);
            }
        });
    }

    /**
     * Polls for the install after the download completes. It waits 20 s first, then checks up to
     * 15 times with 20 s pauses in between. The last check happens at 20 + 14 × 20 = 300 s. The
     * first successful check hands over to handlePackageInstalled on this worker thread.
     */
    @WorkerThread
    private void waitAndCheck(final AdDownloadRecord adRecord) {
        SystemClock.sleep(20 * 1000);
        int retryCount = 15;
        while (retryCount > 0) {
            boolean alreadyInstalled = CommonUtils.isDownloadModelSatisfied(adRecord);
            if (alreadyInstalled) {
                handlePackageInstalled(adRecord.getPackageName());
                break;
            }
            retryCount--;
            if (retryCount == 0) {
                break;
            }
            SystemClock.sleep(20 * 1000);
        }
    }

    /**
     * Runs waitAndCheck for one record with the record's patch flag set, so processRecords skips
     * the record during the polling of up to five minutes. The finally block clears the flag even
     * if polling throws.
     */
    private class AdInstallTask implements Runnable {
        private final AdDownloadRecord record;

        @Override
        public void run() {
            try {
                record.setPatchUsed(true);
                waitAndCheck(record);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                record.setPatchUsed(false);
            }
        }

        public AdInstallTask(AdDownloadRecord pRecord) {
            this.record = pRecord;
        }
    }

    /**
     * Called when an install starts. If bit 2 of the settings value is set (for example 2 or 3,
     * but not 1), a background-install timer is started. When the timer reports failure, a cached
     * install Intent is launched if one exists, and the outcome is recorded in the cached JSON.
     */
    @Override
    public void onInstallStarted(@Nullable final DownloadInfo downloadInfo, @Nullable final String packageName) {
        if (downloadInfo == null) {
            ErrorReporter.getInstance().reportWarning(decodeString(1909, 1921, 6167));
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.forDownload(downloadInfo);
        int config = downloadSettings.getInt(decodeString(1921, 1939, 3811));
        if ((config & 2) != 0) {
            final JSONObject json = (JSONObject) downloadInfo.getTempCacheData().get(decodeString(1939, 1950, 6814));
            BackgroundInstallTimer.getInstance().checkWithConfigDelay(new CompletionCallback() {
                private static short[] encodedStrings = {};

                @Override
                public void onComplete(boolean pSuccess) {
                    // On failure, the cached Intent is removed before being started, so it is
                    // launched at most once. The JSON records 1 when an Intent was launched and 2
                    // when none was cached.
                    if (!pSuccess) {
                        Intent intent = (Intent) downloadInfo.getTempCacheData().get(decodeString(0, 6, 6589)
                            );
                        if (intent != null) {
                            downloadInfo.getTempCacheData().remove(decodeString(6, 12, 2147));
                            AppDownloadUtils.startInstallIntent(DownloadConfigHolder.getContext(), intent);
                            CommonUtils.putJsonSafely(json, decodeString(12, 18, 7837), 1);
                        } else {
                            CommonUtils.putJsonSafely(json, decodeString(18, 24, 3538), 2);
                        }
                    }
                    // The success or failure event needs a record matched to this download.
                    // Without one, an error is reported instead.
                    AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
                    if (record != null) {
                        AdEventReporter.getInstance().sendEventWithJson(pSuccess ? decodeString(24, 47, 2585) : decodeString(47, 69, 9231), json, record);
                    } else {
                        ErrorReporter.getInstance().reportError(decodeString(69, 88, 8885));
                    }

                    if (pSuccess) {
                        DownloadConfigHolder.getEventSender().sendEvent(DownloadConfigHolder.getContext(), null, null, null, null, 1);
                    }
                }

                private static String decodeString(int i, int j, int k) {
                    // The table came empty in the first commit: a slice it does not hold reads as "".
                    if (j > encodedStrings.length) return "";
                    char[] temp = new char[j - i];
                    for(int x = 0; x < j - i; ++x) temp[x] = (char)(encodedStrings[i + x] ^ k);
                    return new String(temp);
                }
            });
        }

    }

    @Override
    public void onForeground() {
        DownloadLogger.debug(logTag, decodeString(2151, 2168, 6463));
        checkAdRecords(6);
    }

    /**
     * Returns the first download in list order whose stored package name equals packageName.
     * Otherwise it returns the first one whose target file CommonUtils.isInstalledVersionMatch
     * accepts for that package. A null or empty list or an empty name gives null.
     */
    private static DownloadInfo findMatchingDownload(List<DownloadInfo> downloadInfos, String packageName) {
        if (downloadInfos == null || downloadInfos.isEmpty() || TextUtils.isEmpty(packageName)) {
            return null;
        }

        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo == null) {
                continue;
            }
            if (packageName.equals(downloadInfo.getPackageName())) {
                return downloadInfo;
            }
            String targetFilePath = downloadInfo.getTargetFilePath();
            boolean matched = CommonUtils.isInstalledVersionMatch(DownloadConfigHolder.getContext(), targetFilePath, packageName);
            if (matched) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Merges the install-result payload with the download id, name and tracking info, and sends it
     * as an event. It returns null without reporting when no ad record matches the download.
     */
    private JSONObject buildResultJson(@NonNull DownloadInfo downloadInfo,
            JsonPayload jsonPayload) {
        JSONObject json = null;
        AdDownloadRecord adRecord = 
            AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (adRecord == null) {
            return json;
        }
        json = new JSONObject();
        jsonPayload.fillJsonObject(json);
        try {
            json.put(decodeString(1060, 1071, 2728),
                downloadInfo.getId());
            json.put(decodeString(1071, 1075, 2091), downloadInfo.getName());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        DownloadStatsBuilder.putDownloadTrackInfo(json, downloadInfo.getId());
        AdEventReporter.getInstance().sendEventWithExtra(decodeString(1075, 1085, 4175),
            decodeString(1085, 1094, 3433), json, adRecord);
        return json;
    }

    /**
     * Runs AdInstallTask on the default worker executor, because waitAndCheck sleeps for up to
     * five minutes.
     */
    public void submitInstallTask(AdDownloadRecord adRecord) {
        AdInstallTask adInstallTask = this.new AdInstallTask(adRecord);
        AsyncExecutor.getInstance().executeInWorkerDefault(adInstallTask);
    }

    /**
     * Private, so getInstance is the only way to create the object, and the callback registrations
     * below happen once per created instance.
     */
    private AdDownloadHelper() {
        InstallHelper.setCallback(this);
        AppStatusManager.getInstance().registerListener(this);
    }

    /**
     * Each nested class keeps its own encodedStrings table and its own copy of this routine, so
     * the same index range gives different strings depending on which class calls it.
     */
    private static String decodeString(int i, int j, int k) {
        // The table came empty in the first commit: a slice it does not hold reads as "".
        if (j > encodedStrings.length) return "";
        char[] temp = new char[j - i];
        for(int x = 0; x < j - i; ++x) temp[x] = (char)(encodedStrings[i + x] ^ k);
        return new String(temp);
    }

    /**
     * volatile, so the double-checked locking in getInstance never sees a partly constructed
     * object.
     */
    private static volatile AdDownloadHelper instance;
    private static short[] encodedStrings = {};

    // Delayed check after an install was started; reports why the app did not get installed.
    private static class AdInstallCheckTask implements Runnable {
        private static short[] encodedStrings = {};
        /**
         * Zero until markBackground runs. resolveCheckCode compares it with startTime.
         */
        private long backgroundTime;
        private long adId;
        private int downloadId;
        private long startTime;
        /**
         * Holds the check type passed to startInstallCheck until checkAndReport overwrites it with
         * the resolved code.
         */
        private int checkCode;

        /**
         * Reports why an install has not happened yet, once per run. It returns false when the
         * record is missing, installed, completed or has no DownloadInfo. Otherwise it checks
         * storage and install permission, resolves a check code, sends the event, and returns true
         * so that run schedules the later checkPendingInstall.
         */
        boolean checkAndReport() {
            AdDownloadRecord adRecord = AdModelLoader.getInstance().getAdById(adId);
            boolean enoughSpace = false;
            if (adRecord != null && !CommonUtils.isDownloadModelSatisfied(adRecord) && !adRecord.completed.get()) {
                DownloadInfo downloadInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(adRecord.getDownloadType());
                if (downloadInfo == null) {
                    return false;
                }
                long startFreeSpace = adRecord.getLastPauseTime();
                long freeSpace = CommonUtils.getFileSize(Environment.getDataDirectory(), -1L);
                // The reserve is capped at 500 MiB (524,288,000 bytes) or a tenth of current free
                // space, whichever is smaller. For example, with 4,000 MiB free the reserve is 400
                // MiB, so a 200 MiB package needs a starting value of at least 400 + 500 = 900 MiB
                // to count as enough.
                long reserveSpace = Math.min(524288000L, freeSpace / 10L);
                long totalBytes = downloadInfo.getTotalBytes();
                double totalBytesValue = totalBytes;
                // Space counts as enough unless the free space at start was below the reserve plus 2.5x the package size
                if (startFreeSpace <= -1L || totalBytes <= -1L || !(startFreeSpace < reserveSpace + 2.5 * totalBytesValue)) {
                    enoughSpace = true;
                }
                boolean installAllowed = InstallHelper.isInstallPermissionGranted(DownloadConfigHolder.getContext());
                JSONObject extra = new JSONObject();
                // checkCode is read inside resolveCheckCode before it is overwritten here with the
                // result.
                checkCode = resolveCheckCode(enoughSpace, adRecord, downloadInfo, installAllowed, extra);
                try {
                    extra.putOpt(decodeString(93, 104, 8186), checkCode);
                    extra.putOpt(decodeString(104, 119, 803), startFreeSpace / 1048576L);
                    extra.putOpt(decodeString(119, 130, 3534), freeSpace / 1048576L);
                    if (totalBytes > 0L) {
                        extra.putOpt(decodeString(130, 142, 9929), totalBytes / 1048576L);
                    }
                    extra.putOpt(decodeString(142, 154, 3725), enoughSpace ? 1 : 2);
                    // The ratio of starting space to package size is written only when both are
                    // positive. For example, 900 MiB against 200 MiB gives 4.5.
                    if (startFreeSpace > 0L && totalBytes > 0L) {
                        extra.put(decodeString(154, 175, 2256), startFreeSpace / totalBytesValue);
                    }
                    extra.putOpt(decodeString(175, 208, 9196), installAllowed ? 1 : 2);
                    extra.put(decodeString(208, 226, 7811), adRecord.isFromOtherApp() ? 1 : 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(226, 240, 9360), extra, adRecord);
                return true;
            }
            return false;
        }

        /**
         * Checks are tried in order and the first hit wins. First the MD5 check (on by default)
         * gives 2005. Any original code other than 2000 is returned as it is. Then a signature
         * mismatch with an installed copy gives 2006, low storage gives 2002, and a backgrounded
         * task gives 2003 without install permission or 2004 with it. Otherwise the result is
         * 2000.
         */
        private int resolveCheckCode(boolean enoughSpace, AdDownloadRecord adRecord, DownloadInfo downloadInfo,
                boolean installAllowed, JSONObject extra) {
            DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
            if (downloadSettings.getIntOr(decodeString(0, 26, 9456), 1) == 1) {
                int checkMd5Status = downloadInfo.checkMd5Status();
                try {
                    extra.put(decodeString(26, 38, 4030), checkMd5Status);
                } catch (Throwable ignore) {
                    // ignore
                }
                if (!DownloadUtils.isMd5Passed(checkMd5Status)) {
                    return 2005;
                }
            }
            // Only type-2000 checks go on to the signature, space and background tests. Other
            // types, which startInstallCheck schedules after 2 s, keep their code unless the MD5
            // check failed.
            int currentCode = checkCode;
            if (currentCode != 2000) {
                return currentCode;
            }
            // Signatures are compared only when the setting is on (default 1) and the package is
            // already installed, so a first install never gives 2006.
            if (downloadSettings.getIntOr(decodeString(38, 68, 6157), 1) == 1
                    && CommonUtils.isPackageInstalled(DownloadConfigHolder.getContext(), adRecord.getPackageName())) {
                Signature[] installedSignatures = CommonUtils.getInstalledSignatures(DownloadConfigHolder.getContext(), adRecord.getPackageName());
                if (!CommonUtils.signaturesEqual(CommonUtils.getApkSignatures(DownloadConfigHolder.getContext(),
                        downloadInfo.getTargetFilePath()), installedSignatures)) {
                    return 2006;
                }
            }
            if (!enoughSpace) {
                return 2002;
            }
            long background = backgroundTime;
            long start = startTime;
            if (background > start) {
                try {
                    extra.put(decodeString(68, 80, 2494), background - start);
                    // startInstallCheck sets the click time equal to startTime, so this flag is 0
                    // unless a later startInstallCheck on the same record moved the click time
                    // forward.
                    extra.put(decodeString(80, 93, 6800), adRecord.getClickTime() <= startTime ? 0 : 1);
                } catch (Throwable ignore) {
                    // ignore
                }
                if (!installAllowed) {
                    return 2003;
                }
                return 2004;
            }
            return 2000;
        }

        private void markBackground() {
            backgroundTime = System.currentTimeMillis();
        }

        private AdInstallCheckTask(long pAdId, int pDownloadId, long pStartTime, int pCheckCode) {
            adId = pAdId;
            downloadId = pDownloadId;
            startTime = pStartTime;
            checkCode = pCheckCode;
        }

        /**
         * A follow-up checkPendingInstall is scheduled only when a report was sent. Every
         * Throwable is caught and only logged.
         */
        @Override
        public void run() {
            try {
                if (checkAndReport()) {
                    AdDownloadHelper.getInstance().scheduleCheck(adId, downloadId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private static String decodeString(int i, int j, int k) {
            // The table came empty in the first commit: a slice it does not hold reads as "".
            if (j > encodedStrings.length) return "";
            char[] temp = new char[j - i];
            for(int x = 0; x < j - i; ++x) temp[x] = (char)(encodedStrings[i + x] ^ k);
            return new String(temp);
        }
    }
}
