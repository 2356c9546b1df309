/*
 * Builds and uploads hang reports for the application process. The constructor requires an
 * Application context, restores the time of the last accepted trace from shared preferences, and
 * initialises LooperMonitor. start() wires up a file observer or a poller, and either one calls
 * report(). report() gathers looper samples, state and queue, the main-thread stack and the
 * process error state. It gives up with false when no error state exists, so that the poller keeps
 * trying. It can replace the live stack with one parsed from a trace file, then enriches, records
 * and uploads the payload and notifies the registered listeners.
 */
package anr.monitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

import app.runtime.AnrListener;
import app.runtime.Callback;
import app.runtime.GlobalState;
import app.deviceinfo.ReportBuilder;
import app.runtime.event.handler.EventManager;
import sdk.monitor.crash.core.upload.UploadManager;
import app.runtime.internal.base.util.DebugLog;
import app.runtime.internal.base.util.FileUtils;
import app.runtime.internal.base.util.StackTraces;
import app.runtime.internal.base.util.StreamCloser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnrReporter {

    private static short[] ENCODED = {5206, 5209, 5189, 5224, 5210, 5208, 5209, 5214, 5187, 5208, 5189, 5224, 5187, 5206,
            5205, 5211, 5202, 2927, 2921, 2938, 2936, 2942, 2884, 2938, 2933, 2921, 2884, 2931, 2938, 2923, 2923, 2942,
            2933, 2884, 2927, 2930, 2934, 2942, 824, 820, 821, 815, 830, 803, 815, 891, 822, 814, 808, 815, 891, 821,
            820, 815, 891, 825, 830, 891, 821, 814, 823, 823, 891, 820, 809, 891, 821, 820, 815, 891, 826, 811, 811,
            823, 818, 824, 826, 815, 818, 820, 821, 3895, 9658, 9708, 9634, 9706, 9675, 9700, 9703, 9726, 9715, 9675,
            9700, 9675, 9715, 9660, 9675, 9700, 9718, 9699, 9675, 9700, 9675, 9715, 9660, 9658, 9675, 9715, 9660, 9658,
            9675, 9715, 9660, 9675, 9700, 9675, 9715, 9708, 9637, 9706, 9645, 9675, 9715, 9708, 9637, 9706, 9645, 9675,
            9715, 9708, 9637, 9706, 9675, 9700, 9658, 9708, 9634, 9706, 3048, 3006, 3056, 3000, 2969, 2998, 2976, 2987,
            2977, 2969, 2998, 2969, 2977, 3054, 2969, 2998, 3048, 3006, 3056, 3000, 2484, 2458, 2451, 2475, 2436, 2459,
            2462, 2457, 2450, 2509, 2475, 2436, 2527, 2475, 2468, 2524, 2526, 8234, 8230, 8227, 8234, 8276, 8315, 8224,
            8300, 8297, 8301, 8293, 8295, 8294, 8276, 8315, 8225, 8307, 8248, 8228, 8249, 8309, 8312, 8314, 8289, 8295,
            8245, 8276, 8300, 8227, 8276, 8315, 8316, 8289, 8300, 8245, 8276, 8300, 8227, 8276, 8315, 8230, 8226, 9158,
            9158, 9158, 9158, 9106, 9202, 9202, 9106, 9179, 9179, 9119, 9207, 9207, 9093, 9170, 9170, 9093, 9164, 9164,
            8065, 8110, 1060, 1035, 650, 1612, 1635, 1668, 1707, 3598, 3592, 3611, 3609, 3615, 3621, 3611, 3604, 3592,
            3621, 3602, 3611, 3594, 3594, 3615, 3604, 3621, 3598, 3603, 3607, 3615, 4816, 4831, 4803, 4837, 4824, 4828,
            4820, 302, 290, 295, 302, 3122, 3119, 3106, 3195, 3098, 3106, 3181, 2052, 5595, 5591, 5599, 5592, 1371,
            1367, 1375, 1368, 1381, 1346, 1367, 1365, 1373, 1392, 1348, 1369, 1371, 1378, 1348, 1367, 1365, 1363, 9509,
            9529, 9507, 9524, 9520, 9525, 9486, 9535, 9508, 9532, 9523, 9524, 9507, 4874, 4929, 4932, 4945, 4932, 4874,
            4932, 4939, 4951, 4874, 5637, 5660, 5649, 6522, 6507, 6505, 6497, 6507, 6509, 6511, 5311, 5285, 5257, 5284,
            5299, 5307, 5305, 5282, 5299, 5257, 5286, 5284, 5305, 5301, 5299, 5285, 5285, 5071, 5066, 5087, 5066, 484,
            510, 466, 492, 483, 511, 4873, 4884, 4880, 4888, 4878, 4873, 4892, 4880, 4877, 6258, 6241, 6258, 6265, 6243,
            6216, 6243, 6254, 6247, 6258, 6354, 6365, 6337, 9445, 9444, 9470, 9465, 9442, 9471, 9460, 9426, 9440, 9448,
            9470, 9470, 9452, 9450, 9448, 9085, 9067, 9068, 9068, 9083, 9072, 9066, 9025, 9075, 9083, 9069, 9069, 9087,
            9081, 9083, 5467, 5454, 5445, 5455, 5442, 5445, 5452, 5492, 5446, 5454, 5464, 5464, 5450, 5452, 5454, 5464,
            2807, 2808, 2788, 2761, 2786, 2815, 2811, 2803, 791, 774, 789, 775, 796, 811, 768, 797, 793, 785, 6536,
            6535, 6555, 6582, 6528, 6535, 6543, 6534, 3814, 3819, 3819, 3800, 3827, 3823, 3829, 3810, 3814, 3811, 3800,
            3828, 3827, 3814, 3812, 3820, 3828};

    private final SharedPreferences prefs;
    private final Context context;
    private AnrFileObserver callback;
    /**
     * Holds the timestamp parsed from the last accepted trace (epoch ms). It is persisted so that
     * duplicate traces are skipped across restarts; 0 means nothing has been reported.
     */
    private volatile long lastReportTime;
    /**
     * Guards start() so that only one observer or poller is created per reporter.
     */
    private volatile boolean started = false;
    /**
     * Passed straight to buildMainThreadInfo on every report.
     */
    static volatile boolean enabled = true;

    public AnrReporter(Context context) {
        // A null or non-Application context fails fast with IllegalArgumentException, before any
        // field is set.
        if (null == context || !(context instanceof Application)) {
            throw new IllegalArgumentException(decode(38, 81, 859));
        }

        this.context = context;
        prefs = this.context.getSharedPreferences(decode(0, 17, 5175), Context.MODE_PRIVATE);
        lastReportTime = prefs.getLong(decode(17, 38, 2843), 0);
        LooperMonitor.init(100, 100);
    }

    public void start() {
        if (started) return;
        // Below API 21 a FileObserver fires on CLOSE_WRITE of the watched path; from API 21 on,
        // the poller checks on a timer instead.
        if (Build.VERSION.SDK_INT < 21) {
            callback = new AnrFileObserver(this, decode(320, 330, 4901), FileObserver.CLOSE_WRITE);
            callback.startWatching();
        } else {
            // The poller schedules itself in its constructor, so no reference is kept here.
            new AnrPoller(this);
        }
        started = true;
    }

    /**
     * Returns null for an empty path, a missing or unreadable file, a missing header, a pid or
     * package mismatch, a trace within 20 s of the last one, no main-thread block, or any
     * exception; otherwise it returns the main-thread stack JSON.
     */
    public JSONObject parseTrace(String traceFile, int pid, String processPkgName) {
        if (TextUtils.isEmpty(traceFile)) {
            return null;
        }
        File file = new File(traceFile);
        if (!file.exists() || !file.canRead()) {
            return null;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            Pattern PID_TIME_PATTERN = Pattern.compile(decode(82, 138, 9623));
            Pattern SECTION_END_PATTERN = Pattern.compile(decode(138, 158, 3013));
            Pattern PID_PKGNAME_PATTERN = Pattern.compile(decode(158, 175, 2551));
            Pattern THREAD_TITLE_PATTERN = Pattern.compile(decode(175, 217, 8200));
            String time_format = decode(217, 236, 9151);
            long timestamp = 0;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time_format, Locale.US);
            // readMatchingLine discards every line before a match, so the sections must appear in
            // this order: the pid/time header, then the pid/package line, then the thread blocks.
            Object[] result = readMatchingLine(br, PID_TIME_PATTERN);
            if (null == result) return null;
            // The header is split on a separator. Token 2 is the pid, and tokens 4 and 5, joined
            // by a one-character string, form the date text parsed with time_format. For tokens
            // t0..t5, the pid is t2 and the date text is t4 + sep + t5.
            long anr_log_pid = Long.parseLong(result[1].toString().split(decode(236, 238, 8157))[2]);
            String anr_log_timestamp = result[1].toString().split(decode(238, 240, 1144))[4] + decode(240, 241, 682)
                    + result[1].toString().split(decode(241, 243, 1552))[5];
            // A ParseException or NumberFormatException here is caught below and yields null.
            timestamp = simpleDateFormat.parse(anr_log_timestamp).getTime();
            result = readMatchingLine(br, PID_PKGNAME_PATTERN);
            if (null == result) return null;
            String anr_log_pkgname = result[1].toString().split(decode(243, 245, 1752))[2];
            if (anr_log_pid != pid || !anr_log_pkgname.equalsIgnoreCase(processPkgName)) {
                return null;
            }

            // Skip traces within 20 seconds of the last reported one.
            if (lastReportTime != 0 && Math.abs(lastReportTime - timestamp) < 20 * 1000) {
                return null;
            }
            // The time is stored and persisted before the main thread is found, so a trace
            // rejected later still blocks others within 20 s.
            lastReportTime = timestamp;
            if (prefs != null) prefs.edit().putLong(decode(245, 266, 3706), lastReportTime).apply();

            boolean found = false;
            JSONObject anr_error_data_json = new JSONObject();
            anr_error_data_json.put(decode(266, 273, 4785), timestamp);
            // The loop stops at end of file, or when the section-end line matches before the next
            // thread title.
            while (null != (result = readMatchingLine(br, SECTION_END_PATTERN, THREAD_TITLE_PATTERN))) {
                if (result[0] != THREAD_TITLE_PATTERN) break;
                final String THREAD_NAME_PATTERN = decode(273, 277, 268);
                final String THREAD_TID_PATTERN = decode(277, 284, 3142);

                String thread_name = "";
                Pattern name_pattern = Pattern.compile(THREAD_NAME_PATTERN);
                Matcher name_m = name_pattern.matcher(result[1].toString());
                // The matched text minus its first and last character becomes the name, which
                // strips the one-character delimiters around it.
                if (name_m.find())
                    thread_name = name_m.group().substring(1, name_m.group().length() - 1);

                int thread_tid = -1;
                Pattern tid_pattern = Pattern.compile(THREAD_TID_PATTERN);
                Matcher tid_m = tid_pattern.matcher(result[1].toString());
                if (tid_m.find())
                    thread_tid = Integer.parseInt(tid_m.group().substring(tid_m.group().indexOf(decode(284, 285, 2105)) + 1));

                // This consumes the thread's stack up to the blank line, leaving the reader at the
                // next thread title.
                String thread_stack = readBlock(br);
                // Threads with no tid, no name or no stack are skipped, but their lines are
                // already consumed.
                if (thread_tid == -1 || TextUtils.isEmpty(thread_name) || TextUtils.isEmpty(thread_stack))
                    continue;
                // The first thread whose name matches the decoded value, ignoring case, supplies
                // the stack, and parsing ends there.
                if (thread_name.equalsIgnoreCase(decode(285, 289, 5558))) {
                    anr_error_data_json.put(decode(289, 307, 1334), thread_stack);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }

            // This flag is added only on success, after the main thread was found.
            anr_error_data_json.put(decode(307, 320, 9553), 1);
            return anr_error_data_json;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early returns inside the try.
            StreamCloser.close(br);
        }
        return null;
    }

    /**
     * Returns true when the hang is handled, which stops the poller, even if nothing is uploaded.
     * It returns false only when this process has no error-state record.
     */
    boolean report(int minStatus, String logPath, int pullNeedTime) {
        JSONArray lastMessagesJA = LooperMonitor.samplesToJson();
        long currentTimestamp = SystemClock.uptimeMillis();
        // The state snapshot and the queue dump share one uptime instant, so their ages are
        // measured from the same moment.
        JSONObject status = LooperMonitor.snapshotState(currentTimestamp);
        JSONArray queueJA = LooperMonitor.dumpQueue(100, currentTimestamp);

        JSONObject detail = null;
        try {
            detail = AnrInfoUtil.buildMainThreadInfo(enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = AnrInfoUtil.getAnrErrorState(context, pullNeedTime);
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // The trace file is parsed only on the poller's 200 status. If parsing fails, the live
        // main-thread stack captured above is kept.
        if (minStatus == 200) {
            JSONObject info = parseTrace(logPath, android.os.Process.myPid(), context.getPackageName());
            if (info != null && info.length() > 0) {
                detail = info;
            }
        }

        // No detail at all (the stack capture threw) ends the report as handled without uploading.
        if (null == detail || detail.length() <= 0) return true;

        try {
            // The pid, the package name and a 0 field are added whichever source supplied the
            // detail.
            detail.put(decode(330, 333, 5749), android.os.Process.myPid());
            detail.put(decode(333, 340, 6410), context.getPackageName());
            detail.put(decode(340, 357, 5334), 0);

            ReportBuilder reportBody = new ReportBuilder(new JSONObject());
            reportBody.put(decode(357, 361, 5035), detail.toString());
            reportBody.put(decode(361, 367, 397), 1);
            // currentTimeMillis is read separately for each of three fields, so their values can
            // differ by a few milliseconds.
            reportBody.put(decode(367, 376, 4989), System.currentTimeMillis());
            reportBody.put(decode(376, 386, 6167), decode(386, 389, 6323));
            reportBody.put(decode(389, 404, 9357), lastMessagesJA);
            reportBody.put(decode(404, 419, 8990), status);
            reportBody.put(decode(419, 435, 5419), queueJA);
            reportBody.put(decode(435, 443, 2710), System.currentTimeMillis());
            reportBody.put(decode(443, 453, 884), System.currentTimeMillis());
            reportBody.put(decode(453, 461, 6633), msg);
            reportBody.put(decode(461, 478, 3719), StackTraces.getAllThreadsJson(null));

            // The enriched builder returned here, not reportBody, is what gets uploaded.
            ReportBuilder builder2 = EventManager.getInstance().enrich(Callback.strategy, reportBody);
            FileUtils.writeTimestampedRecord(context, Callback.strategy.getValue(), null);

            UploadManager.getInstance().upload(builder2.getData());
            notifyListeners(msg);
        } catch (Throwable e) {
            DebugLog.logWarn(e);
        }
        return true;
    }

    /**
     * Each registered start listener receives the error-state message under Callback.strategy,
     * with null as the third argument.
     */
    private static void notifyListeners(String detail) {
        for (AnrListener cb : GlobalState.getRegistry().getStartListeners()) {
            cb.onCrash(Callback.strategy, detail, null);
        }
    }

    /**
     * Appends each line plus a one-character separator until a whitespace-only line or end of
     * file. It returns "" when the first line is blank and null for a null reader.
     */
    private String readBlock(BufferedReader br) throws IOException {
        if (br == null) return null;
        StringBuilder block = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            if (line.trim().length() <= 0) break;
            block.append(line).append(decode(81, 82, 3901));
        }
        return block.toString();
    }

    /**
     * Returns {pattern, line} for the first line that fully matches any pattern, trying the
     * patterns in the given order. Lines read before the match are lost. A read error is swallowed
     * and, like end of file, gives null.
     */
    private Object[] readMatchingLine(BufferedReader br, Pattern... pattern) throws IOException {
        if (br == null || pattern == null || pattern.length <= 0) return null;
        try {
            String line;
            while ((line = br.readLine()) != null) {
                for (Pattern p : pattern) {
                    if (p.matcher(line).matches()) {
                        return new Object[]{p, line};
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
