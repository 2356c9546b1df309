package mediation.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import sdk.core.common.config.permission.PermissionUtils;

/**
 * 获取地理位置工具类。自动缓存最后一次获取到的经纬度，有效期由cacheDurationMs定义。
 */
public class LocationHelper {

    // 位置缓存有效期30分钟
    private static long cacheDurationMs = 30 * 60 * 1000;
    private static short[] encodedStrings = {837, 850, 849, 3424, 3435, 3450, 3449, 3425, 3452, 3429, 5249, 5264, 5250, 5250, 5272, 5255, 5268, 1884, 1913, 1873, 1906, 1918, 1916, 1897, 1908, 1906, 1907, 1864, 1897, 1908, 1905, 1902, 5710, 5709, 5697, 5699, 5718, 5707, 5709, 5708, 5656, 5427, 5438, 5419, 5430, 5419, 5418, 5435, 5434, 9994, 9993, 9992, 9985, 9999, 10002, 10003, 9986, 9987, 7910, 7913, 7907, 7925, 7912, 7918, 7907, 7849, 7927, 7906, 7925, 7914, 7918, 7924, 7924, 7918, 7912, 7913, 7849, 7878, 7876, 7876, 7874, 7892, 7892, 7896, 7873, 7886, 7881, 7874, 7896, 7883, 7880, 7876, 7878, 7891, 7886, 7880, 7881, 1255, 1256, 1250, 1268, 1257, 1263, 1250, 1192, 1270, 1251, 1268, 1259, 1263, 1269, 1269, 1263, 1257, 1256, 1192, 1223, 1221, 1221, 1219, 1237, 1237, 1241, 1221, 1225, 1223, 1236, 1237, 1219, 1241, 1226, 1225, 1221, 1223, 1234, 1231, 1225, 1224, 226, 245, 246, 8009, 8030, 8029, 8287, 8276, 8261, 8262, 8286, 8259, 8282, 3453, 3446, 3431, 3428, 3452, 3425, 3448, 5855, 5838, 5852, 5852, 5830, 5849, 5834, 5379, 5394, 5376, 5376, 5402, 5381, 5398, 9934, 9923, 9942, 9931, 9942, 9943, 9926, 9927, 27, 24, 25, 16, 30, 3, 2, 19, 18, 6686, 6672, 6657, 6662, 6683, 6687, 6679, 8312, 8310, 8295, 8288, 8317, 8313, 8305, 9751, 9748, 9752, 9754, 9743, 9746, 9748, 9749};
    /**
     * 在线程池中获取最后已知位置，最多等待1秒，超时或出错时返回null。
     */
    private static Location getLastKnownLocationWithTimeout(LocationManager locationManager, String provider) {
        // Blocks the caller for at most one second. On timeout the lookup keeps running in the
        // pool, but its result is discarded and null is returned.
        Location location;
        try {
            LocationFetcher locationFetcher = new LocationFetcher(locationManager, provider);
            FutureTask<Location> future = new FutureTask<>(locationFetcher);
            ThreadHelper.runOnThreadPool(future);
            location = future.get(1, TimeUnit.SECONDS);
            Logger.d(decodeString(17, 32, 1821), decodeString(32, 41, 5666) + location);
        } catch (Throwable err) {
            return null;
        }
        return location;
    }

    private static GeoPoint fetchLocation(final Context context) {
        // Returns only the last-known location. The update request started below refreshes the
        // cache for later calls, not this one.
        final LocationManager locationManager = (LocationManager) context.getSystemService(decodeString(203, 211, 9851));
        GeoPoint geo = null;
        if (locationManager != null) {
            try {
                Location location = getBestLastKnownLocation(locationManager);
                if (location != null && isValidLocation(location)) {
                    saveLocation(context, location);
                    geo = new GeoPoint((float) location.getLatitude(), (float) location.getLongitude());
                }
                // The update is registered with the main looper. Requests made off the main thread
                // are therefore posted there rather than run inline.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestLocationUpdate(context, locationManager);
                        }
                    });
                } else {
                    requestLocationUpdate(context, locationManager);
                }
            } catch (Throwable err) {
                if (Logger.isDebug()) {
                    err.printStackTrace();
                }
            }
        }
        return geo;
    }

    /**
     * 将经纬度存储到缓存中
     */
    private static void saveLocation(Context context, Location location) {

        // Invalid fixes are never cached, so a zero coordinate can't overwrite a good one.
        if (!isValidLocation(location)) return;
        KeyValueStore keyValueStore = KeyValueStore.getInstance(null, context);
        float latitude = (float) location.getLatitude();
        keyValueStore.putFloat2(decodeString(172, 180, 9890), latitude);
        float longitude = (float) location.getLongitude();
        keyValueStore.putFloat2(decodeString(180, 189, 119), longitude);
        long time = System.currentTimeMillis();
        keyValueStore.putLong2(decodeString(189, 196, 6770), time);
    }

    /**
     * 获取已存储在缓存中的经纬度
     */
    @Nullable
    private static GeoPoint loadSavedLocation(Context context) {

        KeyValueStore keyValueStore = KeyValueStore.getInstance(null, context);
        // -1 is the "not stored" marker. A stored coordinate of exactly -1 is read back as
        // missing.
        float latitude = keyValueStore.getFloat(decodeString(41, 49, 5471), -1.0F);
        float longitude = keyValueStore.getFloat(decodeString(49, 58, 10086), -1.0F);
        if (latitude == -1 || longitude == -1) return null;
        return new GeoPoint(latitude, longitude);
    }

    /**
     * 获取经纬度,缓存默认有效期为30分钟,30分钟内直接使用缓存数据
     * <p>
     * 不允许使用位置信息时直接返回null；
     * 两项定位权限均未获得授权时，直接返回null
     */
    @Nullable
    public static GeoPoint getLocation(Context context) {
        if (!SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation()) {
            return null;
        }
        Context app = null;
        if (context == null) {
            app = SdkManager.getAppContext();
        } else {
            app = context.getApplicationContext();
        }
        if (app == null) {
            return null;
        }
        GeoPoint geo = loadSavedLocation(app);
        // While the timestamp is fresh, the cached point is returned without re-checking
        // permissions. It can be null if only the time was stored.
        if (!isLocationStale(app)) {
            return geo;
        }

        int coarsePermission = PermissionUtils.checkPermission(app, decodeString(58, 97, 7815));
        int finePermission = PermissionUtils.checkPermission(app, decodeString(97, 138, 1158));
        // Either the coarse or the fine permission is enough. Null is returned only when both are
        // denied.
        if (coarsePermission != PackageManager.PERMISSION_GRANTED && finePermission != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return fetchLocation(app);
    }

    private static boolean isLocationStale(Context context) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(null, context);
        long savedTime = keyValueStore.getLong(decodeString(196, 203, 8212), -1L);
        // A missing timestamp (-1) counts as stale. Otherwise the entry expires after 30 × 60 ×
        // 1000 = 1,800,000 ms.
        return savedTime == -1 || System.currentTimeMillis() - savedTime > cacheDurationMs;
    }

    /**
     * Returns the first enabled provider in a fixed order, or null when none is enabled.
     */
    private static String getEnabledProvider(LocationManager locationManager) {
        if (locationManager.isProviderEnabled(decodeString(138, 141, 133))) {
            return decodeString(141, 144, 7982);
        }
        if (locationManager.isProviderEnabled(decodeString(144, 151, 8241))) {
            return decodeString(151, 158, 3347);
        }
        if (locationManager.isProviderEnabled(decodeString(158, 165, 5807))) {
            return decodeString(165, 172, 5491);
        }
        return null;
    }

    private static Location getBestLastKnownLocation(LocationManager locationManager) {
        // Providers are tried in turn, each waiting up to one second, so this can block for about
        // three seconds in total.
        Location location = getLastKnownLocationWithTimeout(locationManager, decodeString(0, 3, 802));
        if (location == null) {
            location = getLastKnownLocationWithTimeout(locationManager, decodeString(3, 10, 3342));
        }
        if (location == null) {
            location = getLastKnownLocationWithTimeout(locationManager, decodeString(10, 17, 5361));
        }
        return location;
    }

    private static void requestLocationUpdate(final Context context, final LocationManager locationManager) {
        if (context == null || locationManager == null) return;
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null && isValidLocation(location)) {
                    saveLocation(context, location);
                }
                // Listening stops after the first callback, because only one fix is needed to
                // refresh the cache.
                removeLocationUpdates(locationManager, this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        try {
            String provider = getEnabledProvider(locationManager);
            if (TextUtils.isEmpty(provider)) return;
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());

            // If no fix arrives within 30 seconds, the listener is removed so it does not stay
            // registered.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLocationUpdates(locationManager, locationListener);
                }
            }, 30 * 1000);
        } catch (Throwable err) {
            if (Logger.isDebug()) {
                err.printStackTrace();
            }
            // Any failure while registering also removes the listener, so none is left behind.
            removeLocationUpdates(locationManager, locationListener);
        }
    }

    private static boolean isValidLocation(Location location) {
        // Rejects any fix whose latitude or longitude is exactly 0, including real points on the
        // equator or the prime meridian.
        return location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * Runs getLastKnownLocation on a pool thread so the caller can bound the wait with a timeout.
     * It logs the result and the time taken.
     */
    private static class LocationFetcher implements Callable<Location> {
        private static short[] encodedStrings = {26806, 26805, 26809, 26811, 26798, 26803, 26805, 26804, 26848, 27466, 27393, 27395, 27410, 27434, 27399, 27413, 27410, 27437, 27400, 27401, 27409, 27400, 27434, 27401, 27397, 27399, 27410, 27407, 27401, 27400, 27462, 27411, 27413, 27395, 27462, 27410, 27407, 27403, 27395, 27462, 27484, 27947, 27918, 27942, 27909, 27913, 27915, 27934, 27907, 27909, 27908, 27967, 27934, 27907, 27910, 27929};
        private LocationManager locationManager;
        private String provider;

        public LocationFetcher(LocationManager locationManager, String provider) {
            this.locationManager = locationManager;
            this.provider = provider;
        }

        @Override
        public Location call() throws Exception {
            long start = System.currentTimeMillis();
            Location location = locationManager.getLastKnownLocation(provider);
            long cost = System.currentTimeMillis() - start;
            Logger.d(decodeString(41, 56, 28010), decodeString(0, 9, 26842) + location + decodeString(9, 41, 27494) + cost);
            return location;
        }

        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Posts the 30-second removal to the main looper, the same one the update listener is
     * registered on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void removeLocationUpdates(LocationManager locationManager, LocationListener locationListener) {
        if (locationManager == null || locationListener == null) {
            return;
        }

        try {
            locationManager.removeUpdates(locationListener);
        } catch (Throwable err) {
            if (Logger.isDebug()) {
                err.printStackTrace();
            }
        }
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
