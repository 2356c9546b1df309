/*
 * Gathers device, network, locale and app details and packs them into JSONObject payloads for the
 * SDK. Three builders (collectDeviceInfo, collectExtraInfo, collectCommonInfo) each fill a fresh
 * object with keys decoded at run time from one shared short table by decodeString, pulling values
 * from id, ROM, SIM, screen and settings helpers and from this class's own probes. The local IP
 * and MAC lookups cache their results in static fields stamped with SystemClock.elapsedRealtime,
 * so repeated payloads can reuse them instead of walking the network interfaces each time. The
 * remaining public methods are standalone probes for memory, storage, screen class, CPU and
 * locale.
 */
package mediation.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import ads.settings.SdkManager;
import app.runtime.internal.base.util.NetworkUtils;
import ads.settings.SdkSettings;

/**
 * All methods are static, so the cache fields below are shared by every caller in the process.
 */
public class AppMetrics {
    /**
     * Every string literal the class uses, XOR-encoded. Each call site passes decodeString a
     * [start, end) slice and that slice's key, so slices must stay aligned: inserting or removing
     * entries shifts every later range.
     */
    private static short[] encodedStrings = {3104,3104,3129,3089,3088,3101,3093,3072,3101,3099,3098,3111,3120,3135,3694,3694,3710,3710,3694,3694,3683,-29196,23957,3626,3635,-3761,31068,21981,-29196,23957,3549,3549,3524,3564,3565,3552,3560,3581,3552,3558,3559,3546,3533,3522,3506,3506,3490,3490,3506,3506,3519,-29144,24137,3574,3567,-3437,21688,17169,3500,3503,3570,3574,3569,17177,-3437,31360,22017,-29144,24137,8492,8492,8508,8508,8492,8492,8481,-23882,29399,8552,8561,-8691,8498,8497,8556,8552,8559,28804,-8691,8552,8561,18222,23419,-8691,-20276,-21804,23085,28365,-1312,29427,24178,-31141,22074,3883,3883,3890,3866,3867,3862,3870,3851,3862,3856,3857,3884,3899,3892,1311,1311,1286,1326,1327,1314,1322,1343,1314,1316,1317,1304,1295,1280,7917,7917,7933,7933,7917,7917,7904,-25225,19734,7849,7856,-7732,20494,25043,17816,-25225,19734,1307,1298,1286,1311,9099,9099,9099,9115,9111,9091,9114,3726,3726,3742,3730,3718,3743,7,23,27,15,22,8976,8988,8968,8977,714,706,726,719,3257,3244,3246,3268,3238,508,504,496,508,9328,9343,9333,9315,9342,9336,9333,9294,9336,9333,9461,9461,9449,9444,432,432,426,423,3821,3827,3836,3827,3781,3831,3835,3833,8313,8317,8291,8313,7678,7649,7673,7659,7676,7633,7649,7648,7633,7674,7655,7651,7659,8240,8237,8239,8221,8244,8231,8240,8241,8235,8237,8236,1890,1896,1890,1870,1906,1918,1916,1889,1912,1917,1912,1919,1910,1870,1893,1912,1916,1908,5725,5712,5721,5708,5060,5080,4565,4553,4581,4556,4575,4552,4553,4563,4565,4564,5403,5384,5379,5385,5378,5407,7847,7846,7861,7850,7840,7846,7836,7854,7852,7847,7846,7855,5435,5430,5433,5424,5410,5430,5424,5426,4767,4755,4754,4754,4771,4744,4741,4748,4761,8761,8757,8759,7353,7337,7352,7343,7343,7332,7317,7357,7331,7342,7358,7330,9465,9449,9464,9455,9455,9444,9429,9442,9455,9443,9453,9442,9470,7504,7518,7510,7515,3018,3030,3298,3302,3310,3298,7342,7338,7330,7342,7320,7338,7331,7410,7051,7078,7063,7094,7083,7086,7089,7148,7077,7079,7094,7051,7087,7079,7083,7146,7073,7085,7084,7094,7079,7098,7094,7147,8792,8821,8772,8805,8824,8829,8802,8767,8822,8820,8805,8792,8828,8820,8824,8761,8818,8830,8831,8805,8820,8809,8805,8760,8748,5205,5203,5211,5206,5044,5050,5042,5055,8148,8133,8133,8153,8154,8146,8170,8145,8156,8145,5916,5917,5902,5905,5915,5917,5927,5909,5911,5916,5917,5908,259,272,283,273,282,263,2918,2930,2677,2668,2058,2075,2073,2065,2075,2077,2079,2085,2068,2075,2071,2079,4762,4767,4744,4742,4739,4761,4738,4751,4760,4789,4750,4739,4750,3296,3311,3301,3315,3310,3304,3301,3294,3304,3301,6433,6461,6417,6456,6443,6460,6461,6439,6433,6432,6933,6933,6924,6948,6949,6952,6944,6965,6952,6958,6959,6930,6917,6922,6484,6484,6468,6468,6484,6484,6489,-25906,19119,6420,6424,6426,-6539,28262,17127,-25906,19119,9820,9820,9797,9837,9836,9825,9833,9852,9825,9831,9830,9819,9804,9795,9927,9927,9943,9943,9927,9927,9930,-23203,30012,9863,9867,9865,-9754,26660,23033,32178,-23203,30012,8675,8696,8693,8698,8612,9786,9771,9783,9839,5366,5351,5256,5375,5375,5256,5355,5363,5256,5366,5366,5256,5344,5367,5256,5345,5345,580,576,604,576,548,4050,4056,4045,4057,4049,4025,6904,6896,6888,6900,6800,1409,3629,3698,3696,3693,3681,3629,3695,3687,3695,3691,3692,3684,3693,650,677,765,9341,9340,9327,9328,9338,9340,9286,9328,9341,6468,6466,6484,6467,6510,6468,6495,6488,6464,6468,6484,6510,6488,6485,653,666,661,673,648,667,652,653,663,657,656,1845,1832,1842,1832,1846,1832,1846,365,369,7148,7107,7113,7135,7106,7108,7113,1919,1891,1871,1894,1909,1890,1891,1913,1919,1918,9946,9947,9928,9943,9949,9947,9953,9939,9937,9946,9947,9938,4187,4172,4186,4166,4165,4188,4189,4160,4166,4167,943,5284,5289,5286,5295,5309,5289,5295,5293,1676,1681,1685,1693,1666,1687,1686,1693,6884,6886,6886,6880,6902,6902,1289,1302,1283,1288,1299,1282,1295,1282,484,492,481,6163,6160,6174,6163,1229,1216,1242,1241,1221,1224,1232,1270,1223,1224,1220,1228,4999,5014,5014,5049,5008,4995,5012,5013,5007,5001,5000,1947,1930,1928,1920,1930,1932,1934,3867,3852,3854,3840,3846,3847,2940,2930,2903,2918,2921,2917,2925,3209,3207,3234,3218,3227,3227,3214,3224,3209,5239,5226,5224,1978,1979,1960,1975,1981,1979,1921,1971,1983,1968,1963,1976,1983,1981,1962,1963,1964,1979,1964,8790,8799,8750,1829,1855,1841,1801,1854,1847,1829,1854,7811,7822,7828,7831,7819,7814,7838,7864,7811,7810,7817,7828,7822,7827,7838,1548,1552,1596,1538,1555,1546,7269,7268,7279,7282,7272,7285,7288,7262,7269,7281,7272,993,992,1011,1004,998,992,986,999,1015,996,1003,993,808,827,830,788,810,809,802,8514,8533,8521,8524,8516,8575,8531,8517,8530,8521,8513,8524,3813,3830,3809,3808,3834,3836,3837,3788,3824,3836,3831,3830,569,552,549,552,835,839,847,835,885,839,846,799,5571,5573,5581,5568,6316,6333,6333,6305,6306,6314,6290,6313,6308,6313,2226,2231,2208,2222,2219,2225,2218,2215,2224,2205,2214,2219,2214,605,594,600,590,595,597,600,611,597,600,8865,8879,8871,8874,6711,6689,6695,6688,6715,6713,4286,4258,4258,4262,4344,4279,4273,4275,4280,4258,8929,8954,8927,8954,8955,8931,3178,4260,4602,2214,849,888,808,829,825,885,1148,1150,1124,1151,1125,1140,1141};
    /**
     * Result of the last fetchMacAddress call; null until getMacAddress first runs.
     */
    private static String macAddress;
    /**
     * elapsedRealtime of the last MAC fetch; -1 means never fetched and forces the first lookup.
     */
    private static long macFetchTime = -1;
    private static String localIp;
    /**
     * elapsedRealtime of the last fetchLocalIp call; -1 means never fetched.
     */
    private static long localIpFetchTime = -1;
    /**
     * Starts at 1 and is reset to 0 by each 30-minute refresh. getLocalIp retries empty results
     * only while it is below 9, so the first window allows 8 retries and each later window allows
     * 9.
     */
    private static int localIpRetryCount = 1;

    /**
     * Returns the system agent string with the current language and country spliced in after a
     * marker character, and with non-printable characters escaped. Returns an empty string when
     * the property is unset.
     */
    public static String getHttpAgent() {
        String httpAgent;
        try {
            // getProperty returns null for an unset property, which leads to the empty return
            // below. The catch covers exceptions from restricted environments and substitutes a
            // decoded default.
            httpAgent = System.getProperty(decodeString(950,960,4310));
        } catch (Exception e) {
            httpAgent = decodeString(960,966,8852);
        }

        StringBuilder sb = new StringBuilder();
        if (httpAgent == null) {
            return "";
        } else {
            // i is the last position of a one-character decoded marker. front keeps everything up
            // to and including the marker, and behind holds the rest, so the locale text lands
            // directly after the marker.
            int i = httpAgent.lastIndexOf(decodeString(966,967,3153));
            if (i != -1 && httpAgent.length() > i) {
                String front = httpAgent.substring(0, i + 1);
                String behind = httpAgent.substring(i + 1);
                String mLang = Locale.getDefault().getLanguage();
                String mCountry = Locale.getDefault().getCountry();

                // With language "en" and country "US", the inserted piece is a decoded prefix,
                // "en", a decoded separator, "US" and a decoded suffix. An empty country leaves
                // the separator and suffix side by side.
                String withLocale = front.concat(decodeString(967,968,4228) + mLang + decodeString(968,969,4567) + mCountry + decodeString(969,970,2205));
                httpAgent = withLocale.concat(behind);
            }

            // Keep printable ASCII, escape everything else
            for(i = 0; i < httpAgent.length(); ++i) {
                char c = httpAgent.charAt(i);
                // Codes 32 through 126 are printable ASCII and are copied as they are.
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    // Any other character, such as a tab (9) or 'é' (233), is replaced by the
                    // decoded format pattern applied to its int code.
                    sb.append(String.format(decodeString(970,976,781), (int)c));
                }
            }

            return sb.toString();
        }
    }

    // Cached for 30 minutes; while empty, re-fetched up to a limited number of times
    public static String getLocalIp() {
        // The first call always fetches. After more than 1,800,000 ms (30 minutes) the value is
        // fetched again even if it is non-empty. Inside the window, an empty result is retried
        // while the counter allows it. Otherwise the cached value is returned. Each branch logs
        // with a decoded tag.
        if (localIpFetchTime == -1L) {
            localIp = fetchLocalIp(true);
            Logger.d(decodeString(0,14,3188), decodeString(14,30,3651));
        } else if (SystemClock.elapsedRealtime() - localIpFetchTime > 1800000L) {
            localIp = fetchLocalIp(true);
            localIpRetryCount = 0;
            // fetchLocalIp restamps localIpFetchTime on every call, so each refresh, and each
            // retry, restarts the 30-minute window.
            Logger.d(decodeString(30,44,3465), decodeString(44,69,3487));
        } else if (TextUtils.isEmpty(localIp) && localIpRetryCount < 9) {
            // Incremented before fetching, so the logged count numbers the current attempt.
            ++localIpRetryCount;
            localIp = fetchLocalIp(true);
            Logger.d(decodeString(102,116,3967), decodeString(69,96,8449) + localIpRetryCount + decodeString(96,102,1516));
        } else {
            Logger.d(decodeString(116,130,1355), decodeString(130,147,7872));
        }

        return localIp;
    }

    /**
     * Each key is assigned just before its put. All puts share one try that catches Throwable, so
     * a failing helper or put stops filling and the object is returned with only the keys written
     * before the failure.
     */
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();

        String key;
        try {
            key = decodeString(182,186,405);
            jsonObject.put(key, IdStore.getDeviceId(context));

            key = decodeString(186,196,9233);
            jsonObject.put(key, IdStore.getAndroidId(context));
            key = decodeString(196,200,9344);
            jsonObject.put(key, IdStore.getSubscriberId(context));
            key = decodeString(200,204,451);
            jsonObject.put(key, IdStore.getDeviceId(context));
            key = decodeString(204,212,3738);
            jsonObject.put(key, IdStore.getDeviceId(context));
            key = decodeString(212,216,8208);
            jsonObject.put(key, IdStore.getSerial(context));
            key = decodeString(216,229,7566);
            // Milliseconds since boot, counting deep sleep, stored as a string.
            jsonObject.put(key, "" + SystemClock.elapsedRealtime());
            key = decodeString(229,240,8258);
            jsonObject.put(key, RomInfo.getRomName());
            key = decodeString(240,258,1809);
            jsonObject.put(key, SimInfo.getOperatorName());
            key = decodeString(258,262,5673);
            // 3 for television, 2 for large screen, 1 otherwise; see getDeviceType.
            jsonObject.put(key, getDeviceType(context));
            key = decodeString(262,264,5035);
            // Constant value 1.
            jsonObject.put(key, 1);
            key = decodeString(264,274,4538);
            jsonObject.put(key, "" + Build.VERSION.RELEASE);
            key = decodeString(274,280,5485);
            jsonObject.put(key, Build.MANUFACTURER);
            key = decodeString(280,292,7875);
            jsonObject.put(key, Build.MODEL);
            key = decodeString(292,300,5463);
            jsonObject.put(key, Locale.getDefault().getLanguage());
            key = decodeString(300,309,4860);
            jsonObject.put(key, NetworkUtils2.getNetworkType(context));
            key = decodeString(309,312,8788);
            // May trigger a network interface scan on the first call; later calls return the
            // cached value.
            jsonObject.put(key, getMacAddress());
            key = decodeString(312,324,7370);
            jsonObject.put(key, UIUtils.getScreenWidth(context));
            key = decodeString(324,337,9354);
            jsonObject.put(key, UIUtils.getScreenHeight(context));
            key = decodeString(337,341,7487);
            jsonObject.put(key, SessionIds.getSessionId());
        } catch (Throwable e) {
        }

        return jsonObject;
    }

    /**
     * Builds a larger payload from the application context held by SdkManager. It catches only
     * Exception, so Errors propagate. Puts made before a failure remain in the returned object.
     */
    public static JSONObject collectExtraInfo() {
        JSONObject jsonObject = new JSONObject();
        Context appContext = SdkManager.getAppContext();
        String dk;

        try {
            dk = decodeString(611,620,9241);
            jsonObject.put(dk, IdStore.getRandomId(SdkManager.getAppContext()));
            dk = IdStore.getRandomId(SdkManager.getAppContext()) != null ? IdStore.getRandomId(SdkManager.getAppContext()) : UUID.randomUUID().toString();
            jsonObject.put(decodeString(620,634,6449), dk);
            jsonObject.put(decodeString(634,645,766), decodeString(645,652,1798));
            jsonObject.put(decodeString(652,654,258), decodeString(654,661,7085));
            dk = decodeString(661,671,1808);
            jsonObject.put(dk, Build.VERSION.RELEASE);
            dk = decodeString(671,683,9918);
            jsonObject.put(dk, Build.MODEL);
            dk = decodeString(683,693,4137);
            // Height comes before width. For example, 2340 and 1080 produce "2340", a decoded
            // separator, then "1080".
            jsonObject.put(dk, UIUtils.getScreenHeight(SdkManager.getAppContext()) + decodeString(693,694,983) + UIUtils.getScreenWidth(SdkManager.getAppContext()));
            dk = decodeString(694,702,5320);
            jsonObject.put(dk, Locale.getDefault().getLanguage());
            dk = decodeString(702,710,1784);
            // Whole hours of the raw offset, clamped to ±12; see getTimeZoneOffsetHours.
            jsonObject.put(dk, getTimeZoneOffsetHours());
            dk = decodeString(710,716,6789);
            jsonObject.put(dk, NetworkUtils.getNetworkName(appContext));
            dk = decodeString(716,724,1382);
            jsonObject.put(dk, IdStore.getAndroidId(appContext));
            jsonObject.put(decodeString(724,727,389), decodeString(727,731,6182));
            dk = decodeString(731,743,1193);
            jsonObject.put(dk, SdkInfo.getAppInfo());
            dk = decodeString(743,754,5094);
            jsonObject.put(dk, SdkInfo.getSdkInfo());
            dk = decodeString(754,761,2027);
            jsonObject.put(dk, ToolUtils.getPackageName2());
            dk = decodeString(761,767,3945);
            jsonObject.put(dk, Locale.getDefault().getCountry());
            dk = decodeString(767,774,2824);
            jsonObject.put(dk, Calendar.getInstance().getTimeZone().getID());
            dk = decodeString(774,783,3325);
            jsonObject.put(dk, Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()) / 1000);
            dk = decodeString(783,786,5125);
            jsonObject.put(dk, getRomVersion());
            dk = decodeString(786,805,2014);
            jsonObject.put(dk, Build.MANUFACTURER);
            ArrayList<String> signHashes = AppSignatureHelper.getSignatureHashes(appContext, decodeString(805,808,8731));
            if (signHashes != null && !signHashes.isEmpty()) {
                dk = decodeString(808,816,1878);
                jsonObject.put(dk, Build.MANUFACTURER);
            }

            dk = decodeString(816,831,7911);
            jsonObject.put(dk, densityToName(UIUtils.getDensityDpi(appContext)));
            dk = decodeString(831,837,1635);
            jsonObject.put(dk, Build.VERSION.SDK_INT);
            dk = decodeString(837,848,7169);
            jsonObject.put(dk, UIUtils.getDensityDpi(appContext));
            dk = decodeString(848,860,901);
            jsonObject.put(dk, Build.BRAND);
            dk = decodeString(860,867,843);
            jsonObject.put(dk, Build.CPU_ABI);
            dk = decodeString(867,879,8480);
            jsonObject.put(dk, SimInfo.getOperatorName());
            dk = decodeString(879,891,3731);
            jsonObject.put(dk, ToolUtils.getVersionCode());
            dk = decodeString(891,895,588);
            jsonObject.put(dk, IdStore.getDeviceId(appContext));
            JSONObject json2 = new JSONObject();
            dk = decodeString(895,903,810);
            // Stores the Md5Util.hashString digest of the device id rather than the id itself.
            json2.put(dk, Md5Util.hashString(IdStore.getDeviceId(SdkManager.getAppContext())));
            dk = decodeString(903,907,5540);
            json2.put(dk, ModuleRegistry.getInstance().getAdvertisingId());
            dk = decodeString(907,917,6349);
            json2.put(dk, IdStore.getRandomId(SdkManager.getAppContext()));
            dk = decodeString(917,930,2242);
            json2.put(dk, SdkSettings.getInstance().getAppName());
            dk = decodeString(930,940,572);
            json2.put(dk, IdStore.getAndroidId(SdkManager.getAppContext()));
            dk = decodeString(940,944,8910);
            json2.put(dk, SessionIds.getSessionId());
            jsonObject.put(decodeString(944,950,6740), json2);
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order, or an empty string. Every caller in this class passes true, so only the IPv4 branch
     * is reached.
     */
    private static String fetchLocalIp(boolean useIPv4) {
        // Stamped before the lookup, so a failed or empty lookup still counts as a fetch for
        // getLocalIp's timing.
        localIpFetchTime = SystemClock.elapsedRealtime();

        try {
            // getNetworkInterfaces can return null when there are no interfaces. Collections.list
            // then throws, and the catch below returns an empty string.
            Iterator mNetworkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while(mNetworkInterfaceList.hasNext()) {
                NetworkInterface inf = (NetworkInterface)mNetworkInterfaceList.next();
                for(Iterator addresses = Collections.list(inf.getInetAddresses()).iterator(); addresses.hasNext(); ) {
                    InetAddress addr = (InetAddress)addresses.next();
                    if (!addr.isLoopbackAddress()) {
                        boolean isIPv4 = addr instanceof Inet4Address;
                        // Uppercasing affects only IPv6 hex digits; dotted IPv4 text is unchanged.
                        String host = addr.getHostAddress().toUpperCase();
                        if (useIPv4) {
                            if (isIPv4) {
                                return host;
                            }
                        } else if (!isIPv4) {
                            // strip the IPv6 zone suffix starting at '%'
                            int delim = host.indexOf(37);

                            return delim >= 0 ? host.substring(0, delim) : host;
                        }
                    }
                }
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * uiMode & 15 isolates the UI mode type, and 4 is the television type. Any exception, such as
     * a null context, yields false.
     */
    public static boolean isTelevision(Context ctx) {
        try {
            int uiMode = ctx.getResources().getConfiguration().uiMode;
            return (uiMode & 15) == 4;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a ROM label from a decoded prefix, or a ROM property and separator, followed by
     * Build.VERSION.INCREMENTAL. A Throwable returns whatever was appended so far, possibly an
     * empty string.
     */
    private static String getRomVersion() {
        StringBuilder sb = new StringBuilder();
        try {
            String prefix;
            if (RomInfo.isMiui()) {
                prefix = decodeString(578,583,521);
                sb.append(prefix);
            } else if (RomInfo.isFlyme()) {
                prefix = decodeString(583,589,3988);
                sb.append(prefix);
            } else {
                String prop = RomInfo.getRomProperty();
                // For other ROMs, a decoded prefix is added only when RomInfo accepts the
                // property. The property and its decoded separator follow only when the property
                // is non-empty.
                if (RomInfo.hasRomPrefix(prop)) {
                    sb.append(decodeString(589,594,6845));
                }
                if (!TextUtils.isEmpty(prop)) {
                    sb.append(prop);
                    prefix = decodeString(594,595,1452);
                    sb.append(prefix);
                }
            }

            sb.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable e) {
        }

        return sb.toString();
    }

    /**
     * Same partial-fill pattern as collectDeviceInfo. It also includes the agent string and local
     * IP, both of which can update static caches.
     */
    public static JSONObject collectCommonInfo(Context context) {
        JSONObject jsonObject = new JSONObject();

        String key;
        try {
            key = decodeString(341,343,2981);
            jsonObject.put(key, 1);
            key = decodeString(343,347,3211);
            jsonObject.put(key, IdStore.getDeviceId(context));
            key = decodeString(347,355,7367);
            jsonObject.put(key, Md5Util.hashString(IdStore.getDeviceId(context)));
            key = decodeString(355,379,7106);
            // The key variable is reused here as a log tag. Nothing is put; the raw device id is
            // only logged.
            Logger.d(key, decodeString(379,404,8721) + IdStore.getDeviceId(context));
            key = decodeString(404,408,5170);
            jsonObject.put(key, ModuleRegistry.getInstance().getAdvertisingId());
            key = decodeString(408,412,5083);
            jsonObject.put(key, SessionIds.getSessionId());
            key = decodeString(412,422,8117);
            jsonObject.put(key, IdStore.getRandomId(context));
            key = decodeString(422,434,6008);
            jsonObject.put(key, Build.MODEL);
            key = decodeString(434,440,373);
            jsonObject.put(key, Build.MANUFACTURER);
            key = decodeString(440,442,2835);
            jsonObject.put(key, getHttpAgent());
            key = decodeString(442,444,2588);
            // May rescan network interfaces, depending on the cache state kept by getLocalIp.
            jsonObject.put(key, getLocalIp());
            key = decodeString(444,456,2170);
            jsonObject.put(key, ToolUtils.getPackageName2());
            key = decodeString(456,469,4842);
            jsonObject.put(key, SdkSettings.getInstance().getAppName());
            key = decodeString(469,479,3201);
            jsonObject.put(key, IdStore.getAndroidId(context));
            key = decodeString(479,489,6478);
            jsonObject.put(key, "" + Build.VERSION.RELEASE);
        } catch (Throwable e) {
        }

        return jsonObject;
    }

    @SuppressLint("NewApi")
    private static String getMacAddressOf(String forInterface) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (forInterface != null && !intf.getName().equalsIgnoreCase(forInterface)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte goes through the decoded pattern. The pattern ends in a separator,
                    // which is why the last character is removed below, so six bytes give six
                    // groups with five separators.
                    buf.append(String.format(decodeString(177,182,3228), aMac));
                }

                // drop the trailing separator
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuAbi() {
        // Index 0 is the most preferred ABI. An empty or null array gives an empty string.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuModel() {
        return Build.HARDWARE;
    }

    /**
     * Reads the first line of a decoded file, splits it with a decoded regex and treats the second
     * token as kilobytes. For example, "3857632" becomes 3,950,215,168 bytes. Only IOException is
     * caught and turned into -1; a null line, too few tokens or a non-numeric token throws to the
     * caller.
     */
    public static long getTotalMemory() {
        try {
            FileReader reader = new FileReader(decodeString(595,608,3586));
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String load = bufferedReader.readLine();

            String[] stringArray = load.split(decodeString(608,611,726));
            long ram = Long.parseLong(stringArray[1]);
            bufferedReader.close();
            return ram * 1024;
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    public static boolean isLargeScreen(Context ctx) {
        try {
            int sl = ctx.getResources().getConfiguration().screenLayout;
            // screenLayout & 15 is the size class. Values 3 (large) and 4 (xlarge) count as large.
            return (sl & 15) >= 3;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Calling equals on the decoded constant means a null state simply gives false.
        return decodeString(976,983,1041).equals(state);
    }

    /**
     * Total capacity, not free space, of external storage, or -1 when it is not mounted.
     */
    public static long getExternalStorageSize() {
        if (isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            int blockSize = statFs.getBlockSize();
            int blocks = statFs.getBlockCount();
            // Widening before multiplying avoids int overflow. For example, 4096 × 16,000,000 =
            // 65,536,000,000 does not fit in an int.
            return (long)blockSize * (long)blocks;
        } else {
            return -1L;
        }
    }

    /**
     * Tries one decoded interface name, then a second. If both come back empty, it returns a
     * 17-character decoded default, so the result is never empty.
     */
    private static String fetchMacAddress() {
        macFetchTime = SystemClock.elapsedRealtime();
        String mac = getMacAddressOf(decodeString(552,557,8596));
        if (TextUtils.isEmpty(mac)) {
            mac = getMacAddressOf(decodeString(557,561,9823));
        }

        return TextUtils.isEmpty(mac) ? decodeString(561,578,5298) : mac;
    }

    private static int getTimeZoneOffsetHours() {
        TimeZone tz = TimeZone.getDefault();
        // Raw offset ignores daylight saving. Integer division truncates toward zero, so -3:30
        // (-12,600,000 ms) gives -3 and +5:45 gives 5.
        int offsetHour = tz.getRawOffset() / 3600000;
        // Clamped to [-12, 12], so UTC+13 and UTC+14 report 12.
        if (offsetHour < -12) {
            offsetHour = -12;
        }

        if (offsetHour > 12) {
            offsetHour = 12;
        }

        return offsetHour;
    }

    public static int getDeviceType(Context context) {
        // Television is checked first, so a large-screen TV still returns 3.
        if (isTelevision(context)) {
            return 3;
        } else {
            return isLargeScreen(context) ? 2 : 1;
        }
    }

    public static String getMacAddress() {
        // && binds tighter than ||. The MAC is refetched when it was never fetched, or when it is
        // older than 30 minutes and the cache is empty. fetchMacAddress never returns empty, so
        // once set, the cached value stays in place.
        if (macFetchTime == -1L || SystemClock.elapsedRealtime() - macFetchTime > 1800000L && TextUtils.isEmpty(macAddress)) {
            macAddress = fetchMacAddress();
            Logger.d(decodeString(489,503,6977), decodeString(503,520,6521));
        } else {
            Logger.d(decodeString(520,534,9736), decodeString(534,552,9962));
        }

        return macAddress;
    }

    /**
     * Only the exact values 120, 240, 320, 480 and 640 get their own decoded names. Any other dpi,
     * including 160 or 420, gets the default name.
     */
    private static String densityToName(int density) {
        switch(density) {
            case 120:
                return decodeString(173,177,678);
            case 240:
                return decodeString(169,173,9080);
            case 320:
                return decodeString(164,169,127);
            case 480:
                return decodeString(158,164,3830);
            case 640:
                return decodeString(151,158,9203);
            default:
                return decodeString(147,151,1398);
        }
    }

    public static String getLanguageTag() {
        // API 21 and later return the full tag, such as "en-US". Older versions return only the
        // language code, such as "en".
        if (Build.VERSION.SDK_INT >= 21) {
            String language = Locale.getDefault().toLanguageTag();
            return !TextUtils.isEmpty(language) ? language : "";
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    // XOR-decodes encodedStrings[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }
}
