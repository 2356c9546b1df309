/*
 * Keeps a short list of packages seen installed within the last 30 minutes and matches an ad
 * download record against it, to find the app that was probably installed from that download.
 * addPackage reads the package's details from PackageManager and appends them, and removePackage
 * drops the first entry with that name. Each public method except getInstance first removes
 * expired entries from the front of the list. matchInstalledApp sorts the candidates into six
 * slots, from strongest to weakest kind of match, and returns the strongest one with its code from
 * matchCodes.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class InstalledAppMatcher {
    private static volatile InstalledAppMatcher instance;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long TTL_LIMIT = 30 * 60 * 1000L;

    private static short[] encodedChars = {6965, 6969, 6971, 8103, 8104, 8098, 8116, 8105, 8111, 8098, 7831, 7831, 1893, 1815,
            6643, 6529};

    /**
     * Tokens that isSimilarPackage skips when counting matches.
     */
    private static final String[] versionKeywords = new String[]{decode(0, 3, 6998), decode(3, 10, 8134), decode(10, 12, 7908)};
    /**
     * Code i is returned with the app held in slot i: 0 exact label, 1 label containment, 2
     * package containment, 3 similar package, 4 version name, 5 version code.
     */
    private static final int[] matchCodes = new int[]{3101, 3102, 3103, 3201, 3202, 3203};

    /**
     * Entries are appended with the current time, so list order is time order, and cleanExpired
     * depends on that. Access is synchronized on this list.
     */
    private final LinkedList<InstalledApp> installedApps = new LinkedList<>();

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private InstalledAppMatcher() {
    }

    public InstalledApp findInstalledApp(AdDownloadRecord downloadRecord) {
        if (downloadRecord == null) {
            return null;
        }
        cleanExpired();
        synchronized (installedApps) {
            for (InstalledApp installedApp : installedApps) {
                // The click time must be strictly earlier, and the oldest such entry wins.
                if (installedApp.installTime > downloadRecord.getClickTime()) {
                    return installedApp;
                }
            }
            return null;
        }
    }

    public Pair<InstalledApp, Integer> matchInstalledApp(AdDownloadRecord downloadRecord) {
        if (downloadRecord == null) {
            return null;
        }
        try {
            cleanExpired();
            // This check runs without the lock and returns early when nothing is tracked.
            if (installedApps.isEmpty()) {
                return null;
            }
            // This local array of six slots shares the field's name, so the field is reached as
            // this.installedApps.
            InstalledApp[] installedApps = new InstalledApp[matchCodes.length];
            String appName = downloadRecord.getAppName();
            String packageName = downloadRecord.getPackageName();
            String versionName = downloadRecord.getVersionName();
            int versionCode = downloadRecord.getVersionCode();
            PackageInfo downloadPackageInfo = null;
            synchronized (this.installedApps) {
                for (InstalledApp installedApp : this.installedApps) {
                    // Entries installed before the click are skipped. One installed at exactly the
                    // click time is still checked here, though findInstalledApp rejects it.
                    if (installedApp.installTime < downloadRecord.getClickTime()) {
                        continue;
                    }
                    // Values missing from the record are filled from the downloaded package's
                    // PackageInfo. It is fetched at most once after a non-null result and then
                    // shared by the later fallbacks.
                    if (TextUtils.isEmpty(appName)) {
                        if (downloadPackageInfo == null) {
                            downloadPackageInfo = CommonUtils.getDownloadingPackageInfo(downloadRecord);
                        }
                        if (downloadPackageInfo != null) {
                            try {
                                appName = (String) DownloadConfigHolder.getContext().getPackageManager().getApplicationLabel(downloadPackageInfo.applicationInfo);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(installedApp.appLabel)) {
                        // Installed labels were lowercased when stored, so both sides are compared
                        // in lowercase. For example, "game" against "game lite" fills slot 1.
                        // Either label match ends the scan at once.
                        appName = appName.toLowerCase();
                        if (appName.equals(installedApp.appLabel)) {
                            installedApps[0] = installedApp;
                            break;
                        }
                        if (appName.contains(installedApp.appLabel) || installedApp.appLabel.contains(appName)) {
                            installedApps[1] = installedApp;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(packageName)) {
                        if (downloadPackageInfo == null) {
                            downloadPackageInfo = CommonUtils.getDownloadingPackageInfo(downloadRecord);
                        }
                        if (downloadPackageInfo != null) {
                            packageName = downloadPackageInfo.packageName;
                        }
                    }
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(installedApp.packageName)) {
                        packageName = packageName.toLowerCase();
                        // Containment in either direction fills slot 2 and ends the scan.
                        if (packageName.contains(installedApp.packageName) || installedApp.packageName.contains(packageName)) {
                            installedApps[2] = installedApp;
                            break;
                        }
                        // After slot 3 is filled, each later entry with package names on both
                        // sides skips the version checks.
                        if (installedApps[3] != null) {
                            continue;
                        }
                        if (isSimilarPackage(packageName, installedApp.packageName)) {
                            // Keeps the first similar package and goes on scanning in case a
                            // stronger match turns up.
                            installedApps[3] = installedApp;
                            continue;
                        }
                    }
                    // After slot 4 is filled, later entries skip both version checks.
                    if (installedApps[4] != null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(versionName)) {
                        if (downloadPackageInfo == null) {
                            downloadPackageInfo = CommonUtils.getDownloadingPackageInfo(downloadRecord);
                        }
                        if (downloadPackageInfo != null) {
                            versionName = downloadPackageInfo.versionName;
                        }
                    }
                    if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(installedApp.versionName)) {
                        versionName = versionName.toLowerCase();
                        if (versionName.equals(installedApp.versionName)) {
                            installedApps[4] = installedApp;
                            continue;
                        }
                    }
                    if (installedApps[5] != null) {
                        continue;
                    }
                    if (versionCode <= 0) {
                        if (downloadPackageInfo == null) {
                            downloadPackageInfo = CommonUtils.getDownloadingPackageInfo(downloadRecord);
                        }
                        if (downloadPackageInfo != null) {
                            versionCode = downloadPackageInfo.versionCode;
                        }
                    }
                    // Only the first version-code match is kept, because a filled slot 5 makes
                    // later entries continue before this point.
                    if (versionCode == installedApp.versionCode) {
                        installedApps[5] = installedApp;
                    }
                }
            }
            // The lowest filled slot wins.
            for (int i = 0; i < installedApps.length; i++) {
                if (installedApps[i] != null) {
                    return new Pair<>(installedApps[i], matchCodes[i]);
                }
            }
        } catch (Throwable e) {
            // Any error leaves the result null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断两个包名拼写是否相似
     *
     * @param downloadPackage       新下载包名
     * @param installedAppPackage   已安装包名
     */
    private static boolean isSimilarPackage(String downloadPackage, String installedAppPackage) {
        // Both names are split on the same separator. A token found in versionKeywords never
        // counts toward a match, though it moves the pointer on when the installed token at the
        // pointer equals it. Every other download token is searched for in the installed tokens
        // from the pointer onward. Each equal token adds one, and the pointer moves on only if the
        // equal token sits at the pointer. Two matches are enough. For example, with no keywords
        // involved, [x, y, z] against [x, y, w] matches x at index 0 and y at index 1, and returns
        // true.
        try {
            String[] downloadTokens = downloadPackage.split(decode(12, 14, 1849));
            String[] installedTokens = installedAppPackage.split(decode(14, 16, 6575));
            if (downloadTokens.length == 0 || installedTokens.length == 0) {
                return false;
            }
            int minBaseMatchIndex = 0;
            int matchCount = 0;
            for (String originalTokens : downloadTokens) {
                boolean hasEquals = false;
                for (String keyword : versionKeywords) {
                    if (keyword.equals(originalTokens)) {
                        if (minBaseMatchIndex < installedTokens.length
                                && keyword.equals(installedTokens[minBaseMatchIndex])) {
                            ++minBaseMatchIndex;
                        }
                        hasEquals = true;
                        break;
                    }
                }

                if (!hasEquals) {
                    for (int k = minBaseMatchIndex; k < installedTokens.length; ++k) {
                        if (originalTokens.equals(installedTokens[k])) {
                            if (k == minBaseMatchIndex) {
                                ++minBaseMatchIndex;
                            }

                            ++matchCount;
                            if (matchCount >= 2) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Nothing is added when the package is not found. Adding the same package twice gives two
     * entries.
     */
    public void addPackage(String installedPackage) {
        cleanExpired();
        if (TextUtils.isEmpty(installedPackage)) {
            return;
        }
        InstalledApp installInfo = loadPackageInfo(installedPackage);
        if (installInfo != null) {
            synchronized (installedApps) {
                installedApps.add(installInfo);
            }
        }
    }

    /**
     * Removes only the first entry with that exact name.
     */
    public void removePackage(String uninstalledPackage) {
        cleanExpired();
        if (TextUtils.isEmpty(uninstalledPackage)) {
            return;
        }
        synchronized (installedApps) {
            Iterator<InstalledApp> iterator = installedApps.iterator();
            while (iterator.hasNext()) {
                InstalledApp installInfo = iterator.next();
                if (uninstalledPackage.equals(installInfo.packageName)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private InstalledApp loadPackageInfo(String installedPackage) {
        try {
            PackageManager packageManager = DownloadConfigHolder.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(installedPackage, 0);
            if (packageInfo != null) {
                // The install time recorded is the moment this call runs, not the time the package
                // actually installed.
                return new InstalledApp(installedPackage, packageInfo.versionCode, packageInfo.versionName, (String) packageManager.getApplicationLabel(packageInfo.applicationInfo), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private void cleanExpired() {
        final long current = System.currentTimeMillis();
        synchronized (this.installedApps) {
            Iterator<InstalledApp> iterator = this.installedApps.iterator();
            // Stops at the first entry that has not expired. For example, with entries at now−40
            // min and now−10 min, only the first is removed.
            while (iterator.hasNext() && current - iterator.next().installTime > TTL_LIMIT) {
                iterator.remove();
            }
        }
    }

    public static InstalledAppMatcher getInstance() {
        // Double-checked locking. The volatile field makes sure other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (InstalledAppMatcher.class) {
                if (instance == null) {
                    instance = new InstalledAppMatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A fixed snapshot of one installed package. The version name and label are lowercased here so
     * they can be compared directly with the lowercased record values.
     */
    public static class InstalledApp {

        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String appLabel;
        public final long installTime;

        private InstalledApp(String packageName, int versionCode, String versionName, String appLabel, long installTime) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName != null ? versionName.toLowerCase() : null;
            this.appLabel = appLabel != null ? appLabel.toLowerCase() : null;
            this.installTime = installTime;
        }
    }
}
