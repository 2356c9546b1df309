/*
 * Static helpers for a download library: they query the package manager about installed apps and
 * APK archives, compare version strings and signatures, read storage figures, and do small JSON
 * conversions. Where no context is passed, several helpers fall back to the shared context from
 * DownloadConfigHolder, and buildAppStatus also reads its app info provider.
 * isDownloadModelSatisfied and isDownloadModelInstalled pass model fields to buildAppStatus, which
 * relies on isVersionSatisfied and then compareVersion. String literals used by several methods
 * are rebuilt at call time by decodeEncodedString from the encodedChars table. Many methods catch
 * failures and return a sentinel (-1, -2, false, null or a caller-supplied default) instead of
 * throwing.
 */
package com.ss.android.downloadlib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ss.android.download.api.config.AppInfoProvider;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.DownloadStatus2;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null when the package has no launchable activity; otherwise the same intent,
     * adjusted so it can be started from any context.
     */
    public static Intent getLaunchIntent(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return null;
        }
        // The category checked and the category added are decoded from different slices of the
        // table, and adding happens only when the checked one is absent.
        if (!intent.hasCategory(decodeEncodedString(113, 145, 3362))) {
            intent.addCategory(decodeEncodedString(145, 177, 9916));
        }
        // Clearing the package leaves the component set by the package manager as the intent's
        // target.
        intent.setPackage(null);
        // NEW_TASK lets a non-activity context start the intent; RESET_TASK_IF_NEEDED resumes an
        // existing task the way a launcher tap does.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 比较版本号
     *
     * @param version1 版本1
     * @param version2 版本2
     * @return
     * <p>
     * -2 版本号比较异常
     * <p>
     * 1 version1大于version2,即version有更新
     * <p>
     * 0 version1等于version2,即当前版本
     * <p>
     * -1 version1小于version2,即当前版本有更新
     */
    public static int compareVersion(String version1, String version2) {
        // Returns -2 when either string is null or empty, or when any segment fails
        // Integer.parseInt (a letter, or a value beyond int range), because the exception is
        // caught below.
        try {
            if (!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)) {
                if (version1.equals(version2)) {
                    return 0;
                }

                // split takes a regular expression, and each string uses its own decoded separator
                // slice.
                String[] vals1 = version1.split(decodeEncodedString(0, 2, 4439));
                String[] vals2 = version2.split(decodeEncodedString(2, 4, 3921));
                int minSize = Math.min(vals1.length, vals2.length);
                int diff = 0;

                int idx;
                for (idx = 0; idx < minSize; ++idx) {
                    // Segments are compared as numbers, so [1, 10] against [1, 9] gives a
                    // difference of 1 and returns 1, where a text comparison would rank "10" below
                    // "9".
                    diff = Integer.parseInt(vals1[idx]) - Integer.parseInt(vals2[idx]);
                    if (diff != 0) {
                        break;
                    }
                }

                // Trailing segments count only when positive: [1, 2, 0] against [1, 2] returns 0,
                // while [1, 2, 1] against [1, 2] returns 1.
                if (diff == 0) {
                    for (idx = minSize; idx < vals1.length; ++idx) {
                        if (Integer.parseInt(vals1[idx]) > 0) {
                            return 1;
                        }
                    }

                    for (idx = minSize; idx < vals2.length; ++idx) {
                        if (Integer.parseInt(vals2[idx]) > 0) {
                            return -1;
                        }
                    }

                    return 0;
                } else {
                    return diff > 0 ? 1 : -1;
                }
            }
        } catch (Exception ignore) {

        }
        return -2;
    }

    /**
     * True only when the package is installed and, if the provider turns on version checking,
     * meets the record's version code or name.
     */
    public static boolean isDownloadModelSatisfied(AdDownloadRecord downloadModel) {
        if (downloadModel == null) return false;
        String packageName = downloadModel.getPackageName();
        int versionCode = downloadModel.getVersionCode();
        String versionName = downloadModel.getVersionName();

        return buildAppStatus(packageName, versionCode, versionName).isActive();
    }

    /**
     * Returns -1 for a null path, below API 18 (where StatFs.getTotalBytes is unavailable), or
     * when StatFs fails on the path.
     */
    public static long getStorageTotalBytes(File path) {
        long availableBytes = -1L;
        if (path == null) {
            return availableBytes;
        } else {
            try {
                StatFs statfs = new StatFs(path.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= 18) {
                    availableBytes = statfs.getTotalBytes();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return availableBytes;
        }
    }

    /**
     * Null or empty paths give false without touching the file system.
     */
    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return (new File(filePath)).exists();
        }

        return false;
    }

    /**
     * Reads package state and files, so it is marked for a worker thread; returns false for an
     * empty or uninstalled package and true when the update cannot be ruled out.
     */
    @WorkerThread
    public static boolean isPackageUpdatePending(String pkgName) {
        Context context = DownloadConfigHolder.getContext();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Only installed packages can have a pending update, and getPackageInfo below would
        // otherwise throw.
        if (!isPackageInstalled(context, pkgName)) {
            return false;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int disableLimit = DownloadConfigHolder.getSettings().optInt(
                decodeEncodedString(68, 84, 8353));

        // With the settings value at 0, scoped storage on Android 10 or later makes this return
        // true without checking any file.
        if (disableLimit == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // && binds tighter than ||, so this reads (target is Q and storage is not legacy)
                // or target is above Q.
                if (targetSdkVersion == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy() || targetSdkVersion > Build.VERSION_CODES.Q) {
                    return true;
                }
            }
        }
        try {
            File file;
            // A settings value of 1 on Android 10+ with target 10+ selects the per-package
            // directory from getDownloadFile; otherwise a path under the external storage root
            // built from a decoded prefix plus pkgName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                    && DownloadConfigHolder.getSettings().optInt(decodeEncodedString(84, 100, 8373)) == 1) {
                file = getDownloadFile(context, pkgName);
            } else {
                file = new File(Environment.getExternalStorageDirectory().getPath(),
                        decodeEncodedString(100, 113, 9551) + pkgName);
            }
            // A missing file means nothing is pending, so false.
            if (file.exists()) {
                long lastModified = FileTimeHelper.getLastModifiedTime(file);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                if (packageInfo != null) {
                    // Pending when the file changed after the package's last update; for example
                    // lastUpdateTime 1000 and lastModified 1500 gives true.
                    return packageInfo.lastUpdateTime < lastModified;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing package, is treated as pending.
            return true;
        }

        return false;
    }

    /**
     * True only when the APK exists, parses, declares packageName, and its versionCode equals the
     * installed one; a missing file falls through with result still false.
     */
    public static boolean isInstalledVersionMatch(Context context, String apkFilePath, String packageName) {
        if (context == null || TextUtils.isEmpty(apkFilePath) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            boolean result = false;
            File apkFile = new File(apkFilePath);
            if (apkFile.exists()) {
                PackageManager pm = context.getPackageManager();
                PackageInfo apkPackageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                if (apkPackageInfo != null && apkPackageInfo.packageName.equals(packageName)) {
                    int apkVersionCode = apkPackageInfo.versionCode;
                    PackageInfo installedPackageInfo;
                    try {
                        installedPackageInfo = pm.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        installedPackageInfo = null;
                    }
                    if (installedPackageInfo != null && apkVersionCode == installedPackageInfo.versionCode) {
                        result = true;
                    }
                } else {
                    return false;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Brings the first running task whose top activity belongs to this app to the front, with the
     * home screen behind it; does nothing without the decoded permission.
     */
    @SuppressLint("MissingPermission")
    public static void bringAppToFront() {
        try {
            if (!DownloadConfigHolder.permissionHandler().hasPermission(DownloadConfigHolder.getContext(), decodeEncodedString(28, 60, 6602))) {
                return;
            }
            Context context = DownloadConfigHolder.getContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeEncodedString(60, 68, 4605));
            // At most 20 tasks are examined; on newer platform versions getRunningTasks returns
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (DownloadConfigHolder.getContext().getPackageName().equals(task.topActivity.getPackageName())) {
                    activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a task with a null top activity, are logged and end the search.
            e.printStackTrace();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: 10 dp at density 2.625
     * gives 26.25 + 0.5 = 26.75, cast to 26.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns the signatures declared in an APK archive, or null when it cannot be parsed or any
     * throwable occurs.
     */
    public static Signature[] getApkSignatures(Context context, String apkFilePath) {
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo downloadInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            if (downloadInfo != null) {
                signatures = downloadInfo.signatures;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return signatures;
    }

    /**
     * Goes two levels up from this app's external files directory and appends pkgName, giving a
     * directory named for pkgName beside this app's own external data directory.
     */
    public static File getDownloadFile(Context context, String pkgName) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File parentFile = externalFilesDir.getParentFile();
        String parentDir = null;
        if (parentFile != null) {
            parentDir = parentFile.getParent();
        }
        File file = new File(parentDir + File.separator + pkgName);
        DownloadLogger.debug(decodeEncodedString(177, 186, 1899), decodeEncodedString(186, 215, 9484) + file.toString());
        return file;
    }

    /**
     * Returns -1 for a null context, an empty name or a package that is not installed.
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Status becomes active once the package is found, and drops to paused only if the provider
     * enables version checking and the installed version falls short; the installed version code
     * is stored through setRetryCount.
     */
    public static DownloadStatus2 buildAppStatus(String packageName, int versionCode, String versionName) {
        DownloadStatus2 downloadStatus = new DownloadStatus2();
        // 校验packagename
        if (TextUtils.isEmpty(packageName)) {
            // An empty name returns the status exactly as newly constructed.
            return downloadStatus;
        }
        try {
            PackageInfo info = DownloadConfigHolder.getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            if (info != null) {
                //安装版本号
                downloadStatus.setRetryCount(info.versionCode);
                downloadStatus.setStatus(DownloadStatus2.STATUS_ACTIVE);
                AppInfoProvider repeatFunction = DownloadConfigHolder.getAppInfoProvider();
                if (repeatFunction != null && repeatFunction.isVersionCheckEnabled()) {
                    if (!isVersionSatisfied(info.versionCode, versionCode, info.versionName, versionName)) {
                        downloadStatus.setStatus(DownloadStatus2.STATUS_PAUSED);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadStatus;
    }

    /**
     * Builds endIndex - startIndex chars, each being encodedChars[startIndex + i] XOR xorKey; for
     * example the slice (0, 2) yields a two-character string. endIndex must stay within the table
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeEncodedString(int startIndex, int endIndex, int xorKey) {
        int count = endIndex - startIndex;
        char[] result = new char[count];
        for (int i = 0; i < count; i++) {
            result[i] = (char) (encodedChars[startIndex + i] ^ xorKey);
        }
        return new String(result);
    }

    // XORs each character with its index
    public static String xorIndexDecode(String input) {
        char[] charInput = input.toCharArray();
        for (int i = 0; i < charInput.length; i++) {
            charInput[i] ^= i;
        }
        return new String(charInput);
    }

    /**
     * Returns the available space that DownloadUtils reports for dir's absolute path, or
     * defaultSize when dir is null or the call throws.
     */
    public static long getFileSize(File dir, long defaultSize) {
        long fileSize = defaultSize;
        if (dir == null) {
            return fileSize;
        } else {
            try {
                fileSize = DownloadUtils.getAvailableSpace(dir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return fileSize;
        }
    }

    /**
     * Returns null for a null context, an empty path, an unparsable archive or a failed icon load.
     */
    public static Drawable getApkIcon(Context context, String dir) {
        if (context != null && !TextUtils.isEmpty(dir)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(dir, 0);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Archive info has no install location, so both source paths are pointed at the
                // APK for loadIcon to read its resources.
                appInfo.sourceDir = dir;
                appInfo.publicSourceDir = dir;

                try {
                    return appInfo.loadIcon(pm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * @param str    String length为0则返回空字符串
     * @param length 返回字符串长度 返回[0, length)的字符串
     * @return 当前原字符串 如果长度大于length，则截取返回
     */
    public static String truncate(String str, int length) {
        // Returns null or short strings unchanged, for example ("abcdef", 3) gives "abc" and
        // ("ab", 3) gives "ab"; a negative length with a non-empty string makes substring throw.
        if (length == 0) {
            return "";
        } else {
            return !TextUtils.isEmpty(str) && str.length() > length ? str.substring(0, length) : str;
        }
    }

    public static JSONObject mergeJson(JSONObject head, JSONObject tail) {
        return com.ss.android.download.api.util.JsonUtils.copyInto(head, tail);
    }

    /**
     * 获取下载文件的包信息
     *
     * @param dm
     * @return
     */
    public static PackageInfo getDownloadingPackageInfo(AdDownloadRecord dm) {
        if (dm == null) {
            return null;
        }
        PackageInfo packageInfo = null;
        int downloadId = dm.getDownloadType();
        Downloader downloader = Downloader.getInstance(DownloadConfigHolder.getContext());

        DownloadInfo downloadInfo = downloader.getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return null;
        }

        try {
            packageInfo = AppDownloadUtils.getPackageInfoFromPath(DownloadConfigHolder.getContext(), downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
        } catch (Throwable e) {
        }

        return packageInfo;
    }

    /**
     * Returns null when the package is not installed or the lookup throws.
     */
    public static Signature[] getInstalledSignatures(Context context, String pkgName) {
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo downloadInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (downloadInfo != null) {
                signatures = downloadInfo.signatures;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return signatures;
    }

    /**
     * Compares position by position, so [A, B] against [B, A] is false; two null arrays match by
     * identity, one null array never matches, and a null entry matches only a null entry.
     */
    public static boolean signaturesEqual(Signature[] sigs1, Signature[] sigs2) {
        if (sigs1 == sigs2) {
            return true;
        } else if (sigs1 != null && sigs2 != null) {
            if (sigs1.length != sigs2.length) {
                return false;
            } else {
                for (int i = 0; i < sigs1.length; ++i) {
                    if (sigs1[i] == null) {
                        if (sigs2[i] != null) {
                            return false;
                        }
                    } else if (!sigs1[i].equals(sigs2[i])) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Threads without a looper have myLooper() null, so they report false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @NonNull
    public static JSONObject mergeJsonArray(JSONObject... args) {
        return com.ss.android.download.api.util.JsonUtils.mergeAll(args);
    }

    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Passes when no requirement is given (code 0 and empty name), when a positive required code
     * is met (installed 120, required 100), or else when the installed name compares at least
     * equal; a -2 result from compareVersion fails.
     */
    private static boolean isVersionSatisfied(int installedVersionCode, int versionCode, String installVersionName, String versionName) {
        if (versionCode == 0 && TextUtils.isEmpty(versionName)) {
            return true;
        }
        if (versionCode > 0 && installedVersionCode >= versionCode) {
            return true;
        }
        return compareVersion(installVersionName, versionName) >= 0;
    }

    /**
     * Throws for a null array and for an array that is empty or holds only nulls, with a different
     * decoded message for each case.
     */
    @NonNull
    public static <T> T firstNonNull(T... args) {
        if (args == null) {
            throw new IllegalArgumentException(decodeEncodedString(16, 28, 5749));
        }
        for (T arg : args) {
            if (arg != null) {
                return arg;
            }
        }
        throw new IllegalArgumentException(decodeEncodedString(4, 16, 2711));
    }

    /**
     * Any exception from the lookup, not only a missing package, is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            context = DownloadConfigHolder.getContext();
        }

        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Exception e) {

        }
        return installed;
    }

    /**
     * True when the archive's package is installed with a version code at least the archive's:
     * archive 5 and installed 7 gives true; not installed or archive 8 gives false.
     */
    public static boolean isApkVersionNotNewer(Context context, String apkFilePath) {
        if (context == null || apkFilePath == null || TextUtils.isEmpty(apkFilePath)) {
            return false;
        }
        try {
            boolean result = false;
            File apkFile = new File(apkFilePath);
            if (apkFile.exists()) {
                PackageManager pm = context.getPackageManager();
                PackageInfo apkPackageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                if (apkPackageInfo != null) {
                    String packageName = apkPackageInfo.packageName;
                    int apkVersionCode = apkPackageInfo.versionCode;
                    PackageInfo installedPackageInfo;
                    try {
                        installedPackageInfo = pm.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        installedPackageInfo = null;
                    }
                    if (installedPackageInfo != null && apkVersionCode <= installedPackageInfo.versionCode) {
                        result = true;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing for a null object or empty key; putOpt also skips a null value, and a
     * JSONException (such as a non-finite number) is logged instead of thrown.
     */
    public static void putJsonSafely(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.putOpt(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public static JSONObject wrapJson(JSONObject payload) {
        return com.ss.android.download.api.util.JsonUtils.copyOf(payload);
    }

    /**
     * Every value is stored as text through optString; a failure during iteration keeps the
     * entries copied so far.
     */
    @NonNull
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject == null) return map;
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean hasFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept the default category; any exception
     * yields false.
     */
    public static boolean hasActivityForIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfos != null && !resolveInfos.isEmpty();
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isDownloadModelInstalled(DownloadModel downloadModel) {
        if (downloadModel == null) return false;
        String packageName = downloadModel.getPackageName();
        int versionCode = downloadModel.getVersionCode();
        String versionName = downloadModel.getVersionName();

        return buildAppStatus(packageName, versionCode, versionName).isActive();
    }

    /**
     * Available space on the external storage root, or defaultSize when it cannot be read.
     */
    public static long getExternalDirSize(long defaultSize) {
        long fileSize = defaultSize;

        try {
            fileSize = getFileSize(Environment.getExternalStorageDirectory(), defaultSize);
            return fileSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    public static long getJsonLong(JSONObject jsonObject, String name) {
        return com.ss.android.download.api.util.JsonUtils.optLong(jsonObject, name);
    }

    public static String joinStrings(String... strings) {
        return com.ss.android.download.api.util.JsonUtils.firstNotEmpty(strings);
    }

    /**
     * A null context falls back to the shared context; unlike hasActivityForIntent, exceptions
     * from the query reach the caller.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = null;
        if (context == null) {
            packageManager = DownloadConfigHolder.getContext().getPackageManager();
        } else {
            packageManager = context.getPackageManager();
        }
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Read only by decodeEncodedString; each caller names a slice by start and end index with its
     * own key, so reordering or inserting entries changes every string decoded after that point.
     */
    private static short[] encodedChars = {4363, 4473, 3853, 3967, 2806, 2789, 2800, 2788, 2743, 2814, 2788, 2743, 2809, 2786, 2811, 2811, 5652, 5639, 5650,
            5638, 5717, 5660, 5638, 5717, 5659, 5632, 5657, 5657, 6571, 6564, 6574, 6584, 6565, 6563, 6574, 6628, 6586, 6575, 6584, 6567,
            6563, 6585, 6585, 6563, 6565, 6564, 6628, 6552, 6543, 6533, 6552, 6542, 6543, 6552, 6549, 6558, 6539, 6553, 6529, 6553, 4508, 4510, 4489,
            4500, 4491, 4500, 4489, 4484, 8390, 8388, 8405, 8446, 8388, 8409, 8405, 8446, 8389, 8392, 8403, 8446, 8396, 8398, 8389, 8388, 8402, 8400,
            8385, 8426, 8400, 8397, 8385, 8426, 8401, 8412, 8391, 8426, 8408, 8410, 8401, 8400, 9518, 9505, 9515, 9533, 9504, 9510, 9515, 9568, 9515,
            9518, 9531, 9518, 9568, 3395, 3404, 3398, 3408, 3405, 3403, 3398, 3340, 3403, 3404, 3414, 3399, 3404, 3414, 3340, 3393, 3395, 3414, 3399,
            3397, 3405, 3408, 3419, 3340, 3438, 3427, 3447, 3436, 3425, 3434, 3431, 3440, 9949, 9938, 9944, 9934, 9939, 9941, 9944, 9874, 9941, 9938,
            9928, 9945, 9938, 9928, 9874, 9951, 9949, 9928, 9945, 9947, 9939, 9934, 9925, 9874, 9968, 9981, 9961, 9970, 9983, 9972, 9977, 9966, 1855,
            1796, 1796, 1799, 1854, 1823, 1794, 1799, 1816, 9579, 9577, 9592, 9545, 9588, 9592, 9544, 9573, 9598, 9526, 9516, 9578, 9573, 9568, 9577,
            9506, 9592, 9571, 9567, 9592, 9598, 9573, 9570, 9579, 9508, 9509, 9505, 9505, 9522};

}
