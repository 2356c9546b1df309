/*
 * Lazily creates process-wide objects using double-checked locking on volatile fields: the
 * application context, a LocalStore, one ReportUploader used as the event validator, and two
 * EventDispatchers that differ only in their decoded name. Each dispatcher is built with a
 * PageCache, the shared validator from getSdkProvider, a default config source and a
 * network-availability check. The context comes first from an Application that the nested
 * AppContextProvider finds by reflection, otherwise from the context passed to initContext.
 * PageCache and ReportUploader receive appContext when they are created, so initContext should run
 * before any dispatcher or the validator is first requested, or they receive null.
 */
package ads.settings;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.report.EventDispatcher;
import app.report.EventWorker;
import app.report.ReportEvent;
import app.cache.PageCache;
import app.network.report.EventValidator;
import app.network.report.ReportUploader;
import ads.sdk.core.settings.config.LocalStore;
import mediation.sdk.core.util.NetworkUtils2;

import com.bytedance.msdk.adapter.util.Logger;

import java.lang.reflect.Method;

public class SdkManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    /**
     * Shared by both dispatchers and created once, by getSdkProvider.
     */
    private static volatile EventValidator<ReportEvent> eventValidator;

    private static volatile LocalStore localStore;
    private static volatile EventDispatcher<ReportEvent> adManager;
    private static volatile EventDispatcher<ReportEvent> mainAdManager;

    public static EventDispatcher<ReportEvent> getMainAdManager() {
        if (mainAdManager == null) {
            synchronized (SdkManager.class) {
                if (mainAdManager == null) {
                    // Reads the appContext field directly rather than through getAppContext, so no
                    // context lookup is attempted here.
                    mainAdManager = new EventDispatcher<ReportEvent>(
                            decode(2, 4, 855),
                            new PageCache(appContext),
                            getSdkProvider(),
                            createConfigSource(),
                            createPrivacyCheck(appContext));
                }
            }
        }
        return mainAdManager;
    }

    public synchronized static void initContext(Context context) {
        // Only the first call that finds a context sets it; once appContext is non-null, contexts
        // passed later are ignored.
        if (appContext == null) {
            synchronized (SdkManager.class) {
                // 先使用反射获取的 Application
                if (AppContextProvider.getApplication() != null) {
                    try {
                        appContext = AppContextProvider.getApplication();
                        if (appContext != null){
                            return;
                        }
                    } catch (Throwable ignore) {
                    }
                }
                // 使用上下文中 Application
                if (context != null){
                    // Stores the application context obtained from the argument, not the passed
                    // object itself. With a null argument and no reflected Application, appContext
                    // stays null.
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    public static LocalStore getLocalStore() {
        if (localStore == null) {
            synchronized (LocalStore.class) {
                if (localStore == null) {
                    // Constructed with no arguments, so unlike the dispatchers it does not depend
                    // on appContext having been set.
                    localStore = new LocalStore();
                }
            }
        }
        return localStore;
    }

    /**
     * 获取广告管理器
     */
    public static EventDispatcher<ReportEvent> getAdManager() {
        if (adManager == null) {
            synchronized (SdkManager.class) {
                if (adManager == null) {
                    adManager = new EventDispatcher<ReportEvent>(
                            decode(0, 2, 5458),
                            new PageCache(appContext),
                            getSdkProvider(),
                            createConfigSource(),
                            createPrivacyCheck(appContext)
                    );
                }
            }
        }
        return adManager;
    }

    public static EventValidator<ReportEvent> getSdkProvider() {
        if (eventValidator == null) {
            synchronized (SdkManager.class) {
                if (eventValidator == null) {
                    eventValidator = new ReportUploader(appContext);
                }
            }
        }
        return eventValidator;
    }

    /**
     * 获取 Context
     */
    public static Context getAppContext() {
        if (appContext == null){
            // Passing null means only the reflected Application can fill the context here; if that
            // lookup failed, this still returns null.
            initContext(null);
        }
        return appContext;
    }

    /**
     * The check runs on every isAvailable call, not once at creation. When the captured context is
     * null, it reads getAppContext() at call time, so a context set later is still used.
     */
    private static EventWorker.PrivacyCheck createPrivacyCheck(final Context context) {
        return new EventWorker.PrivacyCheck() {
            @Override
            public boolean isAvailable() {
                return NetworkUtils2.isNetworkAvailable(context == null ? getAppContext() : context);
            }
        };
    }

    private static EventWorker.ConfigSource createConfigSource() {
        // Called once each time a dispatcher is created, so each dispatcher gets the result of its
        // own createDefault call.
        return EventWorker.ConfigSource.createDefault();
    }

    /**
     * Looks up the process Application by reflection once, during class initialization, and keeps
     * it for initContext.
     */
    public static class AppContextProvider {

        /**
         * Each decode call in this class reads its own range with its own key, and the ranges used
         * run contiguously from 0 up to 195.
         */
        private static short[] encodedChars = { 6259, 6257, 6240, 6229, 6244, 6244, 6264, 6269, 6263, 6261, 6240,
                6269, 6267, 6266, 8066, 8118, 8078, 8127, 8127, 8099, 8102, 8108, 8110, 8123, 8102, 8096, 8097, 3043,
                3058, 3058, 3054, 3051, 3041, 3043, 3062, 3051, 3053, 3052, 2978, 3045, 3047, 3062, 2978, 3057, 3063,
                3041, 3041, 3047, 3057, 3057, 2801, 2757, 2813, 2764, 2764, 2768, 2773, 2783, 2781, 2760, 2773, 2771,
                2770, 3173, 3188, 3188, 3176, 3181, 3175, 3173, 3184, 3181, 3179, 3178, 3108, 3171, 3169, 3184, 3108,
                3170, 3173, 3181, 3176, 3169, 3168, 7539, 7548, 7542, 7520, 7549, 7547, 7542, 7484, 7539, 7522, 7522,
                7484, 7507, 7537, 7526, 7547, 7524, 7547, 7526, 7531, 7494, 7546, 7520, 7543, 7539, 7542, 7383, 7361,
                7366, 7366, 7377, 7386, 7360, 7413, 7383, 7360, 7389, 7362, 7389, 7360, 7373, 7392, 7388, 7366, 7377,
                7381, 7376, 1188, 1168, 1192, 1177, 1177, 1157, 1152, 1162, 1160, 1181, 1152, 1158, 1159, 475, 505,
                494, 499, 492, 499, 494, 483, 462, 498, 488, 511, 507, 510, 442, 509, 511, 494, 442, 511, 488, 488,
                501, 488, 438, 442, 503, 507, 483, 504, 511, 442, 507, 490, 499, 442, 502, 511, 492, 511, 502, 442,
                422, 423, 442, 430, 436, 424, 436, 424 };

        @SuppressLint("StaticFieldLeak")
        private static volatile Application application;

        /**
         * 通过反射缓存 Application
         */
        static {
            try {
                // A null holder makes getClass throw, which the catch below absorbs, leaving
                // application null.
                Object holder = findApplication();
                // 反射得到application对象
                Method method = holder.getClass()
                        .getMethod(decode(0, 14, 6164));
                application = (Application) method.invoke(holder);
                Logger.e(decode(14, 27, 8143), decode(27, 50, 2946));
            } catch (Throwable ignore) {
                // Any failure is logged with its throwable and swallowed; getApplication then
                // returns null and initContext falls back to the caller's context.
                Logger.e(decode(50, 63, 2748), decode(63, 85, 3076), ignore);
            }
        }

        /**
         * 反射调用静态方法，获取持有 Application 的对象，失败时返回 null
         */
        private static Object findApplication() {
            try {
                // The class name and method name are decoded at run time. The getter is static,
                // which is why invoke is given a null receiver.
                Class<?> holderClass = Class.forName(decode(85, 111, 7442));
                Method getter = holderClass
                        .getMethod(decode(111, 132, 7348));
                getter.setAccessible(true);
                return getter.invoke(null);
            } catch (Throwable ignore) {
                Logger.e(decode(132, 145, 1257), decode(145, 195, 410), ignore);
            }
            // Reached only after an exception.
            return null;
        }

        /**
         * 获取缓存的 Application
         */
        public static Application getApplication() {
            return application;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Two 2-entry ranges, one for each dispatcher name: decode(0, 2, 5458) XORs entries 0 and 1
     * with 5458 for getAdManager, and decode(2, 4, 855) does the same with entries 2 and 3 for
     * getMainAdManager.
     */
    private static short[] encodedChars = { 5380, 5475, 769, 868 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
