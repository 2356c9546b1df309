/*
 * Builds a JSON report in one JSONObject that every method writes into, with each key produced at
 * run time by decodeString from a slice of encodedChars and its own XOR key. Callers start from
 * createCrashReport, which fills crash, process and thread entries, or from either constructor,
 * and then chain the add and set methods, each of which returns the same builder. Write failures
 * are caught inside the methods, so a failed entry is simply absent and the chain goes on. getData
 * hands out the live object, which is also what ContextInfo.putInfo receives while a crash report
 * is built.
 */
package app.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.runtime2.ProcessUtil;
import app.sdk.runtime.core.util.ContextInfo;
import app.runtime.internal.base.util.DebugLog;
import app.runtime.internal.base.util.StackTraces;
import app.sdk.runtime.core.extra.model.ExtraData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    /**
     * Each key is a contiguous slice of this table decoded with its own XOR key, so the slice
     * bounds and keys at the call sites must match the table's layout exactly.
     */
    private static short[] encodedChars = {
            4728, 4706, 4699, 4720, 4711, 4720, 209, 194, 209, 218, 192, 235, 192, 205, 196, 209, 7675, 7664,
            7655, 7664, 7630, 7666, 7651, 7664, 7650, 7673, 6354, 6351, 6347, 6339, 6357, 6354, 6343, 6347,
            6358, 3352, 3357, 3336, 3357, 3617, 3643, 3591, 3591, 3589, 9209, 9192, 9211, 9193, 9202, 9157,
            9198, 9203, 9207, 9215, 6006, 6004, 5993, 5989, 5987, 6005, 6005, 5977, 5992, 5991, 5995, 5987,
            4474, 4461, 4453, 4455, 4476, 4461, 4439, 4472, 4474, 4455, 4459, 4461, 4475, 4475, 6276, 6293,
            6278, 6292, 6287, 6328, 6291, 6287, 6293, 6274, 6278, 6275, 6328, 6281, 6278, 6282, 6274, 1957,
            1960, 1960, 1947, 1968, 1964, 1974, 1953, 1957, 1952, 1947, 1975, 1968, 1957, 1959, 1967, 1975,
            2872, 2876, 2875, 2876, 2868, 2853, 2853, 2826, 2876, 2865, 5307, 5311, 5304, 5311, 5303, 5286,
            5286, 5257, 5280, 5299, 5284, 5285, 5311, 5305, 5304, 6335, 6328, 6317, 6334, 6328, 6291, 6328,
            6309, 6305, 6313, 7101, 7101, 7101, 7101, 7067, 7049, 7049, 7067, 7072, 7072, 7067, 7052, 7052,
            7067, 7081, 7081, 7067, 7095, 7095, 6262, 6247, 6247, 6216, 6244, 6243, 6262, 6245, 6243, 6216,
            6243, 6270, 6266, 6258, 6216, 6245, 6258, 6262, 6259, 6262, 6261, 6267, 6258, 7769, 7764, 7760,
            7765, 7764, 7747, 6652, 6654, 6633, 6644, 6635, 6644, 6633, 6628, 6594, 6633, 6639, 6652, 6654,
            6648, 9960, 9967, 9972, 9972, 9971, 9972, 9981, 9925, 9966, 9979, 9961, 9969, 9961, 4293, 4307,
            4293, 4293, 4319, 4313, 4312, 4329, 4319, 4306, 3765, 3766, 3774, 3770, 3768, 3757, 3899, 3892,
            3889, 3881, 3896, 3887, 3886, 2925, 2922, 2929, 2924, 2943, 2937, 2939, 4557, 4572, 4553, 4574,
            4565, 4578, 4564, 4563, 4571, 4562, 9545, 9560, 9549, 9562, 9553, 9574, 9552, 9559, 9567, 9558,
            9377, 9405, 9380, 9398, 9400, 9407, 9358, 9400, 9407, 9399, 9406, 5217, 5232, 5234, 5242, 5232,
            5238, 5236, 5198, 5247, 5232, 5244, 5236, 1263, 1276, 1259, 1258, 1264, 1270, 1271, 1222, 1274,
            1270, 1277, 1276, 8029, 8001, 8024, 8010, 8004, 8003, 8050, 8004, 8003, 8011, 8002, 5462, 5441,
            5454, 5498, 5452, 5451, 5443, 5450};
    /**
     * The report being built; all methods write into it and getData returns it without copying.
     */
    protected JSONObject data;

    /**
     * Wraps the given object without copying it, so later writes also change the caller's object.
     */
    public ReportBuilder(JSONObject data) {
        this.data = data;
    }

    public ReportBuilder() {
        data = new JSONObject();
    }

    /**
     * With org.json a null value removes any existing entry under the key instead of storing one;
     * any exception is logged as a warning and dropped, so callers never see a failure.
     */
    public void put(@NonNull String key, @Nullable Object val) {
        try {
            data.put(key, val);
        } catch (Exception e) {
            DebugLog.logWarn(e);
        }
    }

    /**
     * Copies every map entry into a new nested object stored under one fixed key, so a second call
     * replaces the first call's extras rather than merging them; a null map leaves the report
     * unchanged, and an entry that fails to insert is skipped with its trace printed.
     */
    public ReportBuilder addExtras(Map<? extends String, ? extends String> maps) {
        if (maps != null) {
            JSONObject extras = new JSONObject();
            for (String key : maps.keySet()) {
                try {
                    extras.put(key, maps.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            put(decodeString(240, 247, 3933), extras);
        }
        return this;
    }

    /**
     * Writes entries in a fixed order: the integer 1, a second decoded string as a value, the
     * current wall-clock time, the throwable's stack trace string and out-of-memory flag, the
     * crash time, then the process name. A crash time of 0 is replaced by the current time, so for
     * an input of 0 both time entries hold nearly the same value.
     */
    public static ReportBuilder createCrashReport(long thisCrashTimeMultisecond, Context context, @Nullable Thread thread, @NonNull Throwable t) {
        long crashTimeMs = thisCrashTimeMultisecond;
        if (crashTimeMs == 0) {
            crashTimeMs = System.currentTimeMillis();
        }
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.put(decodeString(0, 6, 4625), 1);
        reportBuilder.put(decodeString(6, 16, 180), decodeString(16, 26, 7569));
        reportBuilder.put(decodeString(26, 35, 6310), System.currentTimeMillis());
        String stacktraceStr = StackTraces.getStackTraceString(t);
        reportBuilder.put(decodeString(35, 39, 3452), stacktraceStr);
        boolean outOfMemory = StackTraces.isOutOfMemory(t);
        reportBuilder.put(decodeString(39, 44, 3656), outOfMemory);
        reportBuilder.put(decodeString(44, 54, 9114), crashTimeMs);
        String thisIapCrashId = ProcessUtil.getProcessName(context);
        reportBuilder.put(decodeString(54, 66, 5894), thisIapCrashId);

        // The flag is added only when isMainProcess fails. It is put before putInfo so that call
        // sees it in the data.
        if (!ProcessUtil.isMainProcess(context)) {
            reportBuilder.put(decodeString(66, 80, 4360), 1);
        }

        // Context entries go straight into the live data object, after the process entries and
        // before the thread entries.
        ContextInfo.putInfo(context, reportBuilder.getData());
        // The thread name is stored only when a thread was given and its name is non-null;
        // otherwise threadName stays null and is still passed to getAllThreadsJson.
        String threadName = null;
        if (thread != null) {
            threadName = thread.getName();
        }
        if (threadName != null) {
            reportBuilder.put(decodeString(80, 97, 6375), threadName);
        }
        JSONObject threadstatusInfo = StackTraces.getAllThreadsJson(threadName);
        reportBuilder.put(decodeString(97, 114, 1988), threadstatusInfo);
        return reportBuilder;
    }

    /**
     * Each map entry becomes an object holding the key and its count, collected in an array. A
     * null map stores an empty array under the key from range 274 to 285, while a non-null map,
     * even an empty one, stores under the key from range 309 to 320. Any exception is swallowed
     * before the array is stored, so a failure mid-loop leaves no array entry at all.
     */
    public ReportBuilder addCounts(Map<String, Integer> permissionCount) {
        JSONArray countsArray = new JSONArray();
        try {
            if (permissionCount == null) {
                data.put(decodeString(274, 285, 9425), countsArray);
                return this;
            }
            Iterator<String> iterator = permissionCount.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject permissionCountJson = new JSONObject();
                permissionCountJson.put(decodeString(285, 297, 5137), key);
                permissionCountJson.put(decodeString(297, 309, 1177), permissionCount.get(key));
                countsArray.put(permissionCountJson);
            }
            data.put(decodeString(309, 320, 7981), countsArray);
        } catch (Exception e) {
        }
        return this;

    }

    /**
     * Stores the raw millisecond time first, then the same instant formatted with the pattern from
     * range 149 to 168 in the default locale and time zone; if formatting throws, the raw value is
     * already in place and only the formatted entry is missing.
     */
    public ReportBuilder setTime(long timeMultSeconds) {
        try {
            put(decodeString(139, 149, 6348), timeMultSeconds);
            String formatTime = new SimpleDateFormat(decodeString(149, 168, 7108),
                    Locale.getDefault()).format(new Date(timeMultSeconds));
            put(decodeString(168, 191, 6167), formatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * deviceInfo must be non-null because getJson is called on it directly; its JSON is nested
     * under one key.
     */
    public ReportBuilder addDetails(DeviceInfo deviceInfo) {
        JSONObject deviceInfoJson = deviceInfo.getJson();
        put(decodeString(191, 197, 7729), deviceInfoJson);
        return this;
    }

    /**
     * Stores two views of the same ExtraData, its object under one key and its array under
     * another; extraData must be non-null.
     */
    public ReportBuilder addExtraDetails(ExtraData extraData) {
        
        JSONObject statsJson = extraData.getJson();
        put(decodeString(197, 211, 6557), statsJson);
        JSONArray pidsJson = extraData.getJsonArray();
        put(decodeString(211, 224, 9882), pidsJson);
        return this;
    }

    /**
     * A null or empty map adds nothing. Integer keys become decimal strings, so key 42 is stored
     * as "42"; a failing entry is logged and skipped, and the new object replaces any earlier one
     * under the same key.
     */
    public ReportBuilder addMessages(Map<Integer, String> messageMap) {
        if (messageMap == null || messageMap.size() <= 0) {
            return this;
        }
        JSONObject messages = new JSONObject();
        for (Integer key : messageMap.keySet()) {
            try {
                messages.put(String.valueOf(key), messageMap.get(key));
            } catch (JSONException e) {
                DebugLog.logWarn(e);
            }
        }
        try {
            data.put(decodeString(320, 328, 5413), messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Replaces any earlier value under this key; a null obj removes the entry through put.
     */
    public ReportBuilder addObject(JSONObject obj) {
        put(decodeString(247, 254, 2846), obj);
        return this;
    }

    /**
     * Copies the strings in list order. A null or empty list stores an empty array under the key
     * from range 264 to 274, while a non-empty list stores under the key from range 254 to 264.
     */
    public ReportBuilder putStringList(List<String> stringList) {
        JSONArray xposedArray = new JSONArray();
        if (stringList == null || stringList.isEmpty()) {
            put(decodeString(264, 274, 9529), xposedArray);
            return this;
        }
        for (String str : stringList) {
            xposedArray.put(str);
        }
        put(decodeString(254, 264, 4541), xposedArray);
        return this;
    }

    /**
     * TextUtils.isEmpty treats null as empty too, so null and empty strings are ignored and any
     * earlier value under that key stays.
     */
    public ReportBuilder addString(@NonNull String extraCompleteString) {
        if (!TextUtils.isEmpty(extraCompleteString)) {
            put(decodeString(224, 234, 4278), extraCompleteString);
        }
        return this;
    }

    /**
     * Unlike putStringList there is no null check and no separate empty key: the loop needs a
     * non-null list, and an empty list stores an empty array.
     */
    public ReportBuilder addStringList(List<String> lists) {
        JSONArray jsonArray = new JSONArray();
        for (String str : lists) {
            jsonArray.put(str);
        }
        put(decodeString(234, 240, 3801), jsonArray);
        return this;
    }

    /**
     * Returns the live object, so changes made through it show up in the builder and later builder
     * calls show up in it.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * Code is written before message; if writing the code throws, the message is skipped as well.
     */
    public ReportBuilder setCodeMessage(int code, String message) {
        try {
            data.put(decodeString(114, 124, 2901), code);
            data.put(decodeString(124, 139, 5334), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each table entry from start inclusive to end exclusive is XORed with key, so the range 240
     * to 247 yields a seven-character string; the range must lie within encodedChars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
