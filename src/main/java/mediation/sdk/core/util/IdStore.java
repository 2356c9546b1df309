/*
 * Gathers and caches device and network identifiers in volatile static fields: telephony ids,
 * serial, Wi-Fi SSID and BSSID, a generated random id, a stored app id, a stored key and the build
 * time. Each public getter uses double-checked locking: it reads the field, and only while the
 * value is empty does it take the class lock, check again and call the matching private loader.
 * Telephony and Wi-Fi loaders first consult the SDK privacy config and runtime permissions and
 * return quietly when either fails, so an empty value is retried on the next call. initAll runs
 * every private loader in one pass. Store names, keys and permission names are decoded from
 * encodedStrings at call time.
 */
package mediation.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import mediation.sdk.core.settings.permission.PermissionChecker;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("MissingPermission")
public class IdStore {

    /**
     * Holds the latest id from DeviceIdCache.getAppId or the key-value store; saveStoredId
     * compares against it to skip writing the same value twice.
     */
    private static volatile String cachedId;
    /**
     * Counts the loadPhoneIds calls that got past the privacy and permission checks; it is shared
     * across threads and never reset.
     */
    private static final AtomicInteger retryCount;

    private static volatile String ssid;
    private static volatile String bssid;
    private static volatile String deviceId;
    private static volatile String subscriberId;
    private static volatile String serial;

    /**
     * Read only from the key-value store, with no privacy gate.
     */
    private static volatile String cachedKey;

    /**
     * Holds the result of generateId, either a usable secure setting value or a hex id taken from
     * the store or the shared file, or newly generated.
     */
    private static volatile String randomId;
    private static volatile String buildTime;

    static {
        retryCount = new AtomicInteger(0);
    }

    /**
     * Skips empty ids and ids equal to the cached one, so repeated calls with the same value write
     * only once; the cache is updated only after the write succeeds.
     */
    public static synchronized void saveStoredId(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || appId.equals(cachedId)) return;
        KeyValueStore mmkv = KeyValueStore.getInstance(decodeString(157, 171, 4657), context);
        mmkv.putString2(decodeString(171, 174, 4824), appId);
        cachedId = appId;
    }

    /**
     * Returns a valid id already kept in a shared file on external storage,
     * or writes the given value to that file and returns it.
     */
    private static String persistToFile(String fileName, String defaultValue) {
        String state = Environment.getExternalStorageState();
        // Proceeds only when the external storage state equals a decoded constant; otherwise the
        // caller's value is returned without being persisted.
        if (!decodeString(102, 109, 7475).equals(state)) {
            return defaultValue;
        }
        // The directory is the external storage root plus a decoded relative path; the file name
        // is joined to it with a decoded separator.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + decodeString(109, 143, 2181);
        String filePath = dirPath + decodeString(143, 144, 8593) + fileName;
        RandomAccessFile policyFile = null;
        FileLock fileLock = null;
        try {
            File baseDir = new File(dirPath);
            if (!baseDir.exists() && !baseDir.mkdirs()) {
                return defaultValue;
            }
            File f = new File(filePath);
            policyFile = new RandomAccessFile(f, decodeString(144, 147, 5184));
            // The channel lock is held until the finally block, so processes using the same path
            // read and rewrite the file one at a time.
            fileLock = policyFile.getChannel().lock();
            if (f.isFile()) {
                // Reading up to 129 bytes separates a fitting id from an oversized one. Counts
                // from 1 to 128 are decoded and checked, while a full 129-byte read is treated as
                // invalid and overwritten. For example, a file holding a 16-character hex id gives
                // count 16 and is returned as is.
                byte[] buf = new byte[129];
                int count = policyFile.read(buf, 0, buf.length);
                if (count > 0 && count < buf.length) {
                    String content = new String(buf, 0, count, decodeString(147, 152, 2169));
                    if (isValidHexId(content)) {
                        return content;
                    }
                }
            }
            byte[] fallback = defaultValue.getBytes(decodeString(152, 157, 9191));
            // Truncating before the write leaves no trailing bytes from longer old content.
            policyFile.setLength(0);
            policyFile.write(fallback);
            return defaultValue;
        } catch (Exception ignored) {
        } finally {
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (Exception ignored) {
            }
            try {
                if (policyFile != null) {
                    policyFile.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Reached only after an exception; any I/O failure yields the caller's value.
        return defaultValue;
    }

    /**
     * Ensure device ID is loaded.
     */
    public static synchronized void ensureDeviceId(Context context) {
        // Returns early once a device id is cached, and swallows load failures, so callers never
        // see an exception.
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        Context appContext = orAppContext(context);
        if (appContext == null) {
            return;
        }
        try {
            loadPhoneIds(appContext);
        } catch (Exception ignored) {
        }
    }

    public static String getStoredId(Context context) {
        // A null context leaves the id empty, so the next call tries again.
        if (TextUtils.isEmpty(cachedId)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(cachedId)) {
                    loadStoredId(context);
                }
            }
        }
        return cachedId;
    }

    public static String getBssid(Context context) {
        // Returns null whenever the privacy config forbids location use, even if a value was
        // cached earlier; one load fills both ssid and bssid.
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation()) {
            return null;
        }
        if (TextUtils.isEmpty(bssid)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(bssid)) {
                    loadWifiInfo(context);
                }
            }
        }
        return bssid;
    }

    public static String getCachedKey(Context context) {
        if (TextUtils.isEmpty(cachedKey)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(cachedKey)) {
                    loadCachedKey(context);
                }
            }
        }
        return cachedKey;
    }

    /**
     * Shares loadWifiInfo with getBssid, so either getter can fill the other's field.
     */
    public static String getSsid(Context context) {
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation()) {
            return null;
        }
        if (TextUtils.isEmpty(ssid)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(ssid)) {
                    loadWifiInfo(context);
                }
            }
        }
        return ssid;
    }

    /**
     * Shares loadPhoneIds with getDeviceId, so one successful load fills both fields; the retry
     * limit there applies to both.
     */
    public static String getSubscriberId(Context context) {
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState()) {
            return null;
        }
        if (TextUtils.isEmpty(subscriberId)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(subscriberId)) {
                    loadPhoneIds(context);
                }
            }
        }
        return subscriberId;
    }

    public static String getDeviceId(Context context) {
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState()) {
            return null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(deviceId)) {
                    loadPhoneIds(context);
                }
            }
        }
        return deviceId;
    }

    public static String getSerial(Context context) {
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState()) {
            return null;
        }
        // An empty serial, for example when the permission is missing, sends every later call back
        // through the lock and the checks.
        if (TextUtils.isEmpty(serial)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(serial)) {
                    loadSerial(context);
                }
            }
        }
        return serial;
    }

    /**
     * generateId is always asked to use the shared file, so the result can be an id already
     * present there rather than a new one.
     */
    public static String getRandomId(Context context) {
        if (TextUtils.isEmpty(randomId)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(randomId)) {
                    loadRandomId(context);
                }
            }
        }
        return randomId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Not cached and not gated by the privacy config; null is returned only when both the
        // argument and the SDK app context are null.
        Context appContext = orAppContext(context);
        if (appContext == null) {
            return null;
        }
        return android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getBuildTime(Context context) {
        if (TextUtils.isEmpty(buildTime)) {
            synchronized (IdStore.class) {
                if (TextUtils.isEmpty(buildTime)) {
                    // Build.TIME is rendered in decimal; it cannot change at runtime, so one load
                    // is enough.
                    loadBuildTime();
                }
            }
        }
        return buildTime;
    }

    private static synchronized void loadStoredId(Context context) {
        if (context == null) {
            return;
        }
        // DeviceIdCache.getAppId takes priority; the store is read only when it returns an empty
        // value, and that read may give null.
        cachedId = DeviceIdCache.getAppId();
        if (TextUtils.isEmpty(cachedId)) {
            KeyValueStore store = KeyValueStore.getInstance(decodeString(289, 303, 3990), context);
            cachedId = store.getString(decodeString(303, 306, 2694), (String) null);
        } else {
            saveStoredId(SdkManager.getAppContext(), cachedId);
        }
    }

    private static synchronized void loadCachedKey(Context context) {
        if (context == null) {
            return;
        }
        KeyValueStore mmkv = KeyValueStore.getInstance(decodeString(306, 320, 1612), context);
        cachedKey = mmkv.getString(decodeString(320, 324, 2869), (String) null);
    }

    private static synchronized void loadRandomId(Context context) {
        if (context == null) {
            return;
        }
        // Generation may read and write both the store and the shared file, so it runs under the
        // class lock.
        randomId = generateId(context, true);
    }

    private static synchronized void loadBuildTime() {
        buildTime = String.valueOf(Build.TIME);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static synchronized void loadPhoneIds(Context context) {
        // Attempts are allowed while the counter reads 0 through 5, so at most six calls reach the
        // telephony service; later calls leave the fields as they are.
        int count = retryCount.intValue();
        if (count > 5) {
            return;
        }
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState() ||
                !hasPhonePermission(context)) {
            return;
        }

        try {
            // counts attempts; loading stops once more than five were made
            retryCount.incrementAndGet();
            // If getDeviceId throws, neither field changes; if getSubscriberId throws, the device
            // id has already been updated.
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(decodeString(328, 333, 6211));
            if (telMgr != null) {
                deviceId = telMgr.getDeviceId();
                subscriberId = telMgr.getSubscriberId();
            }
        } catch (Exception ignored) {
        }
    }

    private static synchronized void loadWifiInfo(Context context) {
        if (context == null) {
            return;
        }

        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                    .getSystemService(decodeString(324, 328, 1824));

            if (wifiMgr != null) {
                // The SSID needs both consent and a location permission. The BSSID is queried
                // either way, but queryBssid applies the same checks and returns its decoded
                // default when they fail.
                if (SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation() &&
                        hasLocationPermission(context)) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                    }
                }

                bssid = queryBssid(wifiMgr, context);
            }
        } catch (Exception ignored) {
        }
    }

    @RequiresPermission(value = "android.permission.READ_PHONE_STATE")
    private static synchronized void loadSerial(Context context) {
        // The privacy config is checked again here because initAll calls this loader directly,
        // bypassing the getter's check.
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState() ||
                !hasPhonePermission(context)) {
            return;
        }

        try {
            // From Android P the serial comes from Build.getSerial, which needs the permission
            // checked above; older versions read the Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception ignored) {
        }
    }

    private static synchronized void loadVersionTag() {
        buildVersionTag();
    }

    public static synchronized void initAll(Context context) {
        // Phone ids use the resolved app context, while the other loaders get the argument as
        // given; with a null context, the loaders that test for null return early.
        Context appContext = orAppContext(context);
        if (appContext == null) {
            return;
        }
        loadPhoneIds(appContext);
        loadWifiInfo(context);
        loadSerial(context);
        loadRandomId(context);
        loadStoredId(context);
        loadVersionTag();
        loadBuildTime();
        loadCachedKey(context);
    }

    private static String queryBssid(WifiManager wifiMgr, Context context) {
        // Starts from a decoded default and replaces it only when the connected network's BSSID
        // also appears among the scan results, so a connection missing from the last scan yields
        // the default.
        String val = decodeString(85, 102, 1893);
        if (wifiMgr == null) {
            return val;
        }
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation() ||
                !hasLocationPermission(context)) {
            return val;
        }
        try {
            List<ScanResult> scanList = wifiMgr.getScanResults();
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (scanList != null && wifiInfo != null && wifiInfo.getBSSID() != null) {
                String currentBssid = wifiInfo.getBSSID();

                for (int i = 0; i < scanList.size(); i++) {
                    ScanResult scan = scanList.get(i);
                    if (currentBssid.equals(scan.BSSID)) {
                        val = scan.BSSID;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return val;
    }

    @SuppressLint({"TrulyRandom", "HardwareIds"})
    private static String generateId(Context context, boolean persistFile) {
        Context appContext = orAppContext(context);
        if (appContext == null) {
            return null;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), decodeString(17, 27, 6562));
        } catch (Exception ignored) {
        }
        try {
            if (androidId == null || androidId.equals(decodeString(27, 43, 2626)) || androidId.length() < 13) {
                KeyValueStore store = KeyValueStore.getInstance(decodeString(43, 57, 7226), appContext);
                String existing = store.getString(decodeString(57, 65, 8893), (String) null);
                // A stored id is reused only if it passes isValidHexId, so the same id is returned
                // across restarts.
                if (isValidHexId(existing)) {
                    return existing;
                }
                SecureRandom random = new SecureRandom();
                // A 64-bit non-negative random number gives 1 to 16 lowercase hex digits.
                BigInteger num = new BigInteger(64, random);
                String generated = num.toString(16);
                if (generated.charAt(0) == '-') {
                    generated = generated.substring(1);
                }
                // Short values are left-padded with 'F' to 13 characters, the minimum isValidHexId
                // accepts. For example, 'a1b2c3' (6 digits) gets 7 'F's and becomes
                // 'FFFFFFFa1b2c3'.
                int devPrefLen = 13 - generated.length();
                if (devPrefLen > 0) {
                    StringBuilder sb = new StringBuilder();
                    while (devPrefLen > 0) {
                        sb.append('F');
                        devPrefLen--;
                    }
                    sb.append(generated);
                    generated = sb.toString();
                }
                String result = generated;
                if (persistFile) {
                    // A valid id already in the shared file wins over the new one, so callers that
                    // share that file end up with the same id.
                    String persisted = persistToFile(decodeString(65, 77, 1235), generated);
                    if (isValidHexId(persisted)) {
                        result = persisted;
                    }
                }
                // The chosen id is written to the same store used for the reuse check above.
                store.putString2(decodeString(77, 85, 1200), result);
                return result;
            }
        } catch (Exception ignored) {
        }
        // Reached when the setting was usable or when the random-id path threw; in the second case
        // the unusable value, possibly null, is returned.
        return androidId;
    }

    private static String buildVersionTag() {
        // Builds a tag from RomInfo checks: a decoded prefix for each of the first two cases, or
        // an optional prefix followed by the version property and a decoded separator.
        // Build.VERSION.INCREMENTAL is appended last. An exception returns whatever was built so
        // far.
        StringBuilder sb = new StringBuilder();
        try {
            if (RomInfo.hasHarmonyClass()) {
                sb.append(decodeString(0, 5, 5294));
            } else if (RomInfo.isCustomBuild()) {
                sb.append(decodeString(5, 11, 1856));
            } else {
                String tag = RomInfo.getVersionProperty();
                if (RomInfo.matchesRomPrefix(tag)) {
                    sb.append(decodeString(11, 16, 2902));
                }

                if (!TextUtils.isEmpty(tag)) {
                    sb.append(tag);
                    sb.append(decodeString(16, 17, 4182));
                }
            }

            sb.append(Build.VERSION.INCREMENTAL);
        } catch (Exception ignored) {
        }

        return sb.toString();
    }

    private static boolean hasLocationPermission(Context context) {
        // A PermissionChecker result of 0 for either of two decoded permission names counts as
        // granted.
        int firstCheck = PermissionChecker.checkPermission(context, decodeString(174, 213, 4281));
        int secondCheck = PermissionChecker.checkPermission(context, decodeString(213, 254, 1457));
        return firstCheck == 0 || secondCheck == 0;
    }

    private static boolean hasPhonePermission(Context context) {
        return PermissionChecker.checkPermission(context, decodeString(254, 289, 6016)) == 0;
    }

    private static boolean isValidHexId(String val) {
        // Accepts 13 to 128 characters made of hex digits in either case or hyphens. For example,
        // a 36-character UUID string passes, while a 12-digit hex string fails on length.
        if (val == null) {
            return false;
        }
        int len = val.length();
        if (len < 13 || len > 128) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            char c = val.charAt(i);
            if (!(c >= '0' && c <= '9') &&
                !(c >= 'a' && c <= 'f') &&
                !(c >= 'A' && c <= 'F') &&
                !(c == '-')) {
                return false;
            }
        }
        return true;
    }

    private static Context orAppContext(Context context) {
        // Only a null argument is replaced by the SDK app context, and that context may itself be
        // null.
        return context == null ? SdkManager.getAppContext() : context;
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }

    /**
     * One table serves every decoded constant; each call site picks a slice by start, end and key,
     * so inserting values shifts every later slice. It is initialized after the fields above it,
     * and no static initializer here decodes strings, so that order causes no null access.
     */
    private static short[] encodedStrings = new short[]{5347, 5351, 5371, 5351, 5251, 1798, 1804, 1817, 1805, 1797, 1901, 2835, 2843, 2819,
            2847, 2939, 4219, 6595, 6604, 6598, 6608, 6605, 6603, 6598, 6653, 6603, 6598, 2683, 2677, 2677, 2678, 2598,
            2679, 2676, 2598, 2676, 2682, 2672, 2599, 2679, 2678, 2683, 2593, 7246, 7246, 7269, 7262, 7263, 7244, 7251,
            7257, 7263, 7269, 7251, 7252, 7260, 7253, 8914, 8909, 8920, 8915, 8904, 8921, 8916, 8921, 1212, 1187, 1206,
            1213, 1190, 1207, 1210, 1207, 1277, 1207, 1202, 1191, 1247, 1216, 1237, 1246, 1221, 1236, 1241, 1236, 1877,
            1879, 1887, 1877, 1877, 1887, 1877, 1877, 1887, 1877, 1877, 1887, 1877, 1877, 1887, 1877, 1877, 7518, 7516,
            7494, 7517, 7495, 7510, 7511, 2218, 2244, 2283, 2273, 2295, 2282, 2284, 2273, 2218, 2273, 2276, 2289, 2276,
            2218, 2278, 2282, 2280, 2219, 2294, 2283, 2294, 2294, 2273, 2286, 2219, 2276, 2293, 2284, 2218, 2278, 2276,
            2278, 2285, 2272, 8638, 5170, 5175, 5156, 2092, 2093, 2111, 2132, 2113, 9138, 9139, 9121, 9162, 9183, 4677,
            4677, 4718, 4693, 4692, 4679, 4696, 4690, 4692, 4718, 4696, 4703, 4695, 4702, 4796, 4785, 4796, 4312, 4311,
            4317, 4299, 4310, 4304, 4317, 4247, 4297, 4316, 4299, 4308, 4304, 4298, 4298, 4304, 4310, 4311, 4247, 4344,
            4346, 4346, 4348, 4330, 4330, 4326, 4351, 4336, 4343, 4348, 4326, 4341, 4342, 4346, 4344, 4333, 4336, 4342,
            4343, 1488, 1503, 1493, 1475, 1502, 1496, 1493, 1439, 1473, 1492, 1475, 1500, 1496, 1474, 1474, 1496, 1502,
            1503, 1439, 1520, 1522, 1522, 1524, 1506, 1506, 1518, 1522, 1534, 1520, 1507, 1506, 1524, 1518, 1533, 1534,
            1522, 1520, 1509, 1528, 1534, 1535, 6113, 6126, 6116, 6130, 6127, 6121, 6116, 6062, 6128, 6117, 6130, 6125,
            6121, 6131, 6131, 6121, 6127, 6126, 6062, 6098, 6085, 6081, 6084, 6111, 6096, 6088, 6095, 6094, 6085, 6111,
            6099, 6100, 6081, 6100, 6085, 4066, 4066, 4041, 4082, 4083, 4064, 4095, 4085, 4083, 4041, 4095, 4088, 4080,
            4089, 2786, 2799, 2786, 1592, 1592, 1555, 1576, 1577, 1594, 1573, 1583, 1577, 1555, 1573, 1570, 1578, 1571,
            2880, 2880, 2908, 2897, 1879, 1865, 1862, 1865, 6195, 6187, 6188, 6189, 6182};
}
