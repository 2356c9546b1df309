/*
 * Checks whether ad-network adapters and their network SDKs are present, fit the versions
 * GMMediationAdSdk accepts, and are backed by content providers this app registers. Every check is
 * keyed by an adn name string. A key is either a custom adapter, found through a reflective lookup
 * whose configuration supplies the versions, or one of a fixed set of built-in keys that if-chains
 * map to class names decoded from the strings table. The map-level methods walk the map keys,
 * delegate to the per-key checks and stop at the first failure. Two pieces of static state are
 * shared: configCache, which getAdapterVersion fills lazily, and the strings table that
 * decodeString reads.
 */
package app.adtest.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.text.TextUtils;

import app.model.AdInfo;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Reflection;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter / network SDK 校验工具。
 * - 校验 adapter 是否存在、版本是否匹配。
 * - 校验 provider 是否注册。
 */
public class AdapterChecker {

    // ======================== 自定义 adapter 判定 ========================

    public static boolean isCustomAdapter(String customKey) {
        // Loads a class by a decoded name and calls a one-String method on it with a null
        // receiver, so the method is used as a static lookup. Only the four checked reflection
        // exceptions are caught; each is printed and falls through to false, so a missing class
        // makes every key count as non-custom.
        try {
            Class<?> clz = Class.forName(decodeString(1759, 1801, 6425));
            Method method = clz.getMethod(decodeString(1801, 1809, 1479), String.class);
            Object res = method.invoke(null, customKey);
            // The instanceof test turns a null result or any non-Boolean result into false; only
            // Boolean.TRUE gives true.
            return res instanceof Boolean && (Boolean) res;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static GMCustomAdapterConfiguration getCustomConfiguration(String customKey) {
        // Same reflective pattern as isCustomAdapter, with a different decoded class and method,
        // returning the custom configuration for the key. Callers use it right after
        // isCustomAdapter returned true, and they treat null as "invalid" rather than as "not
        // custom".
        try {
            Class<?> clz = Class.forName(decodeString(0, 42, 4420));
            Method method = clz.getMethod(decodeString(42, 71, 4530), String.class);
            Object res = method.invoke(null, customKey);
            // A null result or an object of another type both give null here, as do the caught
            // reflection failures below.
            if (res instanceof GMCustomAdapterConfiguration) {
                return (GMCustomAdapterConfiguration) res;
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ======================== Provider 注册校验 ========================

    public static boolean isProviderRegistered(Context context, String adapterNameKey) {
        // Null or empty keys are rejected before any lookup, so the provider query never runs for
        // them.
        if (TextUtils.isEmpty(adapterNameKey)) {
            return false;
        }

        // One decoded key counts as registered without querying providers; the comparison is made
        // on the decoded constant, so a null key cannot reach it anyway.
        if (decodeString(499, 504, 389).equals(adapterNameKey)) {
            return true;
        }
        // The providers are only consulted when the device runs Android 7.0 (API 24,
        // VERSION_CODES.N) or newer, or when the app targets N or newer. For example, a device on
        // API 23 with a target of 26 still takes the lookup because 26 >= 24. If neither condition
        // holds this method returns false, whereas areProvidersRegistered returns true in the same
        // situation.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ||
                targetSdkVersion >= Build.VERSION_CODES.N) {
            List<String> providsToSkip = getProviderTags(context);
            if (providsToSkip != null) {
                // The tags are adn names derived from provider class names, so the key is compared
                // with adn names, not with provider class names. A null list from the query falls
                // through to false.
                return providsToSkip.contains(adapterNameKey);
            }
        }
        return false;
    }

    public static boolean areProvidersRegistered(Context context, Map<String, AdInfo> adInfoMap) {
        // A null or empty map is reported as not registered. Only the keys are read; the AdInfo
        // values are never looked at.
        if (adInfoMap == null || adInfoMap.size() == 0) {
            return false;
        }

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        // When both the device and the target are below N, or when the provider query returns
        // null, the loop never runs and the method answers true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || targetSdkVersion >= Build.VERSION_CODES.N) {
            List<String> providsToSkip = getProviderTags(context);
            if (providsToSkip != null) {
                for (String adapterNameKey : adInfoMap.keySet()) {
                    // Custom adapter keys are exempt from the provider requirement. Each key costs
                    // one reflective isCustomAdapter call before the other tests run.
                    if (isCustomAdapter(adapterNameKey)) {
                        continue;
                    }
                    // Another decoded key is also exempt. It comes from a different table slice
                    // than the key that isProviderRegistered accepts outright.
                    if (decodeString(504, 509, 7).equals(adapterNameKey)) {
                        continue;
                    }
                    // The first key that is not among the derived tags fails the whole map; keys
                    // after it are not examined.
                    if (!providsToSkip.contains(adapterNameKey)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // 把本应用注册的已知 provider 类名转换成对应的 adn 名称
    private static List<String> getProviderTags(Context context) {
        // Queries the providers declared under this app's process name and uid with MATCH_ALL,
        // then translates each recognised provider class name into an adn name. Unrecognised
        // providers are dropped, so the list can be shorter than the query result or empty.
        PackageManager pm = context.getPackageManager();
        List<ProviderInfo> provinders = pm.queryContentProviders(context.getApplicationInfo().processName, context.getApplicationInfo().uid, PackageManager.MATCH_ALL);
        // A null query result is passed on as null, and both callers read that as "no verdict"
        // rather than as an empty list.
        if (null == provinders) {
            return null;
        }
        List<String> providsToSkip = new ArrayList<>();
        for (ProviderInfo pi : provinders) {
            String name = pi.name;
            // Nine provider class names each map to one adn name. The else-if chain means a
            // provider contributes at most one tag, and the list keeps the query's order.
            if (name.equals(decodeString(161, 203, 7767))) {
                providsToSkip.add(decodeString(493, 499, 5066));
            } else if (name.equals(decodeString(123, 152, 8743))) {
                providsToSkip.add(decodeString(490, 493, 2605));
            } else if (name.equals(decodeString(413, 452, 8034))) {
                providsToSkip.add(decodeString(485, 490, 4541));
            } else if (name.equals(decodeString(332, 365, 9479))) {
                providsToSkip.add(decodeString(479, 485, 8377));
            } else if (name.equals(decodeString(247, 295, 743))) {
                providsToSkip.add(decodeString(474, 479, 6455));
            } else if (name.equals(decodeString(203, 247, 6779))) {
                providsToSkip.add(decodeString(472, 474, 8262));
            } else if (name.equals(decodeString(365, 413, 9692))) {
                providsToSkip.add(decodeString(463, 472, 882));
            } else if (name.equals(decodeString(152, 161, 1485))) {
                providsToSkip.add(decodeString(458, 463, 1481));
            } else if (name.equals(decodeString(295, 332, 9932))) {
                providsToSkip.add(decodeString(452, 458, 7293));
            }
        }
        return providsToSkip;
    }

    // ======================== 版本匹配 ========================

    public static boolean isAdapterSdkValid(final String adnNameKey) {
        // For a custom key the adapter counts as valid when its configuration exists and reports a
        // non-empty adapter SDK version; no version-fit check is applied to it. This branch runs
        // before the empty-key test, so an empty key still triggers one reflective lookup.
        if (isCustomAdapter(adnNameKey)) {
            GMCustomAdapterConfiguration customConfig = getCustomConfiguration(adnNameKey);
            if (customConfig == null) {
                return false;
            }
            String adnSdkVer = customConfig.getAdapterSdkVersion();
            return !TextUtils.isEmpty(adnSdkVer);
        }
        if (TextUtils.isEmpty(adnNameKey)) {
            return false;
        }
        // An unknown built-in key maps to "" and is rejected here, before any class loading.
        String clsName = mapAdapterClassName(adnNameKey);
        if (TextUtils.isEmpty(clsName)) {
            return false;
        }
        // The class must be loadable before getAdapterVersion is called, so getAdapterVersion only
        // tries to instantiate classes that were found.
        boolean isClassExist = Reflection.classFound(clsName);
        if (!isClassExist) {
            return false;
        }
        // The version passed in can be null when instantiation failed inside getAdapterVersion.
        // The fit decision is left entirely to GMMediationAdSdk.
        if (!GMMediationAdSdk.isAdapterVersionFit(adnNameKey, getAdapterVersion(adnNameKey))) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkSdkValid(final String adnNameKey) {
        // Mirrors isAdapterSdkValid for the network SDK. The custom branch checks
        // getNetworkSdkVersion, and the built-in branch uses mapNetworkClassName,
        // getSdkVersionForKey and isAdnVersionFit.
        if (isCustomAdapter(adnNameKey)) {
            GMCustomAdapterConfiguration customConfig = getCustomConfiguration(adnNameKey);
            if (customConfig == null) {
                return false;
            }
            String adnSdkVer = customConfig.getNetworkSdkVersion();
            return !TextUtils.isEmpty(adnSdkVer);
        }
        if (TextUtils.isEmpty(adnNameKey)) {
            return false;
        }
        // mapNetworkClassName and getSdkVersionForKey keep separate key tables. A key must match
        // in the first to get this far, and a miss in the second hands a null version to
        // isAdnVersionFit.
        String clsName = mapNetworkClassName(adnNameKey);
        if (TextUtils.isEmpty(clsName)) {
            return false;
        }
        boolean isClassExist = Reflection.classFound(clsName);
        if (!isClassExist) {
            return false;
        }
        if (!GMMediationAdSdk.isAdnVersionFit(adnNameKey, getSdkVersionForKey(adnNameKey))) {
            return false;
        }
        return true;
    }

    public static boolean areAdaptersValid(final Map<String, AdInfo> adInfoMap) {
        // All-or-nothing: a null or empty map is invalid, and the first key whose adapter fails
        // ends the loop with false.
        if (adInfoMap == null || adInfoMap.size() == 0) {
            return false;
        }
        for (String adnNameKey : adInfoMap.keySet()) {
            if (!isAdapterSdkValid(adnNameKey)) {
                return false;
            }
        }
        return true;
    }

    public static boolean areNetworksValid(final Map<String, AdInfo> adInfoMap) {
        // Same shape as areAdaptersValid but per network SDK; an empty map is invalid rather than
        // vacuously valid.
        if (adInfoMap == null || adInfoMap.size() == 0) {
            return false;
        }

        for (String adnNameKey : adInfoMap.keySet()) {
            if (!isNetworkSdkValid(adnNameKey)) {
                return false;
            }
        }
        return true;
    }

    /** adn 名称 → adapter 配置类名，未知名称返回空串。 */
    private static String mapAdapterClassName(String adnNameKey) {
        // Starts from "" so that an unknown key, including null, returns an empty string. Callers
        // test that with TextUtils.isEmpty.
        String clsName = "";
        // Nine key/class-name pairs are checked in order and the first equal key wins. Calling
        // equals on the decoded constant keeps a null key from throwing.
        if (decodeString(509, 515, 3071).equals(adnNameKey)) {
            clsName = decodeString(515, 575, 6657);
        } else if (decodeString(575, 580, 298).equals(adnNameKey)) {
            clsName = decodeString(580, 638, 8924);
        } else if (decodeString(638, 643, 7298).equals(adnNameKey)) {
            clsName = decodeString(643, 701, 9709);
        } else if (decodeString(701, 706, 1279).equals(adnNameKey)) {
            clsName = decodeString(706, 764, 3438);
        } else if (decodeString(764, 767, 6842).equals(adnNameKey)) {
            clsName = decodeString(767, 821, 3107);
        } else if (decodeString(821, 823, 7453).equals(adnNameKey)) {
            clsName = decodeString(823, 875, 6237);
        } else if (decodeString(875, 881, 7307).equals(adnNameKey)) {
            clsName = decodeString(881, 941, 3706);
        } else if (decodeString(941, 950, 8482).equals(adnNameKey)) {
            clsName = decodeString(950, 1016, 3042);
        } else if (decodeString(1016, 1022, 6962).equals(adnNameKey)) {
            clsName = decodeString(1022, 1082, 1612);
        }
        return clsName;
    }

    public static int getCachedAdapterCount() {
        // Counts the entries in AdConfigStore.adConfigs, which is separate from configCache below.
        return AdConfigStore.adConfigs.size();
    }

    /**
     * Maps an adapter configuration class name to the instance created for it, so each built-in
     * adapter class is instantiated at most once per process. Entries are only added in
     * getAdapterVersion and are never removed.
     */
    private static final Map<String, ITTAdapterConfiguration> configCache = new HashMap<>();

    /** adn 名称 → network SDK 类名，未知名称返回空串。 */
    private static String mapNetworkClassName(String adnNameKey) {
        // Same contract as mapAdapterClassName: an unknown or null key gives "", and the first
        // matching key wins. The key and class-name slices are independent of the adapter table.
        String clsName = "";
        if (decodeString(1193, 1199, 5846).equals(adnNameKey)) {
            clsName = decodeString(1199, 1234, 519);
        } else if (decodeString(1234, 1239, 7704).equals(adnNameKey)) {
            clsName = decodeString(1239, 1263, 4359);
        } else if (decodeString(1263, 1268, 8550).equals(adnNameKey)) {
            clsName = decodeString(1268, 1303, 9832);
        } else if (decodeString(1303, 1308, 3436).equals(adnNameKey)) {
            clsName = decodeString(1308, 1344, 1066);
        } else if (decodeString(1344, 1347, 1081).equals(adnNameKey)) {
            clsName = decodeString(1347, 1386, 2026);
        } else if (decodeString(1386, 1388, 478).equals(adnNameKey)) {
            clsName = decodeString(1388, 1412, 9893);
        } else if (decodeString(1412, 1418, 1763).equals(adnNameKey)) {
            clsName = decodeString(1418, 1443, 6548);
        } else if (decodeString(1443, 1452, 2788).equals(adnNameKey)) {
            clsName = decodeString(1452, 1488, 398);
        } else if (decodeString(1488, 1494, 5595).equals(adnNameKey)) {
            clsName = decodeString(1494, 1526, 4460);
        }
        return clsName;
    }

    public static String getAdapterVersion(final String adnNameKey) {
        // Stays null unless a version is read. That null is what the catch block and the final
        // return hand back when instantiation fails.
        String adapterVersion = null;
        // A custom key reads its version from the custom configuration. A missing configuration
        // returns "", while an unknown built-in key below returns null, so callers see two
        // different empty answers.
        if (isCustomAdapter(adnNameKey)) {
            GMCustomAdapterConfiguration customConfig = getCustomConfiguration(adnNameKey);
            if (customConfig == null) {
                return "";
            }
            adapterVersion = customConfig.getAdapterSdkVersion();
            return adapterVersion;
        }
        // Unknown built-in keys return null without touching the cache.
        String clsName = mapAdapterClassName(adnNameKey);
        if (TextUtils.isEmpty(clsName)) {
            return null;
        }

        try {
            // Cache hits skip reflection and ask the existing instance for its version on every
            // call; the version string itself is not cached.
            ITTAdapterConfiguration config = configCache.get(clsName);
            if (config != null) {
                adapterVersion = config.getAdapterVersion();
                return adapterVersion;
            }
            // A null result means no instance could be made. Nothing is cached in that case, so a
            // later call tries the instantiation again.
            config = Reflection.instantiateClassWithEmptyConstructor(clsName, ITTAdapterConfiguration.class);
            if (null != config) {
                // The instance is cached before its version is read, so an instance whose
                // getAdapterVersion throws still stays in the cache.
                configCache.put(clsName, config);
                adapterVersion = config.getAdapterVersion();
                return adapterVersion;
            }
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors raised while loading or constructing
            // the class. The value returned is whatever adapterVersion held, which is null in
            // every failure path.
            return adapterVersion;
        }

        return adapterVersion;
    }

    /** 按 adn 名称反射读取对应 SDK 的版本号，未知名称返回 null。 */
    public static String getSdkVersionForKey(String adnNameKey) {
        // Dispatches each of nine decoded keys to its own reader; an unknown or null key gives
        // null. There is no custom-adapter branch here, so custom keys also end up with null.
        String sdkVer = null;
        // First equal key wins. The decoded constant is the receiver, so a null key simply matches
        // nothing.
        if (decodeString(1568, 1574, 7276).equals(adnNameKey)) {
            sdkVer = readInstanceVersion();
        } else if (decodeString(1574, 1579, 5252).equals(adnNameKey)) {
            sdkVer = readSecondAdnVersion();
        } else if (decodeString(1579, 1584, 1197).equals(adnNameKey)) {
            sdkVer = readThirdAdnVersion();
        } else if (decodeString(1584, 1589, 112).equals(adnNameKey)) {
            sdkVer = readFourthAdnVersion();
        } else if (decodeString(1589, 1592, 549).equals(adnNameKey)) {
            sdkVer = readFifthAdnVersion();
        } else if (decodeString(1592, 1594, 901).equals(adnNameKey)) {
            sdkVer = readSixthAdnVersion();
        } else if (decodeString(1594, 1600, 7528).equals(adnNameKey)) {
            sdkVer = readStaticVersion();
        } else if (decodeString(1600, 1609, 5228).equals(adnNameKey)) {
            sdkVer = readStaticFieldVersion();
        } else if (decodeString(1609, 1615, 5696).equals(adnNameKey)) {
            sdkVer = readNinthAdnVersion();
        }
        return sdkVer;
    }

    private static String readInstanceVersion() {
        // Reads the version in two steps. A static no-argument method returns an instance, and
        // then a no-argument method on that instance's runtime class returns the version. A class
        // that cannot be loaded yields null.
        String clsName = decodeString(1699, 1734, 7498);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }
        Object obj;
        try {
            Method method = clz.getMethod(decodeString(1734, 1746, 177));
            // A null instance ends the lookup with null instead of failing in the second step.
            obj = method.invoke(null);
            if (obj == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // getMethod on the runtime class only finds public methods. A non-String result fails
            // the cast inside the try, which also ends in null.
            Method getVersion = obj.getClass().getMethod(decodeString(1746, 1759, 2235));
            String ver = (String) getVersion.invoke(obj);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readSecondAdnVersion() {
        // Loads a class by decoded name and calls one static no-argument method on it; the result
        // is cast to String. Any failure, including a missing class or a non-String return, yields
        // null.
        String clsName = decodeString(1844, 1868, 436);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // Passing null as the receiver only works for a static method; for an instance method
            // the resulting exception is caught like the rest and null is returned.
            Method getVersion = clz.getMethod(decodeString(1868, 1878, 5580));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readThirdAdnVersion() {
        // Same static-method pattern as readSecondAdnVersion, with its own decoded class and
        // method name.
        String clsName = decodeString(1082, 1117, 3393);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // Failures in the lookup, the invoke or the String cast are printed, and the method
            // then falls through to the final null.
            Method getVersion = clz.getMethod(decodeString(1117, 1130, 7656));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readFourthAdnVersion() {
        // Same static-method pattern again, with its own class and method slices from the table.
        String clsName = decodeString(71, 107, 3565);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // The method is looked up among public methods only; any reflection failure or
            // non-String result ends in null.
            Method getVersion = clz.getMethod(decodeString(107, 123, 6529));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readFifthAdnVersion() {
        // Same static-method pattern: load the class, invoke a static no-argument method and cast
        // the result to String.
        String clsName = decodeString(1130, 1169, 7143);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // A class-load failure has already returned null above, so this step only runs for a
            // loaded class.
            Method getVersion = clz.getMethod(decodeString(1169, 1193, 3151));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readSixthAdnVersion() {
        // Same static-method pattern as the other readers, with a different decoded class and
        // method.
        String clsName = decodeString(1615, 1639, 929);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // The cast to String happens inside the try, so a wrong return type is caught and
            // yields null.
            Method getVersion = clz.getMethod(decodeString(1639, 1652, 4147));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readStaticVersion() {
        // Same static-method pattern; the name only tells it apart from readStaticFieldVersion,
        // which reads a field instead of calling a method.
        String clsName = decodeString(1809, 1834, 7295);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // A missing method, an invoke failure or a wrong type are all caught, printed and
            // turned into null.
            Method getVersion = clz.getMethod(decodeString(1834, 1844, 9470));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String readStaticFieldVersion() {
        // Reads a static field by decoded name instead of calling a method. Loading, field lookup
        // and read share one try, so any failure returns null.
        String clsName = decodeString(1652, 1688, 1239);
        String ver = null;
        try {
            Class<?> clz = Class.forName(clsName);
            // getDeclaredField finds the field whatever its visibility, but no setAccessible call
            // is made. A field this class may not access therefore throws on get, and that
            // exception is caught.
            Field field = clz.getDeclaredField(decodeString(1688, 1699, 9476));
            ver = (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ver;
    }

    private static String readNinthAdnVersion() {
        // Same static-method pattern as the other readers, using the last class and method slices
        // in the dispatch table.
        String clsName = decodeString(1526, 1558, 3255);
        Class<?> clz = null;
        try {
            clz = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clz == null) {
            return null;
        }

        String ver = null;
        try {
            // Any reflection or cast failure is printed and yields null through the final return.
            Method getVersion = clz.getMethod(decodeString(1558, 1568, 3686));
            ver = (String) getVersion.invoke(null);
            return ver;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Concatenated UTF-16 code units for every decoded text in this class. Each text is a [start,
     * end) slice read with its own key, and the slices sit next to each other, so inserting or
     * removing a value shifts every later slice and breaks the hard-coded offsets at the call
     * sites.
     */
    private static short[] strings = new short[]{
            4391, 4395, 4393, 4458, 4390, 4413, 4400, 4385, 4384, 4389, 4394, 4391, 4385, 4458,
            4393, 4407, 4384, 4399, 4458, 4389, 4404, 4397, 4458, 4402, 4470, 4458, 4355, 4361, 4361, 4385, 4384, 4397,
            4389, 4400, 4397, 4395, 4394, 4357, 4384, 4375, 4384, 4399, 4565, 4567, 4550, 4593, 4551, 4545, 4550, 4573,
            4575, 4595, 4566, 4563, 4546, 4550, 4567, 4544, 4593, 4573, 4572, 4564, 4571, 4565, 4551, 4544, 4563, 4550,
            4571, 4573, 4572, 3470, 3458, 3456, 3523, 3466, 3458, 3458, 3466, 3457, 3464, 3523, 3468, 3459, 3465, 3487,
            3458, 3460, 3465, 3523, 3466, 3456, 3486, 3523, 3468, 3465, 3486, 3523, 3488, 3458, 3471, 3460, 3457, 3464,
            3500, 3465, 3486, 6630, 6628, 6645, 6615, 6628, 6643, 6642, 6632, 6638, 6639, 6610, 6645, 6643, 6632, 6639,
            6630, 8772, 8776, 8778, 8713, 8790, 8790, 8713, 8770, 8713, 8772, 8776, 8778, 8778, 8713, 8800, 8803, 8819,
            8801, 8782, 8779, 8770, 8823, 8789, 8776, 8785, 8782, 8771, 8770, 8789, 1454, 1442, 1440, 1507, 1464, 1443,
            1444, 1465, 1460, 7732, 7736, 7738, 7801, 7733, 7726, 7715, 7730, 7731, 7734, 7737, 7732, 7730, 7801, 7716,
            7731, 7740, 7801, 7736, 7719, 7730, 7737, 7734, 7731, 7716, 7731, 7740, 7801, 7683, 7683, 7697, 7742, 7739,
            7730, 7687, 7717, 7736, 7713, 7742, 7731, 7730, 7717, 6680, 6676, 6678, 6741, 6672, 6668, 6682, 6687, 6741,
            6664, 6687, 6672, 6741, 6682, 6667, 6674, 6741, 6667, 6665, 6676, 6659, 6658, 6741, 6682, 6667, 6667, 6741,
            6714, 6687, 6696, 6687, 6672, 6717, 6674, 6679, 6686, 6699, 6665, 6676, 6669, 6674, 6687, 6686, 6665, 644,
            648, 650, 713, 640, 648, 648, 640, 651, 642, 713, 646, 649, 643, 661, 648, 654, 643, 713, 640, 650, 660,
            713, 646, 643, 660, 713, 682, 648, 645, 654, 651, 642, 678, 643, 660, 686, 649, 654, 659, 695, 661, 648,
            657, 654, 643, 642, 661, 9903, 9891, 9889, 9954, 9912, 9897, 9890, 9903, 9897, 9890, 9912, 9954, 9895, 9888,
            9897, 9914, 9893, 9890, 9954, 9913, 9912, 9893, 9888, 9919, 9954, 9866, 9893, 9888, 9897, 9884, 9918, 9891,
            9914, 9893, 9896, 9897, 9918, 9572, 9576, 9578, 9513, 9588, 9582, 9568, 9578, 9576, 9573, 9513, 9588, 9571,
            9580, 9513, 9556, 9582, 9568, 9578, 9576, 9573, 9537, 9582, 9579, 9570, 9559, 9589, 9576, 9585, 9582, 9571,
            9570, 9589, 9663, 9651, 9649, 9714, 9649, 9662, 9646, 9653, 9656, 9659, 9657, 9714, 9649, 9647, 9656, 9655,
            9714, 9658, 9651, 9641, 9650, 9656, 9661, 9640, 9653, 9651, 9650, 9714, 9640, 9651, 9651, 9648, 9647, 9714,
            9617, 9630, 9626, 9653, 9648, 9657, 9612, 9646, 9651, 9642, 9653, 9656, 9657, 9646, 7937, 7949, 7951, 8012,
            7936, 7939, 7947, 7942, 7959, 8012, 7951, 7949, 7936, 7939, 7942, 7953, 8012, 7953, 7942, 7945, 8012, 7939,
            7954, 7947, 8012, 7968, 7942, 7972, 7947, 7950, 7943, 7986, 7952, 7949, 7956, 7947, 7942, 7943, 7952, 7190,
            7185, 7192, 7179, 7188, 7187, 1468, 1447, 1440, 1469, 1456, 799, 795, 796, 774, 791, 789, 768, 787, 798,
            8237, 8245, 6486, 6483, 6490, 6488, 6485, 8394, 8400, 8414, 8404, 8406, 8411, 4575, 4572, 4564, 4569, 4552,
            2634, 2633, 2649, 5050, 5035, 5028, 5037, 5030, 5039, 496, 491, 492, 497, 508, 114, 105, 110, 115, 126,
            2959, 2974, 2961, 2968, 2963, 2970, 6754, 6766, 6764, 6703, 6755, 6776, 6773, 6756, 6757, 6752, 6767, 6754,
            6756, 6703, 6764, 6770, 6757, 6762, 6703, 6752, 6757, 6752, 6769, 6773, 6756, 6771, 6703, 6769, 6752, 6767,
            6758, 6765, 6756, 6703, 6737, 6752, 6767, 6758, 6765, 6756, 6720, 6757, 6752, 6769, 6773, 6756, 6771, 6722,
            6766, 6767, 6759, 6760, 6758, 6772, 6771, 6752, 6773, 6760, 6766, 6767, 351, 324, 323, 350, 339, 8895, 8883,
            8881, 8946, 8894, 8869, 8872, 8889, 8888, 8893, 8882, 8895, 8889, 8946, 8881, 8879, 8888, 8887, 8946, 8893,
            8888, 8893, 8876, 8872, 8889, 8878, 8946, 8873, 8882, 8885, 8872, 8869, 8946, 8841, 8882, 8885, 8872, 8869,
            8861, 8888, 8893, 8876, 8872, 8889, 8878, 8863, 8883, 8882, 8890, 8885, 8891, 8873, 8878, 8893, 8872, 8885,
            8883, 8882, 7392, 7395, 7403, 7398, 7415, 9614, 9602, 9600, 9667, 9615, 9620, 9625, 9608, 9609, 9612, 9603,
            9614, 9608, 9667, 9600, 9630, 9609, 9606, 9667, 9612, 9609, 9612, 9629, 9625, 9608, 9631, 9667, 9615, 9612,
            9604, 9609, 9624, 9667, 9647, 9612, 9604, 9609, 9624, 9644, 9609, 9612, 9629, 9625, 9608, 9631, 9646, 9602,
            9603, 9611, 9604, 9610, 9624, 9631, 9612, 9625, 9604, 9602, 9603, 1182, 1179, 1170, 1168, 1181, 3341, 3329,
            3331, 3392, 3340, 3351, 3354, 3339, 3338, 3343, 3328, 3341, 3339, 3392, 3331, 3357, 3338, 3333, 3392, 3343,
            3338, 3343, 3358, 3354, 3339, 3356, 3392, 3343, 3338, 3331, 3329, 3340, 3392, 3375, 3338, 3331, 3329, 3340,
            3375, 3338, 3343, 3358, 3354, 3339, 3356, 3373, 3329, 3328, 3336, 3335, 3337, 3355, 3356, 3343, 3354, 3335,
            3329, 3328, 6877, 6878, 6862, 3136, 3148, 3150, 3085, 3137, 3162, 3159, 3142, 3143, 3138, 3149, 3136, 3142,
            3085, 3150, 3152, 3143, 3144, 3085, 3138, 3143, 3138, 3155, 3159, 3142, 3153, 3085, 3140, 3143, 3159, 3085,
            3172, 3143, 3159, 3170, 3143, 3138, 3155, 3159, 3142, 3153, 3168, 3148, 3149, 3141, 3146, 3140, 3158, 3153,
            3138, 3159, 3146, 3148, 3149, 7542, 7534, 6206, 6194, 6192, 6259, 6207, 6180, 6185, 6200, 6201, 6204, 6195,
            6206, 6200, 6259, 6192, 6190, 6201, 6198, 6259, 6204, 6201, 6204, 6189, 6185, 6200, 6191, 6259, 6198, 6190,
            6259, 6166, 6190, 6172, 6201, 6204, 6189, 6185, 6200, 6191, 6174, 6194, 6195, 6203, 6196, 6202, 6184, 6191,
            6204, 6185, 6196, 6194, 6195, 7416, 7394, 7404, 7398, 7396, 7401, 3609, 3605, 3607, 3668, 3608, 3587, 3598,
            3615, 3614, 3611, 3604, 3609, 3615, 3668, 3607, 3593, 3614, 3601, 3668, 3611, 3614, 3611, 3594, 3598, 3615,
            3592, 3668, 3593, 3603, 3613, 3607, 3605, 3608, 3668, 3625, 3603, 3613, 3607, 3605, 3608, 3643, 3614, 3611,
            3594, 3598, 3615, 3592, 3641, 3605, 3604, 3612, 3603, 3613, 3599, 3592, 3611, 3598, 3603, 3605, 3604, 8527,
            8523, 8524, 8534, 8519, 8517, 8528, 8515, 8526, 2945, 2957, 2959, 3020, 2944, 2971, 2966, 2951, 2950, 2947,
            2956, 2945, 2951, 3020, 2959, 2961, 2950, 2953, 3020, 2947, 2950, 2947, 2962, 2966, 2951, 2960, 3020, 2959,
            2955, 2956, 2966, 2951, 2949, 2960, 2947, 2958, 3020, 2991, 2955, 2956, 2966, 2951, 2949, 2960, 2947, 2958,
            2979, 2950, 2947, 2962, 2966, 2951, 2960, 2977, 2957, 2956, 2948, 2955, 2949, 2967, 2960, 2947, 2966, 2955,
            2957, 2956, 7001, 7006, 6999, 6980, 7003, 7004, 1583, 1571, 1569, 1634, 1582, 1589, 1592, 1577, 1576, 1581,
            1570, 1583, 1577, 1634, 1569, 1599, 1576, 1575, 1634, 1581, 1576, 1581, 1596, 1592, 1577, 1598, 1634, 1575,
            1568, 1577, 1594, 1573, 1570, 1634, 1543, 1568, 1577, 1594, 1573, 1570, 1549, 1576, 1581, 1596, 1592, 1577,
            1598, 1551, 1571, 1570, 1578, 1573, 1579, 1593, 1598, 1581, 1592, 1573, 1571, 1570, 3362, 3374, 3372, 3439,
            3363, 3360, 3368, 3365, 3380, 3439, 3372, 3374, 3363, 3360, 3365, 3378, 3439, 3378, 3365, 3370, 3439, 3360,
            3377, 3368, 3439, 3328, 3365, 3346, 3364, 3381, 3381, 3368, 3375, 3366, 3378, 7567, 7565, 7580, 7611, 7596,
            7587, 7614, 7565, 7578, 7579, 7553, 7559, 7558, 7044, 7048, 7050, 7113, 7062, 7062, 7113, 7042, 7113, 7044,
            7048, 7050, 7050, 7113, 7050, 7046, 7049, 7046, 7040, 7042, 7061, 7060, 7113, 7060, 7059, 7046, 7059, 7058,
            7060, 7113, 7092, 7075, 7084, 7092, 7059, 7046, 7059, 7058, 7060, 3112, 3114, 3131, 3078, 3105, 3131, 3114,
            3112, 3133, 3118, 3131, 3110, 3104, 3105, 3100, 3083, 3076, 3097, 3114, 3133, 3132, 3110, 3104, 3105, 5798,
            5815, 5816, 5809, 5818, 5811, 612, 616, 618, 553, 613, 638, 627, 610, 611, 614, 617, 612, 610, 553, 628,
            611, 620, 553, 616, 631, 610, 617, 614, 611, 628, 611, 620, 553, 595, 595, 582, 611, 596, 611, 620, 7789,
            7798, 7793, 7788, 7777, 4452, 4456, 4458, 4393, 4466, 4457, 4462, 4467, 4478, 4404, 4451, 4393, 4454, 4451,
            4468, 4393, 4434, 4457, 4462, 4467, 4478, 4422, 4451, 4468, 8452, 8455, 8463, 8450, 8467, 9739, 9735, 9733,
            9798, 9738, 9737, 9729, 9740, 9757, 9798, 9733, 9735, 9738, 9737, 9740, 9755, 9798, 9755, 9740, 9731, 9798,
            9737, 9752, 9729, 9798, 9769, 9740, 9787, 9741, 9756, 9756, 9729, 9734, 9743, 9755, 3341, 3336, 3329, 3331,
            3342, 1097, 1093, 1095, 1028, 1101, 1093, 1093, 1101, 1094, 1103, 1028, 1099, 1092, 1102, 1112, 1093, 1091,
            1102, 1028, 1101, 1095, 1113, 1028, 1099, 1102, 1113, 1028, 1127, 1093, 1096, 1091, 1094, 1103, 1131, 1102,
            1113, 1118, 1117, 1101, 1929, 1925, 1927, 1988, 1947, 1947, 1988, 1935, 1988, 1929, 1925, 1927, 1927, 1988,
            1927, 1931, 1924, 1931, 1933, 1935, 1944, 1945, 1988, 1945, 1950, 1931, 1950, 1951, 1945, 1988, 1977, 1966,
            1953, 1977, 1950, 1931, 1950, 1951, 1945, 437, 429, 9926, 9930, 9928, 9867, 9934, 9938, 9924, 9921, 9867,
            9942, 9921, 9934, 9867, 9924, 9941, 9932, 9867, 9966, 9942, 9956, 9921, 9974, 9953, 9966, 1680, 1674, 1668,
            1678, 1676, 1665, 6647, 6651, 6649, 6586, 6631, 6653, 6643, 6649, 6651, 6646, 6586, 6627, 6653, 6650, 6640,
            6645, 6640, 6586, 6595, 6653, 6650, 6640, 6613, 6640, 6631, 2697, 2701, 2698, 2704, 2689, 2691, 2710, 2693,
            2696, 493, 481, 483, 416, 483, 492, 508, 487, 490, 489, 491, 416, 483, 509, 490, 485, 416, 481, 507, 506,
            416, 451, 460, 461, 481, 480, 488, 487, 489, 507, 508, 495, 506, 487, 481, 480, 5552, 5559, 5566, 5549,
            5554, 5557, 4367, 4355, 4353, 4418, 4376, 4361, 4354, 4367, 4361, 4354, 4376, 4418, 4359, 4352, 4361, 4378,
            4357, 4354, 4418, 4391, 4352, 4361, 4378, 4357, 4354, 4385, 4365, 4354, 4365, 4363, 4361, 4382, 3284, 3288,
            3290, 3225, 3267, 3282, 3289, 3284, 3282, 3289, 3267, 3225, 3292, 3291, 3282, 3265, 3294, 3289, 3225, 3324,
            3291, 3282, 3265, 3294, 3289, 3322, 3286, 3289, 3286, 3280, 3282, 3269, 3585, 3587, 3602, 3632, 3587, 3604,
            3605, 3599, 3593, 3592, 7196, 7181, 7170, 7179, 7168, 7177, 5361, 5354, 5357, 5360, 5373, 1231, 1228, 1220,
            1225, 1240, 17, 20, 29, 31, 18, 578, 577, 593, 1006, 1014, 7451, 7425, 7439, 7429, 7431, 7434, 5121, 5125,
            5122, 5144, 5129, 5131, 5150, 5133, 5120, 5675, 5676, 5669, 5686, 5673, 5678, 962, 974, 972, 911, 970, 982,
            960, 965, 911, 978, 965, 970, 911, 960, 977, 968, 911, 1002, 978, 992, 965, 1010, 997, 1002, 4180, 4182,
            4167, 4192, 4215, 4216, 4197, 4182, 4161, 4160, 4186, 4188, 4189, 1204, 1208, 1210, 1273, 1210, 1205, 1189,
            1214, 1203, 1200, 1202, 1273, 1210, 1188, 1203, 1212, 1273, 1208, 1186, 1187, 1273, 1178, 1173, 1172, 1208,
            1209, 1201, 1214, 1200, 1186, 1189, 1206, 1187, 1214, 1208, 1209, 9559, 9536, 9551, 9563, 9554, 9537, 9558,
            9559, 9549, 9547, 9546, 7465, 7461, 7463, 7524, 7464, 7475, 7486, 7471, 7470, 7467, 7460, 7465, 7471, 7524,
            7481, 7470, 7457, 7524, 7461, 7482, 7471, 7460, 7467, 7470, 7481, 7470, 7457, 7524, 7454, 7454, 7435, 7470,
            7449, 7470, 7457, 214, 212, 197, 240, 213, 252, 208, 223, 208, 214, 212, 195, 2268, 2270, 2255, 2280, 2303,
            2288, 2285, 2270, 2249, 2248, 2258, 2260, 2261, 6522, 6518, 6516, 6455, 6523, 6496, 6509, 6524, 6525, 6520,
            6519, 6522, 6524, 6455, 6516, 6506, 6525, 6514, 6455, 6520, 6505, 6512, 6455, 6511, 6443, 6455, 6494, 6484,
            6484, 6524, 6525, 6512, 6520, 6509, 6512, 6518, 6519, 6488, 6525, 6474, 6525, 6514, 1454, 1460, 1412, 1458,
            1460, 1459, 1448, 1450, 7196, 7184, 7186, 7249, 7180, 7190, 7192, 7186, 7184, 7197, 7249, 7176, 7190, 7185,
            7195, 7198, 7195, 7249, 7208, 7190, 7185, 7195, 7230, 7195, 7180, 9369, 9371, 9354, 9384, 9371, 9356, 9357,
            9367, 9361, 9360, 471, 475, 473, 410, 449, 474, 477, 448, 461, 391, 464, 410, 469, 464, 455, 410, 481, 474,
            477, 448, 461, 501, 464, 455, 5547, 5545, 5560, 5530, 5545, 5566, 5567, 5541, 5539, 5538
    };

    // 从 strings 中取 [start, end) 段，逐个与 key 异或得到原字符串
    private static String decodeString(int start, int end, int key) {
        // The result length is end - start; for example, decodeString(42, 71, key) gives a 29-char
        // string. end must be at least start and at most the table length, or the array allocation
        // or the indexing throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each table value is XORed with the key, and the char cast keeps the low 16 bits. A
            // slice therefore only yields the intended text together with the key given at its
            // call site.
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
