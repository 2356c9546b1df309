/*
 * Builds one JSONObject describing the running device and app. create constructs an instance, then
 * runs a fixed series of collectors that each write keys into the shared data object: app label,
 * OS and build, ABI, display density and size, locale and time zone, network and carrier names,
 * and cached attributes from the global engine. Key names and fixed values come from decode, which
 * rebuilds them at run time from the encodedStrings table. After create, callers add to the same
 * object through withTag, withSubject and merge, each of which changes data and returns that same
 * instance.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import app.runtime.internal.base.util.DebugLog;
import app.runtime.util.NetworkType;
import app.runtime.internal.base.util.NetworkUtils;
import app.runtime.internal.base.util.RomInfo;
import app.runtime.GlobalState;
import app.runtime.monitor.core.collect.AppInfoProvider;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    private Context           context;
    /**
     * Single result object shared by every collector and by withTag, withSubject, merge and
     * getJson; all of them write into or hand out this one instance.
     */
    private JSONObject        data     = new JSONObject();
    private static short[] encodedStrings = { 5302, 5285, 5298, 5299, 5289, 5295, 5294, 5279,
            5283, 5295, 5284, 5285, 5425, 5437, 5426, 5429, 5434, 5433, 5423, 5416, 5379, 5418,
            5433, 5422, 5423, 5429, 5427, 5426, 5379, 5439, 5427, 5432, 5433, 3995, 3987,
            3998, 7359, 7354, 7342, 7339, 7358, 7343, 7317, 7356, 7343, 7352, 7353, 7331, 7333,
            7332, 7317, 7337, 7333, 7342, 7343, 7543, 7546, 7520, 7523, 7551, 7538, 7530, 7500,
            7549, 7538, 7550, 7542, 5625, 5614, 5601, 5589, 5628, 5615, 5624, 5625, 5603, 5605,
            5604, 3905, 3926, 3929, 3949, 3908, 3927, 3904, 3905, 3931, 3933, 3932, 3949, 3932,
            3923, 3935, 3927, 7205, 7225, 7206, 7225, 7207, 7226, 7286, 7291, 7271, 7295, 7286,
            7225, 7204, 7201, 6966, 6954, 6519, 6488, 6482, 6468, 6489, 6495, 6482, 6003, 5999,
            5955, 5994, 6009, 5998, 5999, 6005, 6003, 6002, 7883, 7895, 7931, 7877, 7892, 7885,
            2628, 2629, 2646, 2633, 2627, 2629, 2687, 2637, 2639, 2628, 2629, 2636, 1797, 1796,
            1815, 1800, 1794, 1796, 1854, 1795, 1811, 1792, 1807, 1797, 9754, 9755, 9736, 9751,
            9757, 9755, 9761, 9747, 9759, 9744, 9739, 9752, 9759, 9757, 9738, 9739, 9740, 9755,
            9740, 1232, 1219, 1222, 1260, 1234, 1233, 1242, 4988, 4976, 6736, 6731, 6734, 6731,
            6730, 6738, 6731, 5708, 5719, 5714, 5719, 5718, 5710, 5719, 4102, 4126, 4121, 4120,
            4115, 6923, 6921, 6938, 6938, 6913, 6925, 6938, 4112, 4126, 4126, 4130, 4112, 4115,
            4126, 6719, 155, 133, 1692, 1674, 1676, 1675, 1680, 1682, 464, 473, 461, 468, 5787,
            5771, 5767, 5779, 5770, 1234, 1246, 1226, 1235, 3836, 3828, 3808, 3833, 4994, 4995,
            5000, 5013, 5007, 5010, 5023, 5049, 4994, 5014, 5007, 8278, 8283, 8257, 8258, 8286,
            8275, 8267, 8301, 8278, 8279, 8284, 8257, 8283, 8262, 8267, 1062, 1073, 1063, 1083,
            1080, 1057, 1056, 1085, 1083, 1082, 7255, 340, 345, 342, 351, 333, 345, 351, 349,
            432, 423, 421, 427, 429, 428, 1031, 1050, 1054, 1046, 1033, 1052, 1053, 1046, 2169,
            2171, 2171, 2173, 2155, 2155, 8543, 8539, 8519, 8539, 8511, 5526, 5532, 5513, 5533,
            5525, 5629, 6508, 6500, 6524, 6496, 6404, 530, 7512, 7493, 7495, 8174, 8179, 8177,
            8131, 8170, 8185, 8174, 8175, 8181, 8179, 8178, 6381, 6380, 6399, 6368, 6378, 6380,
            6358, 6368, 6381, 9642, 9657, 9646, 9647, 9653, 9651, 9650, 9603, 9663, 9651, 9656,
            9657, 6683, 6679, 6680, 6687, 6672, 6675, 6661, 6658, 6697, 6656, 6675, 6660, 6661,
            6687, 6681, 6680, 6697, 6677, 6681, 6674, 6675, 3880, 3899, 3884, 3885, 3895, 3889,
            3888, 3841, 3901, 3889, 3898, 3899, 1800, 1796, 1803, 1804, 1795, 1792, 1814, 1809,
            1850, 1811, 1792, 1815, 1814, 1804, 1802, 1803, 1850, 1798, 1802, 1793, 1792, 3962,
            3962, 3959, 1515, 1530, 1527, 1530, 7426, 7426, 7439, 6476, 6476, 6465, 7488, 7494,
            7504, 7495, 7530, 7516, 7505
    };
    /**
     * Four key names, decoded once at class load, whose values merge tries to turn into ints.
     */
    private static final String[] intKeys = {decode(0, 12, 5312), decode(12, 33, 5468), decode(33,
                36, 4090), decode(36, 55, 7370)};

    /** Decodes an XOR-encoded constant string **/
    private static String decode( int start, int end, int code ) {
        // Each output char is the table entry XOR the given code; for example, decode(0, 12, 5312)
        // reads entries 0 to 11 and yields a 12-character string. end must not be less than start
        // or beyond the table length, or the array creation or the indexing throws.
        char[] accumulator = new char[end - start];
        for ( int i = 0; i < end - start; i++ )
            accumulator[i] = (char) ( code ^ encodedStrings [ start + i ] );
        return new String( accumulator );
    }

    @SuppressLint("MissingPermission")
    private void addSystemInfo(JSONObject json) {
    	// Each field below has its own try block, and any failure returns from the method at once,
    	// so a failure in one step leaves every later field unwritten; the order of the blocks
    	// decides what is kept.
    	try{
			String pkgName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			// The label is added only when it is a string resource, so a labelRes of 0 adds
			// nothing. If the package lookup throws, no system field at all is written.
			if (null != info.applicationInfo && info.applicationInfo.labelRes > 0){
				json.put(decode(55, 67, 7443), context.getString(info.applicationInfo.labelRes));
			}
		}catch (Exception e){
			return;
		}
    	try {
	        // A fixed integer and two fixed string pairs are written on every run that gets this
	        // far.
	        json.put(decode(67, 78, 5514), 2010056);
	        json.put(decode(78, 94, 3890), decode(94, 108, 7191));
	        json.put(decode(108, 110, 7001), decode(110, 117, 6454));		
    	} catch (Exception exception) {
			return;
		}
        try {
            String os = getOsVersion();
            json.put(decode(117, 127, 5916), os);
		} catch (Exception exception) {
			return;
		}
        try {
            int sdk = Build.VERSION.SDK_INT;
            json.put(decode(127, 133, 7844), sdk);
		} catch (Exception exception) {
			return;
		}
        try {
            String model = Build.MODEL;
            json.put(decode(133, 145, 2592), model);
		} catch (Exception exception) {
			return;
		}
        try {
            String brand = Build.BRAND;
            json.put(decode(145, 157, 1889), brand);
		} catch (Exception exception) {
			return;
		}
        try {
            String manufacturer = Build.MANUFACTURER;
            json.put(decode(157, 176, 9854), manufacturer);
		} catch (Exception exception) {
			return;
		}
        try {
            String abi = getAbi();
            json.put(decode(176, 183, 1203), abi);
		} catch (Exception exception) {
			return;
		}
    }

    /**
     * The collectors run in this order on data; each catches exceptions raised inside its own try
     * block, so a failed field usually leaves the others in place.
     */
    public static DeviceInfo create( Context context ) {
        DeviceInfo deviceInfo = new DeviceInfo( context );
        JSONObject json = deviceInfo.getJson();

        deviceInfo.addSystemInfo(json);
        deviceInfo.addDisplayInfo(json);
        deviceInfo.addLocaleInfo(json);
        deviceInfo.addBuildInfo(json);
        deviceInfo.addIdentifier(json);
        deviceInfo.addCarrierInfo(json);
        deviceInfo.addExtras(json);
        return deviceInfo;
    }

    private String getAbi() {
        // Starts from a default value, which is kept when the built string turns out empty.
        String abi = decode(185, 192, 6693);
        try {
            StringBuilder builder = new StringBuilder();
            // On API 21 and up, all supported ABIs are joined with a separator and no trailing
            // one, e.g. three ABIs give a, sep, b, sep, c. Older releases, or an empty list, use
            // the single CPU_ABI instead.
            if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length>0) {
                for (int i=0;i<Build.SUPPORTED_ABIS.length;i++) {
                    builder.append(Build.SUPPORTED_ABIS[i]);
                    if (i!=Build.SUPPORTED_ABIS.length-1) {
                        builder.append(decode(183, 185, 4944));
                    }
                }
            } else {
                builder = new StringBuilder(Build.CPU_ABI);
            }
            if (!TextUtils.isEmpty(builder.toString())){
                abi = builder.toString();
            }
        } catch(Exception e) {
            DebugLog.logWarn(e);
            // An exception replaces the result with a second fixed value read from another table
            // range.
            abi = decode(192, 199, 5689);
        }
        return abi;
    }
    
    private void addBuildInfo(JSONObject json) {
        try {
            StringBuilder builder = new StringBuilder();
            // The prefix depends on the network: one fixed text for Wi-Fi, another for mobile.
            // Otherwise an optional fixed text is added for a known subtype, followed by the
            // subtype name and a one-char separator when the subtype is non-empty.
            if (NetworkType.isWifi()) {
                builder.append(decode(309, 314, 8466));
            } else if (NetworkType.isMobile()) {
                builder.append(decode(314, 320, 5584));
            } else {
                String subtype = NetworkType.getSubtype();
                if (NetworkType.isKnownSubtype(subtype)) {
                    builder.append(decode(320, 325, 6441));
                }
                if (!TextUtils.isEmpty(subtype)) {
                    builder.append(subtype).append(decode(325, 326, 575));
                }
            }
            // The incremental build string follows the prefix, so the stored value is prefix plus
            // build number; it is written only when the combined text is non-empty.
            builder.append(Build.VERSION.INCREMENTAL);
            if (builder.length() > 0) {
                json.put(decode(326, 329, 7466), builder.toString());
            }
            // Throwable is caught around both puts, so an error in the first leaves the ROM
            // version unwritten.
            json.put(decode(329, 340, 8092), RomInfo.getRomVersion());
        } catch (Throwable ignored) {
        }
    }

    private void addDisplayInfo(JSONObject json) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int densityDpi = dm.densityDpi;
            String densityStr = decode(227, 231, 445);
            // Only extra-high, high and low densities get their own label; every other dpi, medium
            // included, keeps the default label set just above.
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_XHIGH:
                    densityStr = decode(231, 236, 5859);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    densityStr = decode(236, 240, 1210);
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    densityStr = decode(240, 244, 3728);
                    break;
            }
            json.put(decode(244, 255, 5094), densityDpi);
            json.put(decode(255, 270, 8242), densityStr);
            // Resolution is height, then a one-char separator, then width, e.g. 2400, separator,
            // 1080 on a portrait screen, taken from the current display metrics.
            json.put(decode(270, 280, 1108), dm.heightPixels + decode(280, 281, 7215) + dm.widthPixels);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the tag into data, replacing any earlier tag, and returns data itself.
     */
    public JSONObject withTag( String tag ) {
        try {
            data.put( decode(340, 349, 6281), tag );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return data;
    }
    
    private void addExtras( JSONObject json ) {
        // Writes nothing when no engine is registered or it has no cached info. Otherwise the
        // attributes go in as one nested object, dropping entries with an empty key or a null
        // value.
        AppInfoProvider engine = GlobalState.getEngine();
        if ( engine != null && json != null) {
            Map<String, Object> attributes = engine.getCachedInfo();
            if ( attributes != null ) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : attributes.keySet()) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        Object value = attributes.get(key);
                        if (value != null) {
                            jsonObject.put(key, value);
                        }
                    }
                    json.put(decode(221, 227, 1791), jsonObject);
                } catch (Exception e) {
                    DebugLog.logWarn(e);
                }
            }
        }
    }

    /**
     * Unlike withTag, an empty or null subject leaves data untouched.
     */
    public JSONObject withSubject( String subject ) {
        try {
            if (!TextUtils.isEmpty(subject)) {
                data.put(decode(428, 435, 7477), subject );
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return data;
    }

    private void addLocaleInfo(JSONObject json) {
        try {
            Configuration cfg = context.getResources().getConfiguration();
            // Language comes from the resource configuration while country comes from the process
            // default locale, so the two can disagree if either is changed on its own.
            String language = cfg.locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                json.put(decode(281, 289, 312), language);
            }
            String country = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country)) {
                json.put(decode(289, 295, 450), country);
            }
            int mstimeZone = TimeZone.getDefault().getRawOffset();
            // milliseconds per hour
            int timeZone = mstimeZone / 3600000;
            // Integer division truncates toward zero, so an offset of +5:30 (19800000 ms) gives 5
            // and -3:30 gives -3; the raw offset ignores daylight saving. The result is clamped to
            // -12..12, so a +14 hour zone is stored as 12.
            if (timeZone < -12) {
                timeZone = -12;
            }
            if (timeZone > 12) {
                timeZone = 12;
            }
            json.put(decode(295, 303, 1139), timeZone);
        } catch (Exception ignored) {}
    }

    public JSONObject getJson() { return data; }

    private void addIdentifier(JSONObject json) {
        try {
            // Stores the network name reported by NetworkUtils for this context; only a
            // JSONException is caught here.
            json.put(decode(303, 309, 2072), NetworkUtils.getNetworkName(context));
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    private void addCarrierInfo(JSONObject json) {
        try {
            // Carrier name and operator code are each added only when non-empty; a missing
            // telephony service adds neither.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(199, 204, 4214));
            if (telephonyManager != null) {
                String carrierName = telephonyManager.getNetworkOperatorName();
                if (!TextUtils.isEmpty(carrierName)) {
                    json.put(decode(204, 211, 7016), carrierName);
                }
                String operator = telephonyManager.getNetworkOperator();
                if (!TextUtils.isEmpty(operator)) {
                    json.put(decode(211, 218, 4221), operator);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getOsVersion() {
        String release = Build.VERSION.RELEASE;
        // A release string that already contains a fixed one-char marker is returned as it is; any
        // other release gets a fixed two-char suffix appended.
        if (release.contains(decode(218, 219, 6673))) return release;
        return release + decode(219, 221, 181);
    }

    /**
     * Starts with an empty data object; create fills it, while direct construction leaves it empty
     * until callers add keys.
     */
    public DeviceInfo( Context context ) {
        this.context = context;
    }

    public JSONObject merge( @Nullable Map<String, Object> attributes ) {
        try {
            // Null attributes return data unchanged.
            if ( attributes == null ) {
                return data;
            }
            // Keys already in data, such as those written by create, win over incoming attributes
            // in this first pass.
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                if (!data.has(entry.getKey())) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            // The four intKeys are then rewritten even if data already had them: a String holding
            // a number becomes an int, e.g. "42" becomes 42, while "4x" or a non-String value
            // fails the parse or cast and is stored as given.
            for ( String key : intKeys ) {
                if ( !attributes.containsKey(key) ) {
                    continue;
                }
                try {
                    int value = Integer.parseInt((String) attributes.get(key));
                    data.put(key, value);
                } catch ( Exception ex ) {
                    data.put(key, attributes.get(key));
                }
            }
            // When one attribute key is present and another is absent, a value from attributes is
            // parsed as an int and stored under a further key. A parse or cast failure here
            // reaches the outer catch, which skips the step below and returns data as it stands.
            if ( attributes.containsKey(decode(349, 361, 9692)) &&
                    !attributes.containsKey(decode(361, 382, 6774)) ) {
                int time = Integer.parseInt((String) attributes.get(decode(382, 394, 3934)));
                data.put(decode(394, 415, 1893), time);
            }
            // If this key is present, its value is copied into data under another key, and a key
            // is then removed from data.
            if ( attributes.containsKey(decode(415, 418, 3859)) ) {
                data.put(decode(418, 422, 1438), attributes.get(decode(422, 425, 7531)));
                data.remove(decode(425, 428, 6437));
            }
        } catch ( Throwable ignored ) {
        }
       return data;
    }
}
