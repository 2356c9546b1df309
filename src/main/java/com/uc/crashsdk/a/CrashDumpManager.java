/*
 * Decides whether crash reports may be uploaded by combining a locally cached verdict with a rare
 * encrypted request to a remote endpoint. scheduleCheck posts a delayed code-500 MessageTask,
 * which ends in onCheckTask and then checkCrashState. checkCrashState reads a three-part record
 * (flag, timestamp, pid) from the cache file and trusts a recent flag for up to 72 hours.
 * Otherwise it calls collectProcessInfo to post an encrypted key/value payload and decrypt the
 * reply. The reply sets reportAllowed, is saved back as a new record, and may carry fields that
 * replace the report server, a report header, the stored endpoint or server config.
 * isReportAllowed reads the same static state, and lastState carries a status label that
 * onCheckTask counts.
 */
package com.uc.crashsdk.a;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashLogger;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.CrashSdkHelper;

import java.util.Locale;

public class CrashDumpManager {

    /**
     * Returns false when it skips or fails, true once the state is settled. With allowUpload true,
     * only the local record is read and no request is sent. A call with allowUpload false sets
     * checkRunning to true, and nothing in this class resets it, so every later call returns false
     * at the first check and the remote branch runs at most once per process.
     */
    private static boolean checkCrashState(boolean allowUpload) {

        String valueToSave;

        if (checkRunning) {
            return false;
        }
        checkRunning = !allowUpload;

        // Skips the whole check for one build type when action bit 536870912 (bit 29) is set;
        // reportAllowed keeps its previous value.
        if (CrashLogger.buildType.equals(decrypt(11, 14, 7303)) && CrashNativeState.isActionEnabled(536870912)) {
            return false;
        }

        if (!CrashNativeState.shouldCheck()) {
            return false;
        }

        String filePath = CrashNativeState.getCacheDir();
        // Missing or blank content leaves the defaults below in place: null flag, timestamp 0, pid
        // 0.
        String raw = FileCodec.readEncodedText(filePath);

        String flag = null;
        long timestamp = 0;
        int pid = 0;

        // 记录分三段：标记、时间戳、pid
        if (CrashFileUtil.isNotBlank(raw)) {
            // The limit of 4 means a record with extra separators splits into four parts and is
            // ignored; only exactly three parts are used.
            String[] parts = raw.split(decrypt(14, 15, 4011), 4);
            if (parts.length == 3) {
                flag = parts[0];
                timestamp = CrashFileUtil.parseLongOrZero(parts[1], false);
                pid = (int) CrashFileUtil.parseLongOrZero(parts[2], false);
            }
        }

        // Starts optimistic; a recent flag or the remote reply may lower it below.
        reportAllowed = true;
        boolean needRemoteCheck = true;

        // With no record the timestamp is 0, so the difference is the full epoch time and no flag
        // is trusted. A record written 10 hours ago gives 36000000 < 259200000, so its flag is
        // used.
        if (System.currentTimeMillis() - timestamp < 259200000L) {  // 72 小时
            // The first flag means allowed with no request, the second means denied with no
            // request, and the third means denied but still asks the server. Any other flag leaves
            // reporting allowed and asks the server.
            if (decrypt(15, 16, 1198).equals(flag)) {
                needRemoteCheck = false;
            } else if (decrypt(16, 17, 1049).equals(flag)) {
                reportAllowed = false;
                needRemoteCheck = false;
            } else if (decrypt(17, 18, 3283).equals(flag)) {
                reportAllowed = false;
            }
        }

        if (needRemoteCheck && !allowUpload) {
            // The record carries the pid that wrote it, so a record written by this same process
            // stops a second request here.
            if (pid == android.os.Process.myPid()) {
                return false;
            }

            // Provisional label; the failure paths below replace it with a label that tells a null
            // reply apart from a reply without the required marker.
            lastState = decrypt(18, 21, 9097);
            String json = collectProcessInfo();
            if (json == null || !json.contains(decrypt(21, 29, 9288))) {
                if (json == null) {
                    lastState = decrypt(99, 102, 418);
                } else {
                    lastState = decrypt(102, 105, 4626);
                }
                // On failure the record is not rewritten, so the next process asks again.
                return false;
            }

            // A second marker in the reply decides the verdict. When denied, the flag saved
            // depends on the previous flag, so a repeated denial is stored under a different flag.
            if (json.contains(decrypt(29, 38, 6028))) {
                reportAllowed = true;
                valueToSave = decrypt(38, 39, 5446);
                lastState = decrypt(39, 42, 5391);
            } else {
                reportAllowed = false;
                if (decrypt(42, 43, 1442).equals(flag)) {
                    valueToSave = decrypt(43, 44, 3432);
                    lastState = decrypt(44, 48, 1424);
                } else {
                    valueToSave = decrypt(48, 49, 7562);
                    lastState = decrypt(49, 53, 3044);
                }
            }

            // Rewrites the record with the new flag, the current time and this pid, so checks
            // within the next 72 hours can reuse the verdict.
            String newData = String.format(Locale.US, decrypt(53, 61, 1480), valueToSave, System.currentTimeMillis(), android.os.Process.myPid());
            FileCodec.writeEncodedText(filePath, newData);

            if (!CrashFileUtil.isNotBlank(json)) {
                return true;
            }

            // 响应为键值对列表，逐项应用
            String[] fields = json.split(decrypt(61, 62, 7334), 30);
            for (String field : fields) {
                String[] kv = field.split(decrypt(62, 63, 2757), 2);
                if (kv.length != 2) continue;

                String key = kv[0].trim();
                String val = kv[1].trim();
                // The first three keys are applied only when the value is non-blank and starts
                // with a required prefix; the config key below is passed on without that test.
                boolean valid = CrashFileUtil.isNotBlank(val) && val.startsWith(decrypt(63, 67, 7147));

                if (decrypt(67, 73, 6623).equals(key)) {
                    if (valid) CrashSdkHelper.setReportServer(val);
                } else if (decrypt(73, 80, 1861).equals(key)) {
                    if (valid) ReportCache.setHeader(val);
                } else if (decrypt(80, 89, 1069).equals(key)) {
                    if (valid) {
                        // Held together with loadCachedPayload and clearCachedPayload so the
                        // in-memory endpoint and its file change as one step; one extra character
                        // is appended to the persisted value.
                        synchronized (payloadLock) {
                            cachedPayload = val;
                            FileCodec.writeEncodedText(CrashNativeState.getRootDir(), val + decrypt(89, 90, 723));
                        }
                    }
                } else if (decrypt(90, 99, 1602).equals(key)) {
                    CrashSdkHelper.applyServerConfig(val);
                }
            }
        }

        return true;
    }

    /**
     * Builds eight key/value pairs: app id, app info, SDK info, build info, two fixed pairs, a
     * region pair chosen by isInternational and one more fixed pair. It encrypts them, posts them
     * to the stored endpoint and decrypts the reply with the same key. It returns null if
     * encryption fails, no endpoint is known, no response arrives or decryption fails.
     */
    private static String collectProcessInfo() {
        StringBuilder sb = new StringBuilder();
        appendPair(sb, decrypt(184, 192, 9167), CrashConfig.getAppId());
        appendPair(sb, decrypt(192, 199, 9460), CrashLogger.appInfo);
        appendPair(sb, decrypt(199, 206, 4644), CrashSdkHelper.getSdkInfo());
        appendPair(sb, decrypt(206, 213, 9814), CrashLogger.getBuildInfo());
        appendPair(sb, decrypt(213, 217, 8768), decrypt(217, 224, 8247));
        appendPair(sb, decrypt(224, 228, 9603), decrypt(228, 235, 1109));
        appendPair(sb, decrypt(235, 240, 6434), CrashConfig.isInternational() ? decrypt(240, 244, 3678) : decrypt(244, 249, 166));
        appendPair(sb, decrypt(249, 251, 7333), decrypt(251, 258, 9009));

        String payload = sb.toString();

        // 16 字节密钥由四段各 4 字节拼成
        byte[] keyBytes = new byte[16];
        byte[] sessionBytes = ReportCache.getKeyBytes();
        CrashReportUploader.writeBytesAt(keyBytes, 0, sessionBytes);
        byte[] magicBytes = CrashReportUploader.getMagicBytes();
        CrashReportUploader.writeBytesAt(keyBytes, 4, magicBytes);
        byte[] keyOffset8 = getKeyBytes();
        CrashReportUploader.writeBytesAt(keyBytes, 8, keyOffset8);
        byte[] reportTypeBytes = CrashLogger.getKeyPart();
        CrashReportUploader.writeBytesAt(keyBytes, 12, reportTypeBytes);

        byte[] encrypted = null;
        try {
            // getBytes and the String constructor at the end both use the platform default
            // charset, so both directions decode alike.
            encrypted = CrashReportUploader.crypt(payload.getBytes(), keyBytes, true);
        } catch (Throwable e) {
            CrashFileUtil.log(e);
        }

        if (encrypted == null) {
            return null;
        }

        // Checked after encryption but before any network call; with no endpoint the request is
        // never sent.
        String url = loadCachedPayload();
        if (url == null) {
            return null;
        }

        byte[] response = CrashReportUploader.httpPost(url, encrypted, false);
        if (response == null) {
            return null;
        }

        byte[] decrypted = null;
        try {
            decrypted = CrashReportUploader.crypt(response, keyBytes, false);
        } catch (Throwable e) {
            CrashFileUtil.log(e);
        }

        if (decrypted != null) {
            return new String(decrypted);
        }
        return null;
    }

    public static void scheduleCheck() {
        // 默认延迟 90 秒执行检查；isAnrMarked 时延迟 15 分钟
        long delay = CrashNativeState.isAnrFlagged() ? 900000L : 90000L;
        // Handler 0 is the primary background thread. postDelayed wraps this task in a code-10
        // MessageTask whose run unwraps it, so onCheckTask runs there. Each call posts a new task.
        TaskDispatcher.postDelayed(0, new MessageTask(500), delay);
    }

    /**
     * Only code 500 is valid. stateLock serialises runs, and clearing lastState first ensures the
     * label counted comes from this run only. When the process is not paused the argument is true,
     * so only the local record is read; when paused, the remote branch may run.
     */
    public static void onCheckTask(int handleMessage) {
        switch (handleMessage) {
            case 500:
                synchronized (stateLock) {
                    lastState = null;
                    checkCrashState(!CrashNativeState.isProcessPaused());
                    if (CrashFileUtil.isNotBlank(lastState)) {
                        ReportCache.increaseCounter(lastState);
                    }
                }
                break;
            default:
                if (!assertionsDisabled) throw new AssertionError();
        }
    }

    public static String getVersionString() {
        try {
            // Any throwable is logged and turned into an empty string, so callers never see an
            // exception.
            return decrypt(105, 108, 3444) + buildTag + decrypt(108, 112, 9787) + versionTag;
        } catch (Throwable e) {
            CrashFileUtil.logError(e);
            return "";
        }
    }

    /**
     * Returns true at once when reporting is forced or the uid is in the system range. Otherwise
     * it refreshes reportAllowed from the local record only, with no request sent, and returns it.
     * If checkCrashState returns early or throws, the last known value is returned.
     */
    public static boolean isReportAllowed() {
        try {
            if (CrashSdkHelper.isReportForced() || CrashNativeState.isSystemUidRange()) {
                return true;
            }
            checkCrashState(true);
        } catch (Throwable ignored) {
        }
        return reportAllowed;
    }

    /**
     * The pair separator is added only before the second and later pairs, so two pairs give
     * k1<kv>v1<sep>k2<kv>v2 with no leading separator.
     */
    private static StringBuilder appendPair(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append(decrypt(9, 10, 3162));
        }
        sb.append(key);
        sb.append(decrypt(10, 11, 6378));
        sb.append(value);
        return sb;
    }

    /**
     * The next loadCachedPayload then finds a blank value and rereads the file.
     */
    public static void clearCachedPayload() {
        synchronized (payloadLock) {
            cachedPayload = null;
        }
    }

    /**
     * Reads the field without locking on the fast path and takes the lock only to reload from the
     * file under the root directory. The file name depends on isInternational plus a shared
     * suffix. A blank result stays blank, so the file is read again on the next call.
     */
    private static String loadCachedPayload() {
        String url = cachedPayload;
        if (CrashFileUtil.isBlank(url)) {
            synchronized (payloadLock) {
                String filename = CrashConfig.isInternational() ? decrypt(136, 162, 9424) : decrypt(112, 136, 7894);
                filename = filename + decrypt(162, 184, 1896);
                String rootDir = CrashNativeState.getRootDir();
                url = CrashFileUtil.readFileOrDefault(rootDir, filename, true);
                cachedPayload = url;
            }
        }
        return url;
    }

    /**
     * Returns a new four-byte array on each call; it fills bytes 8 to 11 of the key built in
     * collectProcessInfo.
     */
    static byte[] getKeyBytes() {
        return new byte[]{0, 0, 0, 0};
    }

    /**
     * Returns the j-i characters at indices i (inclusive) to j (exclusive) of encryptedStrings,
     * each XORed with k.
     */
    private static String decrypt(int i, int j, int k) {
        char[] buf = new char[j - i];
        for (int idx = 0; idx < j - i; ++idx) buf[idx] = (char)(encryptedStrings[i + idx] ^ k);
        return new String(buf);
    }

    /**
     * Each decrypt call reads its own fixed index range of this table, so entries cannot be
     * inserted without shifting every later range.
     */
    private static short[] encryptedStrings = new short[]{
            (short)10908, (short)10887, (short)10896, (short)10911,
            (short)8086, (short)8091, (short)8094, (short)8083,
            (short)8151,
            (short)3130, (short)6359, (short)7349, (short)7337,
            (short)7351,
            (short)3979, (short)1217, (short)1067,
            (short)3298, (short)9209, (short)9196, (short)9211,
            (short)9274, (short)9261, (short)9276, (short)9259,
            (short)9255, (short)9260, (short)9261, (short)9333,
            (short)6142, (short)6121, (short)6136, (short)6127,
            (short)6115, (short)6120, (short)6121, (short)6065,
            (short)6076, (short)5417, (short)5486, (short)5498,
            (short)5500, (short)1427, (short)3418, (short)1521,
            (short)1509, (short)1526,
            (short)1442, (short)7611, (short)2949, (short)2961,
            (short)2946, (short)3029, (short)1517,
            (short)1467, (short)1512, (short)1517, (short)1452,
            (short)1512, (short)1517, (short)1452, (short)7366,
            (short)2808, (short)7043, (short)7071, (short)7071,
            (short)7067, (short)6579, (short)6576, (short)6584,
            (short)6570, (short)6573, (short)6579,
            (short)1846, (short)1841, (short)1828, (short)1841,
            (short)1840, (short)1847, (short)1833,
            (short)1117, (short)1090, (short)1089, (short)1092,
            (short)1102, (short)1108, (short)1112, (short)1119,
            (short)1089,
            (short)729, (short)1582, (short)1581, (short)1573,
            (short)1586, (short)1581, (short)1582, (short)1579,
            (short)1569, (short)1595,
            (short)460, (short)455, (short)464,
            (short)4705, (short)4727, (short)4704,
            (short)3357, (short)3354, (short)3330,
            (short)9816, (short)9801, (short)9818, (short)9800,
            (short)7870, (short)7842, (short)7842, (short)7846, (short)7845,
            (short)7916, (short)7929, (short)7929, (short)7859, (short)7844,
            (short)7844, (short)7866, (short)7865, (short)7857, (short)7928,
            (short)7843, (short)7867, (short)7859, (short)7864, (short)7857,
            (short)7928, (short)7861, (short)7865, (short)7867,
            (short)9400, (short)9380, (short)9380, (short)9376, (short)9379,
            (short)9450, (short)9471, (short)9471, (short)9397, (short)9378,
            (short)9378, (short)9404, (short)9407, (short)9399, (short)9407,
            (short)9379, (short)9470, (short)9381, (short)9405, (short)9397,
            (short)9406, (short)9399, (short)9470, (short)9395, (short)9407,
            (short)9405,
            (short)1863, (short)1801, (short)1816, (short)1793, (short)1863,
            (short)1803, (short)1818, (short)1801, (short)1819, (short)1792,
            (short)1819, (short)1804, (short)1795, (short)1863, (short)1822,
            (short)1801, (short)1796, (short)1793, (short)1804, (short)1801,
            (short)1820, (short)1805,
            (short)9151, (short)9123, (short)9134, (short)9147, (short)9129,
            (short)9120, (short)9149, (short)9122,
            (short)9348, (short)9375, (short)9363, (short)9370, (short)9365, (short)9369, (short)9361,
            (short)4692, (short)4694, (short)4683, (short)4679, (short)4673,
            (short)4695, (short)4695,
            (short)9760, (short)9779, (short)9764, (short)9765, (short)9791, (short)9785, (short)9784,
            (short)8739, (short)8758, (short)8741, (short)8754,
            (short)8196, (short)8217, (short)8196, (short)8217, (short)8198, (short)8217, (short)8198,
            (short)9696, (short)9719, (short)9698, (short)9700,
            (short)1063, (short)1072, (short)1081, (short)1072,
            (short)1076, (short)1062, (short)1072,
            (short)6475, (short)6476, (short)6486, (short)6471, (short)6480,
            (short)3626, (short)3628, (short)3627, (short)3643,
            (short)192, (short)199, (short)202, (short)213, (short)195,
            (short)7370, (short)7382,
            (short)9040, (short)9055, (short)9045, (short)9027, (short)9054, (short)9048, (short)9045
    };

    /**
     * Guards writes to cachedPayload and the persisted endpoint file.
     */
    private static final Object payloadLock = new Object();
    private static final boolean assertionsDisabled = !CrashDumpManager.class.desiredAssertionStatus();
    /**
     * True until a check says otherwise, so isReportAllowed allows reports before any record
     * exists.
     */
    private static boolean reportAllowed = true;
    private static final Object stateLock = new Object();
    /**
     * Set by checkCrashState and never cleared in this class; once true, every further check is
     * skipped.
     */
    private static boolean checkRunning = false;
    private static String versionTag = decrypt(0, 4, 10996);
    private static String buildTag = decrypt(4, 9, 8183);
    /**
     * Status label from the latest check, counted by onCheckTask when non-blank.
     */
    private static String lastState = null;
    /**
     * Endpoint for collectProcessInfo, loaded lazily from file or replaced by a server reply.
     */
    private static String cachedPayload = null;
}
