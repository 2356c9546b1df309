/*
 * Keeps the SDK's settings in memory and in a key-value preference store. loadConfig restores them
 * from the store. updateConfig parses a server JSON response and writes each section back to the
 * store. Both paths end in requestConfig, which runs AdapterRegistry.init; when strategies exist
 * it marks the config loaded and notifies queued GMSettingConfigCallback listeners. Each parse
 * helper fills its map or field and returns the JSON text that updateConfig persists. Slot, group
 * and strategy text is stored encrypted and decrypted again on load. Preference keys, log text and
 * defaults all come from decode, which XORs a slice of a static short table with a per-call key.
 */
package ads.sdk.core.settings.config;

import android.os.SystemClock;
import android.text.TextUtils;

import ads.init.AdapterChecker;
import ads.init.AdapterRegistry;
import ads.init.InitScheduler;
import ads.init.SdkInitializer;
import app.ads.core.report.AdReporter;
import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import ads.sdk.core.settings.callback.ConfigLoadListener;
import app.ads.frequency.CacheConfig;
import app.ads.frequency.CacheGroup;
import app.ads.frequency.CountCappingManager;
import app.ads.frequency.FileEntry;
import app.ads.frequency.PageCache;
import app.ads.frequency.ShowLimitManager;
import app.ads.frequency.TimeCappingManager;
import app.ad.cache.AdCacheManager;
import ads.sdk.core.settings.limit.show.AdShowChecker;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdnConfig;
import ads.sdk.core.settings.model.BidParams;
import mediation.sdk.core.util.CryptoKeys;
import mediation.sdk.core.util.CryptoUtils;
import mediation.sdk.core.util.KeyValueStore;
import mediation.sdk.core.util.StackTraceFilter;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.core.corelogic.RequestIntervalController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocalStore - SDK 本地配置存储
 * <p>
 * 负责从本地存储恢复配置、解析并持久化服务端下发的配置，
 * 提供配置访问接口，并在配置加载完成后通知回调。
 * </p>
 */
public class LocalStore implements ConfigListener {
    // 配置基础信息
    private String configId;                        // 配置唯一标识符
    /**
     * Written together with expireTime by updateConfig and handleErrorResponse; loadConfig reads
     * both back as stored and does not recompute expireTime from this value.
     */
    private long validDuration;                     // 配置有效使用时长（毫秒）
    private long expireTime;                        // 配置到期时间戳（配置更新时刻 + validDuration）
    private String appId;                           // 应用 ID
    private String appKey;                          // 应用密钥
    private String userId;                          // 用户标识
    private String channel;                         // 渠道标识
    private int status;                             // 配置状态
    private String level;                           // 配置等级
    private String sdkKey = null;                   // SDK 密钥
    private int adType = 0;                         // 广告类型
    /**
     * Holds a decoded default until loadConfig or updateConfig replaces it; getAppVersion and
     * getDomain both return this same field.
     */
    private String appVersion = decode(0, 51, 8783);  // 客户端版本
    private int layoutType;                         // 布局类型
    private int flag;                               // 标志位
    /**
     * Defaults to 0 when missing from the store or the response, while maxInterval defaults to
     * 10000; both are handed to RequestIntervalController whenever they are read.
     */
    private long minInterval;                       // 最小广告请求间隔
    private long maxInterval;                       // 最大广告请求间隔
    /**
     * Accepted only in the range 1 to 1000; a parsed value outside it, such as 0 or 1001, is
     * replaced by 100 in both load paths.
     */
    private int maxCacheSize = 100;                 // 最大缓存数量
    /**
     * Not range-checked when parsed, so a negative value from the extras section is kept as given.
     */
    private int retryCount = 0;                     // 全局重试次数，默认为0
    /**
     * Accepted only in the range 10000 to 300000; a parsed 5000 or 400000 falls back to 120000.
     */
    private long timeout = 120000;                 // 默认2分钟超时
    // 配置回调和数据容器
    private List<GMSettingConfigCallback> callbacks;  // 配置加载完成回调列表
    /**
     * parseSlotConfigs puts entries whose mode differs from a decoded marker here, and entries
     * matching it into extraSlotMap; clearSlotConfigs empties both maps together.
     */
    private Map<String, AdnConfig> slotMap = new ConcurrentHashMap<>();         // 广告位配置映射（key: slotKey, value: AdnConfig）
    private Map<String, AdnConfig> extraSlotMap = new ConcurrentHashMap<>();    // 扩展广告位配置映射
    /**
     * A plain HashMap that parseStrategies clears and refills. Whether it is empty drives
     * hasStrategies, isConfigLoaded and requestConfig, and makes hasStrategyItems and
     * isStrategyTypeMatch answer true when no strategies are loaded.
     */
    private Map<String, BidParams> strategyMap = new HashMap<>();               // 策略配置映射（key: strategyId, value: BidParams）
    private Map<String, List<String>> groupMap;    // 分组映射

    // 功能开关和状态
    private Map<String, Boolean> featureFlags;     // 功能开关映射
    /**
     * Set once, in the requestConfig result callback, the first time strategies are present; no
     * shown code resets it. isConfigLoaded also needs a non-empty strategyMap.
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);  // 配置是否已加载完成标记
    private Map<String, String> extras;            // 扩展配置信息
    /**
     * Only read and written through isEnabled and setEnabled in this class; volatile so a write on
     * one thread is visible to readers on others.
     */
    private volatile boolean enabled;              // 事件上报是否开启（初始化完成后开启）

    /**
     * 构造函数
     */
    public LocalStore() {
        groupMap = new HashMap<>();              // 初始化分组映射
        // A copy-on-write list, yet addCallback, notifyCallbacks and removeCallback still lock on
        // it so that a check and the add or clear happen as one step.
        callbacks = new CopyOnWriteArrayList<>(); // 初始化回调列表
        featureFlags = new HashMap<>();           // 初始化功能开关
        // layoutType starts at 0 and parseExtras resets it to 0 before reading, so isLayoutTypeOne
        // is false until a section explicitly sets 1.
        layoutType = 0;                            // 默认布局类型
        extras = new ConcurrentHashMap<String, String>();        // 初始化扩展配置
        // This ConcurrentHashMap replaces the HashMap assigned at the top of the constructor, so
        // groupMap ends up as a concurrent map.
        groupMap = new ConcurrentHashMap<String, List<String>>(); // 初始化分组映射
    }


    /**
     * 从本地存储加载配置
     * <p>
     * 流程：
     * 1. 从本地存储读取基础字段
     * 2. 更新间隔控制器参数
     * 3. 解析各类配置数据（slots, groups, strategies, features等）
     * 4. 如果不是网络更新，触发网络拉取请求
     * </p>
     *
     * @param byNet 是否为网络更新触发
     */
    @Override
    public void loadConfig(boolean byNet) {
        // All steps share one try block. A Throwable from bad JSON or a failed decryption stops
        // the remaining steps silently and leaves later fields at their previous values. The
        // network request below still runs when byNet is false.
        try {
            // getPrefStore is called here and not cached; it opens a store named after the current
            // app variant, so each variant restores its own settings.
            KeyValueStore prefStore = getPrefStore();
            // 读取基础字段
            configId = prefStore.getStringOrEmpty(decode(1577, 1581, 5261));
            validDuration = prefStore.getLongDefault(decode(1581, 1588, 3159));
            expireTime = prefStore.getLongDefault(decode(1588, 1603, 9354));
            appId = prefStore.getStringOrEmpty(decode(1603, 1613, 3174));
            appKey = prefStore.getStringOrEmpty(decode(1613, 1622, 8537));
            userId = prefStore.getStringOrEmpty(decode(1622, 1629, 6322));
            channel = prefStore.getStringOrEmpty(decode(1629, 1647, 5953));
            status = prefStore.getIntDefault(decode(1647, 1665, 6838));
            level = prefStore.getStringOrEmpty(decode(1665, 1685, 2206));
            // The second decode call supplies the fallback used when the store has no app version
            // yet.
            appVersion = prefStore.getString(decode(1685, 1699, 5084),
                    decode(1699, 1750, 2756));

            // 加载广告请求间隔配置
            minInterval = prefStore.getLong(decode(1750, 1769, 9385), 0L);
            // These defaults, 0 and 10000, match the ones updateConfig uses, so a fresh install
            // and a response without interval fields give the same controller setup.
            maxInterval = prefStore.getLong(decode(1769, 1792, 9960), 10000L);
            // 初始化广告请求间隔控制器
            RequestIntervalController.getInstance().setIntervals(minInterval, maxInterval);

            // 解析扩展配置（包含 maxCacheSize, retryCount, timeout）
            String extrasJson = prefStore.getStringOrEmpty(decode(1792, 1812, 4081));
            // The extras text is the raw object saved by updateConfig; the same clamping is
            // applied, e.g. a stored maxCacheSize of 1000 is kept and 1200 becomes 100.
            if (!TextUtils.isEmpty(extrasJson)) {
                JSONObject extrasData = new JSONObject(extrasJson);
                maxCacheSize = extrasData.optInt(decode(1812, 1828, 8687), 100);
                if (maxCacheSize <= 0 || maxCacheSize > 1000) {
                    maxCacheSize = 100;
                }
                retryCount = extrasData.optInt(decode(1828, 1843, 6767), 0);
                timeout = extrasData.optLong(decode(1843, 1865, 362), 120000);
                // Example: a stored timeout of 9999 is below the 10000 floor and becomes 120000,
                // while 10000 and 300000 are kept as they are.
                if (timeout < 10000 || timeout > 300000) {
                    timeout = 120000;
                }
            }

            Logger.e(decode(1865, 1874, 2020), decode(1874, 1891, 550) + appVersion);
            Logger.e(decode(1891, 1900, 992), decode(1900, 1922, 9810) + maxCacheSize
                    + decode(1922, 1938, 773) + retryCount + decode(1938, 1956, 5348) + timeout);

            // 读取SDK密钥
            String sdkKeyValue = prefStore.getStringOrEmpty(decode(1956, 1966, 8806));
            // The presence check and the assignment use separately decoded keys; when the checked
            // value is empty, sdkKey keeps its previous value, which is null on a new instance.
            if (!TextUtils.isEmpty(sdkKeyValue)) {
                sdkKey = prefStore.getStringOrEmpty(decode(1966, 1976, 9700));
            }

            // 反序列化并解析各类配置数据
            String flagJson = prefStore.getStringOrEmpty(decode(1976, 1988, 4838));
            // The flag section is persisted as plain text by updateConfig, so it is parsed without
            // a decryption step.
            if (!TextUtils.isEmpty(flagJson)) {
                parseFlag(new JSONObject(flagJson));
            }

            String slotsJson = prefStore.getStringOrEmpty(decode(1988, 2001, 3432));
            if (!TextUtils.isEmpty(slotsJson)) {
                // updateConfig stores this section encrypted. Text starting with either of two
                // one-character prefixes is parsed as it is. Any other text goes through
                // CryptoUtils.decrypt with the key from CryptoKeys.decodeValue(). If decryption
                // fails, the exception ends the whole restore.
                if (!slotsJson.startsWith(decode(2001, 2002, 5479)) && !slotsJson.startsWith(decode(2002, 2003, 2614))) {
                    slotsJson = CryptoUtils.decrypt(slotsJson, CryptoKeys.decodeValue());
                }
                parseSlotConfigs(new JSONObject(slotsJson));
            }

            String groupsJson = prefStore.getStringOrEmpty(decode(2003, 2019, 820));
            if (!TextUtils.isEmpty(groupsJson)) {
                if (!groupsJson.startsWith(decode(2019, 2020, 2226)) && !groupsJson.startsWith(decode(2020, 2021, 3842))) {
                    groupsJson = CryptoUtils.decrypt(groupsJson, CryptoKeys.decodeValue());
                }
                // Group data is a JSON array, unlike the slot object above; parseChannelGroups
                // hands the rebuilt page-cache map to PageCache.
                parseChannelGroups(new JSONArray(groupsJson));
            }

            String strategiesJson = prefStore.getStringOrEmpty(decode(2021, 2029, 5224));
            if (!TextUtils.isEmpty(strategiesJson)) {
                if (!strategiesJson.startsWith(decode(2029, 2030, 8548)) && !strategiesJson.startsWith(decode(2030, 2031, 8216))) {
                    strategiesJson = CryptoUtils.decrypt(strategiesJson, CryptoKeys.decodeValue());
                }
                // parseStrategies rebuilds strategyMap here, so after a restore with stored
                // strategies hasStrategies is true before requestConfig runs below. That lets the
                // restored config count as loaded.
                parseStrategies(new JSONArray(strategiesJson));
            }

            String featuresJson = prefStore.getStringOrEmpty(decode(2031, 2045, 447));
            if (!TextUtils.isEmpty(featuresJson)) {
                // Features are stored as plain text; parseFeatureFlags first clears featureFlags,
                // which is why the separately stored boolean below is added afterwards.
                parseFeatureFlags(new JSONObject(featuresJson));
            }

            // Only a true value is put into featureFlags; a false or missing value leaves the map
            // as parseFeatureFlags built it.
            boolean specialPkg = prefStore.getBooleanDefault(decode(2045, 2063, 7012));
            if (specialPkg) {
                featureFlags.put(decode(2063, 2077, 2712), specialPkg);
            }

            String extrasDataJson = prefStore.getStringOrEmpty(decode(2077, 2087, 2574));
            if (!TextUtils.isEmpty(extrasDataJson)) {
                // parseExtras resets extras and layoutType before reading, so a stored empty
                // string (written when a response lacked the section) skips this and leaves the
                // constructor defaults.
                parseExtras(new JSONObject(extrasDataJson));
            }

            String groupMapJson = prefStore.getStringOrEmpty(decode(2087, 2105, 1980));
            if (!TextUtils.isEmpty(groupMapJson)) {
                parseGroupMap(new JSONObject(groupMapJson));
            }

            // updateConfig writes either the rule object's text or an empty string. Non-empty text
            // turns the stack check on and loads the rules; empty text turns it off.
            String stackTraceJson = prefStore.getStringOrEmpty(decode(2105, 2127, 2119));
            if (!TextUtils.isEmpty(stackTraceJson)) {
                StackTraceFilter.setStackCheckPassed(true);
                StackTraceFilter.loadRules(new JSONObject(stackTraceJson));
            } else {
                StackTraceFilter.setStackCheckPassed(false);
            }
        } catch (Throwable e) {
        }

        //如果不是网络更新触发的，就去请求网络
        if (!byNet) {
            // A restore from local storage (byNet false) starts the adapter init with isLocal
            // true. The callback then reports the load as local and skips the debug check that
            // runs after a network update.
            requestConfig(true);
        }
    }

    /**
     * Chooses the default start time for a strategy when its JSON has none: types 1 and 5 give
     * 1000, every other value including 2, 3, 7 and 8 gives 0. parseStrategies reads the type with
     * default 2, so a missing type gives 0.
     */
    private Long getDelayForType(int type) {
        switch (type) {
            case 1:
            case 5:
                return 1000L;
            case 2:
            case 3:
            case 7:
            case 8:
            default:
                return 0L;
        }
    }

    /**
     * 更新配置（网络拉取流程）
     * <p>
     * 流程：
     * 1. 解析网络响应的配置数据
     * 2. 保存配置到本地存储
     * 3. 触发网络拉取请求完成流程
     * </p>
     *
     * @param settings 服务器返回的配置 JSON 对象
     */
    @Override
    public void updateConfig(JSONObject settings) {
        //如果配置数据为空，直接返回
        if (settings == null) {
            // This early return sits before the try block, so a null response does not reach the
            // finally clause and requestConfig is not called.
            return;
        }

        // Parsing finishes before anything is persisted. Any Throwable is printed, and the finally
        // block still calls requestConfig(false), so listeners can be notified with whatever was
        // parsed before the failure.
        try {
            // 解析基础字段
            configId = settings.optString(decode(2127, 2131, 5874));
            validDuration = settings.optLong(decode(2131, 2138, 9716));
            // expireTime is rebuilt from the current clock, e.g. validDuration 86400000 received
            // at time T gives T + 86400000; a missing field makes optLong return 0 and expireTime
            // equal to now.
            expireTime = System.currentTimeMillis() + validDuration;
            appId = settings.optString(decode(2138, 2148, 4239));
            appKey = settings.optString(decode(2148, 2157, 1613));
            userId = settings.optString(decode(2157, 2164, 5533));
            channel = settings.optString(decode(2164, 2182, 7245));
            status = settings.optInt(decode(2182, 2202, 1437));
            level = settings.optString(decode(2202, 2222, 6203));

            // 解析各类配置数据
            String flagData = settings.optString(decode(2222, 2225, 4496));
            // Overwritten on every response; optString yields an empty string when the field is
            // absent, and that empty value is what gets persisted.
            sdkKey = settings.optString(decode(2225, 2235, 9442));
            adType = settings.optInt(decode(2235, 2243, 3586), 0);
            appVersion = settings.optString(decode(2243, 2254, 6514), decode(2254, 2305, 911));

            // 解析和保存广告请求间隔配置
            minInterval = settings.optLong(decode(2305, 2324, 6609), 0L);
            // Interval defaults match loadConfig's, and the controller is updated before any of
            // the parse helpers below can throw.
            maxInterval = settings.optLong(decode(2324, 2347, 580), 10000L);
            // 初始化广告请求间隔控制器
            RequestIntervalController.getInstance().setIntervals(minInterval, maxInterval);

            // 解析和保存堆栈检查配置
            JSONObject stackTraceConfig = settings.optJSONObject(decode(2347, 2365, 9850));
            // The stack check is switched on only when the response carries a rule object; a
            // response without it switches the check off and also stores an empty string below.
            if (stackTraceConfig != null) {
                StackTraceFilter.setStackCheckPassed(true);
                StackTraceFilter.loadRules(stackTraceConfig);
            } else {
                StackTraceFilter.setStackCheckPassed(false);
            }

            // 解析扩展配置（包含 maxCacheSize, retryCount, timeout）
            JSONObject extrasData = settings.optJSONObject(decode(2365, 2382, 9035));
            // When the response has no extras object, maxCacheSize, retryCount and timeout keep
            // their current values and no new text is stored, so a later loadConfig reads the
            // previously saved extras.
            if (extrasData != null) {
                maxCacheSize = extrasData.optInt(decode(2382, 2398, 5421), 100);
                if (maxCacheSize <= 0 || maxCacheSize > 1000) {
                    maxCacheSize = 100;
                }
                retryCount = extrasData.optInt(decode(2398, 2413, 5507), 0);
                timeout = extrasData.optLong(decode(2413, 2435, 1900), 120000);
                if (timeout < 10000 || timeout > 300000) {
                    timeout = 120000;
                }
            }

            Logger.e(decode(2435, 2444, 8158), decode(2444, 2466, 102) + maxCacheSize
                    + decode(2466, 2482, 5531) + retryCount + decode(2482, 2500, 1872) + timeout);

            // Each helper updates in-memory state and returns the section's text, or null when the
            // section is absent. With null, parseSlotConfigs and parseStrategies leave their maps
            // unchanged. parseChannelGroups instead resets PageCache, and parseFeatureFlags clears
            // all flags.
            String slotsDataStr = parseSlotConfigs(settings.optJSONObject(decode(2500, 2513, 1435)));
            String groupsDataStr = parseChannelGroups(settings.optJSONArray(decode(2513, 2529, 8887)));
            // parseFlag reads a differently keyed object from flagData above; with null it leaves
            // flag unchanged, and its returned text is stored unencrypted further down.
            String flagsDataStr = parseFlag(settings.optJSONObject(decode(2529, 2548, 4997)));
            String strategiesDataStr = parseStrategies(settings.optJSONArray(decode(2548, 2556, 1410)));
            String featuresDataStr = parseFeatureFlags(settings.optJSONObject(decode(2556, 2578, 6627)));
            JSONObject extrasObj = settings.optJSONObject(decode(2578, 2593, 2664));
            // parseExtras and parseGroupMap clear their containers even when the section is
            // absent, so a response without them empties extras and groupMap.
            parseExtras(extrasObj);
            JSONObject groupMapObj = settings.optJSONObject(decode(2593, 2611, 149));
            parseGroupMap(groupMapObj);

            // 保存基础字段和配置数据到本地
            KeyValueStore prefStore = getPrefStore();
            prefStore.putString2(decode(2611, 2615, 120), configId);
            prefStore.putLong2(decode(2615, 2622, 2242), validDuration);
            prefStore.putLong2(decode(2622, 2637, 517), expireTime);
            prefStore.putString2(decode(2637, 2647, 3565), appId);
            prefStore.putString2(decode(2647, 2656, 4008), appKey);
            prefStore.putString2(decode(2656, 2663, 538), userId);
            prefStore.putString2(decode(2663, 2681, 1928), channel);
            prefStore.putInt2(decode(2681, 2699, 6940), status);
            prefStore.putString2(decode(2699, 2719, 578), level);
            prefStore.putString2(decode(2719, 2729, 1618), sdkKey);
            // featuresDataStr may be null when the section was absent or its parsing threw; it is
            // passed on as is.
            prefStore.putString2(decode(2729, 2743, 8418), featuresDataStr);
            prefStore.putString2(decode(2743, 2757, 2734), appVersion);
            prefStore.putLong2(decode(2757, 2776, 1222), minInterval);
            prefStore.putLong2(decode(2776, 2799, 7709), maxInterval);
            // Writing an empty string when no rule object came back makes loadConfig turn the
            // stack check off on the next restore.
            prefStore.putString2(decode(2799, 2821, 1222), stackTraceConfig != null ? stackTraceConfig.toString() : "");
            if (extrasData != null) {
                prefStore.putString2(decode(2821, 2841, 4545), extrasData.toString());
            }
            if (extrasObj != null) {
                prefStore.putString2(decode(2841, 2851, 544), extrasObj.toString());
            } else {
                // An empty string is stored so the next restore skips parseExtras; extras then
                // stay empty and layoutType stays 0 as set by the constructor.
                prefStore.putString2(decode(2851, 2861, 8970), "");
            }
            if (groupMapObj != null) {
                prefStore.putString2(decode(2861, 2879, 7945), groupMapObj.toString());
            } else {
                prefStore.putString2(decode(2879, 2897, 6095), "");
            }

            // An empty flagData removes a stored key instead of writing one. optString returns an
            // empty string rather than null for a missing field, so the emptiness test decides the
            // branch.
            if (flagData == null || TextUtils.isEmpty(flagData)) {
                prefStore.removeKey(decode(2913, 2929, 587));
            } else {
                // If encryption returns null, nothing is written and the previously stored value
                // remains for the next restore.
                String encryptedData = CryptoUtils.encrypt(flagData, CryptoKeys.decodeValue());
                if (encryptedData != null) {
                    prefStore.putString2(decode(2897, 2913, 6091), encryptedData);
                }
            }
            // Slot, group and strategy text is written only when the section was present, so an
            // absent section keeps the earlier encrypted text in the store even though
            // parseChannelGroups already reset PageCache.
            if (slotsDataStr != null) {
                String encryptedData = CryptoUtils.encrypt(slotsDataStr, CryptoKeys.decodeValue());
                if (encryptedData != null) {
                    prefStore.putString2(decode(2929, 2942, 3128), encryptedData);
                }
            }
            if (groupsDataStr != null) {
                String encryptedData = CryptoUtils.encrypt(groupsDataStr, CryptoKeys.decodeValue());
                if (encryptedData != null) {
                    prefStore.putString2(decode(2942, 2958, 1671), encryptedData);
                }
            }
            if (strategiesDataStr != null) {
                String encryptedData = CryptoUtils.encrypt(strategiesDataStr, CryptoKeys.decodeValue());
                if (encryptedData != null) {
                    prefStore.putString2(decode(2958, 2966, 6261), encryptedData);
                }
            }
            if (flagsDataStr != null) {
                // Flag text is stored without encryption, matching loadConfig, which parses it
                // directly.
                prefStore.putString2(decode(2966, 2978, 2912), flagsDataStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            //保存完成之后再请求网络
            requestConfig(false);
        }
    }

    /**
     * 解析和保存策略配置数据
     * <p>
     * 将 JSON 格式的策略配置解析为 BidParams 对象，缓存在 strategyMap 中
     * </p>
     *
     * @param strategies 策略配置 JSON 数组
     * @return 序列化后的策略配置字符串
     */
    private String parseStrategies(JSONArray strategies) throws JSONException {
        // A null array returns null without clearing strategyMap, so a response without strategies
        // keeps the ones already loaded.
        if (strategies != null) {
            // 清空之前的策略配置
            strategyMap.clear();

            int length = strategies.length();
            // Declared outside the loop so that, after the loop, it refers to the last parsed
            // strategy; only that one is passed to clearStrategyCaches.
            BidParams bidParams = null;
            JSONObject strategy;

            // 遍历解析每个策略配置
            for (int i = 0; i < length; i++) {
                // getJSONObject throws JSONException for an element that is not an object; the
                // exception leaves this method and, in updateConfig, skips all persistence.
                strategy = strategies.getJSONObject(i);

                if (strategy != null) {
                    bidParams = new BidParams();
                    // Missing fields take these defaults: score 0.0, lastUpdate -1, order 1.
                    bidParams.setScore(strategy.optDouble(decode(135, 144, 1651), 0.0));
                    bidParams.setKey(strategy.optString(decode(144, 150, 4776)));
                    bidParams.setName(strategy.optString(decode(150, 157, 3785)));
                    bidParams.setLastUpdate(strategy.optLong(decode(157, 169, 3411), -1));
                    bidParams.setStatus(strategy.optInt(decode(169, 177, 2796)));
                    bidParams.setOrder(strategy.optInt(decode(177, 186, 6105), 1));

                    // The type field is read three times with default 2. It picks the default
                    // start time, then the default timeout, then is stored by setType. Examples:
                    // type 3 gives start 0 and timeout 5000; type 1 gives 1000 and 10000; type 7
                    // gives 0 and 600000.
                    long startTime = getDelayForType(strategy.optInt(decode(346, 362, 1164), 2));
                    bidParams.setStartTime(strategy.optLong(decode(186, 194, 501), startTime));
                    // Without explicit values, endTime and interval default to 2000 and delay to
                    // 3000; the 3000 matches the fallback in getStrategyDelay.
                    bidParams.setEndTime(strategy.optLong(decode(194, 208, 4153), 2000));

                    long timeout = getTimeoutForType(strategy.optInt(decode(346, 362, 1164), 2));
                    bidParams.setTimeout(strategy.optLong(decode(208, 222, 9389), timeout));

                    bidParams.setInterval(strategy.optLong(decode(222, 241, 8029), 2000));
                    bidParams.setDelay(strategy.optLong(decode(241, 255, 9488), 3000));
                    bidParams.setThreshold(strategy.optInt(decode(255, 263, 6167), 0));

                    bidParams.setPriority(strategy.optInt(decode(263, 273, 7610)));

                    // The priority is registered with AdCacheManager under the strategy id as soon
                    // as it is parsed, before the rest of the strategy is filled in.
                    AdCacheManager.getInstance().putSort(bidParams.getId(), bidParams.getPriority());
                    bidParams.setLabel(strategy.optString(decode(273, 288, 6173)));
                    bidParams.setGroup(strategy.optString(decode(288, 303, 7464)));
                    bidParams.setRepeat(strategy.optInt(decode(303, 321, 7285), 1));
                    bidParams.setOffset(strategy.optInt(decode(321, 333, 1712), 0));
                    bidParams.setLimit(strategy.optInt(decode(333, 346, 7776), 1));
                    bidParams.setType(strategy.optInt(decode(346, 362, 1164), 2));
                    bidParams.setQuota(strategy.optInt(decode(362, 379, 1333), 15000));
                    bidParams.setVisible(strategy.optInt(decode(379, 399, 4716)));

                    // Position is clamped into 0..3, e.g. -2 becomes 0 and 7 becomes 3.
                    int pos = strategy.optInt(decode(399, 407, 1051), 0);
                    if (pos < 0) {
                        pos = 0;
                    } else if (pos > 3) {
                        pos = 3;
                    }

                    bidParams.setPosition(pos);
                    String extras = strategy.optString(decode(407, 423, 7856));
                    if (extras != null) {
                        bidParams.setTag(extras);
                    }

                    int rank;
                    // The rank is kept in a local so the bid FileEntry and CacheGroup below can
                    // use it.
                    bidParams.setRank(rank = strategy.optInt(decode(423, 444, 8528)));

                    // Only active strategies register bid metadata and cache groups with
                    // ShowLimitManager. Inactive ones are cleaned up in clearStrategyCaches when
                    // they happen to be the last strategy in the array.
                    if (bidParams.isStatusActive()) {
                        JSONObject bid = strategy.optJSONObject(decode(444, 470, 3576));
                        if (bid != null) {
                            // The FileEntry is keyed by the strategy id as text; ShowLimitManager
                            // saves it only when checkMeta accepts it.
                            FileEntry info = new FileEntry(bidParams.getId() + "", "", strategy.optString(decode(470, 498, 7782)), "", rank,
                                    bid.optString(decode(498, 519, 5099)),
                                    bid.optString(decode(519, 548, 8962)));
                            bidParams.setBidInfo(info);
                            if (ShowLimitManager.getInstance().checkMeta(info)) {
                                ShowLimitManager.getInstance().saveMeta(info);
                            }
                        }

                        // When the array is missing, a decoded default string is passed to
                        // CacheGroup instead of null.
                        JSONArray bidCacheConfig = strategy.optJSONArray(decode(548, 576, 244));
                        CacheGroup group = new CacheGroup(bidParams.getId() + "", "",
                                strategy.optString(decode(576, 604, 6719)), "", rank,
                                bidCacheConfig == null ? decode(604, 606, 3892) : bidCacheConfig.toString());
                        bidParams.setBidGroup(group);
                        if (ShowLimitManager.getInstance().checkGroup(group)) {
                            ShowLimitManager.getInstance().saveGroup(group);
                        }
                    }

                    // Each element of this array becomes an AdInfo; a strategy without the array
                    // ends up with an empty, sorted list.
                    JSONArray items = strategy.optJSONArray(decode(606, 618, 561));
                    List<AdInfo> adInfoList = new ArrayList<>();

                    if (items != null) {
                        JSONObject obj;
                        AdInfo adInfo;
                        String descStr;

                        for (int j = 0; j < items.length(); j++) {
                            obj = items.getJSONObject(j);
                            adInfo = new AdInfo();

                            adInfo.setSlotKey(obj.optString(decode(618, 626, 970)));
                            // The title is kept only when the item's key names an enabled extra
                            // slot. In both load paths slots are parsed before strategies, so
                            // extra slot entries parsed from the same config are visible to this
                            // check.
                            if (SdkManager.getLocalStore().isExtraSlotEnabled(obj.optString(decode(626, 634, 4585)))) {
                                adInfo.setTitle(obj.optString(decode(634, 649, 2683)));
                            } else {
                                adInfo.setTitle(null);
                            }

                            // The strategy key is stored as the item's icon URL;
                            // clearStrategyCaches later looks that value up in ShowLimitManager.
                            adInfo.setIconUrl(bidParams.getKey());
                            descStr = obj.optString(decode(649, 660, 1269));
                            adInfo.setDescription(descStr);

                            int type;
                            adInfo.setShowType(type = obj.optInt(decode(660, 679, 1583)));
                            // Items of show type one also register a time-capping record and a
                            // count-capping group, both keyed by the strategy id and the item
                            // description.
                            if (adInfo.isShowTypeOne()) {
                                JSONObject cache = obj.optJSONObject(decode(679, 695, 6320));
                                if (cache != null) {
                                    FileEntry info = new FileEntry(bidParams.getId() + "",
                                            descStr,
                                            "", "", type,
                                            cache.optString(decode(695, 701, 8674)),
                                            cache.optString(decode(701, 708, 5851)));
                                    adInfo.setBidInfo(info);
                                    if (TimeCappingManager.getInstance().validate(info)) {
                                        TimeCappingManager.getInstance().saveRecord(info);
                                    }
                                }

                                JSONArray bidCacheConfigList = obj.optJSONArray(decode(708, 726, 7656));
                                CacheGroup group = new CacheGroup(bidParams.getId() + "",
                                        descStr, "",
                                        obj.optString(decode(726, 752, 7758)),
                                        type, bidCacheConfigList == null ? decode(752, 754, 6753) : bidCacheConfigList.toString());
                                adInfo.setBidGroup(group);
                                if (CountCappingManager.getInstance().validate(group)) {
                                    CountCappingManager.getInstance().reportRecord(group);
                                }
                            }
                            adInfo.setState(obj.optInt(decode(754, 770, 8712)));
                            adInfo.setPriceText(obj.optString(decode(770, 778, 1975), decode(778, 779, 9815)));
                            adInfo.setLabel(obj.optString(decode(779, 792, 1799)));
                            adInfo.setRank(obj.optInt(decode(792, 801, 7696)));
                            adInfo.setWeight(obj.optInt(decode(801, 810, 4623)));

                            // The width value, default 1800000, is forwarded as AdCacheManager's
                            // load interval and AdShowChecker's show count for this strategy id
                            // and description. Changing its default changes both.
                            adInfo.setWidth(obj.optInt(decode(810, 825, 3258), 1800000));
                            AdCacheManager.getInstance().setLoadInterval(bidParams.getId(), adInfo.getDescription(), adInfo.getWidth());
                            AdShowChecker.getInstance().setShowCount(bidParams.getId(), adInfo.getDescription(), adInfo.getWidth());

                            // Duration, default 1, is forwarded as the retry count to both
                            // AdCacheManager and AdShowChecker.
                            adInfo.setDuration(obj.optInt(decode(825, 836, 238), 1));
                            AdCacheManager.getInstance().setRetryCount(bidParams.getId(), adInfo.getDescription(), adInfo.getDuration());
                            AdShowChecker.getInstance().setRetryCount(bidParams.getId(), adInfo.getDescription(), adInfo.getDuration());

                            // Height, default 0, becomes AdShowChecker's load interval, while
                            // maxShow, default 0, becomes its maximum show count.
                            adInfo.setHeight(obj.optInt(decode(836, 848, 8166), 0));
                            AdShowChecker.getInstance().setLoadInterval(bidParams.getId(), adInfo.getDescription(), adInfo.getHeight());

                            adInfo.setMaxShow(obj.optInt(decode(848, 862, 2622), 0));
                            AdShowChecker.getInstance().setMaxShowCount(bidParams.getId(), adInfo.getDescription(), adInfo.getMaxShow());

                            // Every item copies the strategy's type as its index and gets the same
                            // decoded sort-order constant.
                            adInfo.setIndex(bidParams.getType());
                            adInfo.setSortOrder(decode(862, 877, 5128));

                            adInfo.setBidder(obj.optInt(decode(877, 888, 6129)));
                            adInfo.setBidPrice(obj.optInt(decode(888, 898, 7951)));
                            // parseStringMap returns null rather than an empty map when the object
                            // is missing or has no non-empty pairs.
                            adInfo.setFallback(parseStringMap(obj.optJSONObject(decode(898, 917, 6167))));

                            // The item type sets strategy flags: 1 or 3 sets defaultItem, 2 sets
                            // enabled, and 100 changes nothing. Any other type sets order to the
                            // item's rank when the rank exceeds the threshold. Example: threshold
                            // 0 with ranks 4 then 2 ends with order 2, because the last qualifying
                            // item wins.
                            if (adInfo.getType() != 1) {
                                if (adInfo.getType() == 2) {
                                    bidParams.setEnabled(true);
                                } else if (adInfo.getType() == 3) {
                                    bidParams.setDefaultItem(true);
                                } else if (adInfo.getType() != 100) {
                                    if (bidParams.getThreshold() < adInfo.getRank()) {
                                        bidParams.setOrder(adInfo.getRank());
                                    }
                                }
                            } else {
                                bidParams.setDefaultItem(true);
                            }

                            adInfo.setDeeplink(obj.optString(decode(917, 938, 1458)));
                            adInfoList.add(adInfo);
                        }
                    }

                    // Sorting uses AdInfo's own Comparable ordering, so item order no longer
                    // follows the JSON array.
                    Collections.sort(adInfoList);

                    // Special-type strategies receive the list through setItems, the rest through
                    // replaceItems.
                    if (bidParams.isTypeSpecial()) {
                        bidParams.setItems(adInfoList);
                    } else {
                        bidParams.replaceItems(adInfoList);
                    }
                }

                if (null != bidParams) {
                    // Strategies are keyed by getId(); when two share an id, the later one
                    // replaces the earlier one in the map.
                    strategyMap.put(bidParams.getId(), bidParams);
                }
            }

            // 清理最后一个策略相关的缓存
            clearStrategyCaches(bidParams);
            return strategies.toString();
        }

        return null;
    }

    /**
     * 检查对应功能开关。
     *
     * @return the boolean
     */
    public boolean isBannerBlocked() {
        // Same pattern as every per-type check: a true global flag makes it false. Otherwise it is
        // true unless its own flag is true. Examples: empty featureFlags gives true; global false
        // with the banner flag true gives false.
        if (!isGlobalBlocked()) {
            return false;
        }

        Boolean v = featureFlags.get(decode(3116, 3140, 2856));
        return v == null || !v;
    }

    /**
     * 获取配置id。
     *
     * @return the string
     */
    public void setConfigId(String configId) {
        // Only assigns the field; nothing is persisted, so a later reset followed by getConfigId
        // reads the value from the store instead.
        this.configId = configId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The extras of the stored config as JSON, or null when it has none.
     */
    public String getCachedConfig() {
        // Builds a new JSONObject from the extras map on every call; an empty map yields null
        // rather than an empty object.
        return extras == null || extras.isEmpty() ? null : new JSONObject(extras).toString();
    }

    public String getConfigId() {
        if (configId == null) {
            KeyValueStore prefStore = getPrefStore();
            // Loaded lazily from the store only while the field is null, which happens before any
            // load and right after reset.
            this.configId = prefStore.getStringOrEmpty(decode(3043, 3047, 2316));
        }
        return this.configId;
    }

    /**
     * 获取TimeoutFor类型。
     *
     * @param type 类型
     * @return the Long
     */
    private Long getTimeoutForType(int type) {
        // Default timeout by strategy type: 3 gives 5000, 7 and 8 give 600000, any other value
        // gives 10000.
        switch (type) {
            case 3:
                return 5000L;
            case 7:
            case 8:
                return 600000L;
            default:
                return 10000L;
        }
    }

    /**
     * 解析功能标志位。
     *
     * @param allow 开关
     * @return the string
     */
    private String parseFeatureFlags(JSONObject allow) {
        // Cleared even when allow is null, so a response without the feature section turns every
        // flag off until loadConfig or reportConfigStatus add one.
        featureFlags.clear();

        if (allow != null) {
            try {
                // Each of the nine checks below maps one true source field to one decoded flag
                // key; a false or missing field adds no entry, which the block checks read as off.
                if (allow.optBoolean(decode(1112, 1128, 9208))) {
                    featureFlags.put(decode(1128, 1144, 1528), true);
                }

                if (allow.optBoolean(decode(1144, 1163, 4869))) {
                    featureFlags.put(decode(1163, 1182, 6608), true);
                }

                if (allow.optBoolean(decode(1182, 1206, 7919))) {
                    featureFlags.put(decode(1206, 1230, 262), true);
                }

                if (allow.optBoolean(decode(1230, 1258, 8382))) {
                    featureFlags.put(decode(1258, 1286, 7560), true);
                }

                if (allow.optBoolean(decode(1286, 1305, 4266))) {
                    featureFlags.put(decode(1305, 1324, 3077), true);
                }

                if (allow.optBoolean(decode(1324, 1341, 8184))) {
                    featureFlags.put(decode(1341, 1358, 917), true);
                }

                if (allow.optBoolean(decode(1358, 1377, 9041))) {
                    featureFlags.put(decode(1377, 1396, 6329), true);
                }

                if (allow.optBoolean(decode(1396, 1413, 868))) {
                    featureFlags.put(decode(1413, 1430, 3147), true);
                }

                if (allow.optBoolean(decode(1430, 1449, 4368))) {
                    featureFlags.put(decode(1449, 1468, 1764), true);
                }

                // The original object's text is returned for persistence; an exception during the
                // checks returns null, so updateConfig stores null for this section.
                return allow.toString();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 解析通道GroupMap。
     *
     * @param groupList list
     * @return the string
     */
    private String parseChannelGroups(JSONArray groupList) {
        if (groupList != null) {
            JSONObject groupItem;
            JSONArray pageArr;
            ConcurrentHashMap<String, CacheConfig> cacheGroupMap;
            List<String> ids;

            // A fresh map is built on each call and handed to PageCache whole, so groups from an
            // earlier config do not carry over.
            cacheGroupMap = new ConcurrentHashMap<>();
            for (int i = 0; i < groupList.length(); i++) {
                groupItem = groupList.optJSONObject(i);
                if (groupItem != null) {
                    pageArr = groupItem.optJSONArray(decode(81, 105, 6043));
                    // Items without a page array are skipped. Two items with the same name keep
                    // the later one, since put replaces the earlier entry.
                    if (pageArr != null) {
                        ids = new ArrayList<>();
                        for (int j = 0; j < pageArr.length(); j++) {
                            ids.add(pageArr.optString(j));
                        }

                        CacheConfig config = new CacheConfig();
                        // optLong gives 0 when the TTL field is missing.
                        config.setTtl(groupItem.optLong(decode(105, 127, 1095)));
                        config.setPages(ids);

                        cacheGroupMap.put(groupItem.optString(decode(127, 135, 4452)), config);
                    }
                }
            }

            PageCache.getInstance().setConfigs(cacheGroupMap);
            return groupList.toString();
        }

        // With no group array, PageCache receives null and its previous configs are dropped.
        PageCache.getInstance().setConfigs(null);
        return null;
    }

    /**
     * 检查视频标志位。
     *
     * @return the boolean
     */
    public boolean isVideoBlocked() {
        // Same pattern as isBannerBlocked, reading the video flag key.
        if (!isGlobalBlocked()) {
            return false;
        }

        Boolean v = featureFlags.get(decode(1519, 1538, 2128));
        return v == null || !v;
    }

    /**
     * 检查策略下指定条目的状态。
     *
     * @param group id
     * @param page  page
     * @return the boolean
     */
    public boolean isCampaignEnabled(String group, String page) {

        // Looks up the strategy by id, then returns the state of the first item whose description
        // equals page; an unknown strategy or no matching item gives false.
        BidParams params = strategyMap.get(group);
        if (params != null) {
            List<AdInfo> itemIds = params.getItems();
            if (itemIds != null) {

                for (AdInfo item : itemIds) {
                    // TextUtils.equals also treats two nulls as equal, so a null page matches an
                    // item with a null description.
                    if (item != null && TextUtils.equals(item.getDescription(), page)) {
                        return item.isStateTwo();
                    }
                }
            }
        }

        return false;

    }

    /**
     * 解析Slot配置。
     *
     * @param ads ads
     * @return the string
     */
    private String parseSlotConfigs(JSONObject ads) {
        // A null object returns null and leaves both slot maps as they were; only a present object
        // clears and rebuilds them.
        if (ads != null) {
            clearSlotConfigs();
            Iterator<String> codeIt = ads.keys();
            if (codeIt != null) {
                while (codeIt.hasNext()) {
                    String code = codeIt.next();
                    JSONObject item = ads.optJSONObject(code);
                    if (item != null) {
                        String first = item.optString(decode(938, 944, 1459));
                        String second = item.optString(decode(944, 951, 6395));
                        String mode = item.optString(decode(951, 962, 1040));
                        // 非扩展类型只存入普通广告位配置
                        if (!TextUtils.equals(mode, decode(962, 963, 9927))) {
                            AdnConfig config = new AdnConfig(first, second);
                            slotMap.put(code, config);
                            continue;
                        }
                        String third = item.optString(decode(963, 978, 392));
                        String fourth = item.optString(decode(978, 995, 3276));
                        String fifth = item.optString(decode(995, 1018, 8113));
                        String sixth = item.optString(decode(1018, 1035, 4737));
                        String seventh = item.optString(decode(1035, 1056, 7996));
                        String eighth = item.optString(decode(1056, 1073, 4415));
                        // The extra-slot config keeps the slot code, nine string fields and the
                        // mode; any field missing from the JSON arrives as an empty string from
                        // optString.
                        AdnConfig config = new AdnConfig(code, first, second, third, fourth, fifth, sixth, seventh,
                                eighth, item.optString(decode(1073, 1088, 3111)), mode);
                        extraSlotMap.put(code, config);
                    }
                }
            }
            return ads.toString();
        }
        return null;
    }

    /**
     * 解析功能GroupMap。
     *
     * @param featureGroups 组
     */
    private void parseGroupMap(JSONObject featureGroups) {
        // Cleared before the null check, so a missing section empties groupMap.
        groupMap.clear();

        if (featureGroups != null) {
            try {
                String groupName;
                JSONArray idArr;
                List<String> ids;
                Iterator<String> groupIt;
                groupIt = featureGroups.keys();
                if (groupIt != null) {
                    while (groupIt.hasNext()) {
                        groupName = groupIt.next();

                        idArr = featureGroups.optJSONArray(groupName);
                        ids = new ArrayList<>();
                        if (idArr != null) {
                            for (int i = 0; i < idArr.length(); i++) {
                                // A JSON null element is JSONObject.NULL, not Java null, so it
                                // passes this check and is added as its text form.
                                if (idArr.get(i) != null) {
                                    ids.add(idArr.get(i).toString());
                                }
                            }
                        }

                        // Groups with an empty name or no ids are left out; an exception ends the
                        // loop, keeping the groups added so far.
                        if (!TextUtils.isEmpty(groupName) && !ids.isEmpty()) {
                            groupMap.put(groupName, ids);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检查策略是否包含分组条目。
     *
     * @param tag 标签
     * @return the boolean
     */
    public boolean hasStrategyItems(String tag) {
        // An empty strategy map answers true, so callers are not blocked before strategies load;
        // once any exist, an empty tag or unknown strategy gives false.
        if (strategyMap == null || strategyMap.size() == 0) {
            return true;
        }
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        BidParams bidParams = strategyMap.get(tag);
        if (bidParams == null) {
            return false;
        }

        // True only when the strategy's group map holds at least one entry.
        Map<Integer, List<AdInfo>> itemsMap = bidParams.getGroupMap();
        if (itemsMap == null || itemsMap.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断策略类型是否匹配。
     *
     * @param groupId id
     * @param page    类型
     * @return the boolean
     */
    public boolean isStrategyTypeMatch(String groupId, int page) {
        // Unlike hasStrategyItems, an empty id is rejected before the empty-map check, so it gives
        // false even when no strategies are loaded.
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        if (strategyMap == null || strategyMap.size() == 0) {
            return true;
        }

        BidParams rpStrategy = strategyMap.get(groupId);
        // An unknown id passes; a known one must match exactly, e.g. a type-3 strategy gives true
        // for page 3 and false for page 2.
        return rpStrategy == null || rpStrategy.getType() == page;
    }

    /**
     * 解析标志位。
     *
     * @param flagObj 标志位
     * @return the string
     */
    private String parseFlag(JSONObject flagObj) {

        if (flagObj != null) {
            // Missing field gives 0, so isFlagSet and isBidPriceEnabled stay false; a null object
            // leaves flag at its previous value.
            flag = flagObj.optInt(decode(1468, 1481, 1676), 0);
            return flagObj.toString();
        } else {
            return null;
        }
    }

    /**
     * 解析扩展配置。
     *
     * @param extraInfo 扩展信息
     */
    private void parseExtras(JSONObject extraInfo) {
        // Both extras and layoutType are reset first, so every early return below leaves them at
        // empty and 0.
        extras.clear();
        layoutType = 0;

        if (extraInfo == null) {
            return;
        }

        layoutType = extraInfo.optInt(decode(1088, 1097, 6046), 0);
        JSONObject extraObj = extraInfo.optJSONObject(decode(1097, 1112, 4083));
        if (extraObj == null) {
            return;
        }
        try {
            Iterator<String> extraOp = extraObj.keys();
            if (extraOp == null) {
                return;
            }

            // Only pairs with a non-empty key and value are kept; values are taken as strings
            // through optString whatever their JSON type.
            while (extraOp.hasNext()) {
                String key = extraOp.next();
                String value = extraObj.optString(key);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    extras.put(key, value);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析StringMap。
     *
     * @param info 信息
     * @return the map
     */
    private Map<String, String> parseStringMap(JSONObject info) {
        // Returns null, never an empty map: for a null object, a failed iteration, or an object
        // whose pairs all have an empty key or value.
        if (info == null) {
            return null;
        }

        Map<String, String> groupPlans = new HashMap<>();
        try {
            String key;
            Iterator<String> planIt = info.keys();
            if (planIt == null) {
                return null;
            }
            while (planIt.hasNext()) {
                key = planIt.next();
                String value = info.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    groupPlans.put(key, value);
                }
            }
        } catch (Exception e) {
            return null;
        }

        if (groupPlans.size() == 0) {
            return null;
        }

        return groupPlans;
    }

    /**
     * 重置。
     */
    public void reset() {
        // Only the store is wiped and configId dropped; the in-memory maps and flags stay as they
        // were until the next load.
        KeyValueStore prefStore = getPrefStore();
        prefStore.clear2();
        this.configId = null;
    }

    /**
     * 获取扩展槽配置。
     *
     * @param code 代码
     * @return the ADN config
     */
    public AdnConfig getExtraSlotConfig(String code) {
        // Returns null for codes not present, including ones that live only in slotMap.
        if (extraSlotMap == null) {
            return null;
        }

        return extraSlotMap.get(code);
    }

    /**
     * 获取超时参数。
     *
     * @return the timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * 检查绘制标志位。
     *
     * @return the boolean
     */
    public boolean isDrawBlocked() {
        // Same pattern as isBannerBlocked, reading the draw flag key.
        if (!isGlobalBlocked()) {
            return false;
        }

        Boolean v = featureFlags.get(decode(3140, 3168, 5353));
        return v == null || !v;
    }

    /**
     * 请求配置
     *
     * @param isLocal 是否本地
     */
    public void requestConfig(boolean isLocal) {
        // hasConfig is captured when the request starts, so strategies parsed after this call do
        // not change what the result callback does.
        final boolean hasConfig = hasStrategies();
        // A new registry is built for each request; the result callback below runs when its init
        // reports back.
        new AdapterRegistry()
                .init(SdkManager.getAppContext(),
                        new ConfigLoadListener() {
                            // The anonymous listener carries its own short table and decode
                            // method; the indices in onResult refer to this table, not the class's
                            // static one.
                            private final short[] encodedStrings = {8800, 8830, 8809, 8806, 8717, 8772, 8771, 8772,
                                    8793, 8717, 8779, 8772, 8771, 8772, 8798, 8773, 8707, 8707, 8707, 8707, 8707,
                                    8707, 8707, 8707, 8707, 8773, 8780, 8798, 8814, 8770, 8771, 8779, 8772, 8778,
                                    8727, 4822, 4822, 4815, 4839, 4838, 4843, 4835, 4854, 4843, 4845, 4844, 4817,
                                    4806, 4809, 4829, 4817, 4806, 4809, 4829, 4811, 4844, 4843, 4854, 8809, 8816,
                                    8792, 3413, 3413, 3413, 3413, 3413, 3397, 3397, 3413, 3413, 3413, 3413, 3416,
                                    21390, 26766, 17266, 28637, 3339, 3356, 3347, 3367, 3345, 3350, 3345, 3340, 3367,
                                    3357, 3350, 3356, 3281, 3272, 3296, 9578, 9578, 9578, 9578, 9578, 9594, 9594,
                                    9578, 9578, 9578, 9578, 9575, 20004, 31615, 27469, 18402, 9524, 9507, 9516, 9496,
                                    9518, 9513, 9518, 9523, 9496, 9506, 9513, 9507, 3287, 3264, 3279, 3204, 3277,
                                    3274, 3277, 3280, 3204, 3265, 3274, 3264, 3208, 3204, 3264, 3281, 3286, 3269,
                                    3280, 3277, 3275, 3274, 3230, 3204, 8970, 8966, 9039, 9032, 9039, 9042, 9063,
                                    9026, 9032, 9061, 9033, 9043, 9032, 9042, 8988, 8966, 265, 261, 332, 342, 355,
                                    343, 330, 328, 361, 330, 326, 324, 329, 358, 330, 331, 323, 332, 322, 287, 261,
                                    3878, 3878, 3903, 3863, 3862, 3867, 3859, 3846, 3867, 3869, 3868, 3873, 3894,
                                    3897};

                            @Override
                            public void onResult() {
                                String str = decode(0, 35, 8749) + hasConfig;
                                Logger.e(decode(35, 58, 4738), str);

                                // Without strategies at request time nothing happens: the config
                                // is not marked loaded and no listener is called.
                                if (hasConfig) {
                                    // Timing is reported only the first time. Before
                                    // SdkInitializer reports initialized, it goes to
                                    // InitScheduler.startTimed; afterwards, to
                                    // AdReporter.reportLongEvent. isLocal is passed as 1 or 0.
                                    if (!configLoaded.get()) {
                                        configLoaded.set(true);
                                        int adapters = AdapterRegistry.getResultCount();
                                        // Elapsed time since init start, e.g. a start at 5000 and
                                        // a current elapsedRealtime of 7300 give 2300.
                                        long takenActual = SystemClock.elapsedRealtime() - SdkInitializer.getStartTime();
                                        if (!SdkInitializer.isInitialized()) {
                                            Logger.d(decode(58, 61, 8765), decode(61, 89, 3448));
                                            InitScheduler.startTimed(takenActual, adapters, isLocal ? 1 : 0);
                                        } else {
                                            Logger.d(decode(89, 92, 3205), decode(92, 120, 9543));
                                            AdReporter.reportLongEvent(takenActual, adapters, isLocal ? 1 : 0, -1L);
                                        }
                                        String str2 = decode(120, 144, 3236) + takenActual
                                                + decode(144, 160, 8998) + adapters + decode(160, 181, 293) + isLocal;
                                        Logger.d(decode(181, 195, 3954), str2);
                                    }
                                    // Runs on every successful result, not just the first, so
                                    // listeners added after the first load but before a later
                                    // refresh are still notified.
                                    notifyCallbacks();

                                    // The debug check and result logging run only after a network
                                    // update, not after a local restore.
                                    if (!isLocal) {
                                        AdapterChecker.runDebugCheck();
                                        AdapterRegistry.logResults();
                                    }
                                }
                            }

                            // Works like the class-level decode, but on the listener's own table.
                            private String decode(int start, int end, int key) {
                                char[] out = new char[end - start];
                                for (int idx = 0; idx < end - start; idx++) {
                                    out[idx] = (char) (encodedStrings[start + idx] ^ key);
                                }
                                return new String(out);
                            }
                        });
    }

    /**
     * 检查是否存在策略。
     *
     * @return the boolean
     */
    public boolean hasStrategies() {
        // The null test is defensive; strategyMap is initialised at declaration and never
        // reassigned in the shown code.
        return strategyMap != null && strategyMap.size() > 0;
    }

    /**
     * 检查对应功能开关。
     *
     * @return the boolean
     */
    public boolean isSpecialPackage() {
        // Same pattern as isBannerBlocked, reading a separate flag key.
        if (!isGlobalBlocked()) {
            return false;
        }
        Boolean v = featureFlags.get(decode(3047, 3063, 6594));
        return v == null || !v;
    }

    /**
     * 检查是否激活。
     *
     * @return the boolean
     */
    public boolean isActive() {
        // True for any status of 1 or more, e.g. 0 gives false and 2 gives true.
        return status >= 1;
    }

    /**
     * 获取用户id。
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取重试count。
     *
     * @return the retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 记录配置状态到功能开关和本地存储。
     *
     * @param type 状态类型
     */
    public void reportConfigStatus(String type) {
        KeyValueStore store;
        Map<String, Boolean> features;
        try {

            store = getPrefStore();

            // Comparing from the decoded constant makes a null type safe; it simply takes the else
            // branch. Either branch writes one flag into featureFlags and one boolean to the
            // store.
            if (decode(2978, 2979, 6789).equals(type)) {
                features = featureFlags;
                features.put(decode(2979, 2993, 1116), true);
                // The parameter is reused to hold the store key, so the caller's value is not used
                // after the comparison above.
                type = decode(2993, 3011, 940);
                store.putBoolean2(type, true);
            } else {
                features = featureFlags;
                features.put(decode(3011, 3025, 7635), false);
                type = decode(3025, 3043, 840);
                store.putBoolean2(type, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查标志位。
     *
     * @return the boolean
     */
    public boolean isFlagSet() {
        return flag == 1;
    }

    /**
     * 竞价广告的价格是否可以给出：配置的标志位为 1 时。
     *
     * @return the boolean
     */
    public boolean isBidPriceEnabled() {
        return isFlagSet();
    }

    /**
     * 获取策略延迟。
     *
     * @param strategyId id
     * @return the long
     */
    public long getStrategyDelay(String strategyId) {
        // Falls back to 3000 when the strategy is unknown, the same value parseStrategies uses
        // when delay is missing.
        BidParams params = getStrategy(strategyId);
        if (params != null) {
            return params.getDelay();
        }
        return 3000;
    }

    /**
     * 获取偏好设置存储。
     *
     * @return the pref store
     */
    public static KeyValueStore getPrefStore() {
        // A new lookup on each call; the store name depends on the current app variant.
        return KeyValueStore.getInstance(getStoreName(), SdkManager.getAppContext());
    }

    /**
     * 获取存储名称。
     *
     * @return the store name
     */
    public static String getStoreName() {
        // A decoded prefix plus SdkSettings' app variant, so different variants read and write
        // separate stores.
        return decode(51, 67, 7632) + SdkSettings.getInstance().getAppVariant();
    }

    /**
     * 获取渠道。
     *
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取ExtraSlot映射。
     *
     * @return the extra slot map
     */
    public Map<String, AdnConfig> getExtraSlotMap() {
        return extraSlotMap;
    }

    /**
     * 获取sdk密钥。
     *
     * @return the sdk key
     */
    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * 检查布局TypeOne。
     *
     * @return the boolean
     */
    public boolean isLayoutTypeOne() {
        return layoutType == 1;
    }

    /**
     * 获取应用版本。
     *
     * @return the app version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取域名：应用日志地址所在的域名，即配置下发、随配置保存的这一项（默认值同样是地址）。
     *
     * @return the domain
     */
    public String getDomain() {
        // Returns the same field as getAppVersion.
        return appVersion;
    }

    /**
     * 检查开屏标志位。
     *
     * @return the boolean
     */
    public boolean isSplashBlocked() {
        // Same pattern as isBannerBlocked, reading the splash flag key.
        if (!isGlobalBlocked()) {
            return false;
        }
        Boolean v = featureFlags.get(decode(3063, 3082, 5835));
        return v == null || !v;
    }

    /**
     * 检查对应功能开关。
     *
     * @return the boolean
     */
    public boolean isAuxiliaryFeatureBlocked() {
        // Same pattern as isBannerBlocked, reading a separate flag key.
        if (!isGlobalBlocked()) {
            return false;
        }
        Boolean v = featureFlags.get(decode(3082, 3099, 3629));
        return v == null || !v;
    }

    /**
     * 检查对应功能开关。
     *
     * @return the boolean
     */
    public boolean isSupplementaryFeatureBlocked() {
        // Same pattern as isBannerBlocked, reading a separate flag key.
        if (!isGlobalBlocked()) {
            return false;
        }
        Boolean v = featureFlags.get(decode(3099, 3116, 2447));
        return v == null || !v;
    }

    /**
     * 获取时隙配置。
     *
     * @param code 代码
     * @return the slot config
     */
    public AdnConfig getSlotConfig(String code) {
        return slotMap.get(code);
    }

    /**
     * 清除策略缓存。
     *
     * @param params 策略器
     */
    private void clearStrategyCaches(BidParams params) {
        // An active strategy whose group or name is known to ShowLimitManager has canLoad called
        // for it. An inactive one has its metadata and group removed under its id as text. The
        // return values are discarded.
        if (params != null) {
            if (params.isStatusActive()) {
                if (ShowLimitManager.getInstance().exists(params.getGroup())) {
                    ShowLimitManager.getInstance().canLoad(params.getGroup());
                }

                if (ShowLimitManager.getInstance().exists(params.getName())) {
                    ShowLimitManager.getInstance().canLoad(params.getName());
                }
            } else {
                ShowLimitManager.getInstance().removeMeta("" + params.getId());
                ShowLimitManager.getInstance().removeGroup("" + params.getId());
            }

            // For each item, show type one queries ShowLimitManager by slot key and by icon URL,
            // which holds the strategy key. Other types call tryAcquire on both capping managers,
            // keyed by strategy id and description.
            List<AdInfo> items = params.getItems();
            for (AdInfo item : items) {
                if (item.isShowTypeOne()) {
                    if (ShowLimitManager.getInstance().exists(item.getSlotKey())) {
                        ShowLimitManager.getInstance().isBlocked(item.getSlotKey());
                    }

                    if (ShowLimitManager.getInstance().exists(item.getIconUrl())) {
                        ShowLimitManager.getInstance().canLoad(item.getIconUrl());
                    }
                } else {
                    TimeCappingManager.getInstance().tryAcquire("" + params.getId(), item.getDescription());
                    CountCappingManager.getInstance().tryAcquire("" + params.getId(), item.getDescription());
                }
            }
        }
    }

    /**
     * 是否包含Strategy。
     *
     * @param tag 标签
     * @return the boolean
     */
    public boolean hasStrategy(String tag) {
        // Needs both maps non-empty and the tag present; unlike hasStrategyItems, an empty
        // strategy map here gives false.
        if (slotMap == null || slotMap.isEmpty()) {
            return false;
        }

        if (strategyMap == null || strategyMap.isEmpty()) {
            return false;
        }

        BidParams param = strategyMap.get(tag);
        if (param == null) {
            return false;
        }

        return true;
    }

    /**
     * 获取策略器。
     *
     * @param type 类型
     * @return the strategy
     */
    public BidParams getStrategy(String type) {
        if (strategyMap != null) {
            return strategyMap.get(type);
        }
        return null;
    }

    /**
     * 获取策略映射。
     *
     * @return the strategy map
     */
    public Map<String, BidParams> getStrategyMap() {
        // Returns the live HashMap, so callers see later reloads and any change they make affects
        // this store.
        return strategyMap;
    }

    /**
     * 获取GroupMap。
     *
     * @return the group map
     */
    public Map<String, List<String>> getGroupMap() {
        return groupMap;
    }

    /**
     * 获取扩展配置。
     *
     * @return the extras
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 请求配置监听器。
     *
     * @param callback 回调
     */
    public void addCallback(GMSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        // Checked once without the lock for speed, then again inside it, so a callback cannot be
        // queued just after notifyCallbacks has emptied the list and then never be called.
        if (isConfigLoaded()) {
            callback.configLoad();
        } else {
            synchronized (callbacks) {
                if (isConfigLoaded()) {
                    callback.configLoad();
                } else if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }
    }

    /**
     * 是否已加载配置。
     *
     * @return the boolean
     */
    public boolean isConfigLoaded() {
        // Needs both strategies and the loaded flag; a later parse of an empty strategy array
        // makes this false again even though configLoaded stays true.
        return strategyMap != null && strategyMap.size() > 0 && configLoaded.get();
    }

    /**
     * 通知并清空配置加载完成回调。
     */
    private void notifyCallbacks() {
        if (!isConfigLoaded()) {
            return;
        }
        // Listeners run in registration order while the lock is held, and the list is cleared
        // afterwards, so each queued listener is called once per notification.
        synchronized (callbacks) {
            for (GMSettingConfigCallback callback : callbacks) {
                callback.configLoad();
            }
            callbacks.clear();
        }
    }

    /**
     * 删除RequestConfig监听器。
     *
     * @param callback 回调
     */
    public void removeCallback(GMSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            // The lock matches addCallback and notifyCallbacks, so removal cannot interleave with
            // a notification in progress.
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * 检查等级是否大于 1。
     *
     * @return the boolean
     */
    public boolean isLevelAboveOne() {
        try {
            // A null or non-numeric level throws and gives false; "2" gives true and "1" gives
            // false.
            int min = Integer.valueOf(level);
            return min > 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查等级是否大于 0。
     *
     * @return the boolean
     */
    public boolean isLevelAboveZero() {
        try {
            // Same parsing as isLevelAboveOne with a lower bound: "1" gives true, "0" or "-3"
            // gives false.
            int min = Integer.valueOf(level);
            return min > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取广告位配置映射。
     *
     * @return the map
     */
    public Map<String, AdnConfig> getSlotMap() {
        return slotMap;
    }

    /**
     * 检查全屏标志位。
     *
     * @return the boolean
     */
    public boolean isFullscreenBlocked() {
        if (!isGlobalBlocked()) {
            return false;
        }

        // Same pattern as isBannerBlocked, reading the fullscreen flag key.
        Boolean v = featureFlags.get(decode(1481, 1500, 3665));
        return v == null || !v;
    }

    /**
     * 检查奖励标志位。
     *
     * @return the boolean
     */
    public boolean isRewardBlocked() {
        if (!isGlobalBlocked()) {
            return false;
        }

        // Same pattern as isBannerBlocked, reading the reward flag key.
        Boolean v = featureFlags.get(decode(1500, 1519, 3472));
        return v == null || !v;
    }

    /**
     * 根据响应码更新配置有效期并保存。
     *
     * @param response 响应数据
     */
    @Override
    public void handleErrorResponse(JSONObject response) {
        // Only a response whose code field equals 30004 is acted on. It resets validDuration and
        // expireTime from the current clock and persists both; every other response is ignored.
        if (response != null && response.optInt(decode(1538, 1548, 2987)) == 30004) {
            KeyValueStore prefStore = getPrefStore();
            validDuration = response.optLong(decode(1548, 1555, 7913));
            expireTime = System.currentTimeMillis() + validDuration;
            prefStore.putLong2(decode(1555, 1562, 5242), validDuration);
            prefStore.putLong2(decode(1562, 1577, 1285), expireTime);
        }
    }

    /**
     * 检查扩展广告位配置是否启用。
     *
     * @param code 代码
     * @return the boolean
     */
    public boolean isExtraSlotEnabled(String code) {
        if (extraSlotMap == null) {
            return false;
        }
        AdnConfig config = extraSlotMap.get(code);
        // False both for codes missing from extraSlotMap and for present configs whose isEnabled
        // is false.
        return config != null && config.isEnabled();
    }

    /**
     * 清空广告位配置。
     */
    private void clearSlotConfigs() {
        slotMap.clear();
        extraSlotMap.clear();
    }

    /**
     * 检查全局标志位。
     *
     * @return the boolean
     */
    private boolean isGlobalBlocked() {
        // True when the global flag is absent or false. Every per-type check starts here and
        // returns false at once when this flag is true.
        Boolean v = featureFlags.get(decode(67, 81, 7042));
        return v == null || !v;
    }

    /**
     * 是否为AdTypeOne。
     *
     * @return the boolean
     */
    public boolean isAdTypeOne() {
        return adType == 1;
    }

    /**
     * 服务端竞价广告的价格是否可以给出：配置的广告类型为 1 时。
     *
     * @return the boolean
     */
    public boolean isPreBiddingEnabled() {
        // Tied to the adType read in updateConfig; loadConfig does not restore adType, so this
        // stays false after a local-only restore.
        return isAdTypeOne();
    }

    /**
     * 获取最大缓存数量。
     *
     * @return the int
     */
    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Builds a string of end minus start characters, each the table value XOR key. For example,
     * values 100 and 101 with key 1 give characters 101 and 100. A range past the table's end
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            out[idx] = (char) (encodedStrings[start + idx] ^ key);
        }
        return new String(out);
    }

    /**
     * Shared by every decode call in the class; each call names its own slice of this table by
     * start and end index.
     */
    private static short[] encodedStrings = {8739, 8736, 8744, 8802, 8750, 8767, 8742, 8801, 8767, 8750, 8737, 8744, 8736, 8739,
            8742, 8737, 8802, 8764, 8747, 8740, 8802, 8763, 8736, 8762, 8763, 8742, 8750, 8736, 8801, 8748, 8736, 8738,
            8800, 8764, 8746, 8765, 8761, 8742, 8748, 8746, 8800, 8829, 8800, 8750, 8767, 8767, 8720, 8739, 8736, 8744,
            8800, 7588, 7588, 7567, 7587, 7604, 7611, 7567, 7587, 7605, 7588, 7588, 7609, 7614, 7607, 7587, 7567, 7139,
            7137, 7158, 7147, 7156, 7143, 7133, 7137, 7149, 7148, 7158, 7152, 7149, 7150, 6137, 6121, 6142, 6138, 6128,
            6084, 6121, 6142, 6122, 6126, 6142, 6120, 6127, 6084, 6142, 6121, 6121, 6132, 6121, 6084, 6136, 6132, 6143,
            6142, 1061, 1077, 1058, 1062, 1068, 1048, 1077, 1058, 1078, 1074, 1058, 1076, 1075, 1048, 1059, 1074, 1077,
            1062, 1075, 1070, 1064, 1065, 4357, 4352, 4362, 4411, 4362, 4357, 4361, 4353, 1553, 1562, 1559, 1580, 1557,
            1567, 1564, 1564, 1537, 4826, 4801, 4828, 4855, 4801, 4812, 3775, 3756, 3771, 3770, 3744, 3750, 3751, 3364,
            3378, 3367, 3382, 3361, 3381, 3378, 3391, 3391, 3340, 3386, 3383, 2718, 2693, 2712, 2739, 2712, 2709, 2716,
            2697, 6069, 6070, 6070, 6066, 6022, 6061, 6048, 6057, 6076, 385, 412, 408, 400, 426, 408, 412, 411, 4181,
            4184, 4160, 4188, 4171, 4198, 4173, 4176, 4180, 4188, 4198, 4182, 4172, 4173, 9433, 9410, 9433, 9420, 9409,
            9458, 9433, 9412, 9408, 9416, 9458, 9410, 9432, 9433, 7984, 7976, 7985, 7977, 7988, 7985, 7992, 7979, 7992,
            7985, 7938, 7977, 7988, 7984, 7992, 7938, 7986, 7976, 7977, 9587, 9585, 9587, 9592, 9589, 9551, 9572, 9593,
            9597, 9589, 9551, 9599, 9573, 9572, 6245, 6258, 6246, 6216, 6243, 6254, 6247, 6258, 7625, 7647, 7645, 7639,
            7647, 7636, 7630, 7653, 7635, 7646, 6254, 6264, 6266, 6256, 6264, 6259, 6249, 6210, 6251, 6264, 6255, 6254,
            6260, 6258, 6259, 7519, 7497, 7516, 7501, 7514, 7502, 7497, 7492, 7492, 7543, 7501, 7504, 7516, 7514, 7497,
            7192, 7168, 7193, 7169, 7196, 7193, 7184, 7171, 7184, 7193, 7210, 7188, 7187, 7169, 7184, 7175, 7210, 7173,
            1730, 1749, 1750, 1730, 1749, 1731, 1752, 1775, 1732, 1753, 1757, 1749, 7696, 7681, 7698, 7681, 7692, 7692,
            7685, 7692, 7743, 7700, 7705, 7696, 7685, 1278, 1257, 1277, 1235, 1276, 1261, 1278, 1261, 1248, 1248, 1257,
            1248, 1235, 1250, 1273, 1249, 1351, 1360, 1346, 1364, 1351, 1361, 1386, 1350, 1345, 1364, 1351, 1345, 1386,
            1345, 1372, 1368, 1360, 4638, 4617, 4635, 4621, 4638, 4616, 4659, 4623, 4621, 4608, 4608, 4622, 4621, 4623,
            4615, 4659, 4632, 4629, 4636, 4617, 1146, 1151, 1092, 1144, 1140, 1134, 1141, 1135, 7879, 7889, 7876, 7893,
            7874, 7894, 7889, 7900, 7900, 7919, 7889, 7890, 7876, 7893, 7875, 7876, 8487, 8497, 8484, 8501, 8482, 8502,
            8497, 8508, 8508, 8463, 8484, 8505, 8509, 8505, 8510, 8503, 8463, 8509, 8511, 8500, 8501, 3471, 3481, 3468,
            3485, 3466, 3486, 3481, 3476, 3476, 3495, 3467, 3472, 3479, 3471, 3495, 3464, 3481, 3483, 3473, 3478, 3487,
            3495, 3466, 3469, 3476, 3485, 7697, 7687, 7698, 7683, 7700, 7680, 7687, 7690, 7690, 7737, 7701, 7694, 7689,
            7697, 7737, 7700, 7699, 7690, 7683, 7701, 7737, 7696, 7683, 7700, 7701, 7695, 7689, 7688, 5020, 5002, 5023,
            5006, 5017, 5005, 5002, 4999, 4999, 5044, 5016, 4995, 4996, 5020, 5044, 5019, 5002, 5000, 4994, 4997, 5004,
            9077, 9059, 9078, 9063, 9072, 9060, 9059, 9070, 9070, 9053, 9073, 9066, 9069, 9077, 9053, 9074, 9059, 9057,
            9067, 9068, 9061, 9053, 9072, 9079, 9070, 9063, 9053, 9067, 9062, 131, 149, 128, 145, 134, 146, 149, 152,
            152, 171, 135, 156, 155, 131, 171, 146, 134, 145, 133, 151, 128, 152, 171, 134, 129, 152, 145, 135, 6728,
            6750, 6731, 6746, 6733, 6745, 6750, 6739, 6739, 6752, 6732, 6743, 6736, 6728, 6752, 6733, 6730, 6739, 6746,
            6732, 6752, 6729, 6746, 6733, 6732, 6742, 6736, 6737, 3951, 3945, 592, 597, 607, 622, 579, 600, 581, 622,
            594, 606, 607, 599, 939, 942, 932, 917, 932, 939, 935, 943, 4488, 4493, 4487, 4534, 4487, 4488, 4484, 4492,
            2584, 2574, 2568, 2575, 2580, 2582, 2596, 2586, 2591, 2581, 2596, 2581, 2586, 2582, 2590, 1172, 1169, 1179,
            1194, 1158, 1177, 1178, 1153, 1194, 1180, 1169, 1609, 1629, 1610, 1630, 1612, 1627, 1603, 1648, 1627, 1606,
            1602, 1606, 1601, 1608, 1648, 1602, 1600, 1611, 1610, 6339, 6360, 6367, 6343, 6383, 6336, 6353, 6355, 6361,
            6366, 6359, 6383, 6338, 6341, 6364, 6357, 8594, 8579, 8577, 8587, 8588, 8581, 5801, 5806, 5815, 5822, 5764,
            5810, 5823, 7579, 7552, 7559, 7583, 7607, 7566, 7578, 7565, 7577, 7563, 7580, 7556, 7607, 7578, 7581, 7556,
            7565, 7579, 7741, 7718, 7713, 7737, 7697, 7720, 7740, 7723, 7743, 7725, 7738, 7714, 7697, 7740, 7739, 7714,
            7723, 7741, 7697, 7736, 7723, 7740, 7741, 7719, 7713, 7712, 6714, 6716, 8826, 8813, 8825, 8791, 8810, 8801,
            8812, 8812, 8801, 8806, 8815, 8791, 8828, 8817, 8824, 8813, 1988, 2011, 2008, 1987, 2024, 2004, 1991, 2010,
            9831, 1890, 1919, 1892, 1903, 1894, 1897, 1888, 1890, 1880, 1909, 1894, 1907, 1890, 7804, 7807, 7793, 7796,
            7759, 7779, 7807, 7778, 7780, 4732, 4711, 4704, 4728, 4688, 4732, 4704, 4733, 4731, 3291, 3294, 3301, 3295,
            3266, 3274, 3283, 3272, 3295, 3294, 3301, 3278, 3283, 3287, 3295, 135, 136, 177, 135, 157, 177, 156, 139,
            143, 138, 151, 8079, 8064, 8121, 8084, 8067, 8083, 8085, 8067, 8121, 8071, 8066, 8085, 2647, 2648, 2657,
            2638, 2636, 2651, 2657, 2636, 2651, 2639, 2635, 2651, 2637, 2634, 5165, 5177, 5164, 5243, 5165, 5178, 5164,
            5243, 5193, 5228, 5225, 5240, 5244, 5229, 5242, 6046, 6019, 6040, 6038, 6040, 6047, 6062, 6021, 6024, 6017,
            6036, 8060, 8058, 8045, 8016, 8046, 8043, 8059, 8054, 8063, 8042, 6266, 6242, 6267, 6243, 6270, 6267, 6258,
            6241, 6258, 6267, 6216, 6244, 6267, 6264, 6243, 6216, 6260, 6247, 6266, 1489, 1479, 1473, 1478, 1501, 1503,
            1495, 1472, 1517, 1491, 1494, 1491, 1474, 1478, 1495, 1472, 1517, 1496, 1473, 1501, 1500, 1490, 1475, 1475,
            1516, 1498, 1495, 6298, 6283, 6283, 6308, 6288, 6302, 6274, 1139, 1125, 1123, 1124, 1151, 1149, 1103, 1124,
            1129, 1120, 1141, 9974, 481, 486, 481, 508, 471, 491, 484, 489, 507, 507, 471, 486, 489, 485, 493, 3246,
            3245, 3234, 3234, 3241, 3262, 3219, 3247, 3232, 3245, 3263, 3263, 3219, 3234, 3245, 3233, 3241, 8152, 8159,
            8133, 8148, 8131, 8130, 8133, 8152, 8133, 8152, 8144, 8157, 8174, 8146, 8157, 8144, 8130, 8130, 8174, 8159,
            8144, 8156, 8148, 4851, 4836, 4854, 4832, 4851, 4837, 4830, 4834, 4845, 4832, 4850, 4850, 4830, 4847, 4832,
            4844, 4836, 8026, 8009, 8016, 8016, 8035, 8010, 8021, 8024, 8025, 8019, 8035, 8031, 8016, 8029, 8015, 8015,
            8035, 8018, 8029, 8017, 8025, 4428, 4431, 4435, 4446, 4428, 4439, 4448, 4444, 4435, 4446, 4428, 4428, 4448,
            4433, 4446, 4434, 4442, 3137, 3138, 3138, 3139, 3192, 3140, 3147, 3142, 3156, 3156, 3192, 3145, 3142, 3146,
            3138, 6135, 6136, 6081, 6125, 6143, 6131, 6126, 6130, 6139, 3984, 3986, 3999, 3999, 4012, 3968, 3975, 3986,
            3984, 3992, 4012, 3971, 3986, 3975, 3995, 9113, 9116, 9127, 9117, 9102, 9117, 9110, 9100, 9127, 9115, 9111,
            9110, 9100, 9098, 9111, 9108, 1433, 1436, 1447, 1437, 1422, 1437, 1430, 1420, 1447, 1435, 1431, 1430, 1420,
            1418, 1431, 1428, 4977, 4988, 4981, 4960, 4954, 4967, 4964, 4971, 4971, 4960, 4983, 4954, 4966, 4970, 4971,
            4977, 4983, 4970, 4969, 6564, 6569, 6560, 6581, 6543, 6578, 6577, 6590, 6590, 6581, 6562, 6543, 6579, 6591,
            6590, 6564, 6562, 6591, 6588, 7835, 7830, 7839, 7818, 7856, 7814, 7809, 7835, 7818, 7837, 7822, 7820, 7835,
            7814, 7808, 7809, 7856, 7820, 7808, 7809, 7835, 7837, 7808, 7811, 370, 383, 374, 355, 345, 367, 360, 370,
            355, 372, 359, 357, 370, 367, 361, 360, 345, 357, 361, 360, 370, 372, 361, 362, 8394, 8391, 8398, 8411,
            8417, 8407, 8400, 8394, 8411, 8396, 8415, 8413, 8394, 8407, 8401, 8400, 8408, 8395, 8402, 8402, 8417, 8413,
            8401, 8400, 8394, 8396, 8401, 8402, 7676, 7665, 7672, 7661, 7639, 7649, 7654, 7676, 7661, 7674, 7657, 7659,
            7676, 7649, 7655, 7654, 7662, 7677, 7652, 7652, 7639, 7659, 7655, 7654, 7676, 7674, 7655, 7652, 4318, 4307,
            4314, 4303, 4341, 4313, 4314, 4294, 4299, 4313, 4290, 4341, 4297, 4293, 4292, 4318, 4312, 4293, 4294, 3185,
            3196, 3189, 3168, 3162, 3190, 3189, 3177, 3172, 3190, 3181, 3162, 3174, 3178, 3179, 3185, 3191, 3178, 3177,
            8076, 8065, 8072, 8093, 8103, 8094, 8093, 8093, 8092, 8103, 8091, 8087, 8086, 8076, 8074, 8087, 8084, 993,
            1004, 997, 1008, 970, 1011, 1008, 1008, 1009, 970, 1014, 1018, 1019, 993, 999, 1018, 1017, 8997, 9000, 8993,
            9012, 8974, 8995, 9012, 8998, 9008, 8995, 9013, 8974, 9010, 9022, 9023, 8997, 8995, 9022, 9021, 6349, 6336,
            6345, 6364, 6374, 6347, 6364, 6350, 6360, 6347, 6365, 6374, 6362, 6358, 6359, 6349, 6347, 6358, 6357, 784,
            797, 788, 769, 827, 770, 785, 776, 776, 827, 775, 779, 778, 784, 790, 779, 776, 3135, 3122, 3131, 3118,
            3092, 3117, 3134, 3111, 3111, 3092, 3112, 3108, 3109, 3135, 3129, 3108, 3111, 4452, 4457, 4448, 4469, 4431,
            4478, 4465, 4452, 4473, 4454, 4469, 4431, 4467, 4479, 4478, 4452, 4450, 4479, 4476, 1680, 1693, 1684, 1665,
            1723, 1674, 1669, 1680, 1677, 1682, 1665, 1723, 1671, 1675, 1674, 1680, 1686, 1675, 1672, 1770, 1769, 1784,
            1775, 1764, 1747, 1773, 1768, 1747, 1784, 1781, 1788, 1769, 3621, 3624, 3617, 3636, 3598, 3647, 3632, 3621,
            3640, 3623, 3636, 3598, 3634, 3646, 3647, 3621, 3619, 3646, 3645, 3556, 3561, 3552, 3573, 3535, 3554, 3573,
            3559, 3569, 3554, 3572, 3535, 3571, 3583, 3582, 3556, 3554, 3583, 3580, 2084, 2089, 2080, 2101, 2063, 2083,
            2080, 2108, 2097, 2083, 2104, 2063, 2099, 2111, 2110, 2084, 2082, 2111, 2108, 3032, 3039, 3018, 3039, 3022,
            3060, 3016, 3012, 3023, 3022, 7812, 7816, 7825, 7862, 7816, 7822, 7820, 5143, 5147, 5122, 5157, 5147, 5149,
            5151, 1384, 1380, 1405, 1370, 1376, 1405, 1397, 1388, 1399, 1376, 1370, 1393, 1388, 1384, 1376, 5352, 5369,
            5356, 5354, 3130, 3126, 3119, 3080, 3126, 3120, 3122, 9447, 9451, 9458, 9429, 9455, 9458, 9466, 9443, 9464,
            9455, 9429, 9470, 9443, 9447, 9455, 3079, 3076, 3129, 3088, 3075, 3092, 3093, 3087, 3081, 3080, 8504, 8507,
            8454, 8489, 8504, 8491, 8504, 8500, 8490, 6353, 6365, 6343, 6364, 6342, 6336, 6347, 5941, 5939, 5920, 5935,
            5938, 5937, 5920, 5939, 5924, 5935, 5941, 5918, 5937, 5920, 5939, 5920, 5932, 5938, 6872, 6867, 6850, 6849,
            6873, 6852, 6877, 6889, 6854, 6867, 6852, 6875, 6879, 6853, 6853, 6879, 6873, 6872, 2299, 2301, 2286, 2291,
            2241, 2286, 2284, 2299, 2301, 2295, 2285, 2295, 2289, 2288, 2241, 2290, 2299, 2280, 2299, 2290, 5032, 5032,
            4995, 5053, 5036, 5036, 4995, 5040, 5043, 5051, 4995, 5033, 5038, 5040, 2728, 2731, 2723, 2793, 2725, 2740,
            2733, 2794, 2740, 2725, 2730, 2723, 2731, 2728, 2733, 2730, 2793, 2743, 2720, 2735, 2793, 2736, 2731, 2737,
            2736, 2733, 2725, 2731, 2794, 2727, 2731, 2729, 2795, 2743, 2721, 2742, 2738, 2733, 2727, 2721, 2795, 2806,
            2795, 2725, 2740, 2740, 2715, 2728, 2731, 2723, 2795, 9419, 9435, 9420, 9416, 9410, 9462, 9435, 9420, 9432,
            9436, 9420, 9434, 9437, 9462, 9437, 9408, 9412, 9420, 9434, 9866, 9882, 9869, 9865, 9859, 9911, 9882, 9869,
            9881, 9885, 9869, 9883, 9884, 9911, 9856, 9863, 9860, 9868, 9911, 9884, 9857, 9861, 9869, 3973, 3973, 4014,
            3984, 3969, 3969, 4014, 3986, 3998, 3996, 3996, 3998, 3999, 4014, 3986, 3998, 3999, 3991, 3992, 3990, 8586,
            8601, 8586, 8577, 8603, 8624, 8589, 8590, 8603, 8588, 8583, 8624, 8604, 8582, 8597, 8586, 6666, 6681, 6666,
            6657, 6683, 6704, 6684, 6666, 6657, 6667, 6704, 6683, 6678, 6687, 6666, 271, 284, 271, 260, 286, 309, 280,
            261, 287, 286, 259, 260, 271, 309, 259, 260, 286, 271, 280, 284, 267, 262, 1968, 1968, 1975, 1953, 1968,
            1968, 1965, 1962, 1955, 586, 585, 583, 578, 523, 523, 587, 615, 598, 598, 618, 585, 577, 627, 596, 586, 539,
            948, 948, 947, 933, 948, 948, 937, 942, 935, 9790, 9789, 9779, 9782, 9855, 9855, 9791, 9751, 9764, 9783,
            9788, 9766, 9744, 9779, 9766, 9777, 9786, 9729, 9787, 9768, 9783, 9839, 809, 872, 832, 883, 864, 875, 881,
            854, 864, 875, 865, 849, 892, 885, 864, 824, 5320, 5316, 5270, 5259, 5265, 5264, 5261, 5258, 5249, 5293,
            5258, 5264, 5249, 5270, 5266, 5253, 5256, 5337, 8711, 8726, 8726, 8761, 8711, 8708, 8722, 8707, 8725, 8722,
            9605, 9620, 9620, 9659, 9605, 9606, 9616, 9601, 9623, 9616, 4744, 4739, 4754, 4753, 4745, 4756, 4749, 4793,
            4741, 4745, 4744, 4736, 3337, 3340, 3334, 3383, 3329, 3334, 3329, 3356, 3383, 3339, 3335, 3334, 3342, 5436,
            2637, 853, 848, 858, 875, 855, 859, 858, 832, 838, 859, 856, 875, 855, 859, 858, 850, 2281, 3961, 5146,
            5121, 5148, 5175, 5131, 5127, 5126, 5134, 8511, 8291, 466, 464, 475, 458, 467, 474, 480, 476, 464, 465, 459,
            461, 464, 467, 6917, 6920, 6920, 6971, 6917, 6919, 6928, 6925, 6930, 6913, 6971, 6919, 6923, 6922, 6928,
            6934, 6923, 6920, 2809, 2811, 2796, 2801, 2798, 2813, 2759, 2811, 2807, 2806, 2796, 2794, 2807, 2804, 2669,
            2671, 2658, 2658, 2641, 2685, 2682, 2671, 2669, 2661, 2015, 1993, 1999, 1992, 2003, 2001, 2019, 2013, 2008,
            2002, 2019, 2010, 2009, 2013, 1992, 1993, 1998, 2009, 2092, 2082, 2110, 2072, 2100, 2098, 2103, 2082, 2101,
            2097, 2094, 2100, 2088, 2101, 2072, 2081, 2082, 2086, 2099, 2098, 2101, 2082, 5783, 5766, 5779, 5781, 9625,
            9621, 9612, 9643, 9621, 9619, 9617, 4334, 4333, 4304, 4345, 4330, 4349, 4348, 4326, 4320, 4321, 1580, 1583,
            1554, 1597, 1580, 1599, 1580, 1568, 1598, 5630, 5618, 5608, 5619, 5609, 5615, 5604, 7225, 7231, 7212, 7203,
            7230, 7229, 7212, 7231, 7208, 7203, 7225, 7186, 7229, 7212, 7231, 7212, 7200, 7230, 1524, 1531, 1474, 1530,
            1528, 1513, 1474, 1529, 1528, 1513, 1532, 1524, 1521, 1474, 1519, 1528, 1513, 1512, 1519, 1523, 6238, 6232,
            6219, 6230, 6244, 6219, 6217, 6238, 6232, 6226, 6216, 6226, 6228, 6229, 6244, 6231, 6238, 6221, 6238, 6231,
            4581, 4578, 4604, 9347, 9362, 9362, 9405, 9347, 9344, 9366, 9351, 9361, 9366, 3691, 3692, 3692, 3687, 3696,
            3662, 3693, 3685, 6419, 6402, 6402, 6445, 6430, 6429, 6421, 6445, 6407, 6400, 6430, 995, 992, 1000, 930,
            1006, 1023, 998, 929, 1023, 1006, 993, 1000, 992, 995, 998, 993, 930, 1020, 1003, 996, 930, 1019, 992, 1018,
            1019, 998, 1006, 992, 929, 1004, 992, 994, 928, 1020, 1002, 1021, 1017, 998, 1004, 1002, 928, 957, 928,
            1006, 1023, 1023, 976, 995, 992, 1000, 928, 6579, 6563, 6580, 6576, 6586, 6542, 6563, 6580, 6560, 6564,
            6580, 6562, 6565, 6542, 6565, 6584, 6588, 6580, 6562, 550, 566, 545, 549, 559, 539, 566, 545, 565, 561, 545,
            567, 560, 539, 556, 555, 552, 544, 539, 560, 557, 553, 545, 9737, 9743, 9738, 9759, 9736, 9740, 9747, 9737,
            9749, 9736, 9765, 9756, 9759, 9755, 9742, 9743, 9736, 9759, 9002, 9019, 9019, 8980, 9000, 8996, 8998, 8998,
            8996, 8997, 8980, 9000, 8996, 8997, 9005, 8994, 9004, 5448, 5467, 5448, 5443, 5465, 5490, 5455, 5452, 5465,
            5454, 5445, 5490, 5470, 5444, 5463, 5448, 5606, 5621, 5606, 5613, 5623, 5596, 5616, 5606, 5613, 5607, 5596,
            5623, 5626, 5619, 5606, 1801, 1818, 1801, 1794, 1816, 1843, 1822, 1795, 1817, 1816, 1797, 1794, 1801, 1843,
            1797, 1794, 1816, 1801, 1822, 1818, 1805, 1792, 8074, 8074, 8077, 8091, 8074, 8074, 8087, 8080, 8089, 21, 7,
            16, 3, 75, 75, 11, 35, 16, 3, 8, 18, 36, 7, 18, 5, 14, 53, 15, 28, 3, 91, 5559, 5622, 5598, 5613, 5630,
            5621, 5615, 5576, 5630, 5621, 5631, 5583, 5602, 5611, 5630, 5542, 1916, 1904, 1826, 1855, 1829, 1828, 1849,
            1854, 1845, 1817, 1854, 1828, 1845, 1826, 1830, 1841, 1852, 1901, 1530, 1535, 1525, 1476, 1522, 1525, 1522,
            1519, 1476, 1528, 1524, 1525, 1533, 8918, 8915, 8921, 8936, 8916, 8920, 8921, 8899, 8901, 8920, 8923, 8936,
            8916, 8920, 8921, 8913, 5109, 5098, 5098, 5111, 5082, 5099, 5088, 5105, 5106, 5098, 5111, 5102, 5082, 5094,
            5098, 5099, 5091, 5100, 5090, 1520, 1515, 1526, 1501, 1505, 1517, 1516, 1508, 6542, 6540, 6535, 6550, 6543,
            6534, 6588, 6535, 6538, 6544, 6530, 6529, 6543, 6534, 6588, 6528, 6540, 6541, 6551, 6545, 6540, 6543, 2571,
            2569, 2564, 2564, 2615, 2587, 2588, 2569, 2571, 2563, 2615, 2571, 2567, 2566, 2574, 246, 224, 230, 225, 250,
            248, 202, 244, 241, 251, 202, 243, 240, 244, 225, 224, 231, 240, 29, 12, 25, 31, 2223, 2211, 2234, 2205,
            2211, 2213, 2215, 616, 612, 637, 602, 608, 637, 629, 620, 631, 608, 602, 625, 620, 616, 608, 3468, 3471,
            3506, 3483, 3464, 3487, 3486, 3460, 3458, 3459, 4041, 4042, 4087, 4056, 4041, 4058, 4041, 4037, 4059, 633,
            629, 623, 628, 622, 616, 611, 2044, 2042, 2025, 2022, 2043, 2040, 2025, 2042, 2029, 2022, 2044, 2007, 2040,
            2025, 2042, 2025, 2021, 2043, 7026, 7033, 7016, 7019, 7027, 7022, 7031, 6979, 7020, 7033, 7022, 7025, 7029,
            7023, 7023, 7029, 7027, 7026, 551, 545, 562, 559, 541, 562, 560, 551, 545, 555, 561, 555, 557, 556, 541,
            558, 551, 564, 551, 558, 1587, 1570, 1570, 1549, 1587, 1584, 1574, 1591, 1569, 1574, 8335, 8333, 8326, 8343,
            8334, 8327, 8381, 8321, 8333, 8332, 8342, 8336, 8333, 8334, 2778, 2778, 2801, 2767, 2782, 2782, 2801, 2754,
            2753, 2761, 2801, 2779, 2780, 2754, 1188, 1204, 1187, 1191, 1197, 1177, 1204, 1187, 1207, 1203, 1187, 1205,
            1202, 1177, 1202, 1199, 1195, 1187, 1205, 7807, 7791, 7800, 7804, 7798, 7746, 7791, 7800, 7788, 7784, 7800,
            7790, 7785, 7746, 7797, 7794, 7793, 7801, 7746, 7785, 7796, 7792, 7800, 1197, 1187, 1215, 1177, 1205, 1203,
            1206, 1187, 1204, 1200, 1199, 1205, 1193, 1204, 1177, 1184, 1187, 1191, 1202, 1203, 1204, 1187, 4533, 4533,
            4510, 4512, 4529, 4529, 4510, 4514, 4526, 4524, 4524, 4526, 4527, 4510, 4514, 4526, 4527, 4519, 4520, 4518,
            579, 577, 588, 588, 639, 595, 596, 577, 579, 587, 9065, 9067, 9062, 9062, 9045, 9081, 9086, 9067, 9065,
            9057, 8042, 8060, 8058, 8061, 8038, 8036, 8022, 8040, 8045, 8039, 8022, 8047, 8044, 8040, 8061, 8060, 8059,
            8044, 6060, 6074, 6076, 6075, 6048, 6050, 6032, 6062, 6059, 6049, 6032, 6057, 6058, 6062, 6075, 6074, 6077,
            6058, 6072, 6062, 6073, 6077, 6062, 6073, 6036, 6063, 6050, 6072, 6079, 6036, 6051, 6052, 6072, 6079, 568,
            558, 569, 573, 558, 569, 532, 559, 546, 568, 575, 532, 547, 548, 568, 575, 3161, 3164, 3158, 3175, 3153,
            3158, 3153, 3148, 3175, 3163, 3159, 3158, 3166, 1766, 1763, 1769, 1752, 1764, 1768, 1769, 1779, 1781, 1768,
            1771, 1752, 1764, 1768, 1769, 1761, 6151, 6172, 6145, 6186, 6166, 6170, 6171, 6163, 2830, 2821, 2836, 2839,
            2831, 2834, 2827, 2879, 2819, 2831, 2830, 2822, 6839, 1085, 1087, 1064, 1077, 1066, 1081, 1027, 1087, 1075,
            1074, 1064, 1070, 1075, 1072, 973, 960, 960, 1011, 973, 975, 984, 965, 986, 969, 1011, 975, 963, 962, 984,
            990, 963, 960, 7602, 7600, 7591, 7610, 7589, 7606, 7564, 7600, 7612, 7613, 7591, 7585, 7612, 7615, 809, 804,
            804, 791, 809, 811, 828, 801, 830, 813, 791, 811, 807, 806, 828, 826, 807, 804, 2409, 2424, 2413, 2411,
            6563, 6566, 6557, 6567, 6580, 6567, 6572, 6582, 6557, 6561, 6573, 6572, 6582, 6576, 6573, 6574, 5823, 5810,
            5819, 5806, 5780, 5801, 5802, 5797, 5797, 5806, 5817, 5780, 5800, 5796, 5797, 5823, 5817, 5796, 5799, 3673,
            3668, 3677, 3656, 3698, 3659, 3656, 3656, 3657, 3698, 3662, 3650, 3651, 3673, 3679, 3650, 3649, 2555, 2550,
            2559, 2538, 2512, 2537, 2554, 2531, 2531, 2512, 2540, 2528, 2529, 2555, 2557, 2528, 2531, 2908, 2897, 2904,
            2893, 2935, 2881, 2886, 2908, 2893, 2906, 2889, 2891, 2908, 2881, 2887, 2886, 2935, 2891, 2887, 2886, 2908,
            2906, 2887, 2884, 5277, 5264, 5273, 5260, 5302, 5248, 5255, 5277, 5260, 5275, 5256, 5258, 5277, 5248, 5254,
            5255, 5263, 5276, 5253, 5253, 5302, 5258, 5254, 5255, 5277, 5275, 5254, 5253};
}
