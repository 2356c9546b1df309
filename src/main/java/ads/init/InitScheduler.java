/*
 * Polls for a token on the main thread and reports how long initialization took. startPrimary and
 * startTimed each create a task that every 500 ms reads a cached key through IdStore and stores it
 * when it is non-empty. Each task stops after five attempts or as soon as a stored token exists. A
 * task finishes through report, called either from its own retry loop or from stopPrimary or
 * stopTimed, and its done flag limits the log line and AdReporter call to one per task. All store
 * access uses the context from setContext, or SdkManager's context when none was set.
 */
package ads.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ads.core.report.AdReporter;
import ads.settings.SdkManager;
import mediation.sdk.core.util.IdStore;
import mediation.sdk.core.util.KeyValueStore;

import com.bytedance.msdk.adapter.util.Logger;

/**
 * Tracks token retries and launches the primary and secondary initialization tasks.
 */
public class InitScheduler {

    /**
     * Null until setContext runs; resolveContext falls back to SdkManager's app context while it
     * stays null.
     */
    private static Context appContext;

    // 混淆后的字符串静态数组
    private static short[] strings = {5197, 5210, 5205, 5217, 5207, 5200, 5207, 5194, 5217, 5211, 5200, 5210, 6513, 6513, 6490, 6497, 6496, 6515, 6508, 6502, 6496, 6490, 6508, 6507, 6499, 6506, 4265, 4260, 4265, 7357, 7357, 7318, 7341, 7340, 7359, 7328, 7338, 7340, 7318, 7328, 7335, 7343, 7334, 8207, 8194, 8207, 9868, 9868, 9895, 9884, 9885, 9870, 9873, 9883, 9885, 9895, 9873, 9878, 9886, 9879, 6470, 6475, 6470, 7152, 7143, 7144, 7132, 7146, 7149, 7146, 7159, 1404, 1381, 1357, 2485, 2485, 2469, 2469, 2485, 2485, 2488, 2539, 2556, 2547, 2513, 2550, 2545, 2540, 24147, 31009, -31168, 28338, 18239, 31879, -2412, 2553, 2536, 2536, 2548, 2551, 2559, 24390, -31333, 21610, -32642, 23113, -2412, 32620, 27197, 2538, 2557, 2540, 2541, 2538, 2550, 5159, 5182, 5142, 136, 136, 152, 152, 136, 136, 133, 196, 213, 213, 201, 202, 194, 22139, -29530, -30397, 21364, 25939, -87, 214, 193, 206, 236, 203, 204, 209, 22382, 28700, 23895, 32362, 20143, 25088, -87, 30289, 25344, 215, 192, 209, 208, 215, 203, 9863, 9886, 9910, 2462, 2462, 2446, 2446, 2462, 2462, 2451, 2496, 2519, 2520, 2554, 2525, 2522, 2503, 2550, 2525, 2519, 24184, 30986, -31125, 28313, 18196, 31916, -2369, 2514, 2499, 2499, 2527, 2524, 2516, 24429, -31312, 21569, -32683, 23138, -2369, 32583, 27158, 2497, 2518, 2503, 2502, 2497, 2525, 7193, 7168, 7208, 2167, 2167, 2151, 2151, 2167, 2167, 2170, 2107, 2090, 2090, 2102, 2101, 2109, 24196, -31655, -32324, 23435, 28076, -2218, 2089, 2110, 2097, 2067, 2100, 2099, 2094, 2079, 2100, 2110, 24465, 30947, 21928, 30357, 18000, 27391, -2218, 32430, 27647, 2088, 2111, 2094, 2095, 2088, 2100};

    /**
     * 设置全局Context，供Init逻辑使用
     */
    public static void setContext(Context context) {
        // No null check, so passing null makes later store lookups use SdkManager's context again.
        appContext = context;
    }

    /**
     * Set by startPrimary and cleared by stopPrimary; calling startPrimary again replaces the
     * reference, while the earlier task keeps its own pending callback on its handler.
     */
    private static InitTask primaryTask;
    private static InitTask secondaryTask;

    /**
     * timeoutMs, mode and level are only carried into the task and reach
     * AdReporter.reportLongEvent when the task's name matches the second name checked in report;
     * the first poll runs 500 ms after this call.
     */
    public static void startTimed(long timeoutMs, int mode, int level) {
        secondaryTask = new InitTask(decode(0, 12, 5182), timeoutMs, mode, level);
        secondaryTask.scheduleRetry();
    }

    /**
     * Same polling as startTimed, but with zero duration, mode and level, since this task's report
     * path needs only its start time.
     */
    public static void startPrimary() {
        primaryTask = new InitTask(decode(63, 71, 7043), 0, 0, 0);
        primaryTask.scheduleRetry();
    }

    /**
     * token获取重试机制，最多5次，每次间隔500毫秒
     */
    private static class InitTask {
        /**
         * Appears in every log message and decides in report which AdReporter call, if any, is
         * made.
         */
        private final String adnName;
        /**
         * Used only as the duration argument of reportLongEvent.
         */
        private final long duration;
        /**
         * Incremented once per run on the main thread; because the retry check uses attempts < 5,
         * a task runs at most five times before it reports.
         */
        private int attempts = 0;
        private final int mode;
        private final int level;
        /**
         * Bound to the main looper, so every poll runs on the main thread; report clears all of
         * this handler's pending callbacks.
         */
        private final Handler handler;

        /**
         * Read only by InitTask.decode; the anonymous Runnable uses its own table, so ranges into
         * this array don't apply there.
         */
        private static short[] strings = {6192, 6192, 6176, 6176, 6192, 6192, 6205, 32541, 26325, 22039, 31416, -6393, 6264, 6251, 6264, 6259, 6249, 6217, 6244, 6253, 6264, 6183, 8261, 8265, -20060, -21572, 19272, 17689, -8333, 1895, 1899, 1839, 1826, 1839, 1905, 1899, 5811, 5802, 5762, 5873, 5873, 5857, 5857, 5873, 5873, 5884, 29148, 26644, 22742, 29817, -5690, 5817, 5802, 5817, 5810, 5800, 5768, 5797, 5804, 5817, 5862, 4221, 4209, 24223, 4144, 4129, 4129, 4157, 4158, 4150, 18063, -25518, 24188, 24155, 29428, 4221, 4209, 4149, 4152, 4149, 4203, 4209, 1959, 1982, 1942, 8975, 8984, 8983, 8995, 8981, 8978, 8981, 8968, 1263, 1272, 1271, 1219, 1269, 1266, 1269, 1256, 1219, 1273, 1266, 1272};


        /**
         * startTime is already set by the instance initializer before this body runs, so it
         * records when the task was created.
         */
        public InitTask(String adnName, long duration, int mode, int level) {
            this.adnName = adnName;
            this.duration = duration;
            this.mode = mode;
            this.level = level;
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Written inside report's synchronized block; volatile so that stopPrimary and stopTimed
         * see the latest value when they check it before calling report.
         */
        private volatile boolean done = false;

        /**
         * Posts a single run 500 ms ahead, and each run that retries calls this again, so a task
         * forms a chain of callbacks rather than several parallel ones.
         */
        private void scheduleRetry() {
            handler.postDelayed(new Runnable() {

                // Builds a string of end - start chars by XOR-ing each short in [start, end) of
                // the Runnable's own table with x.
                private static String decode(int start, int end, int x) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (strings[start + i] ^ x);
                    }
                    return new String(chars);
                }
                private static short[] strings = {-23643, -23643, -23627, -23627, -23643, -23643, -23640, 12869, 10333, -4728, -14167, -23640, -23571, -23554, -23571, -23578, -23556, -23588, -23567, -23560, -23571, -23630, -16904, -16908, 11289, 13825, -10507, -10076, 17102, -22243, -22268, -22228};


                @Override
                public void run() {
                    // Reads the key with SdkManager's context directly, not through
                    // resolveContext.
                    String token = IdStore.getCachedKey(SdkManager.getAppContext());
                    // saveToken skips empty or null values, so a failed read never overwrites a
                    // token stored earlier.
                    saveToken(token);

                    attempts++;
                    // hasToken reads the store, so a token saved by an earlier run also ends the
                    // loop; with no token ever stored, runs happen at about 0.5, 1.0, 1.5, 2.0 and
                    // 2.5 s, and the fifth run reports.
                    if (attempts < 5 && !hasToken()) {
                        String message = decode(0, 22, -23672) + adnName + decode(22, 29, -16940) + attempts;
                        String tag = decode(29, 32, -22199);
                        Logger.d(tag, message);
                        scheduleRetry();
                    } else {
                        // 已获取token或达到最大重试次数，report
                        report(1);
                    }
                }


            }, 500);
        }

        /**
         * Same XOR scheme as the Runnable's decode, but over InitTask's own table.
         */
        private static String decode(int start, int end, int x) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (strings[start + i] ^ x);
            }
            return new String(chars);
        }


        /**
         * Wall-clock creation time, passed to both AdReporter calls so they measure from when the
         * task started.
         */
        private final long startTime;

        {
            startTime = System.currentTimeMillis();
        }

        /**
         * The parameter mode shadows the field of the same name: 1 marks an end from the retry
         * loop and 2 an external stop. Any other value logs nothing but still runs the reporter
         * branch below.
         */
        private void report(int mode) {
            synchronized (this) {
                // Pending retries are cleared before the done check, so every call to report stops
                // the loop, even a repeated one.
                handler.removeCallbacksAndMessages(null);

                if (done) {
                    return;
                }
                done = true;

                if (mode == 1) {
                    // Includes the attempt count and whatever token is stored, possibly null.
                    String message = decode(0, 22, 6173) + adnName + decode(22, 29, 8297) + attempts + decode(29, 36, 1867) + readToken();
                    String tag = decode(36, 39, 5863);
                    Logger.d(tag, message);
                } else if (mode == 2) {
                    String message = decode(39, 61, 5852) + adnName + decode(61, 82, 4177) + readToken();
                    String tag = decode(82, 85, 2035);
                    Logger.d(tag, message);
                }


                // A name that matches neither branch finishes without any AdReporter call.
                if (adnName.equals(decode(85, 93, 9084))) {
                    AdReporter.reportLongUser(startTime);
                } else if (adnName.equals(decode(93, 105, 1180))) {
                    // this.mode is the value given to startTimed, not the report mode argument.
                    AdReporter.reportLongEvent(duration, this.mode, level, startTime);
                }
            }
        }


    }

    private static Context resolveContext() {
        // Prefers the explicitly set context over SdkManager's.
        return appContext != null ? appContext : SdkManager.getAppContext();

    }

    /**
     * Writes under a fixed store name and key through putString2; readToken and hasToken read the
     * same store.
     */
    private static void saveToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            Context ctx = resolveContext();
            KeyValueStore.getInstance(decode(12, 26, 6405), ctx).putString2(decode(26, 29, 4301), token);
        }
    }

    /**
     * Returns null when nothing has been stored yet.
     */
    private static String readToken() {
        Context ctx = resolveContext();
        return KeyValueStore.getInstance(decode(29, 43, 7369), ctx).getString(decode(43, 46, 8299), null);
    }

    /**
     * Returns true only for a stored value that is neither null nor empty.
     */
    public static boolean hasToken() {
        Context ctx = resolveContext();
        String token = KeyValueStore.getInstance(decode(46, 60, 9976), ctx).getString(decode(60, 63, 6434), null);
        return !TextUtils.isEmpty(token);
    }

    /**
     * Has three outcomes: with no task it only logs; with a finished task it logs and drops the
     * reference; otherwise report(2) cancels the pending retries and reports the stop before the
     * reference is cleared.
     */
    public static void stopTimed() {

        if (secondaryTask == null) {
            String message = decode(162, 206, 2483);
            String tag = decode(159, 162, 9939);
            Logger.d(tag, message);
            return;
        }
        if (secondaryTask.done) {
            String message = decode(209, 253, 2138);
            String tag = decode(206, 209, 7245);
            Logger.d(tag, message);
            secondaryTask = null;
            return;
        }
        secondaryTask.report(2);
        secondaryTask = null;
    }


    /**
     * Same three-way handling as stopTimed, applied to the task from startPrimary.
     */
    public static void stopPrimary() {

        if (primaryTask == null) {
            String message = decode(74, 115, 2456);
            String tag = decode(71, 74, 1320);
            Logger.d(tag, message);
            return;
        }
        if (primaryTask.done) {
            String message = decode(118, 159, 165);
            String tag = decode(115, 118, 5235);
            Logger.d(tag, message);
            primaryTask = null;
            return;
        }
        primaryTask.report(2);
        primaryTask = null;
    }

    /**
     * Decodes a range of the outer class's table by XOR with x; each nested decode reads its own
     * array, so a range is valid only for the table it was written against.
     */
    private static String decode(int start, int end, int x) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ x);
        }
        return new String(chars);
    }

}
