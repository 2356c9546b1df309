/*
 * Initializes the ad mediation SDK from either a GMAdConfig or a deprecated TTAdConfig. It copies
 * the config fields into the SdkSettings singleton, then starts the mediation client, config
 * loading, ad managers, reporters and background work in a fixed order. Static fields hold the
 * shared state: the initialized flag, the init timestamp, the lifecycle tracker and the start of
 * the current foreground session. Tracker callbacks time each foreground session, report its
 * length, and stop both ad managers when the app goes to the background. Privacy config is pushed
 * to the registered adapter configurations both at init and through setPrivacyConfig.
 */
package ads.init;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import ads.sdk.core.settings.config.ConfigReporter;
import app.ads.core.report.AdReporter;
import mediation.sdk.core.request.InitCallback;
import adapter.config.RequestFactory;
import mediation.sdk.core.util.PrefsHelper;
import mediation.sdk.core.util.ModuleRegistry;
import mediation.sdk.core.util.StartupTask;
import mediation.sdk.core.util.ProcessChecker;
import mediation.sdk.core.util.ActivityLifecycleTracker;
import mediation.sdk.core.util.DeviceIdCache;
import mediation.sdk.core.util.PreloadHelper;
import mediation.sdk.core.util.JsonUtils;
import mediation.sdk.core.util.IdStore;
import mediation.sdk.core.util.StackTraceFilter;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class SdkInitializer {

    /**
     * Kept so that a later startLoader call can unregister the previous tracker before registering
     * a new one on the host Application.
     */
    private static ActivityLifecycleTracker loader;
    /**
     * Set to true at the start of initSdk and never reset; read through isInitialized.
     */
    private static boolean initialized;
    /**
     * elapsedRealtime of the last onForeground. If onBackground fires before any onForeground, the
     * duration it reports is the whole elapsedRealtime since boot, because this field is still
     * zero.
     */
    private static long sessionStartTime;
    /**
     * elapsedRealtime captured when initSdk begins and returned by getStartTime; the monotonic
     * clock is unaffected by wall-clock changes.
     */
    private static long startTime;

    // Logs the MSDK executor queue size and reschedules itself every 5 seconds
    static Runnable queueMonitor = new Runnable() {
        @Override
        public void run() {
            // The cast requires the MSDK executor to be a ThreadPoolExecutor; any other executor
            // type throws ClassCastException here.
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) ThreadHelper.getMSDKExecutor();
            Logger.d(decode(18, 21, -17616), decode(0, 18, -21860) + threadPoolExecutor.getQueue().size());
            // Posting itself again makes an endless 5-second loop; each extra
            // runOnMSDKThread(queueMonitor) call starts another independent chain.
            ThreadHelper.postDelayOnMSDKThread(SdkInitializer.queueMonitor, 5000L);
        }

        private static short[] encodedChars = {-21839, -21839, -21855, -21855, -21839, -21839, -21828, -21779, -21783, -21767, -21783, -21767, -21809, -21771, -21786, -21767, -21850, -21828, -17564, -17539, -17579};
        // Builds a string from encodedChars[i] through encodedChars[i2 - 1], XORing each entry
        // with key i3 and keeping the low 16 bits as a char. For example, decode(18, 21, k) yields
        // 3 chars.
        private static String decode(int i, int i2, int i3) {
            char[] dst = new char[i2 - i];
            for (int j = 0; j < i2 - i; j++) {
                dst[j] = (char) (encodedChars[i + j] ^ i3);
            }
            return new String(dst);
        }
    };
    /**
     * Table for the outer class's own decode; the ranges passed at each call site index this
     * array, not the arrays inside the Runnable or the listener.
     */
    private static short[] encodedChars = {8828, 8828, 8805, 8781, 8780, 8769, 8777, 8796, 8769, 8775, 8774, 8827, 8812, 8803, 8823, 8827, 8812, 8803, 8823, 8801, 8774, 8769, 8796, 8955, 8933, 8946, 8957, 8905, 8959, 8952, 8959, 8930, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 8888, 9555, 9546, 9570, 5949, 5949, 5949, 5949, 5949, 5933, 5933, 5949, 5949, 5949, 5949, 5936, 18918, 29414, 22810, 30133, 5987, 6004, 6011, 5967, 6009, 6014, 6009, 5988, 6829, 6836, 6812, 9316, 9316, 9316, 9316, 9316, 9332, 9332, 9316, 9316, 9316, 9316, 9321, 20266, 31345, 27203, 18156, 9274, 9261, 9250, 9238, 9248, 9255, 9248, 9277, 8181, 8146, 8149, 8136, 8180, 8153, 8144, 8140, 8153, 8142, 8081, 8081, 8066, 8149, 8146, 8149, 8136, 8175, 8153, 8136, 8136, 8149, 8146, 8155, 8081, 8066, 8144, 8147, 8157, 8152, 8184, 8157, 8136, 8157, 8092, 8185, 8132, 8159, 8153, 8140, 8136, 8149, 8147, 8146, 8065, 8090, 8090, 8067, 8107, 8106, 8103, 8111, 8122, 8103, 8097, 8096, 8093, 8074, 8069, 4139, 4139, 4146, 4122, 4123, 4118, 4126, 4107, 4118, 4112, 4113, 4140, 4155, 4148, 5926, 5911, 5911, 5940, 5907, 5894, 5907, 5890, 5931, 5902, 5908, 5907, 5890, 5897, 5890, 5909, 31631, 18155, 20054, -26046, 5963, 5959, 5894, 5911, 5911, 5959, 5978, 5959, 5897, 5906, 5899, 5899, 9344, 9344, 9369, 9393, 9392, 9405, 9397, 9376, 9405, 9403, 9402, 9351, 9360, 9375, 5120, 5169, 5169, 5138, 5173, 5152, 5173, 5156, 5133, 5160, 5170, 5173, 5156, 5167, 5156, 5171, 30889, 17869, 30289, 18142};
    private static String decode(int i, int i2, int i3) {
        char[] dst = new char[i2 - i];
        for (int j = 0; j < i2 - i; j++) {
            dst[j] = (char) (encodedChars[i + j] ^ i3);
        }
        return new String(dst);
    }

    /**
     * Each setter receives the value of the getter on the same line, and the names on the two
     * sides often differ (getAppName feeds setAppId), so follow the pairing rather than the names.
     * The first launch time is overwritten with the current time on every call.
     */
    private static void applyGMConfig(GMAdConfig config) {
        SdkSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis());
        SdkSettings.getInstance().setAppVariant(config.getAppId());
        SdkSettings.getInstance().setAppId(config.getAppName());
        SdkSettings.getInstance().setPersonalized(config.getGMPangleOption().isAllowShowNotify());
        SdkSettings.getInstance().setDebugChannel(config.getGMPangleOption().isAllowShowPageWhenScreenLock());
        SdkSettings.getInstance().setSdkState(config.getGMPangleOption().getTitleBarTheme());
        SdkSettings.getInstance().setRequestType(config.getGMPangleOption().getDirectDownloadNetworkType());
        SdkSettings.getInstance().setCustomConfig(config.getGMPangleOption().getNeedClearTaskReset());
        SdkSettings.getInstance().setTestMode(config.getGMPangleOption().isIsUseTextureView());
        SdkSettings.getInstance().setLimitedMode(config.getGMPangleOption().isPaid());
        SdkSettings.getInstance().setAppName(config.getPublisherDid());
        SdkSettings.getInstance().setAdultMode(config.isOpenAdnTest());
        SdkSettings.getInstance().setAppExtra(config.getGMPangleOption().getData());
        SdkSettings.getInstance().setExtraMap(config.getGMPangleOption().getExtraData());
        SdkSettings.getInstance().setPrivacyConfig(config.getPrivacyConfig());
        // The privacy config must be stored first, because syncPrivacyConfig reads it back from
        // SdkSettings.
        syncPrivacyConfig();
        SdkSettings.getInstance().setSegmentUserInfo(config.getGMConfigUserInfoForSegment(), true);
        SdkSettings.getInstance().setSdkFlags(config.getGMPangleOption().getPluginUpdateConfig());
        SdkSettings.getInstance().setVersionName(config.getGMPangleOption().getKeywords());
        SdkSettings.getInstance().setCustomData(config.getLocalExtra());
        SdkSettings.getInstance().setHttps(config.isHttps());
    }

    /**
     * No guard against a second call: each call repeats every step, re-registers the lifecycle
     * tracker and restarts the managers.
     */
    private static void initSdk(GMAdConfig config, TTAdConfig ttConfig, final Context context) {
        Logger.e(decode(0, 23, 8744), decode(23, 45, 8854));
        // The flag is set before any other step, so isInitialized returns true even if a later
        // step throws.
        SdkInitializer.initialized = true;
        SdkInitializer.startTime = SystemClock.elapsedRealtime();
        // Binding comes first because initMediation reads SdkManager.getAppContext. A null context
        // is skipped here but throws at getApplicationContext two lines below.
        bindContext(context);
        PrefsHelper.clearPrefs(context);
        StartupTask.run();
        InitScheduler.setContext(context.getApplicationContext());
        // Needs the Application from SdkManager.AppContextProvider; if none is set, no foreground or
        // background callbacks are registered.
        startLoader();
        // Returns silently when no app context is bound, and any exception from the client init is
        // swallowed, so mediation can stay uninitialized without an error.
        initMediation();
        // When both configs are given, the GM config wins; the public entry points pass exactly
        // one non-null config.
        if (config != null) {
            applyGMConfig(config);
        } else if (ttConfig != null) {
            applyTTConfig(ttConfig);
        }
        // These two inits run on the thread pool, so they may finish after initSdk has returned.
        ThreadHelper.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                DeviceIdCache.init(context);
                PreloadHelper.init(context);
            }
        });
        IdStore.initAll(context);
        ModuleRegistry.getInstance().refreshAdvertisingId();
        // The config is loaded before the ad managers start on the next lines.
        activateService();
        SdkManager.getAdManager().start();
        SdkManager.getMainAdManager().start();
        SdkManager.getLocalStore().setEnabled(true);
        runBackgroundTask();
        flushPendingEvents(context);
        // The stack is captured here, on the caller's thread, so the report includes the public
        // init caller.
        scheduleStackReport();
        // The queue monitor runs only when debug logging is on.
        if (Logger.isDebug()) {
            ThreadHelper.runOnMSDKThread(queueMonitor);
        }
    }

    @Deprecated
    private static void applyTTConfig(TTAdConfig config) {
        SdkSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis());
        SdkSettings.getInstance().setAppVariant(config.getAppId());
        SdkSettings.getInstance().setAppId(config.getAppName());
        SdkSettings.getInstance().setPersonalized(config.isPangleAllowShowNotify());
        SdkSettings.getInstance().setDebugChannel(config.isPangleAllowShowPageWhenScreenLock());
        SdkSettings.getInstance().setSdkState(config.getPangleTitleBarTheme());
        SdkSettings.getInstance().setRequestType(config.getPangleDirectDownloadNetworkType());
        SdkSettings.getInstance().setCustomConfig(config.getPangleNeedClearTaskReset());
        SdkSettings.getInstance().setTestMode(config.isPangleUseTextureView());
        SdkSettings.getInstance().setLimitedMode(config.isPanglePaid());
        SdkSettings.getInstance().setAppName(config.getPublisherDid());
        SdkSettings.getInstance().setAdultMode(config.isOpenAdnTest());
        SdkSettings.getInstance().setAppExtra(config.getPangleData());
        SdkSettings.getInstance().setExtraMap(config.getExtraData());
        SdkSettings.getInstance().setPrivacyConfig(config.getPrivacyConfig());
        syncPrivacyConfig();
        SdkSettings.getInstance().setAdapterConfigurationClasses(config.getAdapterConfigurationClasses());
        SdkSettings.getInstance().addExtraSettingsA(config.getMediatedNetworkConfigurations());
        SdkSettings.getInstance().addExtraSettingsB(config.getRequestOptions());
        SdkSettings.getInstance().setUserInfoDeprecated(config.getUserInfoForSegment(), true);
        SdkSettings.getInstance().setSdkFlags(config.getPanglePluginUpdateConfig());
        SdkSettings.getInstance().setVersionName(config.getPangleKeywords());
    }

    /**
     * Runs the mediation client's init with flags false and true and an InitCallback bound to the
     * app context.
     */
    private static void initMediation() {
        Context context = SdkManager.getAppContext();
        if (context == null) {
            return;
        }
        try {
            RequestFactory.getInstance().getClient().init(context, false, true, new InitCallback(context));
        } catch (Exception e) {
        }
    }

    /**
     * Without an Application from AppContextProvider, this logs and returns, so no session timing
     * or background stop of the ad managers happens.
     */
    private static void startLoader() {
        final Application hostApp = SdkManager.AppContextProvider.getApplication();
        if (hostApp == null) {
            Logger.d(decode(158, 172, 4223), decode(172, 204, 5991));
            return;
        }
        Logger.d(decode(204, 218, 9428), decode(218, 238, 5185));
        // Unregistering the old tracker keeps repeated init from stacking duplicate listeners on
        // the same Application.
        if (SdkInitializer.loader != null) {
            SdkInitializer.loader.unregister(hostApp);
        }
        SdkInitializer.loader = new ActivityLifecycleTracker();
        SdkInitializer.loader.register(hostApp, new ActivityLifecycleTracker.Listener() {
            @Override
            public void onForeground() {
                Logger.d(decode(0, 14, 7048), decode(14, 51, 2169));
                SdkInitializer.sessionStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onBackground() {
                Logger.d(decode(51, 65, 3820), decode(65, 102, 9961));
                // Session length in milliseconds. For example, foreground at 10,000 and background
                // at 70,000 reports 60,000.
                long sessionDuration = SystemClock.elapsedRealtime() - SdkInitializer.sessionStartTime;
                AdReporter.reportLongStamp(sessionDuration);
                // Both ad managers are stopped on background. This listener has no matching start
                // on foreground; they are started by initSdk.
                SdkManager.getAdManager().stop();
                SdkManager.getMainAdManager().stop();
            }

            // The listener's own table, indexed by the ranges passed in onForeground and
            // onBackground.
            private static short[] encodedChars = {7132, 7132, 7109, 7149, 7148, 7137, 7145, 7164, 7137, 7143, 7142, 7131, 7116, 7107, 2132, 2132, 2116, 2116, 2132, 2132, 2137, 2104, 2057, 2057, 2090, 2061, 2072, 2061, 2076, 2101, 2064, 2058, 2061, 2076, 2071, 2076, 2059, 2137, 2070, 2071, 2137, 2079, 2070, 2059, 2076, 2078, 2059, 2070, 2060, 2071, 2077, 3768, 3768, 3745, 3721, 3720, 3717, 3725, 3736, 3717, 3715, 3714, 3775, 3752, 3751, 9924, 9924, 9940, 9940, 9924, 9924, 9929, 9896, 9881, 9881, 9914, 9885, 9864, 9885, 9868, 9893, 9856, 9882, 9885, 9868, 9863, 9868, 9883, 9929, 9862, 9863, 9929, 9867, 9864, 9866, 9858, 9870, 9883, 9862, 9884, 9863, 9869};
            private static String decode(int i, int i2, int i3) {
                char[] dst = new char[i2 - i];
                for (int j = 0; j < i2 - i; j++) {
                    dst[j] = (char) (encodedChars[i + j] ^ i3);
                }
                return new String(dst);
            }
        });
    }

    // Reports the init call stack right away if the config is loaded, otherwise after 2 seconds
    private static void scheduleStackReport() {
        // The stack is captured before posting; inside the delayed Runnable the current thread
        // would be the main looper and the caller's frames would be gone.
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (SdkManager.getLocalStore().isConfigLoaded()) {
            reportStack(stack);
            return;
        }
        // The report is delayed only once: after 2 seconds it is sent without checking
        // isConfigLoaded again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reportStack(stack);
            }
        }, 2000L);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(@NonNull GMAdConfig config, Context context) {
        initSdk(config, null, context);
    }

    @Deprecated
    public static void initWithTTConfig(@NonNull TTAdConfig ttConfig, Context context) {
        initSdk(null, ttConfig, context);
    }

    /**
     * Public so a context can be bound before init; null is ignored, leaving any earlier context
     * in place.
     */
    public static void bindContext(Context ctx) {
        if (ctx != null) {
            SdkManager.initContext(ctx);
        }
    }

    /**
     * Any Throwable from loadConfig is logged and swallowed, so initSdk continues and starts the
     * ad managers even without a loaded config.
     */
    private static void activateService() {
        try {
            SdkManager.getLocalStore().loadConfig(true);
        } catch (Throwable e) {
            String msg = decode(99, 144, 8124) + e.toString();
            Logger.e(decode(144, 158, 8142), msg);
        }
    }

    /**
     * Gives each non-null adapter configuration the privacy config currently stored in
     * SdkSettings. A null or empty registry does nothing, and any Throwable is swallowed.
     */
    private static void syncPrivacyConfig() {
        try {
            Map<String, ITTAdapterConfiguration> configs = AdapterRegistry.getAdapterConfigurations();
            if (configs != null && configs.size() > 0) {
                for (Map.Entry<String, ITTAdapterConfiguration> entry : configs.entrySet()) {
                    if (entry != null) {
                        ITTAdapterConfiguration adapterConfig = entry.getValue();
                        if (adapterConfig != null) {
                            adapterConfig.setPrivacyConfig(SdkSettings.getInstance().getPrivacyConfig());
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    private static void runBackgroundTask() {
        // Starts the ConfigReporter bound to the local store.
        ConfigReporter.getInstance(SdkManager.getLocalStore()).start();
    }

    /**
     * Can be called after init; it replaces the stored config and pushes it to the adapters at
     * once.
     */
    public static void setPrivacyConfig(GMPrivacyConfig config) {
        SdkSettings.getInstance().setPrivacyConfig(config);
        syncPrivacyConfig();
    }

    public static long getStartTime() {
        return startTime;
    }

    private static void reportStack(StackTraceElement[] stackTrace) {
        // Nothing is reported unless the stack check passes.
        if (!StackTraceFilter.isStackCheckPassed()) {
            return;
        }
        // Sends two reports: the captured stack as JSON through reportAdNotice, then the local
        // store extras map as JSON through reportUserInfo.
        Map<String, String> map = SdkManager.getLocalStore().getExtras();
        String stackJson = JsonUtils.stackTraceToJson(stackTrace);
        AdReporter.reportAdNotice(null, null, stackJson, 1);
        String vJson = JsonUtils.mapToJson(map);
        AdReporter.reportUserInfo(vJson);
    }

    private static void flushPendingEvents(Context ctx) {
        // Without a token, the primary scheduler is started; with one, -1 is reported through the
        // same reportLongStamp call used for session durations.
        if (!InitScheduler.hasToken()) {
            Logger.d(decode(45, 48, 9479), decode(48, 72, 5904));
            InitScheduler.startPrimary();
        } else {
            Logger.d(decode(72, 75, 6905), decode(75, 99, 9289));
            AdReporter.reportLongStamp(-1L);
        }
        // The reporter is started only in the app's main process, so secondary processes running
        // init do not start it.
        if (ProcessChecker.isMainProcess(ctx)) {
            AdReporter.start();
        }
    }
}
