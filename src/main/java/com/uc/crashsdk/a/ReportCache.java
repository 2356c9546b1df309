/*
 * Collects crash-SDK statistics as line-based key/value records, keeps them in small files under
 * the tag-files directory and uploads them by HTTP POST. Public schedule methods post MessageTask
 * objects with codes 301 to 303 to TaskDispatcher, or hand codes 351 to 354 to
 * CrashNativeState.runWithFileLock together with a lock object and a file path; these come back
 * into runTask and runResultTask. Those two read the files into Record objects, count or merge
 * values, serialize them, submit them, and rewrite or delete the file depending on the upload
 * result. Shared static state includes custom entries capped at 20 keys, per-group pending
 * records, a lazily filled key-code name table, two once-per-process flags and a cached request
 * header under headerLock. Every literal string is built at runtime by decode, which XORs a slice
 * of a short table with a key.
 */
package com.uc.crashsdk.a;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashLogger;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.CrashSdkHelper;
import com.uc.crashsdk.JNIBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static, so every caller in the process shares the same caches, flags and locks.
 */
public class ReportCache {
    /**
     * Guards the read-modify-write of the counter cache file in runTask 302 and increaseCounter,
     * so one caller's increments cannot overwrite another's; it is also the lock handed to
     * runWithFileLock for task 351.
     */
    private static final Object statLock = new Object();
    /**
     * Custom fields added by cacheEntry and copied into new records by loadCache; the map itself
     * is the monitor both of them synchronize on.
     */
    private static final Map<String, String> customEntries = new HashMap<>();
    /**
     * Number of distinct custom keys; it grows only when cacheEntry adds a new key, nothing shown
     * lowers it, and it caps the map at 20 keys.
     */
    private static int customEntryCount = 0;
    /**
     * Records waiting to be uploaded, keyed by group name; addValue creates and updates them,
     * flushFile merges file lines into them and clears the map once their data is uploaded or
     * written back.
     */
    private static final Map<String, Record> pendingRecords = new HashMap<>();
    /**
     * Held by addValue while it touches pendingRecords, and passed to runWithFileLock for the 352
     * flush task.
     */
    private static final Object pendingLock = new Object();
    /**
     * Lock passed to runWithFileLock for the event log tasks 353 (write one event) and 354 (upload
     * the log).
     */
    private static final Object eventLock = new Object();
    /**
     * Maps the numeric key codes accepted by addValue to field names; it is filled on the first
     * addValue call that finds it empty.
     */
    private static final SparseArray<String> keyNames = new SparseArray<>();
    /**
     * Set by the first state-0 run of task 302, so later state-0 runs in the same process return
     * at once.
     */
    private static boolean startReported = false;
    /**
     * Set by the first state-1 run of task 351, so later state-1 requests in the same process
     * return false.
     */
    private static boolean initialized = false;
    private static final Object headerLock = new Object();
    /**
     * URL prefix used by submit; getHeader reloads it whenever it is null or blank, resetHeader
     * clears it and setHeader replaces it.
     */
    private static String cachedHeader = null;
    /**
     * Character table read only by this class's decode; each string is a slice of it XORed with a
     * per-call key.
     */
    private static short[] encoded = {5048, 5052, 5055, 5056, 542, 607, 636, 1232, 1217, 1234, 1216, 1243, 1171, 1217, 1234,
            1223, 1238, 9273, 9256, 9332, 9261, 9275, 1900, 1904, 1902, 7780, 7794, 3006, 3000, 3054, 3005, 3002, 2991,
            3002, 3054, 2983, 3005, 3054, 2986, 2983, 3005, 2991, 2988, 2978, 2987, 2986, 3374, 3368, 9092, 9106, 2941,
            2936, 2936, 2892, 2922, 2895, 2920, 2941, 2920, 2901, 2929, 2924, 2928, 2864, 2876, 2926, 2937, 2941, 2936,
            2876, 2936, 2941, 2920, 2941, 2854, 2876, 629, 611, 4951, 4986, 4968, 4975, 4923, 4974, 4971, 4983, 4980,
            4986, 4991, 4923, 4971, 4978, 4991, 4923, 4978, 4968, 4923, 4926, 4991, 5415, 5409, 1969, 1981, 1953, 4991,
            4967, 4961, 3124, 3122, 2544, 2542, 2536, 8528, 8518, 6988, 7017, 7029, 7030, 7032, 7037, 6969, 7037, 7036,
            7029, 7021, 7032, 6969, 6972, 7037, 6969, 7018, 6965, 6969, 7028, 7024, 7031, 6969, 7024, 7031, 7021, 7036,
            7019, 7023, 7032, 7029, 6947, 6969, 6972, 7037, 6969, 7018, 9013, 8995, 5140, 5137, 5137, 5157, 5123, 5158,
            5121, 5140, 5121, 5180, 5144, 5125, 5145, 5209, 5205, 5126, 5140, 5123, 5136, 5205, 5137, 5140, 5121, 5140,
            5199, 5205, 9965, 9963, 4826, 4812, 7539, 7542, 7542, 7507, 7527, 7526, 7546, 7489, 7526, 7539, 7526, 7486,
            7474, 7520, 7543, 7539, 7542, 7474, 7542, 7539, 7526, 7539, 7464, 7474, 1004, 1016, 999, 1019, 4741, 4755,
            2007, 2002, 2002, 2039, 1987, 1986, 2014, 2021, 1986, 2007, 1986, 1946, 1942, 1989, 2007, 1984, 2003, 1942,
            2002, 2007, 1986, 2007, 1932, 1942, 4800, 4816, 4823, 3395, 3397, 5041, 5033, 5039, 9545, 9540, 9540, 3408,
            3415, 3414, 6973, 6974, 6971, 5349, 5353, 5352, 9653, 9661, 9656, 6051, 6059, 6058, 2068, 2072, 2077, 119,
            120, 127, 126, 7099, 7092, 7095, 7090, 4157, 4155, 4156, 7507, 7495, 7508, 5457, 5448, 5449, 3326, 3296,
            3327, 7901, 7885, 7900, 1356, 1355, 1354, 738, 753, 752, 1102, 1113, 1116, 4184, 4183, 4191, 9448, 9447,
            9451, 473, 470, 475, 478, 5599, 5584, 5597, 5596, 1644, 1653, 1648, 259, 282, 265, 1613, 1604, 1607, 2014,
            1990, 2004, 4535, 4538, 4541, 2148, 2153, 2155, 9323, 9318, 9330, 3323, 3323, 3313, 9001, 9008, 9001, 1818,
            1795, 1812, 375, 366, 376, 4589, 4596, 4596, 9372, 9354, 9363, 9155, 9162, 9164, 7280, 7278, 7295, 9146,
            9125, 9125, 4363, 4359, 4374, 4422, 4365, 4355, 4383, 4422, 4367, 4373, 4422, 4360, 4361, 4370, 4422, 4373,
            4355, 4370, 4422, 4369, 4367, 4370, 4366, 4444, 4422, 5037, 5052, 5039, 5053, 5030, 5053, 5034, 5029, 5510,
            5508, 5525, 722, 750, 2769, 2772, 2746, 2727, 2739, 2795, 2727, 2800, 2763, 2727, 2768, 2727, 2773, 2775,
            409, 3387, 3328, 3421, 3389, 9333, 8577, 8592, 8579, 8593, 8586, 8593, 8582, 8585, 7174, 7209, 7228, 7201,
            7230, 7213, 7272, 7201, 7227, 7272, 7211, 7226, 7209, 7227, 7200, 7201, 7206, 7215, 7268, 7272, 7227, 7203,
            7201, 7224, 7272, 7227, 7228, 7209, 7228, 7272, 7214, 7207, 7226, 7272, 2577, 514, 5185, 2179, 2194, 2177,
            2195, 2184, 2240, 2180, 2181, 2196, 2177, 2185, 2188, 2240, 2197, 2192, 2188, 2191, 2177, 2180, 8294, 8310,
            8236, 8309, 8291, 4027, 4011, 4012, 3107, 3125, 2338, 2351, 2357, 2343, 2340, 2346, 2339, 2406, 2341, 2356,
            2358, 2406, 2357, 2354, 2343, 2354, 2406, 2346, 2345, 2337, 4816, 4801, 4803, 3235, 3250, 3248, 259, 274,
            1085, 1068, 1085, 9702, 9719, 433, 317, 300, 317, 2758, 737, 761, 767, 6736, 6738, 6723, 8921, 8925, 8896,
            1829, 3552, 5009, 4999, 6544, 6567, 6578, 6573, 6576, 6582, 6571, 6572, 6565, 6626, 6566, 6563, 6582, 6563,
            6577, 6648, 6626, 8126, 8079, 8079, 8124, 8087, 8084, 8156, 8141, 8143, 8142, 8139, 2792, 2804, 2804, 2800,
            2803, 2746, 2735, 2735, 2800, 2808, 2733, 2793, 2798, 2804, 2796, 2734, 2805, 2787, 2807, 2789, 2786, 2734,
            2787, 2799, 2797, 6541, 6545, 6545, 6549, 6550, 6623, 6602, 6602, 6549, 6557, 6603, 6544, 6534, 6546, 6528,
            6535, 6603, 6534, 6538, 6536, 3357, 3411, 3394, 3419, 3357, 3396, 3331, 3357, 3409, 3392, 3411, 3393, 3418,
            3398, 3392, 3411, 3409, 3417, 3357, 3399, 3394, 3422, 3421, 3411, 3414, 3341, 3409, 3418, 3417, 3343, 9572,
            9524, 9516, 9517, 9599, 7912, 7867, 7867, 7847, 7850, 7923, 344, 287, 270, 270, 323, 5673, 5738, 5729, 5740,
            5682, 5742, 5738, 5756, 9353, 9375, 5675, 5676, 5682, 5732, 5758, 3038, 3016, 353, 361, 305, 355, 372, 354,
            353, 382, 383, 354, 372, 305, 376, 354, 305, 372, 380, 353, 357, 360, 304, 3706, 3692, 4254, 4246, 4302,
            4252, 4235, 4253, 4254, 4225, 4224, 4253, 4235, 4308, 4302, 304, 295, 310, 289, 301, 294, 295, 383, 370,
            3461, 3477, 3474, 4137, 4139, 4154, 2048, 2061, 2052, 101, 117, 114, 81, 83, 66, 5824, 5837, 5828, 237, 224,
            250, 5313, 5316, 5312, 3564, 3558, 3562, 8158, 8532, 3500, 3514, 6806, 6817, 6836, 6827, 6838, 6832, 6829,
            6826, 6819, 6884, 6816, 6821, 6832, 6821, 6839, 6910, 6884, 9432, 9411, 9414, 9411, 9410, 9434, 9411, 76,
            70, 27, 24, 79, 73, 79, 77, 77, 74, 73, 26, 4148, 4197, 4193, 4148, 4197, 4148, 4145, 4193, 4147, 4153,
            4153, 4147, 259, 306, 306, 257, 298, 297, 353, 368, 370, 371, 374, 6723, 6687, 6676, 6679, 6721, 7593, 7673,
            7649, 7648, 7602, 326, 277, 277, 265, 260, 349, 6291, 6356, 6341, 6341, 6280, 3456, 3523, 3528, 3525, 3483,
            3527, 3523, 3541, 2708, 2690, 5243, 5244, 5218, 5172, 5166, 6073, 6063, 8947, 8933, 8868, 8950, 8929, 8951,
            8948, 8939, 8938, 8951, 8929, 8894, 8868, 709, 722, 707, 724, 728, 723, 722, 650, 647, 9829, 9845, 9842,
            8069, 8071, 8086, 6870, 6864, 6792, 6865, 6855, 9151, 9144, 9128, 9202, 9131, 9149, 1859, 1820, 1822, 1795,
            1807, 1859, 1793, 1801, 1793, 1797, 1794, 1802, 1795, 1310, 1334, 1342, 1287, 1340, 1319, 1330, 1343, 1385,
            3242, 3250, 3293, 8120, 8100, 8100, 8096, 8099, 8170, 8191, 8191, 8117, 8098, 8098, 8124, 8127, 8119, 8190,
            8101, 8125, 8117, 8126, 8119, 8190, 8115, 8127, 8125, 8191, 8113, 8096, 8121, 8191, 8115, 8098, 8113, 8099,
            8120, 8099, 8116, 8123, 8191, 8124, 8127, 8119, 8115, 8127, 8124, 8124, 8117, 8115, 8100, 5571, 5599, 5599,
            5595, 5592, 5521, 5508, 5508, 5582, 5593, 5593, 5575, 5572, 5580, 5572, 5592, 5509, 5598, 5574, 5582, 5573,
            5580, 5509, 5576, 5572, 5574, 5508, 5578, 5595, 5570, 5508, 5576, 5593, 5578, 5592, 5571, 5592, 5583, 5568,
            5508, 5575, 5572, 5580, 5576, 5572, 5575, 5575, 5582, 5576, 5599};

    /**
     * Queues task 302 with state 0, delayed 700000 ms (700 s) when the ANR flag is set and 70000
     * ms (70 s) otherwise; scheduleDelayed posts nothing unless isProcessPaused returns true.
     */
    public static void scheduleInit() {
        scheduleDelayed(0, CrashNativeState.isAnrFlagged() ? 700000L : 70000L);
    }

    /**
     * Runs the void tasks posted by scheduleTask, scheduleDelayed and scheduleClean: 301 queues a
     * stats upload, 302 updates and maybe uploads the counter cache, and 303 saves pending data.
     */
    static void runTask(int task, Object[] args) {
        switch (task) {
            case 301:
                assert args != null;
                // args[0] is the state chosen by the scheduling method; false is passed as
                // isInteractive, so the job is skipped while the native side reports a crash.
                queueTask(((Integer) args[0]).intValue(), false);
                return;
            case 302:
                assert args != null;
                // The whole read, count, submit and rewrite sequence stays inside statLock so
                // increaseCounter cannot write the same file in between.
                synchronized (statLock) {
                    int intValue = ((Integer) args[0]).intValue();
                    // The flag is set before the file is read, so a state-0 run that later returns
                    // early still counts as the one allowed run for this process.
                    if (intValue == 0) {
                        if (startReported) {
                            return;
                        }
                        startReported = true;
                    }
                    // 268435456 is 1 << 28; with a matching build type and that action bit enabled
                    // the run only logs, and the cache file is neither read nor changed.
                    if (CrashLogger.buildType.equals(decode(22, 25, 1886)) && CrashNativeState.isActionEnabled(268435456)) {
                        LogUtil.logInfo(decode(25, 27, 7699), decode(27, 46, 3022));
                    } else {
                        File file = new File(getCachePath());
                        String content = CrashFileUtil.readFileToString(file);
                        // Persistent and writable, so parse takes the stored timestamp and pid
                        // into their own fields; if the stored label differs, parse returns false
                        // and the record stays empty with timestamp and pid at 0.
                        Record record = new Record(decode(46, 48, 3422), true, true);
                        LogUtil.logInfo(decode(48, 50, 9203), new StringBuilder(decode(50, 76, 2844)).append(content).toString());
                        if (!CrashFileUtil.isBlank(content)) {
                            record.parse(content);
                        }
                        if (intValue == 0) {
                            LogUtil.logInfo(decode(76, 78, 514), String.format(Locale.US, decode(78, 99, 4891), Integer.valueOf(record.pid)));
                            // The file is always rewritten with the writer's pid, so a match means
                            // this process already updated it and state 0 must not count the start
                            // twice.
                            if (record.pid == Process.myPid()) {
                                return;
                            }
                        }
                        // Each state bumps its fixed counters by one; addNumber starts a counter
                        // again at 1 once it would pass 100, and state values other than 0, 1 and
                        // 2 add nothing.
                        if (intValue == 0) {
                            record.addNumber(decode(99, 101, 5463), 1);
                            record.addNumber(decode(101, 104, 2007), 1);
                        } else if (intValue == 1) {
                            record.addNumber(decode(104, 107, 4887), 1);
                        } else if (intValue == 2) {
                            record.addNumber(decode(107, 109, 3140), 1);
                            record.addNumber(decode(109, 112, 2462), 1);
                        }
                        String uuid = CrashSdkHelper.getUuid();
                        long lastTimestamp = record.timestamp;
                        boolean submitted;
                        // A timestamp of 0 means nothing has been submitted yet, so the data is
                        // sent at once; otherwise elapsed time decides, e.g. a send three hours
                        // ago gives 10800000 ms, which is below 28800000, so nothing is sent and
                        // the counters keep growing.
                        if (lastTimestamp != 0) {
                            long elapsed = System.currentTimeMillis() - lastTimestamp;
                            LogUtil.logInfo(decode(112, 114, 8487), String.format(Locale.US, decode(114, 151, 6937), Long.valueOf(elapsed / 1000), Long.valueOf(28800L)));
                            // Submitted at most once every eight hours
                            if (elapsed < 28800000) {
                                submitted = false;
                            } else {
                                // Header included, and removeEntry true leaves out the timestamp
                                // and pid fields, which only make sense in the local file.
                                submitted = submit(uuid, record.serialize(true, true, false));
                            }
                        } else {
                            submitted = submit(uuid, record.serialize(true, true, false));
                        }
                        // After a successful send the counters are dropped and the time and pid
                        // are stamped, so the next window starts now; after a failure the counters
                        // are kept for the next attempt.
                        if (submitted) {
                            record.entries = new HashMap<>();
                            record.timestamp = System.currentTimeMillis();
                            record.pid = Process.myPid();
                        }
                        // No header, timestamp kept, and markProcess writes the current pid, which
                        // is what the state-0 pid check compares against.
                        String serialized = record.serialize(false, false, true);
                        LogUtil.logInfo(decode(151, 153, 9026), new StringBuilder(decode(153, 179, 5237)).append(serialized).toString());
                        CrashFileUtil.writeString(file, serialized);
                    }
                }
                return;
            case 303:
                scheduleSave(false);
                return;
            default:
                // Unknown codes only trip the assertion when assertions are enabled; otherwise
                // they return without doing anything.
                assert false;
                return;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Posts task 301 with state 2 after 2 s (only if stat reporting is enabled) and task 302 with
     * state 1 after 70 s (only if the process is paused).
     */
    public static void scheduleRetry() {
        scheduleTask(2, 2000);
        scheduleDelayed(1, 70000);
    }

    /**
     * Runs the tasks queued through runWithFileLock and returns their result: 351 uploads the
     * stats file, 352 flushes pending records, 353 records one event and 354 uploads the event
     * log; any other code returns false.
     */
    static boolean runResultTask(int task, Object[] args) {
        switch (task) {
            case 351: {
                assert args != null;
                String path = (String) args[0];
                // args hold the stats file path and the state from queueTask; state 1 comes from
                // queueFlush or scheduleQuick, 2 from scheduleRetry, 3 from triggerUpload and 4
                // from scheduleFinal.
                int intValue = ((Integer) args[1]).intValue();
                if (intValue == 1) {
                    if (initialized) {
                        return false;
                    }
                    initialized = true;
                }
                // With crp stats disabled it returns before touching the file; a state-1 call has
                // already set initialized, so no later state-1 call gets past the check above.
                if (!CrashConfig.isEnableCrpStat()) {
                    LogUtil.logInfo(decode(490, 492, 3156), decode(492, 512, 2374));
                    return false;
                }
                File file = new File(path);
                // Up to 100 lines are parsed under a fixed label; lines with another label or
                // blank lines are dropped and are not written back.
                ArrayList<Record> readRecords = readRecords(file, decode(512, 515, 4787), 100);
                // Every state except 4 puts a fresh record about the current process at index 0;
                // state 4 only resends what is stored.
                if (intValue != 4) {
                    Record record = new Record(decode(515, 518, 3264), false, false);
                    if (intValue == 1) {
                        record.put(decode(518, 520, 358), String.valueOf(CrashNativeState.getCrashMode()));
                        record.put(decode(520, 523, 1112), String.valueOf(CrashNativeState.getCrashType()));
                    } else if (intValue == 3) {
                        record.put(decode(523, 525, 9603), decode(525, 526, 384));
                        record.put(decode(526, 529, 344), decode(529, 530, 2807));
                    } else if (intValue == 2) {
                        record.put(decode(530, 533, 649), decode(529, 530, 2807));
                    }
                    record.put(decode(533, 536, 6688), CrashSdkHelper.getProcessName());
                    record.put(decode(536, 539, 8880), CrashNativeState.isProcessPaused() ? decode(539, 540, 1812) : decode(540, 541, 3536));
                    // Custom entries are copied after the fixed fields, so a custom key with the
                    // same name replaces that field.
                    loadCache(record);
                    readRecords.add(0, record);
                }
                if (!readRecords.isEmpty()) {
                    // Only the first record carries the shared header, so with the new record
                    // first the device details appear once at the top.
                    StringBuilder content = buildContent(readRecords, true, false);
                    boolean submitted = submit(CrashSdkHelper.getUuid(), content.toString());
                    // The file is deleted before the result is checked; on failure it is rewritten
                    // without the header, and because these records are not persistent the
                    // markProcess flag adds nothing.
                    CrashFileUtil.deleteRecursive(file);
                    if (!submitted) {
                        CrashFileUtil.writeString(file, buildContent(readRecords, false, true).toString());
                    }
                }
                // Returns true once the checks pass, whether or not the upload worked.
                return true;
            }
            case 352:
                assert args != null;
                return flushFile((String) args[0]);
            case 353:
                assert args != null;
                return writeRecord((String) args[0], (String) args[1], ((Boolean) args[2]).booleanValue(), ((Boolean) args[3]).booleanValue());
            case 354: {
                assert args != null;
                File file2 = new File((String) args[0]);
                // Reads at most 30 event lines under a fixed label and sends them with the header
                // on the first record.
                StringBuilder content = buildContent(readRecords(file2, decode(487, 490, 4056), 30), true, false);
                boolean submitted = submit(CrashSdkHelper.getUuid(), content.toString());
                // The log is deleted only after a successful upload; on failure the file is left
                // as it was, so the same lines are sent again next time.
                if (submitted) {
                    CrashFileUtil.deleteRecursive(file2);
                }
                return submitted;
            }
            default:
                return false;
        }
    }

    /**
     * Sends payload to a URL built from getHeader and returns true only if the response text
     * contains a fixed marker. The body is encrypted with a 16-byte key built from four 4-byte
     * parts; if encryption fails the plain bytes are sent and the URL omits the encrypted suffix,
     * so the request still describes its body correctly.
     */
    private static boolean submit(String recordId, String payload) {
        String uid = recordId;
        // A blank payload counts as success and makes no request, so callers go on to delete or
        // reset their data.
        if (CrashFileUtil.isBlank(payload)) {
            return true;
        }
        LogUtil.logInfo(decode(753, 755, 3547), new StringBuilder(decode(755, 772, 6852)).append(payload).toString());
        byte[] bytes = payload.getBytes();
        byte[] body;
        int encrypted;
        try {
            byte[] key = new byte[16];
            // The four parts are passed offsets 0, 4, 8 and 12 of the 16-byte key.
            CrashReportUploader.writeBytesAt(key, 0, CrashReportUploader.getMagicBytes());
            CrashReportUploader.writeBytesAt(key, 4, getKeyBytes());
            CrashReportUploader.writeBytesAt(key, 8, CrashLogger.getKeyPart());
            CrashReportUploader.writeBytesAt(key, 12, CrashDumpManager.getKeyBytes());
            body = CrashReportUploader.encrypt(bytes, key);
            // A null result from encrypt is treated like an exception: plain body and encrypted =
            // 0.
            if (body != null) {
                encrypted = 1;
            } else {
                body = bytes;
                encrypted = 0;
            }
        } catch (Throwable th) {
            CrashFileUtil.log(th);
            body = bytes;
            encrypted = 0;
        }
        // A null id is replaced by a fixed string; the same uid goes into both the signature and
        // the URL, so they stay consistent.
        if (recordId == null) {
            uid = decode(772, 779, 9389);
        }
        // The prefix depends on the international setting and is used both in the signature and as
        // the last URL value.
        String prefix = CrashConfig.isInternational() ? decode(791, 803, 4096) : decode(779, 791, 126);
        String time = String.valueOf(System.currentTimeMillis());
        // The signature is md5 of prefix, uid, millisecond time and a fixed suffix; only its last
        // 8 characters go into the URL, e.g. characters 24 to 31 of a 32-character digest.
        String sign = CrashFileUtil.md5(prefix + uid + time + decode(803, 814, 322));
        String url;
        // Without a digest no URL is built, and the method returns false before sending.
        if (sign == null) {
            url = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getHeader());
            stringBuilder.append(decode(814, 819, 6780));
            stringBuilder.append(sign.substring(sign.length() - 8, sign.length()));
            stringBuilder.append(decode(819, 824, 7567));
            stringBuilder.append(time);
            stringBuilder.append(decode(824, 830, 352));
            stringBuilder.append(uid);
            stringBuilder.append(decode(830, 835, 6325));
            stringBuilder.append(prefix);
            if (encrypted != 0) {
                stringBuilder.append(decode(835, 843, 3494));
            }
            url = stringBuilder.toString();
        }
        LogUtil.logInfo(decode(843, 845, 2787), new StringBuilder(decode(845, 850, 5134)).append(url).toString());
        if (url == null) {
            return false;
        }
        byte[] response = CrashReportUploader.httpPost(url, body, true);
        if (response == null) {
            return false;
        }
        String str = new String(response);
        LogUtil.logInfo(decode(850, 852, 6094), new StringBuilder(decode(852, 865, 8836)).append(str).toString());
        // Any body without the marker is a failure, so callers keep or rewrite their data instead
        // of deleting it.
        return str.contains(decode(865, 874, 695));
    }

    /**
     * Returns true only when the native bridge is in use, the call is not interactive and
     * nativeIsCrashing reports a crash in progress; the caller then skips its file job and
     * operationLabel goes to the native warning log.
     */
    public static boolean shouldSkip(boolean isInteractive, String operationLabel) {
        if (!CrashNativeState.useNativeBridge || isInteractive) {
            return false;
        }
        if (!JNIBridge.nativeIsCrashing()) {
            return false;
        }
        LogUtil.logWarnNative(decode(418, 426, 8674), new StringBuilder(decode(426, 460, 7240)).append(operationLabel).toString());
        return true;
    }

    /**
     * Path of the counter cache file shared by runTask 302 and increaseCounter.
     */
    private static String getCachePath() {
        return CrashConfig.getTagFilesPath() + decode(880, 885, 6822);
    }

    /**
     * Upload path used by flushFile when the direct-send setting is on. Unlike submit, it derives
     * the key and signature from md5 of app id, record id, time and a fixed suffix, uses a fixed
     * base URL chosen by the international setting instead of getHeader, and puts the app id where
     * submit puts its prefix.
     */
    private static boolean sendData(String recordId, String payload) {
        if (CrashFileUtil.isBlank(payload)) {
            return true;
        }
        LogUtil.logInfo(decode(541, 543, 5094), new StringBuilder(decode(543, 560, 6594)).append(payload).toString());
        byte[] bytes = payload.getBytes();
        long currentTimeMillis = System.currentTimeMillis();
        String sign = CrashFileUtil.md5(CrashConfig.getAppId() + recordId + currentTimeMillis + decode(560, 571, 8191));
        byte[] body;
        int encrypted;
        try {
            // One digest serves both purposes: its last 16 characters, as bytes, are the key and
            // its last 8 characters go into the URL, e.g. characters 16 to 31 and 24 to 31 of a
            // 32-character digest.
            body = CrashReportUploader.encrypt(bytes, sign.substring(sign.length() - 16, sign.length()).getBytes());
            if (body != null) {
                encrypted = 1;
            } else {
                body = bytes;
                encrypted = 0;
            }
        } catch (Throwable th) {
            CrashFileUtil.log(th);
            body = bytes;
            encrypted = 0;
        }
        String signSuffix = sign.substring(sign.length() - 8, sign.length());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CrashConfig.isInternational() ? decode(571, 596, 2688) : decode(596, 616, 6629));
        stringBuilder.append(decode(616, 646, 3378));
        stringBuilder.append(signSuffix);
        stringBuilder.append(decode(646, 651, 9538));
        stringBuilder.append(currentTimeMillis);
        stringBuilder.append(decode(651, 657, 7886));
        stringBuilder.append(recordId);
        stringBuilder.append(decode(657, 662, 382));
        stringBuilder.append(CrashConfig.getAppId());
        if (encrypted != 0) {
            stringBuilder.append(decode(662, 670, 5647));
        }
        String url = stringBuilder.toString();
        LogUtil.logInfo(decode(670, 672, 9470), new StringBuilder(decode(672, 677, 5726)).append(url).toString());
        if (url == null) {
            return false;
        }
        byte[] response = CrashReportUploader.httpPost(url, body, true);
        if (response == null) {
            LogUtil.logInfo(decode(677, 679, 2985), decode(679, 700, 273));
            return false;
        }
        String str = new String(response);
        LogUtil.logInfo(decode(700, 702, 3597), new StringBuilder(decode(702, 715, 4334)).append(str).toString());
        // Success needs the fixed marker in the response text, just as in submit.
        return str.contains(decode(715, 724, 322));
    }

    /**
     * Posts task 301 with state 1 after 2 s, if stat reporting is enabled.
     */
    public static void scheduleQuick() {
        scheduleTask(1, 2000);
    }

    /**
     * Runs the state-1 stats upload right away instead of posting it; the flag is passed as
     * isInteractive, so true bypasses the native-crash check.
     */
    public static void queueFlush(boolean scheduleNext) {
        queueTask(1, scheduleNext);
    }

    /**
     * Builds the stats file path and hands task 351 with that path and state to runWithFileLock
     * under statLock, unless shouldSkip says a native crash is under way.
     */
    private static void queueTask(int endpoint, boolean isInteractive) {
        if (!shouldSkip(isInteractive, decode(7, 17, 1203))) {
            String path = CrashConfig.getTagFilesPath() + decode(17, 22, 9306);
            MessageTask strategyItem = new MessageTask(351, new Object[]{path, Integer.valueOf(endpoint)});
            CrashNativeState.runWithFileLock(statLock, path, strategyItem);
        }
    }

    /**
     * Queues two file jobs under separate locks, the pending-record flush (352) and the event log
     * upload (354); the flag is passed as isInteractive to shouldSkip.
     */
    public static void scheduleSave(boolean dumpPendingData) {
        if (!shouldSkip(dumpPendingData, decode(463, 482, 2272))) {
            String path = CrashConfig.getTagFilesPath() + decode(482, 487, 8194);
            CrashNativeState.runWithFileLock(pendingLock, path, new MessageTask(352, new Object[]{path}));
            String logPath = getLogPath();
            CrashNativeState.runWithFileLock(eventLock, logPath, new MessageTask(354, new Object[]{logPath}));
        }
    }

    /**
     * Does nothing when stat reporting is disabled; otherwise posts task 301 with the given state
     * to dispatcher queue 1 after delay ms.
     */
    private static void scheduleTask(int state, long delay) {
        if (CrashConfig.isEnableStatReport()) {
            TaskDispatcher.postDelayed(1, new MessageTask(301, new Object[]{Integer.valueOf(state)}), delay);
        }
    }

    /**
     * State 4 sends only stored lines and adds no new record.
     */
    public static void scheduleFinal() {
        scheduleTask(4, 0);
    }

    /**
     * State 3 adds a record with fixed values before the stored lines are sent.
     */
    public static void triggerUpload() {
        scheduleTask(3, 0);
    }

    /**
     * Copies every custom entry into the record, replacing same-named fields; holding the map's
     * monitor keeps cacheEntry from changing it during iteration.
     */
    private static void loadCache(Record bucket) {
        synchronized (customEntries) {
            for (String str : customEntries.keySet()) {
                bucket.put(str, customEntries.get(str));
            }
        }
    }

    /**
     * Adds 1 to the given key and to a fixed total in the counter cache file under statLock.
     * serialize(false, false, false) keeps the stored pid instead of writing the current one, so
     * this does not affect the state-0 pid check. Example: key 5 and total 100 become key 6 and
     * total 1, because 101 passes the limit.
     */
    static void increaseCounter(String key) {
        synchronized (statLock) {
            File file = new File(getCachePath());
            Record record = new Record(decode(179, 181, 9885), true, true);
            String content = CrashFileUtil.readFileToString(file);
            LogUtil.logInfo(decode(181, 183, 4781), new StringBuilder(decode(183, 207, 7442)).append(content).toString());
            if (!CrashFileUtil.isBlank(content)) {
                record.parse(content);
            }
            record.addNumber(key, 1);
            record.addNumber(decode(207, 211, 909), 1);
            String serialized = record.serialize(false, false, false);
            LogUtil.logInfo(decode(211, 213, 4850), new StringBuilder(decode(213, 237, 1974)).append(serialized).toString());
            CrashFileUtil.writeString(file, serialized);
        }
    }

    /**
     * Writes key, a one-character separator, the value and a one-character terminator, with no
     * escaping of either text.
     */
    private static void appendPair(StringBuilder builder, String key, String value) {
        builder.append(key);
        builder.append(decode(461, 462, 575));
        builder.append(value);
        builder.append(decode(462, 463, 5153));
    }

    /**
     * Field order follows HashMap iteration and is not fixed.
     */
    static void appendPairs(StringBuilder builder, Map<String, String> pairs) {
        for (String key : pairs.keySet()) {
            appendPair(builder, key, pairs.get(key));
        }
    }

    static void appendNumber(StringBuilder builder, String key, long value) {
        appendPair(builder, key, String.valueOf(value));
    }

    /**
     * Splits a line into parts on one character, then splits each part longer than one character
     * into at most three pieces on another; only parts with exactly two pieces are kept. Example:
     * k<sep>v is kept, k<sep> keeps an empty value, and k<sep>v<sep>w gives three pieces and is
     * dropped; a repeated key keeps its last value.
     */
    static Map<String, String> parsePairs(String line) {
        Map<String, String> pairs = new HashMap<>();
        for (String part : line.split(decode(751, 752, 8126))) {
            if (part.length() > 1) {
                String[] pair = part.split(decode(752, 753, 8553), 3);
                if (pair.length == 2) {
                    pairs.put(pair[0], pair[1]);
                }
            }
        }
        return pairs;
    }

    /**
     * With prettyPrint the first record gets the shared header; removeEntry equals prettyPrint for
     * every record and includeFlags is passed through as markProcess.
     */
    private static StringBuilder buildContent(Iterable<Record> records, boolean prettyPrint, boolean includeFlags) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Record record : records) {
            if (first) {
                builder.append(record.serialize(prettyPrint, prettyPrint, includeFlags));
                first = false;
            } else {
                builder.append(record.serialize(false, prettyPrint, includeFlags));
            }
        }
        return builder;
    }

    /**
     * Posts task 303 at once on queue 1, which runs scheduleSave(false); nothing is posted when
     * stat reporting is disabled.
     */
    public static void scheduleClean() {
        if (CrashConfig.isEnableStatReport()) {
            TaskDispatcher.post(1, new MessageTask(303));
        }
    }

    /**
     * Posts task 302 with state 2 at once, only while the process is paused.
     */
    public static void scheduleUpload() {
        scheduleDelayed(2, 0);
    }

    /**
     * Passes maxRecords as the line limit and parses each line into a non-persistent record
     * expecting label; lines that fail to parse are dropped.
     */
    private static ArrayList<Record> readRecords(File file, String label, int maxRecords) {
        ArrayList<String> fileLines = CrashFileUtil.readLines(file, maxRecords);
        ArrayList<Record> arrayList = new ArrayList<>();
        Iterator<String> it = fileLines.iterator();
        while (it.hasNext()) {
            Record record = new Record(label, false, false);
            if (record.parse(it.next())) {
                arrayList.add(record);
            }
        }
        return arrayList;
    }

    /**
     * Records one event in the event log: a stored record whose two fields add up to title plus
     * description is reused, otherwise a new writable record with the custom entries is appended.
     * Its count goes up by one and the two optional counters by one when their flags are set; the
     * whole list is then written back without a header and the write result is returned.
     */
    private static boolean writeRecord(String title, String description, boolean y, boolean r) {
        String logPath = getLogPath();
        File file = new File(logPath);
        ArrayList<Record> readRecords = readRecords(file, decode(724, 727, 3558), 30);
        String combined = title + description;
        Record record = null;
        Iterator<Record> it = readRecords.iterator();
        while (it.hasNext()) {
            Record candidate = it.next();
            if (combined.equals(candidate.getOrEmpty(decode(727, 730, 4185)) + candidate.getOrEmpty(decode(730, 733, 2164)))) {
                record = candidate;
                break;
            }
        }
        if (record == null) {
            record = new Record(decode(733, 736, 6), false, true);
            record.put(decode(736, 739, 33), title);
            record.put(decode(739, 742, 5812), description);
            loadCache(record);
            readRecords.add(record);
        }
        // addNumber applies its limit here too, so a count of 100 restarts at 1 on the next event.
        record.addNumber(decode(742, 745, 142), 1);
        if (y) {
            record.addNumber(decode(745, 748, 5293), 1);
        }
        if (r) {
            record.addNumber(decode(748, 751, 3487), 1);
        }
        return CrashFileUtil.writeString(file, buildContent(readRecords, false, false).toString());
    }

    public static void scheduleSync() {
        scheduleDelayed(3, 0);
    }

    /**
     * Path of the event log shared by queueRecord, writeRecord and task 354.
     */
    private static String getLogPath() {
        return CrashConfig.getTagFilesPath() + decode(885, 891, 9180);
    }

    /**
     * Returns false when stat reporting is disabled; otherwise returns runWithFileLock's result
     * for task 353 under eventLock.
     */
    public static boolean queueRecord(String title, String description, boolean silent, boolean immediate) {
        if (!CrashConfig.isEnableStatReport()) {
            return false;
        }
        String logPath = getLogPath();
        MessageTask strategyItem = new MessageTask(353, new Object[]{title, description, Boolean.valueOf(silent), Boolean.valueOf(immediate)});
        return CrashNativeState.runWithFileLock(eventLock, logPath, strategyItem);
    }

    /**
     * Sizes under 524288 bytes (512 KiB) give a fixed string; larger ones give MiB rounded to the
     * nearest whole number, e.g. 1000000 bytes is 976 KiB, and (976 + 512) / 1024 = 1.
     */
    static String formatSize(long size) {
        return size < 524288L ? decode(0, 4, 5005) : String.format(Locale.US, decode(4, 7, 571), Long.valueOf((size / 1024 + 512) / 1024));
    }

    /**
     * Merges up to 30 stored lines into pendingRecords by their name field, sends all pending
     * records, deletes the file and then clears the map; returns true in every case.
     */
    private static boolean flushFile(String filePath) {
        File file = new File(filePath);
        ArrayList<Record> readRecords = readRecords(file, decode(874, 877, 9734), 30);
        Iterator<Record> it = readRecords.iterator();
        while (it.hasNext()) {
            Record record = it.next();
            String name = record.get(decode(877, 880, 8181));
            // Records without a name are dropped. A stored record used as the first entry for a
            // name is not writable, so later merges into it are refused and logged; records made
            // by addValue are writable and accept them.
            if (!CrashFileUtil.isBlank(name)) {
                Record existing = pendingRecords.get(name);
                if (existing != null) {
                    existing.merge(record);
                } else {
                    pendingRecords.put(name, record);
                }
            }
        }
        StringBuilder content = buildContent(pendingRecords.values(), true, false);
        // The direct-send setting picks sendData, otherwise submit; both return true for a blank
        // payload.
        boolean submitted = CrashConfig.isEnableStatToWPKDirect() ? sendData(CrashSdkHelper.getUuid(), content.toString()) : submit(CrashSdkHelper.getUuid(), content.toString());
        CrashFileUtil.deleteRecursive(file);
        // Short-circuit: after a good upload nothing is written; after a failed upload the pending
        // data is written back to the file and the map is cleared only if that write worked,
        // otherwise the data stays in memory for the next flush.
        if (submitted || CrashFileUtil.writeString(file, buildContent(pendingRecords.values(), false, true).toString())) {
            pendingRecords.clear();
        }
        return true;
    }

    /**
     * Stores a custom field under a fixed prefix plus metricId, with a pattern replaced in both id
     * and value; a blank value is stored as an empty string. Any exception, e.g. from a null
     * metricId, returns false. Up to 20 distinct keys are accepted: with 20 stored a new key is
     * rejected, but an existing key can still be overwritten.
     */
    public static boolean cacheEntry(String metricId, String metricValue) {
        String key;
        String value;
        try {
            key = new StringBuilder(decode(396, 398, 689)).append(metricId.replaceAll(decode(398, 412, 2698), decode(412, 413, 436))).toString();
            value = CrashFileUtil.isBlank(metricValue) ? "" : metricValue.replaceAll(decode(413, 417, 3424), decode(417, 418, 9304));
        } catch (Throwable th) {
            CrashFileUtil.log(th);
            return false;
        }
        synchronized (customEntries) {
            if (customEntries.get(key) == null) {
                if (customEntryCount >= 20) {
                    return false;
                }
                customEntryCount++;
            }
            customEntries.put(key, value);
            return true;
        }
    }

    private static void putName(int code, String name) {
        keyNames.put(code, name);
    }

    /**
     * Records delta under the field name for keyCode in the pending record for group, creating
     * that record, writable and with the custom entries, on first use; nothing happens when stat
     * reporting is disabled.
     */
    public static void addValue(String group, int keyCode, int delta) {
        if (CrashConfig.isEnableStatReport()) {
            synchronized (pendingLock) {
                Record record = pendingRecords.get(group);
                if (record == null) {
                    record = new Record(decode(237, 240, 4771), false, true);
                    pendingRecords.put(group, record);
                    loadCache(record);
                }
                synchronized (keyNames) {
                    // The table is filled once, under its own monitor, by the first caller that
                    // finds it empty.
                    if (keyNames.size() == 0) {
                        putName(100, decode(240, 242, 3379));
                        putName(102, decode(242, 245, 5081));
                        putName(1, decode(245, 248, 9512));
                        putName(2, decode(248, 251, 3377));
                        putName(101, decode(251, 254, 7004));
                        putName(3, decode(254, 257, 5263));
                        putName(4, decode(257, 260, 9695));
                        putName(7, decode(260, 263, 6093));
                        putName(8, decode(263, 266, 2170));
                        putName(27, decode(266, 270, 25));
                        putName(28, decode(270, 274, 7125));
                        putName(9, decode(274, 277, 4179));
                        putName(10, decode(277, 280, 7462));
                        putName(29, decode(280, 283, 5412));
                        putName(30, decode(283, 286, 3211));
                        putName(31, decode(286, 289, 7848));
                        putName(32, decode(289, 292, 1337));
                        putName(11, decode(292, 295, 663));
                        putName(12, decode(295, 298, 1083));
                        putName(40, decode(298, 301, 4153));
                        putName(41, decode(301, 304, 9353));
                        putName(42, decode(304, 308, 440));
                        putName(43, decode(308, 312, 5566));
                        putName(13, decode(312, 315, 1536));
                        putName(14, decode(315, 318, 367));
                        putName(15, decode(318, 321, 1569));
                        putName(200, decode(321, 324, 1970));
                        putName(16, decode(324, 327, 4571));
                        putName(22, decode(327, 330, 2056));
                        putName(23, decode(330, 333, 9223));
                        putName(17, decode(333, 336, 3223));
                        putName(18, decode(336, 339, 9029));
                        putName(19, decode(339, 342, 1910));
                        putName(20, decode(342, 345, 283));
                        putName(21, decode(345, 348, 4481));
                        putName(24, decode(348, 351, 9456));
                        putName(201, decode(351, 354, 9135));
                        putName(25, decode(354, 357, 7196));
                        putName(26, decode(357, 360, 9174));
                    }
                }
                String str = keyNames.get(keyCode);
                // An unknown code logs an error but still stores the group field; no value is
                // stored.
                if (str == null) {
                    String message = new StringBuilder(decode(360, 385, 4454)).append(keyCode).toString();
                    LogUtil.logError(decode(385, 393, 5070), message, null);
                }
                record.put(decode(393, 396, 5622), group);
                if (str != null) {
                    // put replaces any earlier value for this code; values are added up only when
                    // flushFile merges records.
                    record.put(str, String.valueOf(delta));
                }
            }
        }
    }

    /**
     * Returns cachedHeader, or loads it under headerLock from the dump directory through
     * readFileOrDefault, with a default depending on the international setting, and caches it. A
     * blank result is cached too, so the next call loads again.
     */
    private static String getHeader() {
        String header = cachedHeader;
        if (CrashFileUtil.isBlank(header)) {
            synchronized (headerLock) {
                String defaultHeader = decode(916, 964, 8144);
                String source = CrashConfig.isInternational() ? decode(964, 1014, 5547) : defaultHeader;
                header = CrashFileUtil.readFileOrDefault(CrashNativeState.getDumpDir(), source, true);
                cachedHeader = header;
            }
        }
        return header;
    }

    /**
     * The next getHeader call reads the file or default again.
     */
    public static void resetHeader() {
        synchronized (headerLock) {
            cachedHeader = null;
        }
    }

    /**
     * Caches the header and stores it with a one-character terminator in the dump directory, so
     * later processes can load it through getHeader.
     */
    static void setHeader(String header) {
        synchronized (headerLock) {
            cachedHeader = header;
            FileCodec.writeEncodedText(CrashNativeState.getDumpDir(), header + decode(460, 461, 2587));
        }
    }

    /**
     * Posts task 302 on dispatcher queue 0 only while isProcessPaused is true; otherwise the
     * request is dropped.
     */
    private static void scheduleDelayed(int state, long delay) {
        if (CrashNativeState.isProcessPaused()) {
            TaskDispatcher.postDelayed(0, new MessageTask(302, new Object[]{Integer.valueOf(state)}), delay);
        }
    }

    // Second 4-byte segment of the 16-byte payload key
    static byte[] getKeyBytes() {
        return new byte[]{0, 0, 0, 0};
    }

    /**
     * Reads at most two lines of a fixed file and parses the first line containing a fixed marker
     * after removing a pattern; a bad number or no such line gives 0. Record.serialize sends the
     * value both raw and through formatSize.
     */
    private static long readStoredSize() {
        Iterator<String> it = CrashFileUtil.readLines(new File(decode(891, 904, 1900)), 2).iterator();
        while (it.hasNext()) {
            String line = it.next();
            if (line.contains(decode(904, 913, 1363))) {
                try {
                    return Long.parseLong(line.replaceAll(decode(913, 916, 3318), ""));
                } catch (NumberFormatException e) {
                    CrashFileUtil.log(e);
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Returns a string of end - start characters, each the table element at start + index XORed
     * with key and narrowed to a 16-bit char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * One line of key/value fields with a label key. Persistent records also keep a timestamp and
     * pid outside the field map; writable records accept merge.
     */
    private static final class Record {
        /**
         * Character table for this class's own decode, used for its field names and separators.
         */
        private static short[] encoded = new short[]{5315, 5339, 1233, 1223, 183, 181, 162, 6867, 6856, 6852, 9073, 9068, 9070,
                7738, 7722, 7740, 1875, 1873, 1882, 1883, 1874, 10002, 9989, 9994, 7018, 7033, 7036, 8543, 8531, 8512, 1471,
                1452, 1440, 4214, 4197, 4214, 4218, 764, 745, 762, 749, 5510, 5531, 5510, 5531, 5508, 5531, 5508, 4137,
                4153, 4143, 4155, 9661, 9662, 9663, 9654, 9662, 9657, 9662, 9663, 9658, 9655, 9661, 9661, 2346, 2365,
                2344, 2350, 3198, 3177, 3168, 3177, 3181, 3199, 3177, 8814, 8825, 8810, 8829, 6353, 6338, 6357, 5419,
                5422, 5437, 5418, 125, 107, 127, 7630, 7643, 7629, 9376, 9377, 6311, 6306, 1378, 1406, 6692, 6699, 6689,
                6711, 6698, 6700, 6689, 6891, 6881, 4175, 4219, 4177, 4173, 4160, 5331, 5351, 5325, 5329, 5340, 8571,
                8527, 8563, 8568, 8561, 8574, 8574, 8565, 8572, 1330, 1572, 1596, 8352, 8357, 5146, 5123, 5134, 9235,
                9298, 2197, 2188, 2177, 9756, 9821, 3361, 6714, 6668, 6692, 6681, 6664, 6656, 6733, 6730, 6728, 6686,
                6730, 6733, 6660, 6686, 6733, 6659, 6658, 6681, 6733, 6656, 6664, 6687, 6666, 6668, 6671, 6657, 6664,
                6732, 3500, 3517, 3502, 3516, 3495, 3516, 3499, 3492, 3357, 3361, 9023, 8999, 9121, 9124, 4482, 4507,
                4502};
        /**
         * Milliseconds of the last successful submit; 0 means none, and serialize then omits it.
         */
        long timestamp = 0;
        /**
         * Pid of the process that last wrote the line; 0 means not known.
         */
        int pid = 0;
        /**
         * When true, parse pulls out timestamp and pid and serialize writes them back; when false
         * those fields remain ordinary entries.
         */
        private boolean persistent = false;
        /**
         * merge refuses to run and logs an error when this is false.
         */
        private boolean writable = false;
        /**
         * Field map; parse and runTask 302 replace it with a new map instead of clearing it.
         */
        Map<String, String> entries = new HashMap<>();
        /**
         * The label written with each line; a non-null value set in the constructor also makes
         * parse reject lines with another label.
         */
        private String key;

        Record(String recordKey, boolean isPersistent, boolean isWritable) {
            this.key = recordKey;
            this.persistent = isPersistent;
            this.writable = isWritable;
        }

        final void put(String key, String value) {
            this.entries.put(key, value);
        }

        /**
         * Passes the stored text, null when the key is missing, to parseLongOrZero.
         */
        private long getLong(String key) {
            return CrashFileUtil.parseLongOrZero(get(key), true);
        }

        /**
         * Adds increment to the stored number; past 100 the field restarts at increment, and a
         * negative sum is stored as 0. Example: 99 + 1 gives 100, 100 + 1 gives 1, and -5 + 2
         * gives 0.
         */
        final void addNumber(String key, long increment) {
            long total = getLong(key) + increment;
            if (total > 100) {
                put(key, String.valueOf(increment));
            } else {
                put(key, String.valueOf(total >= 0 ? total : 0));
            }
        }

        /**
         * Merges other into this record. Fields with a fixed prefix are copied as text; other
         * fields read as 0, either non-numeric or zero, are copied as text, values below 100 are
         * added with addNumber, and values of 100 or more are ignored. Example: 60 here plus 50
         * gives 110, so 50 is stored.
         */
        final boolean merge(Record other) {
            if (!this.writable) {
                String message = String.format(Locale.US, decode(142, 170, 6765), this.key);
                LogUtil.logError(decode(170, 178, 3535), message, null);
                return false;
            }
            for (String str : other.entries.keySet()) {
                if (str.startsWith(decode(178, 180, 3454))) {
                    put(str, other.get(str));
                } else {
                    long value = other.getLong(str);
                    if (value == 0) {
                        put(str, other.get(str));
                    } else if (value < 100) {
                        addNumber(str, value);
                    }
                }
            }
            return true;
        }

        /**
         * Returns false for a blank line or a label mismatch and leaves the record unchanged; on
         * success it replaces label, timestamp, pid and entries together.
         */
        final boolean parse(String line) {
            if (CrashFileUtil.isBlank(line)) {
                return false;
            }
            String parsedKey = null;
            long parsedTimestamp = 0;
            int parsedPid = 0;
            Map<String, String> values = new HashMap<>();
            Map<String, String> pairs = ReportCache.parsePairs(line);
            for (String name : pairs.keySet()) {
                String value = pairs.get(name);
                if (name.equals(decode(180, 182, 9043))) {
                    parsedKey = value;
                } else if (this.persistent && name.equals(decode(182, 184, 9172))) {
                    parsedTimestamp = CrashFileUtil.parseLongOrZero(value, true);
                } else if (this.persistent && name.equals(decode(184, 187, 4594))) {
                    parsedPid = (int) CrashFileUtil.parseLongOrZero(value, true);
                } else {
                    values.put(name, value);
                }
            }
            // A line without a label fails whenever a key is expected; with a null key any line is
            // accepted, even one with no label, and serialize then returns null.
            if (this.key != null && !this.key.equals(parsedKey)) {
                return false;
            }
            this.timestamp = parsedTimestamp;
            this.pid = parsedPid;
            this.key = parsedKey;
            this.entries = values;
            return true;
        }

        /**
         * Returns null when there is no label. Otherwise it writes the optional header and its
         * terminator, then the label and fields; a persistent record with removeEntry false also
         * gets the timestamp (if not 0) and the current pid with markProcess, or the stored pid if
         * it is not 0. A fixed end-of-line character ends the result.
         */
        final String serialize(boolean includeHeader, boolean removeEntry, boolean markProcess) {
            if (this.key == null) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (includeHeader) {
                ReportCache.appendPair(stringBuilder, decode(0, 2, 5295), decode(2, 4, 1188));
                ReportCache.appendPair(stringBuilder, decode(4, 7, 199), CrashConfig.getAppId());
                ReportCache.appendPair(stringBuilder, decode(7, 10, 6819), CrashLogger.versionName);
                ReportCache.appendPair(stringBuilder, decode(10, 13, 8963), Build.VERSION.RELEASE);
                ReportCache.appendPair(stringBuilder, decode(13, 16, 7768), Build.BRAND);
                ReportCache.appendPair(stringBuilder, decode(16, 21, 1854), Build.MODEL);
                ReportCache.appendNumber(stringBuilder, decode(21, 24, 10081), Build.VERSION.SDK_INT);
                ReportCache.appendPair(stringBuilder, decode(24, 27, 6921), CrashSdkHelper.getCpuArch());
                ReportCache.appendPair(stringBuilder, decode(27, 30, 8503), CrashSdkHelper.getRomVersion());
                // The same stored size is sent raw and through formatSize.
                long storedSize = ReportCache.readStoredSize();
                ReportCache.appendNumber(stringBuilder, decode(30, 33, 1485), storedSize);
                ReportCache.appendPair(stringBuilder, decode(33, 37, 4119), ReportCache.formatSize(storedSize));
                ReportCache.appendPair(stringBuilder, decode(37, 41, 671), decode(41, 48, 5557));
                ReportCache.appendPair(stringBuilder, decode(48, 52, 4170), decode(52, 64, 9615));
                ReportCache.appendPair(stringBuilder, decode(64, 68, 2377), decode(68, 75, 3084));
                ReportCache.appendPair(stringBuilder, decode(75, 79, 8719), CrashLogger.getVersionInfo());
                ReportCache.appendPair(stringBuilder, decode(79, 82, 6311), CrashConfig.getBuildId());
                ReportCache.appendPair(stringBuilder, decode(82, 86, 5464), CrashConfig.getVersion());
                ReportCache.appendPair(stringBuilder, decode(86, 89, 14), CrashConfig.getSubVersion());
                ReportCache.appendPair(stringBuilder, decode(89, 92, 7593), CrashNativeState.isForegroundActive() ? decode(92, 94, 9414) : decode(94, 96, 6341));
                ReportCache.appendPair(stringBuilder, decode(96, 98, 1293), decode(98, 105, 6725));
                ReportCache.appendPair(stringBuilder, decode(105, 107, 6799), CrashSdkHelper.getUuid());
                String userId = CrashConfig.getUserId();
                // The uuid takes the user id's place when no user id is set.
                if (TextUtils.isEmpty(userId)) {
                    ReportCache.appendPair(stringBuilder, decode(107, 112, 4132), CrashSdkHelper.getUuid());
                } else {
                    ReportCache.appendPair(stringBuilder, decode(112, 117, 5304), userId);
                }
                String channel = CrashConfig.getChannel();
                // The channel field is left out when the channel is empty.
                if (!TextUtils.isEmpty(channel)) {
                    ReportCache.appendPair(stringBuilder, decode(117, 126, 8464), channel);
                }
                stringBuilder.append(decode(126, 127, 1336));
            }
            ReportCache.appendPair(stringBuilder, decode(127, 129, 1608), this.key);
            ReportCache.appendPairs(stringBuilder, this.entries);
            if (this.persistent && !removeEntry) {
                long lastTimestamp = this.timestamp;
                if (lastTimestamp != 0) {
                    ReportCache.appendPair(stringBuilder, decode(129, 131, 8405), String.valueOf(lastTimestamp));
                }
                if (markProcess) {
                    ReportCache.appendPair(stringBuilder, decode(131, 134, 5226), String.format(Locale.US, decode(134, 136, 9270), Integer.valueOf(Process.myPid())));
                } else if (this.pid != 0) {
                    ReportCache.appendPair(stringBuilder, decode(136, 139, 2277), String.format(Locale.US, decode(139, 141, 9785), Integer.valueOf(this.pid)));
                }
            }
            return stringBuilder.append(decode(141, 142, 3371)).toString();
        }

        final String get(String key) {
            return this.entries.get(key);
        }

        final String getOrEmpty(String key) {
            // A missing field becomes an empty string.
            String str = get(key);
            return str == null ? "" : str;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
