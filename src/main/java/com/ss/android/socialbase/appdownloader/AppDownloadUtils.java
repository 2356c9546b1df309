/*
 * Drives the install side of a download library: it picks how a finished APK gets installed,
 * builds and starts the install intent, compares a downloaded package's name and version with the
 * installed copy, formats byte sizes and reads JSON-backed settings. The main path runs
 * installWithCallback, then installWithFallback, then either InstallDispatcher or
 * installDownloadedApk. installDownloadedApk runs installPackage on the I/O pool and then
 * reportInstallResult. installPackage parses the APK through getPackageInfoFromFile, which caches
 * the result on the DownloadInfo. It then checks for a package-name mismatch, compares versions,
 * may try the app-store route, and finally starts an intent. The static state is one lazily
 * created notification channel and the resultCode slot used by installWithCallback, and most
 * string constants are rebuilt at run time by decodeString from the encodedStrings table.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.handler.DefaultHandler;
import com.ss.android.socialbase.appdownloader.depend.DownloadConfig;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.depend.DownloadBackupListener;
import com.ss.android.socialbase.appdownloader.handler.InstallCompleteCallback;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.appdownloader.util.parser.PackageInfoReader;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.format.PackageUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDownloadUtils {

    /**
     * Assigned on the first call of getNotificationChannelId and reused after that. It is assigned
     * before the channel is configured and registered, so if a later step throws, the field stays
     * non-null and registration is not retried.
     */
    private static NotificationChannel notificationChannel;
    /**
     * Result slot shared by installWithCallback and the callback it hands to the monitor. It is
     * written from both places without synchronisation between them.
     */
    private static int resultCode = 0;

    /**
     * On first use, builds a channel with default importance, no sound and no badge, and registers
     * it with the system notification manager. Any failure is printed and swallowed. The returned
     * string comes from its own decoded slice and is returned whether or not creation succeeded.
     */
    @TargetApi(26)
    public static String getNotificationChannelId(@NonNull Context context) {
        try {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(decodeString(838, 844, 7207),
                        decodeString(844, 865, 1392), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(decodeString(865, 877, 8822));
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return decodeString(877, 883, 7471);
    }

    public static String getFormattedSettingString(String value, DownloadSettings downloadSettings) {
        JSONObject jsonObject;
        String optString;
        String format = "";
        // A null at any step (no settings, no JSON object, no field) leaves the format empty, and
        // the method then returns the empty string.
        if (!(downloadSettings == null || (jsonObject = downloadSettings.getJsonObject(decodeString(321, 333, 7388))) == null || (optString = jsonObject.optString(decodeString(333, 341, 1806))) == null)) {
            format = optString;
        }
        // A one-character decoded prefix is stripped once if present, so only the first occurrence
        // is removed.
        if (!TextUtils.isEmpty(format) && format.startsWith(decodeString(341, 342, 3279))) {
            format = format.substring(1);
        }
        if (!TextUtils.isEmpty(format)) {
            // A template without the two-character token gets the value appended. Otherwise
            // String.format fills it in, and if formatting throws, the unformatted template is
            // kept as the result.
            if (!format.contains(decodeString(342, 344, 4153))) {
                format = format + value;
            } else {
                try {
                    format = String.format(format, value);
                } catch (Throwable ignored) {
                }
            }
            // Keeps the last 255 characters rather than the first; a 300-character result returns
            // substring(45), dropping the leading 45.
            if (format.length() > 255) {
                return format.substring(format.length() - 255);
            }
        }
        return format;
    }

    /**
     * Tries three sources in order: the per-download uriProvider when one is given, otherwise the
     * DownloadConfig from DownloadHelper, and then, if neither produced a URI, FileProvider or a
     * plain file URI. Exceptions from each source are swallowed, so the result is null only when
     * the final fallback also throws.
     */
    public static Uri getInstallUri(int downloadId, IDownloadFileUriProvider uriProvider, Context context, String authority, File file) {
        Uri uri = null;
        if (uriProvider != null) {
            try {
                uri = uriProvider.getUriForFile(authority, file.getAbsolutePath());
            } catch (Throwable ignored) {
            }
        } else {
            DownloadConfig config = DownloadHelper.getInstance().getConfig();
            if (config != null) {
                try {
                    uri = config.getUriForFile(downloadId, authority, file.getAbsolutePath());
                } catch (Throwable ignored) {
                }
            }
        }
        if (uri == null) {
            try {
                // FileProvider is used only on API 24 or higher and only with a non-empty
                // authority; in every other case the method falls back to Uri.fromFile.
                if (Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(authority)) {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Returns null both for an empty string and for malformed JSON, so callers cannot tell the two
     * apart.
     */
    private static JSONObject parseJsonSafely(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True when the name equals the package name recorded on the download. Failing that, it is
     * true when the download has a file name and isDownloadedPackageInstalled finds the saved
     * file, or the cached data, matching this package at the installed version. An empty
     * packageName is always false.
     */
    public static boolean matchesPackageName(DownloadInfo downloadInfo, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return (!TextUtils.isEmpty(downloadInfo.getPackageName()) && packageName.equals(downloadInfo.getPackageName())) || (!TextUtils.isEmpty(downloadInfo.getName()) && isDownloadedPackageInstalled(DownloadSdk.getAppContext(), downloadInfo, packageName));
    }

    public static boolean tryInstallByAppstore(Context context, int downloadId, File file) {
        // The route stays off unless the per-download setting is explicitly something other than 1
        // (it defaults to 1) and the ROM passes one of the two RomInfo checks.
        if (DownloadSettings.forId(downloadId).getIntOr(decodeString(374, 398, 2043), 1) == 1 || (!RomInfo.isRomPropertyTwo() && !RomInfo.isRomPropertyOne())) {
            return false;
        }
        // The target component must be installed, otherwise the caller falls back to the normal
        // install intent.
        if (!PackageUtils.isAppInstalled(context, decodeString(398, 419, 3627), decodeString(419, 464, 2331))) {
            return false;
        }
        Intent intent = new Intent();
        // Explicit service intent whose extras carry two fixed integers, the file path and one
        // fixed string pair. The method returns true only when startService does not throw, which
        // says nothing about whether the install happened.
        intent.setComponent(new ComponentName(decodeString(464, 485, 2793), decodeString(485, 530, 1802)));
        Bundle bundle = new Bundle();
        bundle.putInt(decodeString(530, 536, 460), 0);
        bundle.putInt(decodeString(536, 540, 105), 256);
        bundle.putString(decodeString(540, 547, 4362), file.getPath());
        bundle.putString(decodeString(547, 559, 3303), decodeString(559, 580, 6939));
        intent.putExtras(bundle);
        try {
            context.startService(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the version code cached on the download if it is positive. Otherwise it parses the
     * APK at savePath/name and stores the parsed versionCode back on the DownloadInfo, so later
     * calls take the fast path. Missing context, record, path or name, a file that cannot be
     * parsed, or any exception gives 0.
     */
    public static int getInstalledVersionCode(Context context, DownloadInfo downloadInfo) {
        if (context == null || downloadInfo == null || TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getName())) {
            return 0;
        }
        int appVersionCode = downloadInfo.getAppVersionCode();
        if (appVersionCode > 0) {
            return appVersionCode;
        }
        try {
            PackageInfo packageInfoFromPath = getPackageInfoFromPath(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
            if (packageInfoFromPath != null) {
                int versionCode = packageInfoFromPath.versionCode;
                downloadInfo.setAppVersionCode(versionCode);
                return versionCode;
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Accepts null, skips activities that are already finishing, and prints and swallows
     * exceptions from finish.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half-up; with density 2.75 and 10
        // dp, 27.5 + 0.5 = 28.0 gives 28.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Builds a new mutable two-element list on every call, so callers may modify it freely.
     */
    public static List<String> getInstallPermissions() {
        List<String> permissions = new ArrayList<>(2);
        permissions.add(decodeString(975, 1014, 4227));
        permissions.add(decodeString(1014, 1033, 5181));
        return permissions;
    }

    public static void startAppDownload(DownloadInfo downloadInfo, boolean showNotificationOnResume, boolean forceOnlyWifi) {
        {
            // Rebuilds download parameters from the stored record and starts the download again
            // through DownloadHelper. onlyWifi is forced on when forceOnlyWifi is set,
            // notification on auto-resume is always true whatever the record says, and the
            // settings string is re-parsed, becoming null if it is empty or malformed.
            DownloadHelper.getInstance().startDownload(new DownloadParams(DownloadSdk.getAppContext(), downloadInfo.getUrl()).title(downloadInfo.getTitle()).name(downloadInfo.getName()).savePath(downloadInfo.getSavePath()).showNotification(downloadInfo.isShowNotification()).autoInstallWithoutNotification(downloadInfo.isAutoInstallWithoutNotification()).onlyWifi(downloadInfo.isOnlyWifi() || forceOnlyWifi).extra(downloadInfo.getExtra()).mimeType(downloadInfo.getMimeType()).extraHeaders(downloadInfo.getExtraHeaders()).showNotificationOnAutoResume(true).retryCount(downloadInfo.getRetryCount()).backUpUrlRetryCount(downloadInfo.getBackUpUrlRetryCount()).backUpUrls(downloadInfo.getBackUpUrls()).minProgressTimeMsInterval(downloadInfo.getMinProgressTimeMsInterval()).maxProgressCount(downloadInfo.getMaxProgressCount()).showNotificationOnResume(showNotificationOnResume).needHttpsToHttpRetry(downloadInfo.isNeedHttpsToHttpRetry()).packageName(downloadInfo.getPackageName()).md5(downloadInfo.getMd5()).expectFileLength(downloadInfo.getExpectFileLength()).needDefaultHttpServiceBackUp(downloadInfo.isNeedDefaultHttpServiceBackUp()).needReuseFirstConnection(downloadInfo.isNeedReuseFirstConnection()).needIndependentProcess(downloadInfo.isNeedIndependentProcess()).enqueueType(downloadInfo.getEnqueueType()).force(downloadInfo.isForce()).headConnectionAvailable(downloadInfo.isHeadConnectionAvailable()).needRetryDelay(downloadInfo.isNeedRetryDelay()).retryDelayTimeArray(downloadInfo.getRetryDelayTimeArray()).downloadSetting(parseJsonSafely(downloadInfo.getDownloadSettingString())).iconUrl(downloadInfo.getIconUrl()).executorGroup(downloadInfo.getExecutorGroup()).autoInstall(downloadInfo.isAutoInstall()));
        }
    }

    /**
     * Deletes the download: its task, its record and its files. Returns 0 when there was one to
     * delete, 1 when the id is unknown.
     */
    public static int deleteTask(Context context, int downloadId, boolean fromUser) {
        // An unknown id returns before anything is sent to the downloader.
        if (Downloader.getInstance(context).getDownloadInfo(downloadId) == null) {
            return 1;
        }
        Downloader.getInstance(context).cancel(downloadId, true);
        return 0;
    }

    public static int installWithCallback(Context context, int downloadId, boolean fromUser) {
        // Without a monitor, the install runs directly and its result is returned.
        DownloadBackupListener monitor = DownloadHelper.getInstance().getMonitor();
        if (monitor == null) {
            return installWithFallback(context, downloadId, fromUser);
        }
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        // Preset to 1. If the monitor calls onComplete before onBeforeInstall returns, the
        // callback overwrites it with the real install result; if it completes later, the caller
        // sees 1. downloadInfo is passed on as is and can be null for an unknown id.
        resultCode = 1;
        monitor.onBeforeInstall(downloadInfo, new InstallCompleteCallback() {
            @Override
            public void onComplete() {
                resultCode = AppDownloadUtils.installWithFallback(context, downloadId, fromUser);
            }
        });
        return resultCode;
    }

    private static int installWithFallback(Context context, int downloadId, boolean fromUser) {
        boolean useDispatcher = true;
        // When this per-download setting is 1, the download's notification is cancelled before the
        // install starts.
        if (DownloadSettings.forId(downloadId).getInt(decodeString(1072, 1090, 9012)) == 1) {
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }
        isSilentInstallEnabled(InstallDispatcher.getInstance().getSettingJson());
        // Only an explicit 1 sends the install through InstallDispatcher. A missing setting
        // defaults to 0, so the install then goes through installDownloadedApk.
        int dispatcherOpen = DownloadSettings.forId(downloadId).getIntOr(decodeString(1090, 1110, 8671), 0);
        if (dispatcherOpen != 1) {
            useDispatcher = false;
        }
        return useDispatcher ? InstallDispatcher.getInstance().dispatchInstall(context, downloadId, fromUser) : installDownloadedApk(context, downloadId, fromUser);
    }

    public static int installDownloadedApk(Context context, int downloadId, boolean fromUser) {
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        // Needs a record whose MIME type equals the decoded APK type, a non-empty save path and
        // name, and a file that exists. If any check fails, it reports result 2 and returns 2.
        if (downloadInfo != null && decodeString(788, 827, 327).equals(downloadInfo.getMimeType()) && !TextUtils.isEmpty(downloadInfo.getSavePath()) && !TextUtils.isEmpty(downloadInfo.getName())) {
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            if (file.exists()) {
                // The parsing and install run on the I/O pool, so the returned 1 only means the
                // work was queued. The real outcome is reported later from that pool thread
                // through reportInstallResult.
                DownloadSdk.runOnIoPool(new Runnable() {
                    @Override
                    public void run() {
                        int installPackage = AppDownloadUtils.installPackage(context, downloadId, fromUser, downloadInfo, file);
                        // The backup listener hears onInstallStarted only when installPackage
                        // returned 1.
                        if (installPackage == 1 && DownloadHelper.getInstance().getBackupListener() != null) {
                            DownloadHelper.getInstance().getBackupListener().onInstallStarted(downloadInfo, null);
                        }
                        AppDownloadUtils.reportInstallResult(downloadInfo, fromUser, installPackage);
                    }
                });
                return 1;
            }
        }
        reportInstallResult(downloadInfo, fromUser, 2);
        return 2;
    }

    /**
     * Sends one event per install attempt, keyed by the download id. It carries the trigger (1 for
     * a user action, 2 otherwise), the result code and the package name parsed from the file. A
     * null record sends nothing, and a failed put is printed while the possibly partial object is
     * still sent.
     */
    private static void reportInstallResult(DownloadInfo downloadInfo, boolean fromUser, int result) {
        if (downloadInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(decodeString(883, 890, 6935), fromUser ? 1 : 2);
                jsonObject.put(decodeString(890, 901, 7737), result);
                jsonObject.put(decodeString(901, 918, 9669), downloadInfo.getFilePackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadSdk.getDownloadEventListener().onEvent(downloadInfo.getId(), decodeString(918, 937, 5733), jsonObject);
        }
    }

    /**
     * Return codes: 1 when an install or launch was started or handed off, 2 when a mismatch
     * handler or a listener stopped it, 0 when no intent could be built or started. The package
     * info parsed here is what every later step works from.
     */
    public static int installPackage(Context context, int downloadId, boolean fromUser, DownloadInfo downloadInfo, File file) {
        // For files under the data directory, a shell command (a decoded prefix followed by the
        // absolute path) runs and is waited for before parsing. Its failures are printed and
        // ignored, and the process is always destroyed in finally.
        boolean startsWith = file.getPath().startsWith(Environment.getDataDirectory().getAbsolutePath());
        if (startsWith) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(decodeString(0, 10, 6963) + file.getAbsolutePath());
                process.waitFor();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        // The parse error is kept so the notify handler can receive it as the cause of error code
        // 2001.
        Throwable parseError = null;
        PackageInfo packageInfoFromFile = null;
        try {
            packageInfoFromFile = getPackageInfoFromFile(downloadInfo, file);
            if (packageInfoFromFile != null) {
                downloadInfo.setFilePackageName(packageInfoFromFile.packageName);
            }
        } catch (Throwable e) {
            parseError = e;
        }
        // With a notify handler set, a failed parse reports error 2001 and a successful one
        // reports status 11, in both cases before any install decision.
        if (DownloadHelper.getInstance().getNotifyHandler() != null) {
            if (packageInfoFromFile == null) {
                BaseException baseException = new BaseException(2001, parseError);
                DownloadHelper.getInstance().getNotifyHandler().onDownloadStatus(downloadInfo, baseException, baseException.getErrorCode());
            } else {
                DownloadHelper.getInstance().getNotifyHandler().onDownloadStatus(downloadInfo, null, 11);
            }
        }
        // A package-name mismatch can stop the install with 2 before any version comparison.
        if (handlePackageNameMismatch(context, downloadInfo, packageInfoFromFile)) {
            return 2;
        }
        // When the per-download setting is enabled, the parsed package name and version code are
        // stored in the download's temporary data under decoded keys.
        if (packageInfoFromFile != null && DownloadSettings.forId(downloadInfo.getId()).isEnabled(decodeString(10, 32, 937))) {
            downloadInfo.getTempCacheData().put(decodeString(32, 54, 6372), packageInfoFromFile.packageName);
            downloadInfo.getTempCacheData().put(decodeString(54, 76, 9933), packageInfoFromFile.versionCode);
        }
        // One-element array that lets buildInstallIntent report back whether a listener
        // intercepted; it stays 0 on every other path.
        int[] interceptResult = new int[1];
        Intent launchIntentForPackage;
        // checkPackageVersion is true only for a non-null package info whose installed copy is at
        // least as new, so packageInfoFromFile is non-null here. The installed app is then
        // launched instead of installed, and getLaunchIntentForPackage may return null when the
        // app has no launcher entry.
        if (checkPackageVersion(context, downloadInfo, packageInfoFromFile)) {
            launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageInfoFromFile.packageName);
        } else {
            // The app-store route is tried only for installs not started by the user. On success
            // it sets a flag in temporary data and returns 1 without building an intent.
            if (!fromUser && tryInstallByAppstore(context, downloadId, file)) {
                downloadInfo.getTempCacheData().put(decodeString(76, 104, 6992), true);
                return 1;
            }
            launchIntentForPackage = buildInstallIntent(context, downloadInfo, file, fromUser, interceptResult);
        }
        if (launchIntentForPackage == null) {
            // A null intent returns 2 when a listener intercepted and 0 otherwise, for example
            // when no URI or no launch intent exists.
            return interceptResult[0] == 1 ? 2 : 0;
        }
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed because the context may not
        // be an Activity.
        launchIntentForPackage.addFlags(268435456);
        // The extra is added only for downloads with a positive link mode and only when this
        // per-download setting is 1; the default is 0.
        if (downloadInfo.getLinkMode() > 0 && DownloadSettings.forId(downloadInfo.getId()).getIntOr(decodeString(104, 129, 1584), 0) == 1) {
            launchIntentForPackage.putExtra(decodeString(129, 163, 9795), true);
        }
        // interceptResult[0] is always 0 when an intent reaches this line, so
        // InstallHelper.installFromArray is tried first. startInstallIntent is used only when that
        // returns false.
        return (interceptResult[0] != 0 || !InstallHelper.installFromArray(context, downloadInfo, launchIntentForPackage, fromUser)) ? startInstallIntent(context, launchIntentForPackage) : 1;
    }

    /**
     * Acts only when the parsed package name differs from the recorded one, including when the
     * recorded name is null. The event listener is told first (code 8) and ends the install if it
     * reports auto-install enabled. Otherwise the notification listener is told, and the install
     * ends only when the download callback is a DefaultHandler whose shouldSkip returns true. With
     * no listener, or with null package info, the result is false and the install continues.
     */
    public static boolean handlePackageNameMismatch(Context context, DownloadInfo downloadInfo, PackageInfo packageInfo) {
        if (packageInfo != null && !packageInfo.packageName.equals(downloadInfo.getPackageName())) {
            DownloadEventHandler eventListener = DownloadHelper.getInstance().getEventListener();
            if (eventListener != null) {
                eventListener.onPackageNameSet(downloadInfo.getId(), 8, downloadInfo.getPackageName(), packageInfo.packageName, "");
                if (eventListener.isAutoInstallEnabled()) {
                    return true;
                }
            }
            NotificationEventListener notificationEventListener = Downloader.getInstance(context).getDownloadNotificationEventListener(downloadInfo.getId());
            if (notificationEventListener != null) {
                notificationEventListener.onNotificationEvent(8, downloadInfo, packageInfo.packageName, "");
                AppDownloadListener downloadCallback = DownloadHelper.getInstance().getDownloadCallback();
                return (downloadCallback instanceof DefaultHandler) && ((DefaultHandler) downloadCallback).shouldSkip();
            }
        }
        return false;
    }

    public static boolean isApkMimeType(String mimeType) {
        // Matches only the exact decoded constant; an empty or null type is false.
        return !TextUtils.isEmpty(mimeType) && mimeType.equals(decodeString(1033, 1072, 2529));
    }

    public static boolean checkPackageVersion(Context context, DownloadInfo downloadInfo, PackageInfo packageInfo) {
        // Non-strict comparison: by default an installed copy with an equal version counts as
        // already installed.
        return shouldInstallVersion(context, downloadInfo, packageInfo, false);
    }

    public static boolean tryInstallDownloadedFile(Context context, DownloadInfo downloadInfo) {
        // True only when the saved file exists, parses, and checkPackageVersion finds an installed
        // copy at least as new. Any missing input gives false.
        if (context == null || downloadInfo == null || TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getName()) || !checkPackageVersion(context, downloadInfo, getPackageInfoFromPath(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName()))) {
            return false;
        }
        return true;
    }

    /**
     * Writes the file's version code onto the download as a side effect, even when no installed
     * copy is found. With file version 100 and installed version 100, the default rule returns
     * true (100 <= 100), while strict mode or per-download setting 1 returns false (100 < 100
     * fails). A package that is not installed or a null package info gives false.
     */
    public static boolean shouldInstallVersion(Context context, DownloadInfo downloadInfo, PackageInfo packageInfo, boolean strict) {
        PackageInfo installedInfo;
        if (packageInfo == null) {
            return false;
        }
        String packageName = packageInfo.packageName;
        int versionCode = packageInfo.versionCode;
        if (downloadInfo != null) {
            downloadInfo.setAppVersionCode(versionCode);
        }
        try {
            installedInfo = context.getPackageManager().getPackageInfo(packageName, getInstallFlags());
        } catch (PackageManager.NameNotFoundException e) {
            installedInfo = null;
        }
        if (installedInfo == null) {
            return false;
        }
        int installedVersionCode = installedInfo.versionCode;
        if (strict) {
            return versionCode < installedVersionCode;
        } else if (downloadInfo == null || DownloadSettings.forId(downloadInfo.getId()).getIntOr(decodeString(580, 610, 2447), 0) != 1) {
            return versionCode <= installedVersionCode;
        } else {
            return versionCode < installedVersionCode;
        }
    }

    public static boolean isInstalledVersionNewer(Context context, DownloadInfo downloadInfo, boolean checkFile) {
        if (downloadInfo == null) {
            return false;
        }
        String packageName = downloadInfo.getPackageName();
        int appVersionCode = downloadInfo.getAppVersionCode();
        // A version code of 0 or below falls back to parsing the saved file only when checkFile is
        // set. Without checkFile, 0 is compared directly, so any installed copy makes the result
        // true (0 <= installed).
        if (appVersionCode <= 0 && checkFile) {
            return tryInstallDownloadedFile(context, downloadInfo);
        }
        PackageInfo installedInfo = null;
        try {
            installedInfo = context.getPackageManager().getPackageInfo(packageName, getInstallFlags());
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (installedInfo == null) {
            return false;
        }
        // This setting at 1 switches to a strict less-than, so an equal installed version no
        // longer counts.
        if (DownloadSettings.forId(downloadInfo.getId()).getIntOr(decodeString(750, 780, 981), 0) == 1) {
            return appVersionCode < installedInfo.versionCode;
        }
        return appVersionCode <= installedInfo.versionCode;
    }

    public static String formatFileSizeDefault(long size) {
        // Uses the detailed formatting, where every unit gets the longer decimal pattern.
        return formatFileSize(size, true);
    }

    /**
     * Picks the largest divisor from 1024^4 down to 1 that does not exceed the size and formats
     * with the unit name at the same index. For example, 1536 uses 1024 and gives the value 1.5.
     * Because the last divisor is 1, every size of at least 1 finds a match, so the result is
     * never null. Smaller sizes return a fixed decoded prefix plus the smallest unit's name.
     */
    public static String formatBytes(long size) {
        long[] unitSizes = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        String[] unitNames = {decodeString(827, 829, 8326), decodeString(829, 831, 4566), decodeString(831, 833, 1058), decodeString(833, 835, 5842), decodeString(835, 836, 1392)};
        if (size < 1) {
            return decodeString(836, 838, 9619) + unitNames[unitNames.length - 1];
        }
        String result = null;
        for (int i = 0; i < unitSizes.length; i++) {
            if (size >= unitSizes[i]) {
                result = formatSizeWithUnit(size, unitSizes[i], unitNames[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Same divisor selection as formatBytes, but formatting goes through formatSizeProgress, which
     * puts a separator before the unit and uses the detailed flag to choose the pattern.
     */
    public static String formatFileSize(long size, boolean detailed) {
        long[] unitSizes = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        String[] unitNames = {decodeString(310, 312, 685), decodeString(312, 314, 2906), decodeString(314, 316, 3448), decodeString(316, 318, 6537), decodeString(318, 319, 1518)};
        if (size < 1) {
            return decodeString(319, 321, 2849) + unitNames[unitNames.length - 1];
        }
        String result = null;
        for (int i = 0; i < unitSizes.length; i++) {
            if (size >= unitSizes[i]) {
                result = formatSizeProgress(size, unitSizes[i], unitNames[i], detailed);
                break;
            }
        }
        return result;
    }

    private static String formatSizeProgress(long size, long unitSize, String unitName, boolean detailed) {
        // With a divisor of 1 the raw long is used, so byte counts are not divided. With 1024, a
        // size of 1536 becomes 1.5.
        double value = unitSize > 1 ? (double) size / unitSize : size;
        // When not detailed, units other than the two named ones get the one-character pattern;
        // every other case gets the four-character pattern.
        if (!detailed && !decodeString(299, 301, 5823).equals(unitName) && !decodeString(301, 303, 7874).equals(unitName)) {
            return new DecimalFormat(decodeString(303, 304, 5857)).format(value) + decodeString(304, 305, 8000) + unitName;
        }
        return new DecimalFormat(decodeString(305, 309, 6574)).format(value) + decodeString(309, 310, 2515) + unitName;
    }

    /**
     * Unlike formatSizeProgress, this adds no separator. One unit name gets a one-character
     * pattern and all others get the four-character pattern.
     */
    private static String formatSizeWithUnit(long size, long unitSize, String unitName) {
        String pattern;
        double value = unitSize > 1 ? (double) size / unitSize : size;
        if (decodeString(292, 294, 1763).equals(unitName)) {
            pattern = decodeString(294, 295, 4373);
        } else {
            pattern = decodeString(295, 299, 7217);
        }
        return new DecimalFormat(pattern).format(value) + unitName;
    }

    /**
     * Returns null for an empty path or name or a missing file. Otherwise it logs the path and
     * length and delegates to getPackageInfoFromFile, which may return the info already cached on
     * the download.
     */
    public static PackageInfo getPackageInfoFromPath(Context context, DownloadInfo downloadInfo, String savePath, String fileName) {
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)) {
            File file = new File(savePath, fileName);
            if (file.exists()) {
                Log.e(decodeString(228, 244, 39), decodeString(244, 280, 9546) + file.getPath() + decodeString(280, 292, 3993) + file.length());
                return getPackageInfoFromFile(downloadInfo, file);
            }
        }
        return null;
    }

    /**
     * Without a record, the file is parsed on every call. With one, a cached package info is
     * returned without reading the file. A failed parse stores null, so the next call parses
     * again.
     */
    public static PackageInfo getPackageInfoFromFile(DownloadInfo downloadInfo, File file) {
        if (downloadInfo == null) {
            return PackageInfoReader.getPackageInfo(DownloadSdk.getAppContext(), file, getInstallFlags());
        }
        PackageInfo packageInfo = downloadInfo.getPackageInfo();
        if (packageInfo != null) {
            return packageInfo;
        }
        PackageInfo parsedInfo = PackageInfoReader.getPackageInfo(DownloadSdk.getAppContext(), file, getInstallFlags());
        downloadInfo.setPackageInfo(parsedInfo);
        return parsedInfo;
    }

    public static int getInstallFlags() {
        // Returns 16384 when DownloadHelper's feature check is on, else 0. The result is passed to
        // every package lookup and APK parse in this class.
        return DownloadHelper.getInstance().isFeatureEnabled() ? 16384 : 0;
    }

    /**
     * Maps downloader states to a smaller set. 0, -2 and 1 are matched first, so they map to 0, 2
     * and 4 however DownloadStatus classifies them. Then downloading states or 11 map to 1,
     * finished states map to 3, and anything else maps to 0.
     */
    public static int mapDownloadStatus(int status) {
        if (status == 0) {
            return 0;
        }
        if (status == -2) {
            return 2;
        }
        if (status == 1) {
            return 4;
        }
        if (DownloadStatus.isDownloading(status) || status == 11) {
            return 1;
        }
        if (DownloadStatus.isDownloadOver(status)) {
            return 3;
        }
        return 0;
    }

    private static Intent buildInstallIntent(Context context, DownloadInfo downloadInfo, @NonNull File file, boolean fromUser, int[] interceptResult) {
        // The save path from DownloadHelper is passed as the FileProvider authority. A null URI
        // returns null before any listener is asked, leaving interceptResult at 0.
        IDownloadFileUriProvider downloadFileUriProvider = Downloader.getInstance(context).getDownloadFileUriProvider(downloadInfo.getId());
        String savePath = DownloadHelper.getInstance().getSavePath();
        Uri installUri = getInstallUri(downloadInfo.getId(), downloadFileUriProvider, context, savePath, file);
        if (installUri == null) {
            return null;
        }
        Intent intent = new Intent(decodeString(163, 189, 4254));
        if (Build.VERSION.SDK_INT >= 24) {
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the installer read a
            // content URI on API 24 and above.
            intent.addFlags(1);
        }
        intent.setDataAndType(installUri, decodeString(189, 228, 9603));
        DownloadEventHandler eventListener = DownloadHelper.getInstance().getEventListener();
        boolean intercepted = false;
        if (eventListener != null) {
            intercepted = eventListener.confirmInstall(downloadInfo.getId(), fromUser);
        }
        // When a notification listener exists, its answer replaces the event listener's. Both are
        // asked, but only the last answer counts.
        NotificationEventListener notificationEventListener = Downloader.getInstance(context).getDownloadNotificationEventListener(downloadInfo.getId());
        if (notificationEventListener != null) {
            intercepted = notificationEventListener.handle(fromUser);
        }
        interceptResult[0] = intercepted ? 1 : 0;
        if (intercepted) {
            return null;
        }
        return intent;
    }

    /**
     * The external callback gets the first chance; if it throws or declines, the intent goes to
     * context.startActivity. The method returns 1 when either one starts it and 0 when
     * startActivity throws.
     */
    public static int startInstallIntent(Context context, Intent intent) {
        try {
            if (DownloadHelper.getInstance().getExternalCallback() != null && DownloadHelper.getInstance().getExternalCallback().startInstall(intent)) {
                return 1;
            }
        } catch (Throwable ignored) {
        }
        try {
            context.startActivity(intent);
            return 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean isThemeColorDefault(Context context) {
        // API 20 or lower, or a null context, returns false before any resource lookup.
        if (Build.VERSION.SDK_INT <= 20 || context == null) {
            return false;
        }
        TypedArray typedArray = null;
        try {
            // Compares a color resource with the first attribute of a style; all the ids come from
            // SettingsReader. Any exception gives false, and the typed array is recycled in
            // finally.
            int color = context.getResources().getColor(SettingsReader.getSettingB());
            typedArray = context.obtainStyledAttributes(SettingsReader.getSettingE(), new int[]{SettingsReader.getSettingC(), SettingsReader.getSettingD()});
            int styledColor = typedArray.getColor(0, 0);
            return color == styledColor;
        } catch (Throwable e) {
            return false;
        } finally {
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static String getDownloadDirectory() {
        return DownloadUtils.getDefaultSaveDir();
    }

    /**
     * An empty URL gives "". With preferFileName set, the given name wins, then the URL's last
     * path segment, then a decoded default. Without it, the path segment wins, then the given
     * name, then the default. So for a URL ending in "/b" with fileName "c" and preferFileName
     * false, the name is "b". Every branch leaves name non-null, and for the APK MIME type a
     * four-character suffix is appended unless the name already ends with it.
     */
    public static String getFileNameFromUrl(String url, String fileName, String mimeType, boolean preferFileName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri parse = Uri.parse(url);
        String name = fileName;
        if (preferFileName) {
            if (TextUtils.isEmpty(fileName)) {
                name = !TextUtils.isEmpty(parse.getLastPathSegment()) ? parse.getLastPathSegment() : decodeString(344, 355, 5021);
            }
        } else {
            String lastPathSegment = parse.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment)) {
                name = lastPathSegment;
            } else if (TextUtils.isEmpty(fileName)) {
                name = decodeString(355, 366, 8089);
            }
        }
        return (!isApkMimeType(mimeType) || name.endsWith(decodeString(366, 370, 3365))) ? name : name + decodeString(370, 374, 8084);
    }

    public static boolean isDownloadedPackageInstalled(Context context, DownloadInfo downloadInfo, String packageName) {
        // Everything after the context check is inside a try that catches Exception, so a null
        // download record or any lookup failure gives false.
        if (context == null) {
            return false;
        }
        try {
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            // When the file exists it is parsed, and the result is true only for the same package
            // with an installed version code exactly equal to the file's.
            if (file.exists()) {
                Log.e(decodeString(610, 626, 6368), decodeString(626, 662, 9972) + downloadInfo.getName() + decodeString(662, 675, 87) + file.length() + decodeString(675, 684, 8523) + downloadInfo.getUrl());
                PackageInfo packageInfoFromFile = getPackageInfoFromFile(downloadInfo, file);
                if (packageInfoFromFile == null) {
                    return false;
                }
                if (!packageInfoFromFile.packageName.equals(packageName)) {
                    return false;
                }
                int fileVersionCode = packageInfoFromFile.versionCode;
                PackageInfo packageInfo = null;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    packageInfo = packageManager.getPackageInfo(packageName, getInstallFlags());
                } catch (PackageManager.NameNotFoundException e) {
                }
                return packageInfo != null && fileVersionCode == packageInfo.versionCode;
            } else if (!DownloadSettings.forId(downloadInfo.getId()).isEnabled(decodeString(684, 706, 8834))) {
                return false;
            } else {
                String stringOrDefault = DownloadUtils.castToString(downloadInfo.getTempCacheData().get(decodeString(706, 728, 4060)), null);
                int intOrDefault = DownloadUtils.castToInt(downloadInfo.getTempCacheData().get(decodeString(728, 750, 2119)), 0);
                if (stringOrDefault == null || TextUtils.isEmpty(stringOrDefault)) {
                    return false;
                }
                if (!stringOrDefault.equals(packageName)) {
                    return false;
                }
                PackageInfo installedInfo = null;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    installedInfo = packageManager.getPackageInfo(packageName, getInstallFlags());
                } catch (PackageManager.NameNotFoundException e) {
                }
                // A version code missing from the cache defaults to 0, which only matches an
                // installed version code of 0.
                return installedInfo != null && intOrDefault == installedInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean shouldSkipInstall(Context context, DownloadInfo downloadInfo) {
        // Passing checkFile as true lets a download with no recorded version code be judged by
        // parsing its saved file.
        return isInstalledVersionNewer(context, downloadInfo, true);
    }

    /**
     * True only when the JSON parses and the decoded boolean field is true. Empty or malformed
     * JSON is printed where it throws and gives false.
     */
    public static boolean isSilentInstallEnabled(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            if (new JSONObject(json).optBoolean(decodeString(780, 788, 9722), false)) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isInstallBlocked(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Blocked when the first flag is true or the second is explicitly false. A missing
            // second flag defaults to true and does not block, and malformed JSON gives false.
            return jsonObject.optBoolean(decodeString(937, 945, 4464), false) || !jsonObject.optBoolean(decodeString(945, 975, 7894), true);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each output char is the table entry XORed with the key and truncated to 16 bits, over the
     * half-open range [start, end), so (341, 342) gives one character. Every call builds a new
     * String with no caching, and start greater than end throws NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Flat table addressed only by the (start, end, key) slices passed to decodeString. Negative
     * entries still decode, because the XOR happens on the sign-extended int before the char cast
     * keeps the low 16 bits.
     */
    private static short[] encodedStrings = {6992, 7003, 7006, 7004, 6999, 6931, 6918, 6918, 6918, 6931, 960, 967, 986, 989, 968, 965, 965, 1014, 970, 968, 965, 965, 971, 968, 970, 962, 1014, 972, 987, 987, 966, 987, 6273, 6300, 6288, 6294, 6277, 6331, 6277, 6292, 6287, 6331, 6292, 6277, 6279, 6287, 6277, 6275, 6273, 6331, 6282, 6277, 6281, 6273, 9896, 9909, 9913, 9919, 9900, 9874, 9900, 9917, 9894, 9874, 9915, 9896, 9919, 9918, 9892, 9890, 9891, 9874, 9902, 9890, 9897, 9896, 6965, 6952, 6948, 6946, 6961, 6927, 6947, 6969, 6972, 6965, 6974, 6948, 6927, 6969, 6974, 6947, 6948, 6961, 6972, 6972, 6927, 6947, 6949, 6963, 6963, 6965, 6965, 6964, 1617, 1600, 1600, 1647, 1625, 1630, 1603, 1604, 1617, 1628, 1628, 1647, 1602, 1621, 1604, 1605, 1602, 1630, 1647, 1602, 1621, 1603, 1605, 1628, 1604, 9762, 9773, 9767, 9777, 9772, 9770, 9767, 9837, 9770, 9773, 9783, 9766, 9773, 9783, 9837, 9766, 9787, 9783, 9777, 9762, 9837, 9745, 9734, 9751, 9750, 9745, 9741, 9756, 9745, 9734, 9744, 9750, 9743, 9751, 4351, 4336, 4346, 4332, 4337, 4343, 4346, 4272, 4343, 4336, 4330, 4347, 4336, 4330, 4272, 4351, 4349, 4330, 4343, 4337, 4336, 4272, 4296, 4311, 4315, 4297, 9698, 9715, 9715, 9711, 9706, 9696, 9698, 9719, 9706, 9708, 9709, 9644, 9717, 9709, 9703, 9645, 9698, 9709, 9703, 9713, 9708, 9706, 9703, 9645, 9715, 9698, 9696, 9704, 9698, 9700, 9702, 9646, 9698, 9713, 9696, 9707, 9706, 9717, 9702, 102, 87, 87, 99, 72, 80, 73, 75, 72, 70, 67, 114, 83, 78, 75, 84, 9507, 9529, 9483, 9530, 9505, 9475, 9508, 9529, 9534, 9515, 9510, 9510, 9519, 9518, 9578, 9515, 9530, 9505, 9484, 9507, 9510, 9519, 9497, 9507, 9520, 9519, -9648, 9516, 9507, 9510, 9519, 9476, 9515, 9511, 9519, 9584, 4025, 4088, 4073, 4082, 4063, 4080, 4085, 4092, 4042, 4080, 4067, 4092, 1710, 1697, 4406, 7186, 7199, 7186, 7186, 5880, 5885, 7830, 7808, 5826, 8032, 6541, 6528, 6541, 6541, 2547, 761, 751, 2845, 2840, 3381, 3386, 6594, 6603, 1452, 2833, 2817, 7352, 7347, 7339, 7346, 7344, 7347, 7357, 7352, 7299, 7352, 7349, 7342, 1898, 1895, 1916, 1873, 1888, 1903, 1891, 1899, 3296, 4124, 4170, 5113, 5112, 5115, 5116, 5096, 5105, 5097, 5043, 5116, 5101, 5110, 8189, 8188, 8191, 8184, 8172, 8181, 8173, 8119, 8184, 8169, 8178, 3339, 3396, 3413, 3406, 8122, 8181, 8164, 8191, 1945, 1946, 1944, 1936, 1956, 1942, 1938, 1934, 1938, 1956, 1928, 1938, 1943, 1950, 1941, 1935, 1956, 1938, 1941, 1928, 1935, 1946, 1943, 1943, 3656, 3652, 3654, 3589, 3654, 3650, 3678, 3650, 3589, 3672, 3662, 3656, 3678, 3673, 3650, 3679, 3666, 3656, 3652, 3673, 3662, 2424, 2420, 2422, 2357, 2422, 2418, 2414, 2418, 2357, 2430, 2421, 2415, 2430, 2409, 2411, 2409, 2418, 2408, 2430, 2357, 2408, 2430, 2409, 2413, 2418, 2424, 2430, 2357, 2398, 2421, 2415, 2386, 2421, 2408, 2415, 2426, 2423, 2423, 2376, 2430, 2409, 2413, 2418, 2424, 2430, 2698, 2694, 2692, 2759, 2692, 2688, 2716, 2688, 2759, 2714, 2700, 2698, 2716, 2715, 2688, 2717, 2704, 2698, 2694, 2715, 2700, 1897, 1893, 1895, 1828, 1895, 1891, 1919, 1891, 1828, 1903, 1892, 1918, 1903, 1912, 1914, 1912, 1891, 1913, 1903, 1828, 1913, 1903, 1912, 1916, 1891, 1897, 1903, 1828, 1871, 1892, 1918, 1859, 1892, 1913, 1918, 1899, 1894, 1894, 1881, 1903, 1912, 1916, 1891, 1897, 1903, 441, 447, 425, 446, 389, 424, 15, 5, 8, 14, 4459, 4474, 4449, 4442, 4459, 4478, 4450, 3214, 3209, 3220, 3219, 3206, 3211, 3211, 3202, 3221, 3255, 3212, 3200, 7032, 7028, 7030, 6965, 7030, 7026, 7022, 7026, 6965, 7016, 7038, 7032, 7022, 7017, 7026, 7023, 7010, 7032, 7028, 7017, 7038, 2534, 2529, 2556, 2555, 2542, 2531, 2531, 2512, 2552, 2534, 2555, 2535, 2512, 2556, 2542, 2530, 2538, 2512, 2553, 2538, 2557, 2556, 2534, 2528, 2529, 2512, 2540, 2528, 2539, 2538, 6305, 6288, 6288, 6308, 6287, 6295, 6286, 6284, 6287, 6273, 6276, 6325, 6292, 6281, 6284, 6291, 9885, 9863, 9892, 9877, 9879, 9887, 9877, 9875, 9873, 9914, 9877, 9881, 9873, 9905, 9861, 9857, 9877, 9880, 9863, 9891, 9885, 9856, 9884, 9909, 9860, 9887, 9940, 9874, 9885, 9880, 9873, 9914, 9877, 9881, 9873, 9934, 119, 54, 39, 60, 17, 62, 59, 50, 4, 62, 45, 50, -179, 8555, 8493, 8482, 8487, 8494, 8478, 8505, 8487, -8623, 8939, 8940, 8945, 8950, 8931, 8942, 8942, 8925, 8929, 8931, 8942, 8942, 8928, 8931, 8929, 8937, 8925, 8935, 8944, 8944, 8941, 8944, 4025, 4004, 4008, 4014, 4029, 3971, 4029, 4012, 4023, 3971, 4012, 4029, 4031, 4023, 4029, 4027, 4025, 3971, 4018, 4029, 4017, 4025, 2082, 2111, 2099, 2101, 2086, 2072, 2086, 2103, 2092, 2072, 2097, 2082, 2101, 2100, 2094, 2088, 2089, 2072, 2084, 2088, 2083, 2082, 956, 955, 934, 929, 948, 953, 953, 906, 930, 956, 929, 957, 906, 934, 948, 952, 944, 906, 931, 944, 935, 934, 956, 954, 955, 906, 950, 954, 945, 944, 9624, 9619, 9620, 9630, 9637, 9627, 9610, 9610, 294, 311, 311, 299, 302, 292, 294, 307, 302, 296, 297, 360, 305, 297, 291, 361, 294, 297, 291, 309, 296, 302, 291, 361, 311, 294, 292, 300, 294, 288, 290, 362, 294, 309, 292, 303, 302, 305, 290, 8402, 8388, 4497, 4500, 1135, 1120, 5785, 5776, 1330, 9635, 9651, 7190, 7190, 7190, 7190, 7190, 7190, 1299, 1304, 1297, 1310, 1310, 1301, 1308, 1327, 1297, 1280, 1280, 1300, 1311, 1287, 1310, 1308, 1311, 1297, 1300, 1301, 1282, 8728, 8729, 8706, 8735, 8720, 8735, 8725, 8727, 8706, 8735, 8729, 8728, 7454, 7454, 7454, 7454, 7454, 7454, 7029, 7022, 6984, 7010, 7012, 7026, 7013, 7759, 7760, 7772, 7758, 7782, 7755, 7772, 7754, 7756, 7765, 7757, 9655, 9632, 9636, 9641, 9626, 9653, 9636, 9638, 9646, 9636, 9634, 9632, 9626, 9643, 9636, 9640, 9632, 5644, 5643, 5654, 5649, 5636, 5641, 5641, 5690, 5651, 5644, 5632, 5650, 5690, 5655, 5632, 5654, 5648, 5641, 5649, 4370, 4377, 4382, 4372, 4399, 4369, 4352, 4352, 7863, 7843, 7842, 7865, 7817, 7871, 7864, 7845, 7842, 7863, 7866, 7866, 7817, 7841, 7871, 7842, 7870, 7817, 7864, 7865, 7842, 7871, 7856, 7871, 7861, 7863, 7842, 7871, 7865, 7864, 4322, 4339, 4339, 4335, 4330, 4320, 4322, 4343, 4330, 4332, 4333, 4268, 4341, 4333, 4327, 4269, 4322, 4333, 4327, 4337, 4332, 4330, 4327, 4269, 4339, 4322, 4320, 4328, 4322, 4324, 4326, 4270, 4322, 4337, 4320, 4331, 4330, 4341, 4326, 5212, 5197, 5197, 5201, 5204, 5214, 5212, 5193, 5204, 5202, 5203, 5138, 5193, 5193, 5197, 5212, 5193, 5214, 5205, 2432, 2449, 2449, 2445, 2440, 2434, 2432, 2453, 2440, 2446, 2447, 2510, 2455, 2447, 2437, 2511, 2432, 2447, 2437, 2451, 2446, 2440, 2437, 2511, 2449, 2432, 2434, 2442, 2432, 2438, 2436, 2508, 2432, 2451, 2434, 2441, 2440, 2455, 2436, 9050, 9051, 9024, 9053, 9042, 9053, 9047, 9045, 9024, 9053, 9051, 9050, 9067, 9051, 9028, 9024, 9067, 8966, 8630, 8625, 8620, 8619, 8638, 8627, 8627, 8576, 8622, 8618, 8634, 8618, 8634, 8576, 8634, 8625, 8638, 8637, 8627, 8634};
}
