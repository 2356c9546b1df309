/*
 * Schedules automatic retries of failed downloads and wakes them when connectivity changes.
 * handleDownloadFailure feeds scheduleRetry, which keeps one RetryTask per download id in
 * retryTasks. It then either posts a per-id delayed message to the main-looper handler or hands
 * the retry to the static RetryListener. Network events from NetworkMonitor and an optional
 * ConnectivityManager callback go through postRetryMessage, whose MSG_RETRY_ALL message makes
 * retryPendingTasks pick each scheduled task that passes RetryTask.shouldRetryNow. Both paths end
 * in processRetryStatus on the CPU thread pool, which reads the download status and then restarts,
 * resumes, drops or reschedules the task; each task's scheduled flag and pendingRetryCount change
 * together under the retryTasks lock.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.IDownloadLaunchHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.InsufficientSpaceException;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.NetworkMonitor;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that is its own Handler callback, so a message with what 0 is a broadcast retry and
 * any other what is a download id posted by scheduleRetry.
 */
public class NetworkRetryScheduler implements Handler.Callback, NetworkMonitor.Listener {
    /**
     * Time of the last accepted broadcast in postRetryMessage; non-immediate broadcasts within 10
     * seconds of it are dropped.
     */
    private long lastNetworkNotifyTime;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread; it only dispatches, and
     * the real work is moved onto the CPU thread pool.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * One RetryTask per download id; changes that must stay consistent with the scheduled flags
     * and pendingRetryCount synchronize on this array.
     */
    private final SparseArray<RetryTask> retryTasks = new SparseArray<>();
    private final Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Number of tasks whose scheduled flag is set, raised once per task in scheduleRetry and
     * lowered in processRetryStatus with a clamp at zero; while it is zero, broadcasts and batch
     * retries do nothing.
     */
    private int pendingRetryCount = 0;
    /**
     * Read once at construction; when true, the in-place retry path also advances the task's check
     * time, retry count and delay right after notifying the listener.
     */
    private final boolean reserveWifiEnabled;

    /**
     * Message what for a broadcast retry of all pending tasks; per-download messages use the
     * download id as what instead.
     */
    private static final int MSG_RETRY_ALL = 0;

    private static volatile NetworkRetryScheduler instance;
    /**
     * Process-wide; createRetryTask reads it when a task is built, so a task only gets in-place
     * retry if the listener was set before the task was created.
     */
    private static RetryListener listener;
    private static short[] encodedStrings = {5739, 5724, 5709, 5707, 5696, 5738, 5722, 5713, 5724, 5725, 5708, 5717, 5724, 5707, 696,
            691, 655, 703, 692, 697, 696, 681, 688, 697, 686, 654, 697, 680, 686, 677, 661, 690, 655, 681, 702, 648,
            692, 686, 697, 701, 696, 742, 764, 696, 691, 683, 690, 688, 691, 701, 696, 661, 696, 764, 737, 764, 9414,
            9418, 9368, 9359, 9374, 9368, 9363, 9385, 9349, 9375, 9348, 9374, 9418, 9431, 9418, 8355, 8367, 8418, 8408,
            8430, 8422, 8443, 8422, 8417, 8424, 8413, 8426, 8443, 8445, 8438, 8411, 8430, 8444, 8420, 8444, 8396, 8416,
            8442, 8417, 8443, 8367, 8370, 8367, 6854, 6897, 6880, 6886, 6893, 6855, 6903, 6908, 6897, 6896, 6881, 6904,
            6897, 6886, 1959, 1964, 1936, 1952, 1963, 1958, 1959, 1974, 1967, 1958, 1969, 1937, 1958, 1975, 1969, 1978,
            1930, 1965, 1936, 1974, 1953, 1943, 1963, 1969, 1958, 1954, 1959, -1841, 1962, 1959, 2041, 4449, 4438, 4423,
            4417, 4426, 4448, 4432, 4443, 4438, 4439, 4422, 4447, 4438, 4417, 884, 895, 835, 883, 888, 885, 884, 869,
            892, 885, 866, 834, 885, 868, 866, 873, 810, 816, 866, 885, 867, 868, 881, 866, 868, 816, 868, 881, 867,
            891, 828, 816, 826, 826, 826, 826, 826, 826, 816, 889, 884, 816, 813, 816, 9492, 9507, 9522, 9524, 9535,
            9493, 9509, 9518, 9507, 9506, 9523, 9514, 9507, 9524, 3660, 3676, 3671, 3674, 3675, 3658, 3667, 3674, 3710,
            3667, 3667, 3691, 3678, 3660, 3668, 3693, 3674, 3659, 3661, 3654, 3603, 3615, 3667, 3674, 3657, 3674, 3667,
            3615, 3586, 3615, 3684, 6221, 6204, 6192, 6262, 6271, 6242, 6259, 6261, 6192, 6189, 6192, 6219, 5538, 8107,
            8092, 8077, 8075, 8064, 8106, 8090, 8081, 8092, 8093, 8076, 8085, 8092, 8075, 7390, 7384, 7379, 7417, 7390,
            7371, 7384, 7390, 7417, 7369, 7362, 7375, 7374, 7391, 7366, 7375, 7416, 7375, 7390, 7384, 7379, 7302, 7306,
            7363, 7374, 7306, 7319, 7306, 2437, 2441, 2500, 2555, 2508, 2525, 2523, 2512, 2538, 2502, 2524, 2503, 2525,
            2441, 2452, 2441, 6780, 6768, 6717, 6705, 6696, 6675, 6719, 6693, 6718, 6692, 6768, 6765, 6768, 8336, 8359,
            8374, 8368, 8379, 8337, 8353, 8362, 8359, 8358, 8375, 8366, 8359, 8368, 150, 155, 155, 152, 128, 215, 146,
            133, 133, 152, 133, 215, 148, 152, 147, 146, 219, 215, 158, 147, 215, 202, 215, 1353, 1349, 1280, 1303,
            1303, 1290, 1303, 1349, 1286, 1290, 1281, 1280, 1349, 1368, 1349, 6875, 6892, 6909, 6907, 6896, 6874, 6890,
            6881, 6892, 6893, 6908, 6885, 6892, 6907, 716, 714, 705, 747, 716, 729, 714, 716, 747, 731, 720, 733, 732,
            717, 724, 733, 746, 733, 716, 714, 705, 642, 664, 721, 732, 664, 645, 664, 7300, 7304, 7372, 7373, 7364,
            7369, 7377, 7420, 7361, 7365, 7373, 7397, 7361, 7364, 7364, 7387, 7304, 7317, 7304, 947, 959, 1010, 968,
            1022, 1014, 1003, 1014, 1009, 1016, 973, 1018, 1003, 1005, 998, 971, 1022, 1004, 1012, 1004, 959, 930, 959,
            3660, 3663, 3678, 3676, 3674, 3680, 3673, 3670, 3667, 3667, 3680, 3663, 3678, 3661, 3659, 3680, 3675, 3664,
            3656, 3665, 3667, 3664, 3678, 3675, 8629, 8630, 8615, 8613, 8611, 8601, 8608, 8623, 8618, 8618, 8601, 8619,
            8623, 8616, 8601, 8621, 8611, 8611, 8630, 8601, 8619, 8612, 649, 702, 687, 681, 674, 648, 696, 691, 702,
            703, 686, 695, 702, 681, 7846, 7857, 7840, 7846, 7853, 7924, 7847, 7863, 7868, 7857, 7856, 7841, 7864, 7857,
            7918, 7924, 7861, 7842, 7861, 7869, 7864, 7861, 7862, 7864, 7857, 7924, 7913, 7924, 7860, 7867, 7893, 7897,
            7828, 7824, 7831, 7858, 7836, 7836, 7817, 7897, 7876, 7897, 4773, 4778, 4804, 4808, 4747, 4745, 4742, 4780,
            4743, 4767, 4742, 4740, 4743, 4745, 4748, 4808, 4821, 4808, 8853, 8858, 6740, 6755, 6770, 6772, 6783, 6741,
            6757, 6766, 6755, 6754, 6771, 6762, 6755, 6772, 7089, 7098, 7046, 7094, 7101, 7088, 7089, 7072, 7097, 7088,
            7079, 7047, 7088, 7073, 7079, 7084, 7068, 7099, 7046, 7072, 7095, 7041, 7101, 7079, 7088, 7092, 7089, 7151,
            7157, 7094, 7092, 7099, 7057, 7098, 7074, 7099, 7097, 7098, 7092, 7089, 7157, 7145, 7144, 7157, 7141, 7157,
            7161, 7157, 7094, 7092, 7099, 7047, 7088, 7073, 7079, 7084, 7157, 7144, 7157, 7091, 7092, 7097, 7078, 7088,
            7157, 7156, 7156, 7156, 7156, 6373, 6382, 6390, 6383, 6381, 6382, 6368, 6373, 6366, 6390, 6377, 6372, 6383,
            6366, 6386, 6385, 6368, 6370, 6372, 6366, 6383, 6372, 6374, 6368, 6389, 6376, 6391, 6372, 4237, 4382, 4361,
            4376, 4382, 4373, 4403, 4383, 4367, 4356, 4361, 4360, 4377, 4352, 4361, 3538, 3525, 3540, 3538, 3545, 3583,
            3539, 3523, 3528, 3525, 3524, 3541, 3532, 3525, 3583, 3523, 3535, 3534, 3526, 3529, 3527, 442, 438, 431,
            392, 436, 440, 418, 441, 419, 5095, 5088, 5114, 5099, 5116, 5112, 5103, 5090, 5073, 5117, 5099, 5101, 698,
            701, 679, 694, 673, 677, 690, 703, 652, 672, 694, 688, 652, 690, 688, 688, 694, 703, 694, 673, 690, 679,
            698, 700, 701, 1040, 1046, 1024, 1082, 1039, 1034, 1031, 1082, 1046, 1030, 1037, 1024, 1025, 1040, 1033,
            1024, 1047, 9713, 9724, 9724, 9727, 9703, 9679, 9717, 9698, 9698, 9727, 9698, 9679, 9715, 9727, 9716, 9717,
            7987, 7989, 7971, 7961, 7976, 7971, 7986, 7985, 7977, 7988, 7981, 7961, 7973, 7975, 7978, 7978, 7972, 7975,
            7973, 7981, 8306, 8318, 8319, 8319, 8308, 8306, 8293, 8312, 8295, 8312, 8293, 8296, 28831, 28840, 28857,
            28863, 28852, 28830, 28846, 28837, 28840, 28841, 28856, 28833, 28840, 28863, 24830, 24823, 24824, 24818,
            24826, 24819, 24795, 24819, 24805, 24805, 24823, 24817, 24819, 24762, 24758, 24818, 24825, 24773, 24821,
            24830, 24819, 24818, 24803, 24826, 24819, 24804, 24772, 24819, 24802, 24804, 24815, 24762, 24758, 24831,
            24818, 24758, 24747, 24758};

    /**
     * Retry state for one download: limits taken from settings, a growing delay, a retry counter
     * and the scheduled flag that says whether the task counts toward pendingRetryCount.
     */
    private static class RetryTask {
        private static short[] encodedStrings = {6470, 6513, 6496, 6502, 6509, 6471, 6519, 6524, 6513, 6512, 6497, 6520, 6513, 6502,
                9221, 9223, 9224, 9268, 9219, 9234, 9236, 9247, 9308, 9286, 9227, 9263, 9237, 9265, 9223, 9231, 9234,
                9231, 9224, 9217, 9268, 9219, 9234, 9236, 9247, 9286, 9231, 9237, 9286, 9216, 9223, 9226, 9237, 9219,
                9290, 9286, 9236, 9219, 9234, 9235, 9236, 9224, 9286, 9216, 9223, 9226, 9237, 9219, 9287, 9287, 9287};
        final int downloadId;
        final int networkLevel;
        final int maxRetryCount;
        final int initialDelay;
        final int delayStep;
        /**
         * When true, scheduleRetry hands the retry to the listener instead of posting a delayed
         * per-id message, and processRetryStatus keeps the task going while there is no network.
         */
        final boolean inPlaceRetry;
        /**
         * Refreshed on every scheduleRetry from the download's wifi flags; while true,
         * shouldRetryNow accepts only network type 2.
         */
        private boolean wifiOnly;
        /**
         * Starts at initialDelay, grows by delayStep on each increaseDelay and returns to
         * initialDelay on resetDelay; with defaults it goes 60000 ms, 120000, 180000.
         */
        private int currentDelay;
        private int retryCount;
        /**
         * Time in ms of the last restart or in-place notification; shouldRetryNow compares it with
         * initialDelay, not with currentDelay.
         */
        private long lastCheckTime;
        /**
         * True while the task waits to be retried; written only under the retryTasks lock together
         * with pendingRetryCount.
         */
        private boolean scheduled;
        /**
         * Error codes that let scheduleRetry accept a failure not covered by the disk-full,
         * network or wifi-pause checks; null or empty means none.
         */
        final int[] allowedErrorCodes;

        /**
         * Delays arrive in milliseconds and values below the floors are raised, so an initial
         * delay of 2000 ms becomes 3000 and a step of 1000 ms becomes 5000; maxRetryCount is kept
         * as given.
         */
        RetryTask(int downloadId, int networkLevel, int maxRetryCount,
                  int initialDelay, int delayStep, boolean inPlaceRetry, int[] allowedErrorCodes) {
            int correctedInitialDelay = initialDelay;
            int correctedDelayStep = delayStep;

            if (initialDelay < 3000) {
                correctedInitialDelay = 3000;
            }
            if (delayStep < 5000) {
                correctedDelayStep = 5000;
            }

            this.downloadId = downloadId;
            this.networkLevel = networkLevel;
            this.maxRetryCount = maxRetryCount;
            this.initialDelay = correctedInitialDelay;
            this.delayStep = correctedDelayStep;
            this.inPlaceRetry = inPlaceRetry;
            this.allowedErrorCodes = allowedErrorCodes;
            currentDelay = this.initialDelay;
        }

        synchronized void increaseDelay() {
            currentDelay += delayStep;
        }

        synchronized void incrementRetryCount() {
            retryCount++;
        }

        /**
         * Used when a broadcast forces an immediate retry or when the in-place path finds no
         * network, so the next wait starts again at initialDelay.
         */
        void resetDelay() {
            currentDelay = this.initialDelay;
        }

        synchronized void setLastCheckTime(long time) {
            lastCheckTime = time;
        }

        /**
         * Filters a task for a broadcast retry: it must be scheduled, its networkLevel must be at
         * least the broadcast level, it needs retries left, a wifi-only task needs netType 2, and
         * unless ignoreTime is set initialDelay ms must have passed since lastCheckTime. A task at
         * level 3 accepts broadcasts of level 1 to 3 and rejects 4 and 5.
         */
        boolean shouldRetryNow(long currentTime, int changedLevel, int netType, boolean ignoreTime) {
            if (!scheduled) {
                DownloadLogger.i(decode(0, 14, 6420), decode(14, 65, 9318));
                return false;
            }

            if (this.networkLevel < changedLevel) {
                return false;
            }
            if (this.retryCount >= maxRetryCount) {
                return false;
            }
            if (wifiOnly && netType != 2) {
                return false;
            }
            // With initialDelay 60000 and lastCheckTime T, a non-immediate broadcast at T+30000 is
            // rejected and one at T+60000 passes.
            if (!ignoreTime && currentTime - this.lastCheckTime < initialDelay) {
                return false;
            }
            return true;
        }

        int getDelay() {
            return currentDelay;
        }

        // 按键值逐字符异或还原字符串
        private static String decode(int start, int end, int key) {
            // Reads encodedStrings from start up to but not including end; start must not exceed
            // end and end must not exceed the array length, or the array access throws.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Receives in-place retries; delay is the task's current delay in ms and netLevel carries the
     * network type 0, 1 or 2 from getNetworkType.
     */
    public interface RetryListener {
        void onRetry(DownloadInfo info, long delay, boolean wifiOnly, int netLevel);
    }

    /**
     * context must be set before registerNetworkCallback, whose background runnable reads it; the
     * instance then adds itself to NetworkMonitor, so its callbacks can arrive from this point on.
     */
    private NetworkRetryScheduler() {
        this.context = DownloadSdk.getAppContext();
        registerNetworkCallback();
        reserveWifiEnabled = DownloadUtils.isReserveWifiSupported();
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * Splits a settings string into ints on a one-character separator. Returns null for null or
     * empty input, for input that splits into no parts, and when any part is not an integer, since
     * the parse error is caught.
     */
    private int[] parseIntArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            String[] splits = str.split(decode(700, 701, 4257));
            if (splits.length > 0) {
                int[] arr = new int[splits.length];
                for (int i = 0; i < splits.length; i++) {
                    arr[i] = Integer.parseInt(splits[i]);
                }
                return arr;
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Builds a task from per-download settings: the network level is a top-level int defaulting to
     * 0, and the other limits come from a JSON object whose missing fields default to 60. Delays
     * are read in seconds and multiplied by 1000, so the defaults give 60000 ms for both initial
     * delay and step. Without the JSON object there are no retryable error codes and no in-place
     * retry.
     */
    private RetryTask createRetryTask(int downloadId) {
        DownloadSettings settings = DownloadSettings.forId(downloadId);
        int netLevel = settings.getIntOr(decode(701, 715, 4460), 0);
        int retryCount = 60;
        int initialDelay = 60;
        int delayStep = 60;
        int[] retryErrorCodes = null;
        boolean reserveWifi = false;
        JSONObject setting = settings.getJsonObject(decode(715, 736, 3488));
        if (setting != null) {
            retryCount = setting.optInt(decode(736, 745, 471), 60);
            initialDelay = setting.optInt(decode(745, 757, 5006), 60);
            delayStep = setting.optInt(decode(757, 782, 723), 60);
            // In-place retry needs all three: API 21 or later, a listener already set, and the
            // JSON flag equal to 1.
            reserveWifi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && listener != null
                    && setting.optInt(decode(782, 799, 1125), 0) == 1;
            String codes = setting.optString(decode(799, 815, 9616));
            retryErrorCodes = parseIntArray(codes);
        }
        return new RetryTask(downloadId, netLevel, retryCount, initialDelay * 1000, delayStep * 1000, reserveWifi, retryErrorCodes);
    }

    private void removeRetryTask(int downloadId) {
        synchronized (retryTasks) {
            retryTasks.remove(downloadId);
        }
    }

    /**
     * Linear search through the task's list; a code matches only by exact equality.
     */
    private boolean isErrorCodeRetryable(RetryTask task, int errorCode) {
        if (task.allowedErrorCodes == null || task.allowedErrorCodes.length == 0) {
            return false;
        }
        for (int code : task.allowedErrorCodes) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no active or connected network, 2 for wifi, 1 for any other
     * connected type, and 0 if anything throws. The ConnectivityManager is fetched lazily and
     * cached in the field that registerNetworkCallback also writes.
     */
    private int getNetworkType() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(decode(835, 847, 8209));
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            }
            return 1;
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Queues a broadcast retry of all pending tasks at the given level, and does nothing while no
     * task is scheduled. Non-immediate calls are throttled to one per 10 seconds through
     * lastNetworkNotifyTime. Immediate calls always pass, reset that time and remove any queued
     * broadcast, so only the newest level and flag are delivered.
     */
    private void postRetryMessage(int networkLevel, boolean responseNow) {
        if (pendingRetryCount <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (this) {
            // Example: a broadcast at T sets the time; a non-immediate one at T+4000 is dropped,
            // while an immediate one at T+4000 goes through and moves the time to T+4000.
            if (!responseNow) {
                if (now - lastNetworkNotifyTime < 10 * 1000) {
                    return;
                }
            }
            lastNetworkNotifyTime = now;
        }
        DownloadLogger.i(decode(202, 216, 9542), decode(216, 247, 3647) + networkLevel
                + decode(247, 259, 6160) + responseNow + decode(259, 260, 5631));

        if (responseNow) {
            handler.removeMessages(MSG_RETRY_ALL);
        }

        Message message = Message.obtain();
        message.what = MSG_RETRY_ALL;
        message.arg1 = networkLevel;
        message.arg2 = responseNow ? 1 : 0;
        // The 2 second delay lets bursts of connectivity events settle before retryPendingTasks
        // reads the network type.
        handler.sendMessageDelayed(message, 2 * 1000);
    }

    /**
     * 检查是否有足够的空间恢复下载
     *
     * @param info 下载信息
     * @param e    导致失败的异常
     * @return true 表示有足够空间，可以恢复下载
     */
    private boolean hasEnoughSpaceToResume(DownloadInfo info, BaseException e) {
        // Compares the bytes already in the temp file with the bytes still needed; when the file
        // is smaller, two settings flags and a reserve size decide. If the file length cannot be
        // read it counts as 0. Returns true whenever the file is at least as large as the required
        // space.
        long currentTotalTempSize = 0;
        try {
            currentTotalTempSize = DownloadUtils.getFileLength(info.getTempPath());
        } catch (BaseException ex) {
            ex.printStackTrace();
        }

        // Required space comes from the exception when it is an InsufficientSpaceException,
        // otherwise it is total minus current bytes; for example 500 MB total with 200 MB done
        // needs 300 MB.
        long requiredSpace = 0;
        if (e instanceof InsufficientSpaceException) {
            // 空间不足异常，使用其携带的信息
            InsufficientSpaceException spaceException = (InsufficientSpaceException) e;
            requiredSpace = spaceException.getRequiredBytes();
        } else {
            // 其他异常，以剩余未下载的大小作为所需空间
            requiredSpace = info.getTotalBytes() - info.getCurBytes();
        }

        // 不够空间时需判断临时文件是否为0
        if (currentTotalTempSize < requiredSpace) {
            DownloadSettings settings = DownloadSettings.forId(info.getId());

            // 配置未开启时直接返回false
            if (settings.getIntOr(decode(467, 491, 3647), 0) != 1) {
                return false;
            }

            // ===== 核心逻辑：临时文件非空时的处理 =====
            if (currentTotalTempSize > 0) {
                // 获取保留空间配置（单位：MB）
                int reserveSpaceMB = settings.getIntOr(
                        decode(491, 513, 8646), 100); // 默认保留100MB

                // A reserve of 0 or less skips this check and the method returns true. A 50 MB
                // temp file with the default 100 MB reserve gives -50 MB to delete and returns
                // false; a 300 MB file gives 200 MB and falls through to true.
                if (reserveSpaceMB > 0) {
                    long reserveSpaceBytes = reserveSpaceMB * 1024L * 1024L;

                    // 计算需要删除的空间 = 当前临时文件大小 - 需要保留的空间
                    long neededBytesToDelete = currentTotalTempSize - reserveSpaceBytes;

                    DownloadLogger.i(decode(513, 527, 731),
                            decode(527, 555, 7892) + DownloadUtils.formatBytes(currentTotalTempSize) +
                                    decode(555, 569, 7929) + reserveSpaceMB +
                                    decode(569, 587, 4840) + DownloadUtils.formatBytes(neededBytesToDelete) +
                                    decode(587, 589, 8920));
                    if (neededBytesToDelete <= 0) {
                        DownloadLogger.e(decode(589, 603, 6662), decode(603, 672, 7125));
                        return false;
                    }
                }
            } else {
                // 临时文件为0时，需另一项配置开启
                if (settings.getIntOr(decode(672, 700, 6273), 0) != 1) {
                    // An empty temp file is allowed only when this second flag equals 1.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Registers a ConnectivityManager callback only when the default settings flag is 1 and the
     * API level is 21 or later. Registration runs on the CPU thread pool, and any failure is
     * printed and ignored, so retries still work through NetworkMonitor alone.
     */
    private void registerNetworkCallback() {
        DownloadSettings settings = DownloadSettings.defaultInstance();
        int type = settings.getIntOr(decode(815, 835, 8006), 0);
        if (type != 1) {
            return;
        }
        DownloadSdk.getCpuThreadPool().execute(new Runnable() {
            // This array shadows the outer one for the decode method of this runnable.
            private short[] encodedStrings = {-17300, -17312, -17311, -17311, -17302, -17300, -17285, -17306, -17287, -17306,
                    -17285, -17290};

            @Override
            public void run() {
                try {
                    if (context == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Overwrites the cached manager field that getNetworkType also fills.
                        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(decode(0, 12, -17393));
                        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                            private short[] encodedStrings = {-9414, -9459, -9444, -9446, -9455, -9413, -9461, -9472, -9459,
                                    -9460, -9443, -9468, -9459, -9446, -9936, -9925, -9942, -9943, -9935, -9940, -9931,
                                    -9858, -9935, -9936, -9953, -9944, -9921, -9929, -9934, -9921, -9924, -9934, -9925,
                                    -9884, -9858};

                            @Override
                            public void onAvailable(Network network) {
                                DownloadLogger.v(decode(0, 14, -9368), decode(14, 35, -9890));
                                // A newly available network triggers an immediate broadcast at
                                // level 1, the lowest level posted here, so any scheduled task
                                // with level 1 or more is a candidate and the time gate is
                                // skipped.
                                postRetryMessage(1, true);
                            }

                            // The callback has its own encodedStrings, which this decode reads
                            // instead of the outer arrays.
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static NetworkRetryScheduler getInstance() {
        if (instance == null) {
            synchronized (NetworkRetryScheduler.class) {
                if (instance == null) {
                    instance = new NetworkRetryScheduler();
                }
            }
        }
        return instance;
    }

    public static void setListener(RetryListener listener) {
        NetworkRetryScheduler.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RETRY_ALL) {
            retryPendingTasks(msg.arg1, msg.arg2 == 1);
        } else {
            DownloadLogger.i(decode(847, 861, 28877), decode(861, 899, 24726) + msg.what);
            retryWithNetwork(msg.what);
        }
        return true;
    }

    /**
     * Retries a single download on the CPU thread pool with the current network type and
     * updateCheck true, so a pass through processRetryStatus also lengthens that task's next
     * delay.
     */
    public void retryWithNetwork(final int downloadId) {
        DownloadSdk.getCpuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    processRetryStatus(downloadId, getNetworkType(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Batch retry for a broadcast. On the CPU thread pool it returns early when no task is pending
     * or the network type is 0. It copies the matching tasks under the retryTasks lock and
     * processes them outside it, because processRetryStatus takes the lock itself and may call
     * scheduleRetry. Exceptions are swallowed.
     */
    private void retryPendingTasks(final int networkLevel, final boolean check) {
        DownloadSdk.getCpuThreadPool().execute(new Runnable() {
            private short[] encodedStrings = {-18833, -18856, -18871, -18865, -18876, -18834, -18850, -18859, -18856, -18855,
                    -18872, -18863, -18856, -18865, -23456, -23445, -23465, -23449, -23444, -23455, -23456, -23439,
                    -23448, -23455, -23483, -23448, -23448, -23472, -23451, -23433, -23441, -23466, -23455, -23440,
                    -23434, -23427, -23490, -23516, -23447, -23469, -23451, -23443, -23440, -23443, -23446, -23453,
                    -23466, -23455, -23440, -23434, -23427, -23472, -23451, -23433, -23441, -23433, -23481, -23445,
                    -23439, -23446, -23440, -23516, -23495, -23516};

            @Override
            public void run() {
                try {
                    if (pendingRetryCount <= 0) {
                        return;
                    }

                    int netType = getNetworkType();
                    if (netType == 0) {
                        return;
                    }
                    DownloadLogger.i(decode(0, 14, -18883), decode(14, 64, -23548) + pendingRetryCount);

                    long now = System.currentTimeMillis();
                    List<RetryTask> list = new ArrayList<>();
                    synchronized (retryTasks) {
                        for (int i = 0; i < retryTasks.size(); i++) {
                            RetryTask task = retryTasks.valueAt(i);
                            if (task == null) {
                                continue;
                            }
                            if (task.shouldRetryNow(now, networkLevel, netType, check)) {
                                // check is the immediate flag: it skips the time gate in
                                // shouldRetryNow and also restarts the task's delay from
                                // initialDelay.
                                if (check) {
                                    task.resetDelay();
                                }
                                list.add(task);
                            }
                        }
                    }
                    if (list.size() > 0) {
                        Iterator<RetryTask> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            RetryTask task = iterator.next();
                            // updateCheck is false here, so a broadcast retry never increases the
                            // delay.
                            processRetryStatus(task.downloadId, netType, false);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Handles the status of a retry task by checking download status and taking appropriate actions.
     *
     * @param downloadId  The ID of the download task to process
     * @param netType     The current network type
     * @param updateCheck Whether to increase the retry delay
     */
    private void processRetryStatus(int downloadId, int netType, boolean updateCheck) {
        // Without a context Downloader cannot be reached, so nothing happens and the scheduled
        // flag stays set.
        if (context == null) {
            return;
        }

        RetryTask task;
        synchronized (retryTasks) {
            task = retryTasks.get(downloadId);
            if (task == null) {
                return;
            }

            // 清除调度标记
            if (task.scheduled) {
                task.scheduled = false;
                pendingRetryCount--;
                if (pendingRetryCount < 0) {
                    pendingRetryCount = 0;
                }
            }
        }

        DownloadLogger.i(decode(0, 14, 5689), decode(14, 56, 732) + downloadId
                + decode(56, 71, 9450) + task.retryCount + decode(71, 99, 8335) + pendingRetryCount);

        // A download that Downloader no longer knows has its task removed.
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (info == null) {
            this.removeRetryTask(downloadId);
            return;
        }
        DownloadLogger.d(decode(99, 113, 6804), decode(113, 144, 1987) + downloadId);

        int realStatus = info.getRealStatus();
        // Statuses -3 and -4 end retrying for this download, and its task is removed.
        if (realStatus == -3 || realStatus == -4) {
            /*删除重试任务*/
            this.removeRetryTask(downloadId);
            return;
        }

        /*处理wifi预定下载*/
        if (realStatus == -5 || (realStatus == -2 && info.isPauseReserveOnWifi())) {
            if (realStatus == -2) {
                ReserveWifiStatusListener idListener = Downloader.getInstance(DownloadSdk.getAppContext()).getReserveWifiStatusListener();
                if (idListener != null) {
                    idListener.onStatusChanged(info, 4, 3);
                }
            }

            // Both status -5 and the wifi-paused status -2 are resumed through the launch handler
            // with argument 3, and the task is dropped whether or not a handler is set.
            IDownloadLaunchHandler downloadConfig = DownloadSdk.getDownloadLaunchHandler();
            if (downloadConfig != null) {
                downloadConfig.resumeTasks(Collections.singletonList(info), 3);
            }
            this.removeRetryTask(downloadId);
            return;
        }

        // Only status -1 goes further; any other status returns and leaves the task in the map
        // with its scheduled flag cleared until scheduleRetry sets it again.
        if (realStatus != -1) {
            return;
        }

        // With any network the download is restarted. With no network, only an in-place task
        // continues, and it then falls through to scheduleRetry so the listener is notified again.
        boolean needRestart = false;
        if (netType != 0) {
            needRestart = true;
        } else if (!task.inPlaceRetry) {
            return;
        }

        BaseException baseException = info.getFailedException();

        // A disk-full failure restarts only if hasEnoughSpaceToResume agrees; otherwise the task
        // is rescheduled instead.
        if (needRestart) {
            if (DownloadUtils.isDiskFullError(baseException)) {
                // 空间不足时，检查是否满足恢复条件
                needRestart = hasEnoughSpaceToResume(info, baseException);
            }
        }

        // Counted on both branches, so every pass through here uses up one retry from
        // maxRetryCount.
        task.incrementRetryCount();
        if (needRestart) {
            // 重启任务重试
            DownloadLogger.i(decode(144, 158, 4403), decode(158, 202, 784) + task.downloadId);
            // The restart time feeds the initialDelay gate in shouldRetryNow for later broadcasts.
            task.setLastCheckTime(System.currentTimeMillis());
            if (updateCheck) {
                task.increaseDelay();
            }
            info.setRetryScheduleCount(task.retryCount);
            // The retry count is stored on the info either way, but the restart only happens when
            // getStatus, not just getRealStatus, is -1.
            if (info.getStatus() == -1) {
                Downloader.getInstance(context).restart(info.getId());
            }
        } else {
            // With no restart, the delay grows only for a per-id retry, and the task is scheduled
            // again with the wifi-only flag recomputed from the download info.
            if (updateCheck) {
                task.increaseDelay();
            }

            // 重新加入重试调度
            scheduleRetry(info, info.isOnlyWifi() || info.isPauseReserveOnWifi(), netType);
        }
    }

    /**
     * Puts a failed download into the retry schedule. It needs a failed exception and a task with
     * retries left, and it accepts disk-full and network errors, a pause that waits for wifi, or
     * an error code listed in the task. The task is then marked scheduled once and retried either
     * in place through the listener or by a per-id delayed message.
     */
    private void scheduleRetry(DownloadInfo info, boolean onlyWifi, int netType) {
        BaseException error = info.getFailedException();
        if (error == null) {
            return;
        }

        RetryTask task = getOrCreateRetryTask(info.getId());

        // A task past its limit is logged and left unchanged.
        if (task.retryCount > task.maxRetryCount) {
            DownloadLogger.e(decode(260, 274, 8185), decode(274, 302, 7338) + task.downloadId
                    + decode(302, 318, 2473) + task.retryCount + decode(318, 331, 6736) + task.maxRetryCount);
            return;
        }

        int errorCode = error.getErrorCode();
        boolean isSchedule = DownloadUtils.isDiskFullError(error)
                || DownloadUtils.isNetworkError(error)
                || (info.statusInPause() && info.isPauseReserveOnWifi());
        if (!isSchedule) {
            if (!isErrorCodeRetryable(task, errorCode)) {
                return;
            }

            DownloadLogger.i(decode(331, 345, 8386), decode(345, 368, 247) + task.downloadId
                    + decode(368, 383, 1381) + errorCode);
        }

        // Refreshed on every call, so the latest download flags decide which network
        // shouldRetryNow accepts.
        task.wifiOnly = onlyWifi;
        // The flag guard makes repeated calls for one task raise pendingRetryCount only once.
        synchronized (retryTasks) {
            if (!task.scheduled) {
                task.scheduled = true;
                pendingRetryCount++;
            }
        }

        int delay = task.getDelay();
        DownloadLogger.i(decode(383, 397, 6793), decode(397, 425, 696) + task.downloadId
                + decode(425, 444, 7336) + delay + decode(444, 467, 927) + pendingRetryCount);
        if (task.inPlaceRetry) {
            // With no network the in-place delay starts over, but the listener still receives the
            // delay read before the reset.
            if (netType == 0) {
                task.resetDelay();
            }
            if (listener != null) {
                listener.onRetry(info, delay, onlyWifi, netType);
            }
            // Here the task's count and delay advance without processRetryStatus; with defaults
            // the listener sees 60000 on the first call and 120000 on the next.
            if (reserveWifiEnabled) {
                task.setLastCheckTime(System.currentTimeMillis());
                task.incrementRetryCount();
                task.increaseDelay();
            }
        } else {
            // A wifi-only task gets no timer here; it stays scheduled and waits for a broadcast
            // retry that finds wifi.
            if (onlyWifi) {
                return;
            }
            // Removing first keeps only one pending message per download, so rescheduling moves
            // the timer instead of adding a second one.
            handler.removeMessages(info.getId());
            handler.sendEmptyMessageDelayed(info.getId(), delay);
        }
    }

    /**
     * Looks up first without the lock, then checks again under it, so concurrent callers for the
     * same id end up sharing one task.
     */
    private RetryTask getOrCreateRetryTask(int downloadId) {
        RetryTask task = retryTasks.get(downloadId);
        if (task == null) {
            synchronized (retryTasks) {
                task = retryTasks.get(downloadId);
                if (task == null) {
                    task = createRetryTask(downloadId);
                }
                retryTasks.put(downloadId, task);
            }
        }
        return task;
    }

    /**
     * Entry point for a failed download; only downloads whose MIME type equals
     * DownloadConstants.apkMimeType are scheduled, and a null info or an empty constant does
     * nothing. The wifi-only flag combines the download's only-wifi and pause-for-wifi settings.
     */
    public void handleDownloadFailure(DownloadInfo info) {
        if (info != null && !TextUtils.isEmpty(DownloadConstants.apkMimeType) && DownloadConstants.apkMimeType.equals(info.getMimeType())) {
            boolean onlyWifi = info.isOnlyWifi() || info.isPauseReserveOnWifi();
            scheduleRetry(info, onlyWifi, getNetworkType());
        }
    }

    /**
     * Immediate broadcast at level 2: it clears any queued broadcast and bypasses both the 10
     * second throttle and each task's time gate.
     */
    public void onNetworkRecovered() {
        postRetryMessage(2, true);
    }

    /**
     * Levels 5, 4 and 3 in this and the next two callbacks are throttled and keep the time gate;
     * since shouldRetryNow needs the task level to be at least the broadcast level, a higher level
     * reaches fewer tasks.
     */
    public void onNetworkDisconnected() {
        postRetryMessage(5, false);
    }

    @Override
    public void onRetryWindowOpened() {
        postRetryMessage(4, false);
    }

    @Override
    public void onRetryWindowClosed() {
        postRetryMessage(3, false);
    }

    // 按键值逐字符异或还原字符串
    private static String decode(int start, int end, int key) {
        // Used by the outer class; keys and ranges come paired from the call sites, and a range
        // past the array end throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
