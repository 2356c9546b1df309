/*
 * Caches an app id and a device id that come from a tracking facade, filling them either directly
 * or later through callbacks. init runs the setup only once, guarded by a volatile flag: it builds
 * request parameters from the privacy config, starts the facade, asks for both ids, then sends
 * extra parameters. getAppId asks the facade and registers a config listener when the answer is
 * empty. getDeviceId never asks directly; it relies on an id listener. Incoming app ids are
 * written on a single background worker, which stores them through IdStore and stops the
 * InitScheduler tasks. The static fields are volatile, so values written on the worker or in
 * callbacks can be seen by other threads.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mapplog.util.TTEncryptUtils;
import com.bytedance.msdk.adapter.util.Logger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ads.init.InitScheduler;
import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import mediation.core.tracking.AdSdkFacade;
import mediation.core.tracking.ConfigCallback;
import mediation.core.tracking.DeviceInfoProvider;
import mediation.core.tracking.IdCallback;
import mediation.core.tracking.RequestParams;

public class DeviceIdCache {
    private static volatile String cachedAppId = "";
    private static volatile String cachedDeviceId = "";
    private static volatile boolean initialized;
    private static volatile ExecutorService executor;

    private static short[] encodedChars = {};

    /**
     * Returns an empty string until the id callback has delivered a value. Each call made while
     * the id is still empty registers another listener with the facade.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (TextUtils.isEmpty(cachedDeviceId)) {
            registerDeviceIdListener();
        }
        return cachedDeviceId;
    }

    /**
     * Both id callbacks pass their value to saveAppId: onIdsChanged passes its appId argument and
     * onIdsLoaded passes its first id. saveAppId ignores empty values, so a callback with no id
     * leaves the cache unchanged.
     */
    private static void registerAppIdListener() {
        AdSdkFacade.addConfigCallback(new ConfigCallback() {
            private static short[] encodedChars = {};

            @Override
            public void onIdsChanged(boolean success, String traceId, String appId, String traceId2, String logId, String s, String muid) {
                String appInfo = decodeString(66, 112, 0x520) + appId;
                Logger.i(decodeString(112, 135, 0x16f), appInfo);
                DeviceIdCache.saveAppId(appId);
            }

            @Override
            public void onConfigUpdated(boolean error, JSONObject msg) {
            }

            @Override
            public void onIdsLoaded(String id, String extraId, String otherId) {
                String idInfo = decodeString(0, 43, 0x249f) + id;
                Logger.i(decodeString(43, 66, 0xf8a), idInfo);
                DeviceIdCache.saveAppId(id);
            }

            @Override
            public void onExtraConfigUpdated(boolean p0, JSONObject p1) {
            }

            // This helper reads the listener's own table, not the outer class's table, even though
            // both use the same name.
            private static String decodeString(int fromIndex, int toIndex, int key) {
                // The table came empty, so a range past its end gives no text rather than an error.
                if (toIndex > encodedChars.length) return "";
                char[] chars = new char[toIndex - fromIndex];
                for (int i = 0; i < toIndex - fromIndex; i++) {
                    chars[i] = (char) (encodedChars[fromIndex + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            RequestParams params = new RequestParams(decodeString(0, 6, 0x22af), decodeString(6, 13, 0x1ad3));
            // Both privacy flags are set on the parameters before these are passed to the facade's
            // init call.
            params.setCanUsePhoneState(SdkSettings.getInstance().getPrivacyConfig().isCanUsePhoneState());
            params.setCanUseLocation(SdkSettings.getInstance().getPrivacyConfig().isCanUseLocation());
            params.setDeviceInfoProvider(new DeviceInfoProvider() {
                @Override
                public String provideId() {
                    // The facade gets this id from IdStore each time it calls the provider, and it
                    // uses the context captured by initialize.
                    return IdStore.getRandomId(context);
                }
            });
            AdSdkFacade.init(context, params);
            // Both ids are requested only after the facade has started, so any listener they
            // register is added to a facade that is already running.
            getAppId();
            getDeviceId();
            HashMap<String, Object> extra = new HashMap<>();
            String variant = SdkSettings.getInstance().getAppVariant();
            extra.put(decodeString(13, 23, 0x1017), variant);
            extra.put(decodeString(23, 32, 0x1a80), false);
            extra.put(decodeString(32, 43, 0x2690), decodeString(43, 50, 0x204));
            extra.put(decodeString(50, 64, 0x22db), decodeString(64, 71, 0xa96));
            extra.put(decodeString(71, 78, 0x20ae), decodeString(78, 85, 0x22a0));
            extra.put(decodeString(85, 100, 0x1509), decodeString(100, 107, 0x22fd));
            AdSdkFacade.setExtraParams(extra);
            Logger.i(decodeString(107, 130, 0x458), decodeString(130, 160, 0xc64));
        }
    }

    public static String getAppId() {
        if (!TextUtils.isEmpty(cachedAppId)) {
            return cachedAppId;
        }
        // A non-empty cached value avoids this call. An empty answer is cached as it is, and the
        // listener registered below fills the value later through saveAppId.
        cachedAppId = AdSdkFacade.getAppId();
        String log = decodeString(160, 196, 0x198f) + cachedAppId;
        Logger.i(decodeString(196, 219, 0x1c89), log);
        if (TextUtils.isEmpty(cachedAppId)) {
            registerAppIdListener();
        }
        return cachedAppId;
    }

    // Single worker with a small queue; tasks beyond its capacity are silently dropped
    private static void ensureExecutor() {
        // Double-checked locking on a volatile field, so that concurrent callers create only one
        // executor.
        if (executor == null) {
            synchronized (DeviceIdCache.class) {
                if (executor == null) {
                    // The pool has one thread and a queue of five. With one task running and five
                    // waiting, a seventh submission goes to the empty handler, and that app id is
                    // never cached or stored.
                    executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(5), new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Empty ids return at once. A non-empty id is written to the cache only when the worker runs,
     * so a getAppId call made before that may still query the facade.
     */
    private static void saveAppId(final String id) {
        if (!TextUtils.isEmpty(id)) {
            ensureExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cachedAppId = id;
                    IdStore.saveStoredId(SdkManager.getAppContext(), cachedAppId);
                    if (!TextUtils.isEmpty(cachedAppId)) {
                        // After a non-empty app id has been saved, both scheduler tasks are
                        // stopped.
                        InitScheduler.stopPrimary();
                        InitScheduler.stopTimed();
                    }
                }
            });
        }
    }

    public static byte[] encryptBytes(byte[] data, int algorithm) {
        return TTEncryptUtils.a(data, algorithm);
    }

    private static void registerDeviceIdListener() {
        AdSdkFacade.addIdCallback(new IdCallback() {
            private static short[] encodedChars = {};

            @Override
            public void onIdReceived(IdCallback.IdResult result) {
                // Only the first non-empty id is kept. After that, later callbacks from this or
                // other registered listeners leave the cached value unchanged.
                if (TextUtils.isEmpty(cachedDeviceId) && result != null && !TextUtils.isEmpty(result.id)) {
                    String log = decodeString(0, 28, 0x705) + result.id;
                    Logger.i(decodeString(28, 51, 0x11b), log);
                    cachedDeviceId = result.id;
                }
            }

            private static String decodeString(int fromIndex, int toIndex, int key) {
                // The table came empty, so a range past its end gives no text rather than an error.
                if (toIndex > encodedChars.length) return "";
                char[] chars = new char[toIndex - fromIndex];
                for (int i = 0; i < toIndex - fromIndex; i++) {
                    chars[i] = (char) (encodedChars[fromIndex + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Public entry point; any call after the first one does nothing.
     */
    public static void init(Context context) {
        initialize(context);
    }

    // XOR-decodes a slice of encodedChars with the given key
    private static String decodeString(int fromIndex, int toIndex, int key) {
        // The table came empty, so a range past its end gives no text rather than an error.
        if (toIndex > encodedChars.length) return "";
        char[] chars = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; i++) {
            chars[i] = (char) (encodedChars[fromIndex + i] ^ key);
        }
        return new String(chars);
    }
}
