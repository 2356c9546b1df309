/*
 * Holds the SDK's process-wide configuration in one eagerly created instance with a private
 * constructor, filled by setters and read through getters. Most members only store or return a
 * field, but a few use persistent storage: the first-launch time and a time-based id are read from
 * key-value stores and written when first needed, and getCachedId reads a stored value only for
 * two package-and-variant pairs. Changing the segment user info outside the cache path restarts
 * ConfigReporter with its retry count reset. The package, variant and ROM checks compare against
 * strings decoded from an XOR-ed table.
 */
package ads.settings;

import android.text.TextUtils;

import ads.sdk.core.settings.config.ConfigReporter;
import ads.sdk.core.settings.config.LocalStore;
import mediation.sdk.core.util.KeyValueStore;
import mediation.sdk.core.util.LogUtil;
import mediation.sdk.core.util.RomUtils;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.api.UserInfoForSegment;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    /**
     * Defaults to 0 and changes only through setSdkState.
     */
    private int sdkState = 0;
    private String appId;
    private String appName;
    private boolean testMode = false;
    private boolean personalized = true;
    private String appVariant;
    private boolean debugChannel = false;
    private boolean limitedMode = false;
    /**
     * Grows through addDeniedPermissions; nothing in this class removes entries.
     */
    private Set<String> deniedPermissions = new HashSet<String>();
    /**
     * This map and extraSettingsB are merged with putAll, so a later map with the same outer key
     * replaces the whole inner map.
     */
    private Map<String, Map<String, String>> extraSettingsA = new HashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> extraSettingsB = new HashMap<String, Map<String, String>>();
    /**
     * Defaults to 2 until setRequestType changes it.
     */
    private int requestType = 2;
    /**
     * -1 means not loaded yet; getFirstLaunchTime replaces it once with the stored time or the
     * current time.
     */
    private long firstLaunchTime = -1;
    private String appExtra;
    private String[] channels = null;
    private boolean adultMode;

    /**
     * Created lazily by putExtraInfo; setExtraMap can replace it with any map, including null.
     */
    private Map<String, String> extraMap;

    /**
     * In-memory copy of the id returned by getCachedUuid; null or empty means not loaded yet.
     */
    private String cachedId;

    private int[] sdkFlags;
    private String versionName;

    @Deprecated
    private UserInfoForSegment userInfoDeprecated;
    private GMConfigUserInfoForSegment segmentUserInfo;

    private Map<String, Object> customData;

    private boolean customConfig;

    /**
     * Starts non-null, and setPrivacyConfig ignores null, so getPrivacyConfig never returns null.
     */
    private GMPrivacyConfig privacyConfig = new GMPrivacyConfig();
    private boolean https;
    private Set<Class<? extends ITTAdapterConfiguration>> adapterConfigurationClasses;

    public void setAppId(final String appId) {
        // Logs the id before storing it, with a decoded second argument to LogUtil.log.
        logAppId(appId);
        this.appId = appId;
    }

    public void putExtraInfo(Map<String, String> extraQueries) {
        // The map is created even when the argument is null or empty, so getExtraMap is non-null
        // after any call here.
        if (extraMap == null) {
            extraMap = new HashMap<String, String>();
        }
        if (extraQueries != null && extraQueries.size() > 0) {
            // Keys that already exist are overwritten by the new values.
            extraMap.putAll(extraQueries);
        }
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setAdapterConfigurationClasses(Set<Class<? extends ITTAdapterConfiguration>> classes) {
        this.adapterConfigurationClasses = classes;
    }

    public Set<Class<? extends ITTAdapterConfiguration>> getAdapterConfigurationClasses() {
        return adapterConfigurationClasses;
    }

    public boolean isCustomConfig() {
        return customConfig;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * 优先返回缓存值，其次读取本地存储，都没有时用当前时间生成并保存
     */
    public String getCachedUuid() {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        // The second lookup goes to the KeyValueStore obtained with a null name; an empty result
        // falls through to generating a new value.
        cachedId = KeyValueStore.getInstance(null, SdkManager.getAppContext()).getVersion();
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        // Example: on a first run with nothing stored and currentTimeMillis returning 1234, both
        // lookups come back empty, "1234" is saved with putVersion and returned, and later calls
        // return it from memory.
        String time = String.valueOf(System.currentTimeMillis());
        KeyValueStore.getInstance(null, SdkManager.getAppContext()).putVersion(time);
        cachedId = time;
        return cachedId;
    }

    @Deprecated
    public void setUserInfoDeprecated(UserInfoForSegment userInfoDeprecated, boolean isCache) {
        // With isCache set, the value is stored without any comparison, so restoring a cached
        // value never restarts ConfigReporter.
        if (!isCache) {
            boolean equal = false;
            // Two nulls count as equal, one null as different, and otherwise equals decides.
            // Example: replacing null with an object leaves equal false, so the reporter restarts.
            if (this.userInfoDeprecated == null && userInfoDeprecated == null) {
                equal = true;
            } else if (this.userInfoDeprecated != null && userInfoDeprecated != null) {
                equal = this.userInfoDeprecated.equals(userInfoDeprecated);
            }
            this.userInfoDeprecated = userInfoDeprecated;
            if (!equal) {
                // Resets the retry count first, then starts the reporter.
                ConfigReporter.getInstance(SdkManager.getLocalStore()).resetRetryCount().start();
            }
        } else {
            this.userInfoDeprecated = userInfoDeprecated;
        }
    }

    /**
     * Follows the same comparison and restart rule as setUserInfoDeprecated, applied to the
     * segment info.
     */
    public void setSegmentUserInfo(GMConfigUserInfoForSegment userInfo, boolean isCache) {
        if (!isCache) {
            boolean equal = false;
            if (this.segmentUserInfo == null && userInfo == null) {
                equal = true;
            } else if (this.segmentUserInfo != null && userInfo != null) {
                equal = this.segmentUserInfo.equals(userInfo);
            }
            this.segmentUserInfo = userInfo;
            if (!equal) {
                ConfigReporter.getInstance(SdkManager.getLocalStore()).resetRetryCount().start();
            }
        } else {
            this.segmentUserInfo = userInfo;
        }
    }

    /**
     * 当前渠道是否为两个指定值之一
     */
    public boolean isSpecialAppVariant() {
        // equals is called on the decoded constant, so a null appVariant simply gives false.
        if (decode(187, 194, 2498).equals(appVariant) || decode(194, 201, 3921).equals(appVariant)) {
            return true;
        }
        return false;
    }

    /**
     * 当前包名和渠道是否为指定的组合
     */
    public boolean isSpecialPackage() {
        // Needs SdkManager to hold a context, because the package name is read from it; each
        // branch requires both the package and the variant to match.
        if (decode(250, 271, 9282).equals(SdkManager.getAppContext().getPackageName()) && decode(271, 278, 278).equals(appVariant)) {
            return true;
        }

        if (decode(278, 306, 6952).equals(SdkManager.getAppContext().getPackageName()) && decode(306, 313, 7014).equals(appVariant)) {
            return true;
        }

        return false;
    }

    public boolean isDebugChannelEnabled() {
        return debugChannel;
    }

    public boolean isSpecialDeviceType() {
        String type = RomUtils.getRomName();
        // The ROM name from RomUtils must equal one of two decoded values; null gives false.
        if (decode(201, 222, 6027).equals(type) || decode(222, 250, 354).equals(type)) {
            return true;
        }
        return false;
    }

    public long getFirstLaunchTime() {
        //一旦赋值，这个值只会被赋值一次。 -1是默认未赋值。
        if (firstLaunchTime != -1) {
            return firstLaunchTime;
        }
        try {
            final KeyValueStore store = LocalStore.getPrefStore();
            // Reads one decoded key. When the value is absent (-1), the current time is written
            // under the key decoded for the write, and that time is also kept in memory.
            long time = store.getLong(decode(53, 71, 3346), -1);
            if (time == -1) {
                time = System.currentTimeMillis();
                store.putLong2(decode(71, 89, 8411), time);
                firstLaunchTime = time;
                return time;
            } else {
                firstLaunchTime = time;
                return time;
            }
        } catch (Exception e) {
            // After an exception the field is still -1, so this call returns 0 and the next call
            // reads the store again.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 仅在包名和渠道为指定组合时，从本地存储读取；否则返回 null
     */
    public String getCachedId() {
        // Returns null unless the package and variant match one of two decoded pairs: the outer
        // test lets the first pair straight through, and the inner test lets only the second pair
        // continue.
        if (!(decode(89, 110, 999).equals(SdkManager.getAppContext().getPackageName()) && decode(110, 117, 1641).equals(appVariant))) {
            if (!decode(117, 145, 2532).equals(SdkManager.getAppContext().getPackageName()) || !decode(145, 152, 1461).equals(appVariant)) {
                return null;
            }
        }

        try {
            // Reads from a named store; any exception leads to null, while a missing key gives
            // whatever getStringOrEmpty returns.
            return KeyValueStore.getInstance(decode(152, 173, 7913), SdkManager.getAppContext()).getStringOrEmpty(decode(173, 187, 9127));
        } catch (Exception e) {
        }
        return null;
    }

    public String[] getChannels() {
        return channels;
    }

    private SdkSettings() {

    }

    public void addDeniedPermissions(Set<String> deniedPermissions) {
        // A null set is ignored, and entries build up across calls.
        if (deniedPermissions == null) {
            return;
        }
        this.deniedPermissions.addAll(deniedPermissions);
    }

    public void setFirstLaunchTime(long firstLaunchTime) {
        try {
            final KeyValueStore store = LocalStore.getPrefStore();
            // Writes only when the store has no value yet (-1), so a value that is already stored
            // wins and the in-memory field is left unchanged.
            long time = store.getLong(decode(17, 35, 5733), -1);
            if (time == -1) {
                this.firstLaunchTime = firstLaunchTime;
                store.putLong2(decode(35, 53, 3021), firstLaunchTime);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    public boolean isAdultMode() {
        return adultMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void addExtraSettingsB(Map<String, Map<String, String>> extraSettingsB) {
        if (extraSettingsB == null) {
            return;
        }
        this.extraSettingsB.putAll(extraSettingsB);
    }

    public void setAdultMode(boolean adultMode) {
        this.adultMode = adultMode;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setPrivacyConfig(GMPrivacyConfig config) {
        if (config != null) {
            this.privacyConfig = config;
        }
    }

    private static void logAppId(String appId) {
        // The app id is the first argument and a decoded string the second.
        LogUtil.log(appId, decode(9, 17, 2869));
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setCustomConfig(boolean isCustomConfig) {
        this.customConfig = isCustomConfig;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public GMConfigUserInfoForSegment getSegmentUserInfo() {
        return segmentUserInfo;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public GMPrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    private static void logAppName(String name) {
        // Called from setAppVariant, so the value logged here is the variant.
        LogUtil.log(name, decode(0, 9, 5399));
    }

    public String getAppVariant() {
        return appVariant;
    }

    public void setLimitedMode(boolean limitedMode) {
        this.limitedMode = limitedMode;
    }

    public String getAppExtra() {
        return appExtra;
    }

    public boolean isLimitedMode() {
        return limitedMode;
    }

    public void addExtraSettingsA(Map<String, Map<String, String>> extraSettingsA) {
        if (extraSettingsA == null) {
            return;
        }
        this.extraSettingsA.putAll(extraSettingsA);
    }

    public int getRequestType() {
        return requestType;
    }

    public void setSdkFlags(int... sdkFlags) {
        // Stores the varargs array itself; calling it with no arguments stores an empty array, not
        // null.
        this.sdkFlags = sdkFlags;
    }

    @Deprecated
    public UserInfoForSegment getUserInfoDeprecated() {
        return userInfoDeprecated;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setAppVariant(String appVariant) {
        logAppName(appVariant);
        this.appVariant = appVariant;
    }

    public void setDebugChannel(boolean debugChannel) {
        this.debugChannel = debugChannel;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getAppName() {
        return appName;
    }

    public int getSdkState() {
        return sdkState;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public int[] getSdkFlags() {
        return sdkFlags;
    }

    public void setSdkState(int sdkState) {
        this.sdkState = sdkState;
    }

    /**
     * Each decode call in this class reads its own range with its own key, and the ranges used run
     * contiguously from 0 up to 313.
     */
    private static short[] encodedChars = { 5494, 5479, 5479, 5502, 5491, 23322, -27158, 23341, 28525, 2907,
            2900, 2904, 2896, 17720, -29752, 17679, 29007, 5635, 5644, 5655, 5654, 5649, 5690, 5644, 5643, 5654,
            5649, 5636, 5641, 5641, 5690, 5649, 5644, 5640, 5632, 2987, 2980, 3007, 3006, 3001, 2962, 2980, 2979,
            3006, 3001, 2988, 2977, 2977, 2962, 3001, 2980, 2976, 2984, 3444, 3451, 3424, 3425, 3430, 3405, 3451,
            3452, 3425, 3430, 3443, 3454, 3454, 3405, 3430, 3451, 3455, 3447, 8381, 8370, 8361, 8360, 8367, 8324,
            8370, 8373, 8360, 8367, 8378, 8375, 8375, 8324, 8367, 8370, 8374, 8382, 900, 904, 906, 969, 911, 898, 902,
            899, 898, 917, 969, 902, 919, 919, 969, 914, 905, 915, 898, 927, 915, 1628, 1625, 1625, 1624, 1624, 1627,
            1624, 2439, 2443, 2441, 2506, 2438, 2461, 2448, 2433, 2432, 2437, 2442, 2439, 2433, 2506, 2441, 2433, 2432,
            2445, 2437, 2448, 2445, 2443, 2442, 2491, 2432, 2433, 2441, 2443, 1408, 1413, 1413, 1412, 1412, 1415, 1412,
            7837, 7837, 7862, 7812, 7820, 7821, 7808, 7816, 7837, 7808, 7814, 7815, 7862, 7833, 7833, 7820, 7862, 7808,
            7815, 7823, 7814, 9171, 9171, 9208, 9175, 9175, 9154, 9208, 9156, 9160, 9161, 9171, 9154, 9161, 9171, 2551,
            2546, 2546, 2547, 2547, 2544, 2547, 3940, 3937, 3937, 3936, 3936, 3939, 3936, 6120, 6116, 6118, 6053, 6115,
            6126, 6122, 6127, 6126, 6137, 6053, 6122, 6139, 6139, 6053, 6142, 6117, 6143, 6126, 6131, 6143, 257, 269,
            271, 332, 256, 283, 278, 263, 262, 259, 268, 257, 263, 332, 271, 263, 262, 267, 259, 278, 267, 269, 268,
            317, 262, 263, 271, 269, 9249, 9261, 9263, 9324, 9258, 9255, 9251, 9254, 9255, 9264, 9324, 9251, 9266,
            9266, 9324, 9271, 9260, 9270, 9255, 9274, 9270, 291, 294, 294, 295, 295, 292, 295, 6987, 6983, 6981, 6918,
            6986, 6993, 7004, 6989, 6988, 6985, 6982, 6987, 6989, 6918, 6981, 6989, 6988, 6977, 6985, 7004, 6977, 6983,
            6982, 7031, 6988, 6989, 6981, 6983, 6995, 6998, 6998, 6999, 6999, 6996, 6999 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int with sign extension, XOR-ed, then cast to char, which
            // keeps the low 16 bits, so negative table entries decode the same way as positive
            // ones.
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

}
