/*
 * Works out a readable ROM name and version for the running Android device. getRomName runs a
 * fixed series of brand, manufacturer, build-string and marker-class checks and hands off to the
 * matching formatter, and each formatter joins Build fields with system properties. Property
 * values come from getSystemProperty. It first reads a per-property entry in KeyValueStore. Only
 * when that entry is empty does it run a shell command through PropTask on a shared background
 * executor, waiting at most one second. PropTask writes non-empty output back to the store, so
 * later calls skip the shell. Literal strings are kept as XOR-encoded short arrays and decoded on
 * use by decodeString.
 */
package mediation.sdk.core.util;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import ads.settings.SdkManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RomUtils {

    /**
     * String table shared by every outer decodeString call. Each string is a contiguous run of
     * entries, so callers' start and end indices depend on this layout, and any edit shifts every
     * later range.
     */
    private static short[] encodedStrings = {
            6486, 6490, 6494, 6480,
            6488, 11095, 11076, 11103,
            11077, 11102, 11076, 11090,
            11097, 6598, 6619, 6554,
            6614, 6593, 6621, 6616,
            6608, 6554, 6593, 6621,
            6594, 6609, 6598, 6599,
            6621, 6619, 6618, 3193,
            997, 4006, 4027, 4090,
            4019, 4026, 4090, 4007,
            4002, 4090, 4002, 4017,
            4006, 4007, 4029, 4027,
            4026, 2003, 2001, 1984,
            1988, 1990, 2011, 1988,
            1940, 5144, 5155, 5155,
            5152, 5145, 5176, 5157,
            5152, 5183, 1645, 1616,
            1611, 1613, 1624, 1628,
            1601, 1607, 1606, 1544,
            1631, 1600, 1601, 1604,
            1613, 1544, 1611, 1604,
            1607, 1627, 1601, 1606,
            1615, 1544, 1633, 1606,
            1624, 1629, 1628, 1659,
            1628, 1626, 1613, 1609,
            1605, 4182, 4205, 4205,
            4206, 4183, 4214, 4203,
            4206, 4209, 6094, 6133,
            6138, 6137, 6135, 6142,
            6075, 6127, 6132, 6075,
            6121, 6142, 6138, 6143,
            6075, 6120, 6114, 6120,
            6123, 6121, 6132, 6123,
            6075, 7348, 7311, 7311,
            7308, 7349, 7316, 7305,
            7308, 7315, 3951, 3922,
            3913, 3919, 3930, 3934,
            3907, 3909, 3908, 3850,
            3933, 3906, 3907, 3910,
            3919, 3850, 3913, 3910,
            3909, 3929, 3907, 3908,
            3917, 3850, 3939, 3908,
            3930, 3935, 3934, 3961,
            3934, 3928, 3919, 3915,
            3911, 3468, 3511, 3511,
            3508, 3469, 3500, 3505,
            3508, 3499, 8358, 8347,
            8320, 8326, 8339, 8343,
            8330, 8332, 8333, 8387,
            8340, 8331, 8330, 8335,
            8326, 8387, 8320, 8335,
            8332, 8336, 8330, 8333,
            8324, 8387, 8362, 8333,
            8339, 8342, 8343, 8368,
            8343, 8337, 8326, 8322,
            8334, 3699, 3711, 3708,
            3711, 3682, 3711, 3683,
            3663, 5718, 5707, 5642,
            5702, 5713, 5709, 5704,
            5696, 5642, 5714, 5697,
            5718, 5719, 5709, 5707,
            5706, 5642, 5707, 5716,
            5716, 5707, 5718, 5707,
            5705, 4876, 5034, 5026,
            5024, 5051, 5030, 5024,
            5025, 5050, 5030, 8046,
            9912, 9904, 9906, 9897,
            9908, 9906, 9907, 9896,
            9908, 1520, 1504, 1532,
            1482, 5070, 5075, 5010,
            5072, 5081, 5064, 5066,
            5010, 5070, 5081, 5072,
            5081, 5085, 5071, 5081,
            5010, 5066, 5081, 5070,
            5071, 5077, 5075, 5074,
            275, 7341, 7344, 7409,
            7357, 7338, 7350, 7347,
            7355, 7409, 7337, 7354,
            7341, 7340, 7350, 7344,
            7345, 7409, 7354, 7346,
            7338, 7350, 5538, 5544,
            5565, 5545, 5537, 6672,
            6669, 6732, 6676, 6667,
            6676, 6669, 6732, 6669,
            6673, 6732, 6656, 6679,
            6667, 6670, 6662, 6732,
            6662, 6667, 6673, 6674,
            6670, 6659, 6683, 6732,
            6667, 6662, 3682, 2759,
            2778, 2715, 2755, 2780,
            2755, 2778, 2715, 2757,
            2759, 2778, 2769, 2752,
            2774, 2753, 2715, 2755,
            2768, 2759, 2758, 2780,
            2778, 2779, 6137, 6141,
            6113, 6141, 6091, 5752,
            5733, 5668, 5735, 5731,
            5759, 5731, 5668, 5759,
            5731, 5668, 5756, 5743,
            5752, 5753, 5731, 5733,
            5732, 5668, 5732, 5739,
            5735, 5743, 3661, 5021,
            4992, 4994, 5040, 4998,
            4993, 5001, 4992, 8478,
            8451, 8449, 8499, 8476,
            8478, 8451, 8476, 8457,
            8478, 8472, 8469, 8499,
            8453, 8450, 8458, 8451,
            3779, 3838, 3836, 3780,
            3813, 3832, 3837, 3810,
            8412, 8414, 8399, 8347,
            8427, 8393, 8404, 8395,
            8414, 8393, 8399, 8386,
            8347, 8445, 8393, 8404,
            8406, 8347, 8424, 8427,
            8341, 8341, 8341, 8326,
            6929, 6924, 6989, 6928,
            6926, 6914, 6929, 6935,
            6922, 6928, 6914, 6925,
            6989, 6933, 6918, 6929,
            6928, 6922, 6924, 6925,
            1575, 1593, 1589, 1574,
            1568, 1597, 1575, 1589,
            1594, 1547, 8310, 8307,
            8309, 3025, 3017, 3019,
            3029, 3330, 3357, 3357,
            3330, 4672, 4701, 4636,
            4702, 4695, 4678, 4676,
            4636, 4672, 4695, 4702,
            4695, 4691, 4673, 4695,
            4636, 4676, 4695, 4672,
            4673, 4699, 4701, 4700,
            218, 240, 229, 241,
            249, 598, 604, 585,
            605, 597, 2216, 2229,
            2292, 2220, 2227, 2220,
            2229, 2292, 2229, 2217,
            2292, 2232, 2223, 2227,
            2230, 2238, 2292, 2238,
            2227, 2217, 2218, 2230,
            2235, 2211, 2292, 2227,
            2238, 9750, 9739, 9759,
            9737, 9755, 9751, 3746,
            3775, 3755, 3773, 3759,
            3747, 4269, 4265, 4277,
            4265, 4334, 4271, 4275,
            4334, 4226, 4277, 4265,
            4268, 4260, 5938, 5932,
            5920, 5939, 5941, 5928,
            5938, 5920, 5935, 8721,
            8719, 8707, 8720, 8726,
            8715, 8721, 8707, 8716,
    };

    /**
     * Decoded once at class load from entries 0 to 4 and reused by matchesDisplayKeyword, unlike
     * most other literals, which are decoded on every call.
     */
    private static final CharSequence displayKeyword = decodeString(0, 5, 6455);
    /**
     * Entries 5 to 12, giving eight chars, decoded once and used by hasVersionKeyword.
     */
    private static final CharSequence versionKeyword = decodeString(5, 13, 11057);
    /**
     * Single background executor shared by all property lookups. Its rejection handler does
     * nothing, so a rejected FutureTask never runs; the caller's one-second get then times out and
     * getSystemProperty falls back to an empty string.
     */
    private static final ExecutorService executor = ThreadHelper.initSingleThreadExecutor(2, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    });

    /**
     * Cached result of hasMarkerClass, meaningful only once classChecked is true. Both flags are
     * public and static, so writing them from outside changes what hasMarkerClass returns without
     * a new lookup.
     */
    public static boolean classFound = false; //类是否存在

    /**
     * Set after the first hasMarkerClass lookup, whether or not the class loaded, so later calls
     * skip Class.forName.
     */
    public static boolean classChecked = false; //是否检查过

    /**
     * True when either the manufacturer or the brand equals the decoded name, ignoring case.
     * Calling equalsIgnoreCase on the decoded literal means a null Build field gives false instead
     * of throwing.
     */
    public static boolean isBrandMatch() {
        return decodeString(590, 599, 5953).equalsIgnoreCase(Build.MANUFACTURER)
                || decodeString(599, 608, 8802).equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isManufacturerMatch() {
        String manu = Build.MANUFACTURER;
        // Case-insensitive substring match; an empty or null manufacturer counts as no match.
        if (!TextUtils.isEmpty(manu) && manu.toLowerCase().contains(decodeString(501, 505, 3437))) {
            return true;
        }
        return false;
    }

    // 检查标记类是否存在，结果只计算一次
    public static boolean hasMarkerClass() {
        // The lookup runs only on the first call. It is not synchronized, so two racing threads
        // may both call Class.forName, and both get the same answer.
        if (!classChecked) {
            try {
                // Class.forName either returns a class or throws, so reaching the body means the
                // class exists.
                if (Class.forName(decodeString(577, 590, 4288)) != null) {
                    classFound = true;
                    classChecked = true;
                    return classFound;
                }
            } catch (Exception ignored) {

            }
            // Reached after a failed lookup: the class is marked as checked with classFound left
            // false, so a missing class is never looked up again.
            classChecked = true;
        }
        return classFound;
    }

    public static boolean isCustomBuild() {
        // Matches when the display string contains the decoded fragment, or when the build user
        // equals the decoded value exactly (case-sensitive).
        return (Build.DISPLAY.contains(decodeString(528, 533, 156)) || (Build.USER.equals(decodeString(533, 538, 560))));
    }

    public static boolean hasSystemProperty() {
        // True when the property has a non-empty value from the cache or the shell; an unknown
        // property or a timed-out lookup gives false.
        return !TextUtils.isEmpty(getSystemProperty(decodeString(505, 528, 4658)));
    }

    public static String getManufacturerRomVersion() {
        if (isManufacturerMatch()) {
            // Result is a literal prefix, the property, a one-character separator, then
            // Build.DISPLAY. A failed property lookup leaves an empty middle part, never the text
            // null.
            return decodeString(221, 229, 3600)
                    + getSystemProperty(decodeString(229, 253, 5668))
                    + decodeString(253, 254, 4947)
                    + Build.DISPLAY;
        }
        return "";
    }

    public static String getVersionWithPrefix() {
        String version;
        try {
            if (isBrandMatch()) {
                // Reached only for the brand accepted by isBrandMatch. getSystemProperty already
                // swallows its own failures, so the catch mainly guards the Build comparisons.
                version = getSystemProperty(decodeString(464, 484, 7011));
                return decodeString(484, 494, 1620) + version;
            } else {
                // Other brands get the raw display string unchanged.
                return Build.DISPLAY;
            }
        } catch (Throwable throwable) {
            return Build.DISPLAY;
        }
    }


    public static boolean matchesDisplayKeyword() {
        // displayKeyword is compared against the lower-cased display, so it can only match if it
        // holds no upper-case letters.
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(displayKeyword);
    }

    public static boolean matchesBrandPrefix() {
        boolean match = false;
        try {
            // Brand is tested first; manufacturer is consulted only when brand is empty or lacks
            // the prefix. Any exception leaves match false.
            if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith(decodeString(565, 571, 9854))) {
                match = true;
            } else if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith(decodeString(571, 577, 3786))) {
                match = true;
            }
        } catch (Throwable ignored) {
        }
        return match;
    }

    public static boolean hasVersionKeyword() {
        String version = getSystemProperty(decodeString(538, 565, 2266));
        // Double negation: true only when the property is non-empty and its lower-cased value
        // contains versionKeyword.
        return !(TextUtils.isEmpty(version) || !version.toLowerCase().contains(versionKeyword));
    }

    public static boolean isKnownBrand() {
        // String concatenation writes null as the text null, so the emptiness test below fires
        // only when both fields are empty strings.
        String brandInfo = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(brandInfo)) {
            return false;
        }
        String brandLower = brandInfo.toLowerCase();
        // Two separate lower-case fragments. A hit in either field counts, and so does a hit
        // spanning the join between manufacturer and brand.
        return brandLower.contains(decodeString(494, 497, 8261)) || brandLower.contains(decodeString(497, 501, 2976));
    }

    public static String getDisplayVersion() {
        String versionProp = getVersionProperty();
        // getSystemProperty never returns null, so the null test is only a guard; an empty value
        // simply fails contains.
        if (versionProp != null && versionProp.toLowerCase().contains(decodeString(254, 263, 5071))) {
            // Format: property value, a one-character separator, then the display string.
            return versionProp + decodeString(263, 264, 7985) + Build.DISPLAY;
        } else
            return "";
    }

    public static String getDisplayWithProperty() {
        // Never empty, because the separator is always appended, even when the property lookup
        // yields an empty string. Callers cannot use emptiness to detect a failed lookup here.
        return Build.DISPLAY + decodeString(32, 33, 954) + getSystemProperty(decodeString(33, 49, 4052));
    }

    public static String getDisplayKeywordVersion() {
        String display = Build.DISPLAY;
        // Returns the whole display unchanged when it contains the fragment, ignoring case;
        // otherwise returns an empty string.
        if (display != null && display.toLowerCase().contains(decodeString(322, 327, 5572))) {
            return display;
        }
        return "";
    }

    public static String getVersionProperty() {
        // Shared by getDisplayVersion and matchesRomPrefix as the fallback version source.
        return getSystemProperty(decodeString(301, 322, 7391));
    }

    public static String getRomInfo() {
        // Tests no brand itself; getRomName calls it only after isKnownBrand succeeds.
        return getSystemProperty(decodeString(13, 31, 6580)) + decodeString(31, 32, 3110) +
                Build.DISPLAY;
    }

    public static String getCombinedProperty() {
        // Two separate properties joined by a one-character separator; each lookup can come back
        // empty on its own.
        return getSystemProperty(decodeString(327, 354, 6754)) +
                decodeString(354, 355, 3645) +
                getSystemProperty(decodeString(355, 378, 2741));
    }

    public static String getMarkerClassVersion() {
        // Thanks to the cached flags, Class.forName runs at most once across calls.
        if (hasMarkerClass()) {
            // Puts Build.VERSION.INCREMENTAL after the separator, where the other formatters use
            // Build.DISPLAY.
            return decodeString(378, 383, 6036) +
                    getSystemProperty(decodeString(383, 406, 5642)) +
                    decodeString(406, 407, 3602) +
                    Build.VERSION.INCREMENTAL;
        } else
            return "";
    }

    public static String getVersionFromProp() {
        // The guard property is looked up first, possibly through the shell with its one-second
        // wait, before the value property below is read.
        if (hasSystemProperty()) {
            return decodeString(273, 277, 1429) +
                    getSystemProperty(decodeString(277, 300, 5052)) +
                    decodeString(300, 301, 332) +
                    Build.DISPLAY;
        }
        return "";

    }

    /**
     * 依次检查各类设备特征，返回第一个匹配的rom 版本描述，否则返回Build.DISPLAY
     */
    public static String getRomName() {
        String rom;
        // The first matching check wins, so a device that matches several rules is named by the
        // earliest one in this order.
        if (isBrandMatch()) {
            rom = getVersionWithPrefix();
        } else if (hasMarkerClass()) {
            rom = getMarkerClassVersion();
        } else if (isCustomBuild()) {
            rom = getDisplayKeywordVersion();
        } else if (isManufacturerMatch()) {
            rom = getManufacturerRomVersion();
        } else {
            // Fallback checks start only after the four primary identity checks fail. A non-empty
            // version-property result ends the search at once.
            rom = getDisplayVersion();
            if (!TextUtils.isEmpty(rom)) {
                return rom;
            }

            // From here each branch's result is returned even if empty, except the last branch,
            // which falls back to the raw display.
            if (hasVersionKeyword()) {
                rom = getCombinedProperty();
            } else if (matchesDisplayKeyword()) {
                rom = getDisplayWithProperty();
            } else if (isKnownBrand()) {
                rom = getRomInfo();
            } else {
                rom = getVersionFromProp();
                if (!TextUtils.isEmpty(rom)) {
                    return rom;
                } else {
                    return Build.DISPLAY;
                }
            }
        }
        // An earlier branch can return an empty name. For example, isCustomBuild may match on
        // Build.USER alone while getDisplayKeywordVersion finds no fragment in the display.
        return rom;
    }

    public static boolean matchesRomPrefix(String rom) {
        String version = rom;
        // An empty or null argument is replaced by the version property before the prefix test.
        if (TextUtils.isEmpty(rom)) {
            version = getVersionProperty();
        }
        // The prefix is tested on the lower-cased value; when that fails, the Build brand and
        // manufacturer prefixes decide instead.
        return (!TextUtils.isEmpty(version) && version.toLowerCase().startsWith(decodeString(264, 273, 9949))) || matchesBrandPrefix();
    }

    private static String getSystemProperty(String property) {
        String result = "";
        try {
            // 优先取缓存里的rom 版本
            result = getCachedProperty(property);
            // 当缓存的rom 不存在时，执行命令获取一次
            if (TextUtils.isEmpty(result)) {
                // On a cache miss the shell runs on the shared executor rather than the calling
                // thread, so the timeout below can bound how long a caller waits.
                FutureTask<String> futureTask = new FutureTask<>(new PropTask(property));
                executor.execute(futureTask);
                // Waits at most one second. Timeout, interruption and task failure are all
                // swallowed by the catch, and result keeps the empty cached value. The task keeps
                // running after a timeout and can still fill the cache for the next call.
                result = futureTask.get(1, TimeUnit.SECONDS);
            } else {
                // Non-empty cached values are returned without spawning a process. Empty values
                // are never cached, so an absent property re-runs the shell on every call.
                return result;
            }
        } catch (Throwable ignored) {
        }
        // Null is mapped to an empty string, so callers can concatenate the result or call
        // toLowerCase without a null check.
        return result == null ? "" : result;
    }


    private static String execShell(String property) {
        String line = "";
        BufferedReader input = null;
        try {
            // The decoded command prefix is joined directly to the property name. Runtime.exec
            // splits the resulting string on whitespace into arguments.
            Process p = Runtime.getRuntime().exec(decodeString(49, 57, 1972) + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Keeps only the first output line; readLine returns null when the process prints
            // nothing, and getSystemProperty later maps that to an empty string.
            line = input.readLine();
            // The process is destroyed right after the first line is read, without waiting for it
            // to exit.
            p.destroy();
        } catch (Throwable throwable) {
            // The failure is logged with the property name, and line stays empty.
            Logger.e(decodeString(101, 110, 4098), decodeString(110, 133, 6043) + property, throwable);
        } finally {
            // The reader is closed whether or not reading succeeded. A close failure is logged but
            // does not change the returned line.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException exception) {
                    Logger.e(decodeString(133, 142, 7392), decodeString(142, 177, 3882), exception);
                }
            }
        }
        return line;
    }

    /**
     * 获取缓存中的rom 版本号
     *
     * @param property 属性名，每个属性各自缓存
     * @return rom 版本号
     */
    private static String getCachedProperty(String property) {
        try {
            // All properties share one store, named by this decoded key; each entry's key is a
            // fixed prefix plus the property name.
            String saveKey = decodeString(407, 415, 5103);
            String value = KeyValueStore.getInstance(saveKey, SdkManager.getAppContext()).getString(decodeString(415, 432, 8556) + property, "");
            Logger.i(decodeString(432, 440, 3729), decodeString(440, 464, 8379) + value);
            return value;
        } catch (Throwable throwable) {
            // Any failure here, such as a missing app context, counts as a cache miss and sends
            // the caller to the shell.
            return "";
        }
    }


    /**
     * 执行命令并缓存结果
     */
    public static class PropTask implements Callable<String> {

        /**
         * Property name, passed to the shell command and used to build the cache key.
         */
        private final String propName;

        public PropTask(String propName) {
            this.propName = propName;
        }

        @Override
        public String call() throws Exception {
            // Times the shell call so the debug log records its cost in milliseconds.
            long start = System.currentTimeMillis();
            String prop = execShell(propName);
            long cost = System.currentTimeMillis() - start;
            // The log text joins literal labels, the raw output (the text null if readLine found
            // nothing) and the elapsed time.
            String result = decodeString(0, 9, 25344) + prop + decodeString(9, 38, 32504) + cost;
            Logger.d(decodeString(38, 46, 32316), result);
            // Only non-empty output is stored, so a failed or empty lookup is retried on the next
            // getSystemProperty call.
            if (!TextUtils.isEmpty(prop)) {
                try {
                    Logger.w(decodeString(46, 54, 25441), decodeString(54, 75, 23705) + prop);
                    // The store name and key prefix must produce the same key that
                    // getCachedProperty reads, or cached values would never be found.
                    KeyValueStore.getInstance(decodeString(75, 83, 30250), SdkManager.getAppContext()).putString2(decodeString(83, 100, 27273) + propName, prop);
                } catch (Throwable ignored) {
                }
            }
            // Returned even when empty or null; getSystemProperty handles both.
            return prop;
        }

        /**
         * PropTask's own string table, separate from the outer one. Its decodeString reads only
         * this array, so indices used inside PropTask refer to it.
         */
        private static short[] encodedStrings = {
                25456, 25458, 25455, 25456,
                25445, 25458, 25460, 25465,
                25402, 32468, 32415, 32413,
                32396, 32427, 32385, 32395,
                32396, 32413, 32405, 32424,
                32394, 32407, 32392, 32413,
                32394, 32396, 32385, 32472,
                32397, 32395, 32413, 32472,
                32396, 32401, 32405, 32413,
                32472, 32450, 32366, 32339,
                32337, 32361, 32328, 32341,
                32336, 32335, 25395, 25358,
                25356, 25396, 25365, 25352,
                25357, 25362, 23754, 23753,
                23732, 23806, 23804, 23789,
                23753, 23787, 23798, 23785,
                23804, 23787, 23789, 23776,
                23775, 23787, 23798, 23796,
                23754, 23753, 23715, 30296,
                30277, 30279, 30325, 30275,
                30276, 30284, 30277, 27387,
                27366, 27364, 27350, 27385,
                27387, 27366, 27385, 27372,
                27387, 27389, 27376, 27350,
                27360, 27367, 27375, 27366
        };

        /**
         * 解析短整型字符串
         *
         * @param start 起始位置数组索引 包括start
         * @param end   结束位置 不包括end
         * @param key   异或码
         * @return 解析结果字符串
         */
        private static String decodeString(int start, int end, int key) {
            // Length is end minus start; for example, start 9 and end 38 give 29 chars. An end
            // smaller than start gives a negative size and throws NegativeArraySizeException.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // Each char is the table entry XOR the key, cut to 16 bits. One key applies to
                // every entry in a run.
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * 解析短整型字符串
     *
     * @param start 起始位置数组索引 包括start
     * @param end   结束位置 不包括end
     * @param key   异或码
     * @return 解析结果字符串
     */
    private static String decodeString(int start, int end, int key) {
        // Same algorithm as PropTask.decodeString, but over the outer table; for example,
        // decodeString(253, 254, 4947) yields a single character.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // XOR is its own inverse, so each stored entry is the original char XORed with the
            // same key.
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
