package app.runtime.monitor.core.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.runtime.InitConfig;
import app.runtime.internal.base.util.DeviceInfo;

/**
 * Fills gaps in the source's package info map, first from the package manager and, if that lookup
 * throws, from the device helper.
 */
public class AppInfoProvider {

    private static short[] ENCODED = {5838, 5855, 5855, 5872, 5849, 5834, 5853, 5852, 5830, 5824, 5825, 9343, 9324, 9339,
            9338, 9312, 9318, 9319, 9302, 9319, 9320, 9316, 9324, 4543, 4524, 4539, 4538, 4512, 4518, 4519, 4502, 4522,
            4518, 4525, 4524, 6496, 6501, 6513, 6516, 6497, 6512, 6474, 6499, 6512, 6503, 6502, 6524, 6522, 6523, 6474,
            6518, 6522, 6513, 6512, 3531, 3544, 3535, 3534, 3540, 3538, 3539, 3554, 3539, 3548, 3536, 3544, 2870, 2853,
            2866, 2867, 2857, 2863, 2862, 2847, 2851, 2863, 2852, 2853, 5206, 5203, 5191, 5186, 5207, 5190, 5244, 5205,
            5190, 5201, 5200, 5194, 5196, 5197, 5244, 5184, 5196, 5191, 5190, 9661, 9656, 9644, 9641, 9660, 9645, 9655,
            9662, 9645, 9658, 9659, 9633, 9639, 9638, 9655, 9643, 9639, 9644, 9645, 7160, 7147, 7164, 7165, 7143, 7137,
            7136, 7121, 7149, 7137, 7146, 7147, 3779, 3782, 3794, 3799, 3778, 3795, 3817, 3776, 3795, 3780, 3781, 3807,
            3801, 3800, 3817, 3797, 3801, 3794, 3795, 4865, 4882, 4869, 4868, 4894, 4888, 4889, 4904, 4889, 4886, 4890,
            4882, 4648, 4667, 4652, 4653, 4663, 4657, 4656, 4609, 4669, 4657, 4666, 4667, 2827, 2830, 2842, 2847, 2826,
            2843, 2849, 2824, 2843, 2828, 2829, 2839, 2833, 2832, 2849, 2845, 2833, 2842, 2843, 5733, 5750, 5729, 5728,
            5754, 5756, 5757, 5708, 5744, 5756, 5751, 5750, 1371, 1374, 1354, 1359, 1370, 1355, 1393, 1368, 1355, 1372,
            1373, 1351, 1345, 1344, 1393, 1357, 1345, 1354, 1355};

    private Context context;
    private InitConfig source;
    private Map<String, Object> cachedInfo;

    @Nullable
    public Map<String, Object> collectPackageInfo() {
        // A non-null map from the source is filled in place, so entries added here also land in
        // the source's map.
        Map<String, Object> info = source.getInfoMap();
        if (info == null) {
            info = new HashMap<>(4);
        }
        // A complete map is returned untouched. Filling happens only when isInfoIncomplete reports
        // a gap.
        if (isInfoIncomplete(info)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                info.put(decode(54, 66, 3517), packageInfo.versionName);
                info.put(decode(66, 78, 2880), packageInfo.versionCode);
                // An existing value under this key is kept. Otherwise it comes from manifest
                // meta-data, then from another key already in the map, and may be stored as null.
                if (info.get(decode(78, 97, 5155)) == null) {
                    Object applicationInfo = packageInfo.applicationInfo.metaData != null
                            ? packageInfo.applicationInfo.metaData.get(decode(97, 116, 9704)) : null;
                    if (applicationInfo == null) {
                        applicationInfo = info.get(decode(116, 128, 7054));
                    }
                    info.put(decode(128, 147, 3766), applicationInfo);
                }
                // Success returns here, so the device-helper fallback below runs only when the
                // package lookup throws.
                return info;
            } catch (Throwable ignored) {
                // Fall back to values derived from the device helper.
            }
            // Entries put before the throw stay in the map alongside these.
            info.put(decode(147, 159, 4983), DeviceInfo.getDeviceId(context));
            info.put(decode(159, 171, 4702), DeviceInfo.getDeviceType(context));
            // The same keep-if-present rule as above, copying from another key that may be null.
            if (info.get(decode(171, 190, 2942)) == null) {
                Object abVersion = info.get(decode(190, 202, 5651));
                info.put(decode(202, 221, 1326), abVersion);
            }
        }
        return info;
    }

    @NonNull
    public InitConfig getSource() {
        return source;
    }

    public String getPlatformId() {
        String platformName;
        platformName = DeviceInfo.getPlatformName(context);
        return platformName;
    }

    /**
     * Incomplete means null or empty, both of the first two keys absent, or either of the next two
     * absent. Only presence is tested, so a key mapped to null counts as present.
     */
    public static boolean isInfoIncomplete(Map<String, Object> info) {
        return (info == null || info.isEmpty()
                || (!info.containsKey(decode(0, 11, 5807)) && !info.containsKey(decode(11, 23, 9225)))
                || !info.containsKey(decode(23, 35, 4553))
                || !info.containsKey(decode(35, 54, 6421)));
    }

    @Nullable
    public Map<String, Object> getCachedInfo() {
        // Loaded lazily. A null from the source is not kept, so the source is asked again on the
        // next call.
        if (cachedInfo == null) {
            cachedInfo = source.getInfoCache();
        }
        return cachedInfo;
    }

    public AppInfoProvider(@NonNull Context context, @NonNull InitConfig source) {
        this.context = context;
        this.source = source;
    }

    public String getSourceKey() {
        return source.getAppKey();
    }

    /**
     * The monitor's own settings (ReportHelper.getConfigString), kept apart from the report data.
     */
    public Map<String, Object> getConfigMap() {
        return source.getConfigMap();
    }

    // Decodes the XOR-masked slice [start, end) of the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
