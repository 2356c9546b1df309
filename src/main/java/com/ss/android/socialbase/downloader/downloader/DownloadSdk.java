/*
 * Acts as the process-wide registry and factory for a downloader. It holds pluggable components
 * such as HTTP services, cache, id generator, chunk calculators, queue and listeners, all in
 * static fields. Setters fill those fields, and most getters create a default on first use with
 * double-checked locking. initialize applies a DownloaderBuilder, fills every component still
 * missing, registers a broadcast receiver, and then either starts the download service or runs the
 * init hook. It also builds thread pools sized from the CPU count. connectWithFallback and
 * requestWithFallback open connections by trying the configured HTTP service and the default one
 * in an order picked by a strategy number.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.monitor.AppStatusManager;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadServiceStatus;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadInterceptor;
import com.ss.android.socialbase.downloader.depend.IDownloadServiceStatusListener;
import com.ss.android.socialbase.downloader.depend.IDownloadSettings;
import com.ss.android.socialbase.downloader.depend.IDownloadTaskListener;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.BaseDownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DefaultChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.impls.DefaultChunkCntCalculator;
import com.ss.android.socialbase.downloader.impls.DownloadCacheImplHolder;
import com.ss.android.socialbase.downloader.impls.DownloadServiceController;
import com.ss.android.socialbase.downloader.impls.OkHttpDownloadService;
import com.ss.android.socialbase.downloader.impls.DownloadTaskManager;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadQueue;
import com.ss.android.socialbase.downloader.impls.OkHttpHeadFetcher;
import com.ss.android.socialbase.downloader.impls.TaskKeyHasher;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.impls.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.monitor.DownloadEventListener;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.monitor.IDownloadMonitorListener;
import com.ss.android.socialbase.downloader.network.IDownloadDns;
import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.network.DownloadHttpClient;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.NamedThreadFactory;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

/**
 * All members are static and the constructor is private, so this class is one shared holder per
 * process. A component stays until a setter replaces it, and there is no reset path other than
 * unregisterReceiver for the receiver.
 */
public class DownloadSdk {

    /**
     * Source read by getSettingsJson; assigning it through setDownloadSettings also reloads global
     * settings.
     */
    private static volatile IDownloadSettings downloadSettings;
    /**
     * Service used by connectWithService when the service type is 1; it stays null until
     * setHttpService or a builder provides one.
     */
    private static volatile IDownloadHttpService httpService;
    /**
     * Head client used by requestWithClient when the service type is 1; like httpService it has no
     * default of its own.
     */
    private static volatile DownloadHttpClient headHttpService;
    /**
     * Lazily created default services, used for every service type other than 1.
     */
    private static volatile IDownloadHttpService defaultHttpService;
    private static volatile DownloadHttpClient defaultHeadHttpService;
    private static volatile DownloadConfig downloadCache;
    /**
     * Created as a DownloadTaskManager when nothing else was supplied, either in initialize or on
     * the first getDownloadNotifier call.
     */
    private static volatile BaseDownloadTaskManager downloadNotifier;
    private static volatile IChunkCntCalculator chunkCntCalculator;
    private static volatile IDownloadLaunchHandler downloadLaunchHandler;
    /**
     * Created once in registerReceiver and reused for later register and unregister calls.
     */
    private static volatile DownloadReceiver downloadReceiver;
    /**
     * getDownloadDatabase defaults this to DownloadServiceController, while databaseProxy comes
     * only from the ServiceProvider.
     */
    private static volatile DownloadWorkerFactory downloadDatabase;
    private static volatile DownloadWorkerFactory databaseProxy;
    private static volatile DownloadIdGenerator idGenerator;

    /**
     * Only the CPU, mix-default, DB and chunk pools create an executor of their own. The IO,
     * frequent and APK pools fall back to another pool when unset.
     */
    private static volatile ExecutorService cpuThreadPool;
    private static volatile ExecutorService ioThreadPool;
    private static volatile ExecutorService mixDefaultPool;
    private static volatile ExecutorService mixFrequentPool;
    private static volatile ExecutorService mixApkPool;
    private static volatile ExecutorService dbThreadPool;
    private static volatile ExecutorService chunkThreadPool;

    private static volatile ServiceProvider serviceProvider;
    private static volatile IChunkAdjustCalculator chunkAdjustCalculator;
    private static volatile IDownloadQueue downloadQueue;

    private static DownloadEventListener downloadEventListener;
    private static volatile IDownloadMonitorListener downloadMonitorListener;

    /**
     * Guarded by its own monitor in addInterceptor and getDownloadInterceptors; duplicates are
     * allowed.
     */
    private static volatile List<IDownloadInterceptor> downloadInterceptors = new ArrayList<>();

    /**
     * Set once by setAppContext to the application context, and never replaced after that.
     */
    private static volatile Context appContext;
    private static volatile MonitorConfig monitorConfig;

    private static MonitorHandler monitorHandler;

    /**
     * Pool sizes come from the core count: with 8 processors defaultPoolSize is 9 and
     * chunkPoolSize is 8 * 2 + 1 = 17.
     */
    private static final int defaultPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    private static final int chunkPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    /**
     * The mix and DB pools reuse the default size, so all three are one thread larger than the
     * core count.
     */
    private static final int mixPoolSize = defaultPoolSize;
    private static final int dbPoolSize = mixPoolSize;
    /**
     * Replaced only by a builder value above 1024; a builder value of 512 keeps 8192, while 4096
     * replaces it.
     */
    private static int writeBufferSize = 8192;

    /**
     * Turned on by a builder or by startDownloadService; applyConfig never turns it off, and it is
     * cleared only when startDownloadService fails.
     */
    private static volatile boolean multiProcessEnabled = false;

    /**
     * Clamped in initialize to the range 1..defaultPoolSize.
     */
    private static int maxDownloadPoolSize;

    /**
     * dns is whatever the builder supplied and may be null, while systemDns is a lazily built
     * wrapper around the system resolver.
     */
    private static volatile IDownloadDns dns;
    private static volatile IDownloadDns systemDns;

    /**
     * Built once from createOkHttpBuilder, so a dispatcher executor set after the first
     * getOkHttpClient call does not reach this client.
     */
    private static volatile OkHttpClient okHttpClient = null;

    private static volatile ExecutorService okHttpDispatcher;
    private static int downloadExpSwitch;
    private static volatile NotificationClickCallback notificationClickCallback;

    /**
     * When a builder supplies this handler, its enabled state decides which HTTP services
     * applyConfig installs.
     */
    private static volatile DownloadHttpDepend ttNetHandler;

    /**
     * Filled at most once by addCompleteHandlers and handed out as the live list.
     */
    private static final List<DownloadCompleteHandler> downloadCompleteHandlers = new ArrayList<>();
    /**
     * True only after a registerReceiver call succeeds; it is reset only after a successful
     * unregister.
     */
    private static boolean receiverRegistered = false;
    /**
     * Holds the text used for log tags, thread names, an intent action, a header name and a
     * settings key. decode builds each piece on demand from a slice of this table with a matching
     * key.
     */
    private static short[] encodedStrings = {9324, 9331, 9331, 9324, 6517, 6504, 6502, 2380, 2378, 2383, 2383, 2384, 2381, 2379,
            2418, 2378, 2387, 2379, 2390, 2415, 2381, 2384, 2396, 2309, 2309, 2306, 8566, 8569, 8563, 8549, 8568, 8574,
            8563, 8505, 8569, 8562, 8547, 8505, 8564, 8568, 8569, 8569, 8505, 8532, 8536, 8537, 8537, 8530, 8532, 8515,
            8542, 8513, 8542, 8515, 8526, 8520, 8532, 8543, 8534, 8537, 8528, 8530, 1382, 1380, 1397, 582, 580, 597,
            4245, 4233, 4233, 4237, 4270, 4248, 4239, 4235, 4244, 4254, 4248, 4317, 4243, 4242, 4233, 4317, 4248, 4229,
            4244, 4238, 4233, 4305, 4317, 4243, 4248, 4233, 4273, 4244, 4255, 4317, 4288, 4317, 8809, 8809, 8773, 8830,
            8773, 8808, 8831, 8811, 8815, 8831, 8809, 8814, 8773, 8818, 8821, 8809, 8814, 8773, 8819, 8810, 8773, 8747,
            8747, 8750, 7448, 7455, 7453, 7455, 7444, 7494, 7494, 7444, 7432, 7432, 7436, 7516, 7449, 7428, 7455, 7449,
            7436, 7432, 7445, 7443, 7442, 7516, 7503, 7500, 7496, 7504, 7516, 7432, 7444, 7438, 7443, 7435, 7516, 7449,
            7428, 7455, 7449, 7436, 7445, 7432, 7443, 7442, 7504, 7516, 7442, 7443, 7432, 7516, 7438, 7449, 7432, 7438,
            7429, 7516, 5462, 5501, 5477, 5500, 5502, 5501, 5491, 5494, 5457, 5501, 5503, 5474, 5501, 5500, 5495, 5500,
            5478, 5471, 5491, 5500, 5491, 5493, 5495, 5472, 2074, 2070, 2068, 2057, 2070, 2071, 2076, 2071, 2061, 2137,
            2065, 2072, 2058, 2137, 2064, 2071, 2064, 2061, 1747, 1742, 1728, 552, 574, 559, 530, 565, 575, 574, 555,
            574, 565, 575, 574, 565, 559, 520, 574, 553, 557, 562, 568, 574, 536, 553, 574, 570, 559, 564, 553, 609,
            609, 568, 553, 574, 570, 559, 564, 553, 614, 551, 554, 558, 555, 4658, 4671, 4667, 4670, 1079, 1067, 1067,
            1071, 1036, 1082, 1069, 1065, 1078, 1084, 1082, 1151, 1073, 1072, 1067, 1151, 1082, 1063, 1078, 1068, 1067,
            1139, 1151, 1073, 1082, 1067, 1043, 1078, 1085, 1151, 1122, 1151, 2741, 2745, 2747, 2808, 2725, 2725, 2808,
            2743, 2744, 2738, 2724, 2745, 2751, 2738, 2808, 2738, 2745, 2721, 2744, 2746, 2745, 2743, 2738, 2739, 2724,
            2808, 2743, 2741, 2722, 2751, 2745, 2744, 2808, 2715, 2691, 2714, 2690, 2719, 2697, 2694, 2692, 2713, 2709,
            2707, 2693, 2693, 2697, 2712, 2713, 2690, 2719, 2704, 2703, 9611, 9615, 9617, 9612, 9627, 9616, 9639, 9622,
            9623, 9612, 9639, 9625, 9613, 9612, 9623, 9639, 9626, 9623, 9623, 9612, 9639, 9611, 9629, 9610, 9614, 9617,
            9627, 9629, 7879, 7916, 7924, 7917, 7919, 7916, 7906, 7911, 7895, 7915, 7921, 7910, 7906, 7911, 7891, 7916,
            7916, 7919, 7854, 7904, 7923, 7926, 7854, 7909, 7914, 7931, 7910, 7911, 1962, 1921, 1945, 1920, 1922, 1921,
            1935, 1930, 1978, 1926, 1948, 1931, 1935, 1930, 1982, 1921, 1921, 1922, 1987, 1923, 1927, 1942, 1987, 1928,
            1927, 1942, 1931, 1930, 6823, 6796, 6804, 6797, 6799, 6796, 6786, 6791, 6839, 6795, 6801, 6790, 6786, 6791,
            6835, 6796, 6796, 6799, 6862, 6784, 6795, 6806, 6797, 6792, 6862, 6789, 6794, 6811, 6790, 6791, 6768, 6747,
            6723, 6746, 6744, 6747, 6741, 6736, 6752, 6748, 6726, 6737, 6741, 6736, 6756, 6747, 6747, 6744, 6681, 6736,
            6742, 6681, 6738, 6749, 6732, 6737, 6736};

    /**
     * Both listener lists are guarded by their own monitors and are notified while that lock is
     * held.
     */
    private static final List<IDownloadServiceStatusListener> statusListeners = new ArrayList<>();
    private static final List<IDownloadTaskListener> taskListeners = new ArrayList<>();
    /**
     * Starts true but is overwritten by every applyConfig call with the builder's value.
     */
    private static boolean autoRefreshUnSuccessTask = true;
    /**
     * Used as the fallback value of the settings key read in isConfigFlagEnabled.
     */
    private static boolean enableFlag = false;
    /**
     * Set only as the last step of initialize, so a true value means every default was filled
     * first.
     */
    private static volatile boolean initialized = false;
    /**
     * Mirrors whether httpService is non-null after the last setHttpService call.
     */
    private static boolean httpServiceSet;

    /**
     * Supplies the database proxy taken by initialize and getDatabaseProxy; hasServiceProvider
     * reports whether one is installed.
     */
    public interface ServiceProvider {

        DownloadWorkerFactory getDatabaseProxy();

        DownloadTaskHandler createTaskService(Callback callback);

        DownloadRunnable getHttpClient();

        interface Callback {
            void onEvent();
        }
    }

    /**
     * No instances are made; all state is reached through the static members.
     */
    private DownloadSdk() {}

    /**
     * Returns the builder-supplied resolver or null; there is no fallback here, unlike
     * getSystemDns.
     */
    public static IDownloadDns getDownloadDns() {
        return dns;
    }

    /**
     * Stores the new source first and reloads global settings after it, so the reload runs with
     * the new source in place. Passing null clears the source, and getSettingsJson then returns
     * the empty JSON.
     */
    public static void setDownloadSettings(IDownloadSettings settings) {
        downloadSettings = settings;
        DownloadSettings.loadGlobalSettings();
    }

    /**
     * Double-checked locking on the class monitor; the volatile field ensures other threads see
     * the client only after it is fully built.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (DownloadSdk.class) {
                if (okHttpClient == null) {
                    okHttpClient = createOkHttpBuilder().build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Null is ignored and an absent listener is a no-op. The check and the removal share one lock,
     * so they cannot interleave with addStatusListener.
     */
    public static void removeStatusListener(IDownloadServiceStatusListener listener) {
        synchronized (statusListeners) {
            if (listener != null) {
                if (statusListeners.contains(listener)) {
                    statusListeners.remove(listener);
                }
            }
        }
    }

    public static MonitorHandler getMonitorHandler() {
        return monitorHandler;
    }

    /**
     * Logs whether a provider is installed before returning the same check.
     */
    public static boolean hasServiceProvider() {
        DownloadLogger.d(decode(4, 7, 6402), decode(7, 26, 2367) + (serviceProvider != null));
        return serviceProvider != null;
    }

    /**
     * Posts to the CPU pool when z2 is false or when called on the main thread; otherwise it runs
     * inline. For example, z2 true on a worker thread runs now on that thread, and z2 true on the
     * main thread is queued.
     */
    public static void runOnCpuPool(Runnable runnable, boolean z2) {
        if (runnable == null) {
            return;
        }
        if (!z2 || DownloadUtils.isMainThread()) {
            getCpuThreadPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A null argument keeps the previous service, so httpServiceSet stays true once any service
     * has been set.
     */
    public static void setHttpService(IDownloadHttpService iDownloadHttpService) {
        if (iDownloadHttpService != null) {
            httpService = iDownloadHttpService;
        }
        httpServiceSet = httpService != null;
    }

    /**
     * Core and maximum are both chunkPoolSize, and the LinkedBlockingQueue is unbounded. The pool
     * therefore never grows past that many threads and queues extra tasks instead of rejecting
     * them. Allowing core threads to time out lets idle threads end after 15 seconds. A failure
     * there is printed and the pool is still installed.
     */
    public static ExecutorService getChunkThreadPool() {
        if (chunkThreadPool == null) {
            synchronized (DownloadSdk.class) {
                if (chunkThreadPool == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(chunkPoolSize, chunkPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(438, 468, 6883), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    chunkThreadPool = threadPoolExecutor;
                }
            }
        }
        return chunkThreadPool;
    }

    public static int getDownloadExpSwitch() {
        return downloadExpSwitch;
    }

    /**
     * Null keeps the current calculator; applyConfig calls this only with a non-null builder
     * value.
     */
    private static void setChunkAdjustCalculator(IChunkAdjustCalculator calculator) {
        if (calculator != null) {
            chunkAdjustCalculator = calculator;
        }
    }

    /**
     * Runs its body only while the base name is empty, so repeated calls and a name set elsewhere
     * are left as they are. The upper-case copy is derived from the same value so the two always
     * match.
     */
    public static void initConstants() {
        if (TextUtils.isEmpty(DownloadConstants.baseName)) {
            DownloadConstants.baseName = decode(0, 4, 9219);
            DownloadConstants.baseNameUpper = DownloadConstants.baseName.toUpperCase();
        }
    }

    /**
     * Synchronized on the class like initialize. It does nothing unless a receiver was registered
     * and a context exists. If unregistering throws, the error is printed and receiverRegistered
     * stays true.
     */
    static synchronized void unregisterReceiver() {
        try {
            if (!receiverRegistered || downloadReceiver == null || appContext == null) {
                return;
            }
            appContext.unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Strategy 0 gives the order {0, 1}: the default head client is tried first, then the
     * configured one. Monitoring is off and no DownloadInfo is passed.
     */
    public static Connection requestSimple(String urlStr, List<HttpHeader> headers) throws Exception {
        return requestWithFallback(urlStr, headers, 0, false, null);
    }

    /**
     * Lazily creates the OkHttp-based head fetcher used for every service type other than 1.
     */
    public static DownloadHttpClient getDefaultHeadHttpService() {
        if (defaultHeadHttpService == null) {
            synchronized (DownloadSdk.class) {
                if (defaultHeadHttpService == null) {
                    defaultHeadHttpService = new OkHttpHeadFetcher();
                }
            }
        }
        return defaultHeadHttpService;
    }

    /**
     * Reads an int setting whose fallback is enableFlag as 1 or 0 and treats any value above zero
     * as enabled. With no stored value and enableFlag true the fallback 1 gives true, while a
     * stored 0 gives false whatever the flag is.
     */
    public static boolean isConfigFlagEnabled() {
        return DownloadSettings.defaultInstance().getIntOr(decode(354, 382, 9720), enableFlag ? 1 : 0) > 0;
    }

    private static void setCpuThreadPool(ExecutorService executorService) {
        if (executorService != null) {
            cpuThreadPool = executorService;
        }
    }

    /**
     * Null is accepted here; the getter then installs a listener that does nothing.
     */
    public static void setDownloadEventListener(DownloadEventListener listener) {
        downloadEventListener = listener;
    }

    @NonNull
    public static DownloadEventListener getDownloadEventListener() {
        // Not synchronized: callers always get a non-null listener, and the no-op instance below
        // swallows every event.
        if (downloadEventListener == null) {
            downloadEventListener = new DownloadEventListener() {
                @Override
                public void onExtraEvent(int id, String event, JSONObject params) {}

                @Override
                public void onEvent(int id, String event, JSONObject params) {}
            };
        }
        return downloadEventListener;
    }

    /**
     * With no APK executor from the builder, APK downloads share the mix default pool.
     */
    public static ExecutorService getMixApkPool() {
        return mixApkPool != null ? mixApkPool : getMixDefaultPool();
    }

    private static void setMixFrequentPool(ExecutorService executorService) {
        if (executorService != null) {
            mixFrequentPool = executorService;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<DownloadCompleteHandler> getDownloadCompleteHandlers() {
        return downloadCompleteHandlers;
    }

    /**
     * Re-applies a builder after startup without filling defaults, registering the receiver or
     * starting services. It takes the class lock that initialize also holds.
     */
    static synchronized void applyBuilder(DownloaderBuilder downloaderBuilder) {
        applyConfig(downloaderBuilder);
    }

    // Maps a strategy to the order of http service types to try
    private static int[] getRetryOrder(int retryStrategy) {
        // Service type 1 means the configured service and any other type means the default one.
        // Strategy 1 tries only the configured service, 2 only the default, 3 the configured and
        // then the default, and 0 or any unlisted value the default and then the configured.
        switch (retryStrategy) {
            case 1:
                return new int[]{1};
            case 2:
                return new int[]{0};
            case 3:
                return new int[]{1, 0};
            default:
                return new int[]{0, 1};
        }
    }

    /**
     * Uses strategy 0 with no extra header. When useRetry is false, connectWithFallback changes
     * this to 2, so only the default service is tried.
     */
    public static HttpConnection2 connectSimple(boolean useRetry, int downloadId, String urlStr, List<HttpHeader> headers) throws Exception {
        return connectWithFallback(useRetry, downloadId, urlStr, null, headers, 0, false, null);
    }

    /**
     * Null keeps the current executor, as with the other private pool setters.
     */
    private static void setMixApkPool(ExecutorService executorService) {
        if (executorService != null) {
            mixApkPool = executorService;
        }
    }

    /**
     * Lazily creates the OkHttp-based download service used for every service type other than 1.
     */
    public static IDownloadHttpService getDefaultHttpService() {
        if (defaultHttpService == null) {
            synchronized (DownloadSdk.class) {
                if (defaultHttpService == null) {
                    defaultHttpService = new OkHttpDownloadService();
                }
            }
        }
        return defaultHttpService;
    }

    /**
     * initialize also fills this field, so the lazy path here matters only for calls made before
     * initialize.
     */
    public static IDownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            synchronized (DownloadSdk.class) {
                if (downloadQueue == null) {
                    downloadQueue = new DefaultDownloadQueue();
                }
            }
        }
        return downloadQueue;
    }

    /**
     * Each call returns a new builder with 30-second connect, read and write timeouts, connection
     * retry, redirect following and HTTP/1.1 as the only protocol. The dispatcher is set only if
     * an executor was supplied earlier, so callers can still change the builder before building
     * it.
     */
    public static OkHttpClient.Builder createOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).writeTimeout(30000L, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).followRedirects(true).protocols(Collections.singletonList(Protocol.HTTP_1_1));
        if (okHttpDispatcher != null) {
            builder.dispatcher(new Dispatcher(okHttpDispatcher));
        }
        return builder;
    }

    @NonNull
    public static JSONObject getSettingsJson() {
        // Returns DownloadConstants.EMPTY_JSON when there is no settings source or it yields null;
        // otherwise it returns the source's own object.
        return (downloadSettings == null || downloadSettings.get() == null) ? DownloadConstants.EMPTY_JSON : downloadSettings.get();
    }

    /**
     * Synchronized on the class so it reads the flag under the same lock as startDownloadService
     * and initialize.
     */
    public static synchronized boolean isDownloadInMultiProcess() {
        return multiProcessEnabled;
    }

    /**
     * Called by applyConfig with the builder's value every time, whether or not that builder meant
     * to change it.
     */
    private static void setAutoRefreshUnSuccessTask(boolean z2) {
        autoRefreshUnSuccessTask = z2;
    }

    /**
     * Becomes true only at the end of a completed initialize.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Same layout as the chunk pool but with mixPoolSize threads; the frequent and APK getters
     * return this pool when they have none of their own.
     */
    public static ExecutorService getMixDefaultPool() {
        if (mixDefaultPool == null) {
            synchronized (DownloadSdk.class) {
                if (mixDefaultPool == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(mixPoolSize, mixPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(410, 438, 2030), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    mixDefaultPool = threadPoolExecutor;
                }
            }
        }
        return mixDefaultPool;
    }

    /**
     * Null is ignored; the same interceptor added twice is stored twice.
     */
    public static void addInterceptor(IDownloadInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        synchronized (downloadInterceptors) {
            downloadInterceptors.add(interceptor);
        }
    }

    static synchronized void initialize(DownloaderBuilder downloaderBuilder) {
        // A second call only logs an error and returns, so later changes must go through
        // applyBuilder or the public setters.
        if (initialized) {
            DownloadLogger.e(decode(178, 202, 5394), decode(202, 220, 2169));
            return;
        }
        // Captures the flag before applyConfig so the branch below can tell whether this builder
        // is what turned multi-process mode on.
        boolean wasMultiProcess = multiProcessEnabled;
        applyConfig(downloaderBuilder);
        // Each default is created only if neither the builder nor an earlier setter or getter
        // already filled the field.
        if (downloadCache == null) {
            downloadCache = new DownloadCacheImplHolder();
        }
        if (downloadDatabase == null) {
            downloadDatabase = new DownloadServiceController();
        }
        // The proxy is taken only when a provider exists; otherwise it stays null until
        // getDatabaseProxy is called.
        if (databaseProxy == null && serviceProvider != null) {
            databaseProxy = serviceProvider.getDatabaseProxy();
        }
        if (idGenerator == null) {
            idGenerator = new TaskKeyHasher();
        }
        if (downloadNotifier == null) {
            downloadNotifier = new DownloadTaskManager();
        }
        if (chunkCntCalculator == null) {
            chunkCntCalculator = new DefaultChunkCntCalculator();
        }
        if (chunkAdjustCalculator == null) {
            chunkAdjustCalculator = new DefaultChunkAdjustCalculator();
        }
        if (downloadQueue == null) {
            downloadQueue = new DefaultDownloadQueue();
        }
        // Values outside 1..defaultPoolSize fall back to defaultPoolSize. With 8 cores the limit
        // is 9, so a builder value of 0 or 20 becomes 9, while 4 stays 4.
        if (maxDownloadPoolSize <= 0 || maxDownloadPoolSize > defaultPoolSize) {
            maxDownloadPoolSize = defaultPoolSize;
        }
        // Runs after applyConfig so appContext from the builder is available; a failure to
        // register is caught inside and does not stop initialization.
        registerReceiver();
        // Starts the download service through the dispatcher only when this builder newly enabled
        // multi-process mode and the current process is not the downloader process. In every other
        // case the init hook runs in this process, queued to the IO pool on the main thread and
        // inline on any other thread.
        if (multiProcessEnabled && !wasMultiProcess && !DownloadUtils.isDownloaderProcess()) {
            DownloadProcessDispatcher.getHandler(true).startService();
        } else {
            if (DownloadUtils.isMainThread()) {
                ExecutorService executorService = getIoThreadPool();
                if (executorService != null) {
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the context when the task runs rather than capturing it, and
                            // skips the hook if none has been set.
                            Context context = DownloadSdk.getAppContext();
                            if (context != null) {
                                DownloadUtils.onDownloaderInit(context);
                            }
                        }
                    });
                }
            } else {
                Context context = getAppContext();
                if (context != null) {
                    DownloadUtils.onDownloaderInit(context);
                }
            }
        }
        // initialized is set after initConstants, so isInitialized turns true only once constants
        // and defaults are all in place.
        initConstants();
        initialized = true;
    }

    /**
     * Synchronized with setAppContext, so a reader never sees the field mid-assignment.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    /**
     * May be null; requestWithClient then throws for service type 1, and the fallback loop moves
     * on to the next type.
     */
    public static DownloadHttpClient getHeadHttpService() {
        return headHttpService;
    }

    /**
     * May be null; connectWithService then throws for service type 1.
     */
    public static IDownloadHttpService getHttpService() {
        return httpService;
    }

    /**
     * Only CONNECTED and DISCONNECTED reach listeners, and null entries are skipped. After a
     * DISCONNECTED broadcast the list is cleared, so listeners must register again to hear the
     * next connection.
     */
    public static void notifyStatus(DownloadServiceStatus status) {
        synchronized (statusListeners) {
            for (IDownloadServiceStatusListener listener : statusListeners) {
                if (listener != null) {
                    if (status == DownloadServiceStatus.CONNECTED) {
                        listener.onConnected();
                    } else if (status == DownloadServiceStatus.DISCONNECTED) {
                        listener.onDisconnected();
                    }
                }
            }
            if (status == DownloadServiceStatus.DISCONNECTED) {
                statusListeners.clear();
            }
        }
    }

    /**
     * Replaces the lazily created chunk pool; it only affects callers that fetch the pool after
     * this call.
     */
    public static void setChunkThreadPool(ExecutorService executorService) {
        if (executorService != null) {
            chunkThreadPool = executorService;
        }
    }

    /**
     * A builder generator set through applyConfig wins; otherwise a TaskKeyHasher is created on
     * first use.
     */
    public static DownloadIdGenerator getIdGenerator() {
        if (idGenerator == null) {
            synchronized (DownloadSdk.class) {
                if (idGenerator == null) {
                    idGenerator = new TaskKeyHasher();
                }
            }
        }
        return idGenerator;
    }

    /**
     * Returns the builder calculator or lazily creates the default one.
     */
    public static IChunkAdjustCalculator getChunkAdjustCalculator() {
        if (chunkAdjustCalculator == null) {
            synchronized (DownloadSdk.class) {
                if (chunkAdjustCalculator == null) {
                    chunkAdjustCalculator = new DefaultChunkAdjustCalculator();
                }
            }
        }
        return chunkAdjustCalculator;
    }

    /**
     * Same layout as the chunk pool but with dbPoolSize threads; runOnDbPool posts here only from
     * the main thread.
     */
    public static ExecutorService getDbThreadPool() {
        if (dbThreadPool == null) {
            synchronized (DownloadSdk.class) {
                if (dbThreadPool == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(dbPoolSize, dbPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(468, 495, 6708), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    dbThreadPool = threadPoolExecutor;
                }
            }
        }
        return dbThreadPool;
    }

    /**
     * Lazily wraps OkHttp's system resolver so callers get a resolver even when no custom DNS was
     * configured.
     */
    public static IDownloadDns getSystemDns() {
        if (systemDns == null) {
            synchronized (DownloadSdk.class) {
                if (systemDns == null) {
                    systemDns = new IDownloadDns() {
                        @Override
                        public List<InetAddress> lookup(String host) throws UnknownHostException {
                            return Dns.SYSTEM.lookup(host);
                        }
                    };
                }
            }
        }
        return systemDns;
    }

    /**
     * A null info gives 0; otherwise the id comes from its URL and save path.
     */
    public static int getDownloadId(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return 0;
        }
        return getDownloadId(downloadInfo.getUrl(), downloadInfo.getSavePath());
    }

    public static int getDownloadId(String url, String savePath) {
        // getIdGenerator creates a generator when none is set, so the result is whatever that
        // generator returns for the URL and save path pair.
        DownloadIdGenerator generator = getIdGenerator();
        if (generator == null) {
            return 0;
        }
        return generator.generateId(url, savePath);
    }

    /**
     * initialize and this getter both fill the default holder; a builder cache set earlier takes
     * precedence.
     */
    public static DownloadConfig getDownloadCache() {
        if (downloadCache == null) {
            synchronized (DownloadSdk.class) {
                if (downloadCache == null) {
                    downloadCache = new DownloadCacheImplHolder();
                }
            }
        }
        return downloadCache;
    }

    /**
     * Returns the configured notifier or lazily creates a DownloadTaskManager.
     */
    public static BaseDownloadTaskManager getDownloadNotifier() {
        if (downloadNotifier == null) {
            synchronized (DownloadSdk.class) {
                if (downloadNotifier == null) {
                    downloadNotifier = new DownloadTaskManager();
                }
            }
        }
        return downloadNotifier;
    }

    /**
     * Sets the flag before starting anything, so later calls return at once. If any step throws,
     * the flag is cleared and the error printed, so a later call can try again. The dispatcher
     * start is skipped inside the downloader process.
     */
    public static synchronized void startDownloadService() {
        if (multiProcessEnabled) {
            return;
        }
        multiProcessEnabled = true;
        try {
            Intent intent = new Intent(getAppContext(), DownloadHandleService.class);
            intent.setAction(decode(301, 354, 2774));
            getAppContext().startService(intent);
            if (!DownloadUtils.isDownloaderProcess()) {
                DownloadProcessDispatcher.getHandler(true).startService();
            }
        } catch (Throwable th) {
            multiProcessEnabled = false;
            th.printStackTrace();
        }
    }

    /**
     * With no frequent executor from the builder, frequent downloads share the mix default pool.
     */
    public static ExecutorService getMixFrequentPool() {
        return mixFrequentPool != null ? mixFrequentPool : getMixDefaultPool();
    }

    public static void setMonitorHandler(MonitorHandler handler) {}

    /**
     * May be null, in which case initialize leaves databaseProxy unset.
     */
    public static ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    /**
     * Null keeps the current head client.
     */
    public static void setHeadHttpService(DownloadHttpClient service) {
        if (service != null) {
            headHttpService = service;
        }
    }

    /**
     * Only changes the fallback used by isConfigFlagEnabled; a stored setting still takes
     * precedence.
     */
    public static void setEnableFlag(boolean z2) {
        enableFlag = z2;
    }

    /**
     * Logs the provider before storing it; null is accepted and clears the provider.
     */
    public static void setServiceProvider(ServiceProvider provider) {
        DownloadLogger.d(decode(220, 223, 1700), decode(223, 261, 603) + provider);
        serviceProvider = provider;
    }

    private static void setIoThreadPool(ExecutorService executorService) {
        if (executorService != null) {
            ioThreadPool = executorService;
        }
    }

    /**
     * Most fields change only when the builder supplies a non-null or nonzero value, so a builder
     * overrides just what it sets. The exceptions are autoRefreshUnSuccessTask, which is always
     * copied, multiProcessEnabled, which can only be turned on, and writeBufferSize, which needs a
     * value above 1024.
     */
    private static void applyConfig(DownloaderBuilder builder) {
        if (builder != null) {
            if (builder.getContext() != null) {
                // setAppContext keeps the first context only, so a later builder's context is
                // ignored.
                setAppContext(builder.getContext());
            }
            if (builder.getDownloadCache() != null) {
                setDownloadCache(builder.getDownloadCache());
            }
            if (builder.getIdGenerator() != null) {
                setIdGenerator(builder.getIdGenerator());
            }
            if (builder.getChunkCntCalculator() != null) {
                setChunkCntCalculator(builder.getChunkCntCalculator());
            }
            if (builder.getNotificationClickCallback() != null) {
                setNotificationClickCallback(builder.getNotificationClickCallback());
            }
            // A negative size passes this check, but setMaxDownloadPoolSize then drops it.
            if (builder.getMaxDownloadPoolSize() != 0) {
                setMaxDownloadPoolSize(builder.getMaxDownloadPoolSize());
            }
            if (builder.getHttpService() != null) {
                setHttpService(builder.getHttpService());
            }
            if (builder.getHeadHttpService() != null) {
                setHeadHttpService(builder.getHeadHttpService());
            }
            if (builder.getDownloadLaunchHandler() != null) {
                setDownloadLaunchHandler(builder.getDownloadLaunchHandler());
            }
            if (builder.getCPUThreadExecutor() != null) {
                setCpuThreadPool(builder.getCPUThreadExecutor());
            }
            if (builder.getIOThreadExecutor() != null) {
                setIoThreadPool(builder.getIOThreadExecutor());
            }
            if (builder.getMixDefaultDownloadExecutor() != null) {
                setMixDefaultPool(builder.getMixDefaultDownloadExecutor());
            }
            if (builder.getMixFrequentDownloadExecutor() != null) {
                setMixFrequentPool(builder.getMixFrequentDownloadExecutor());
            }
            if (builder.getMixApkDownloadExecutor() != null) {
                setMixApkPool(builder.getMixApkDownloadExecutor());
            }
            if (builder.getDBThreadExecutor() != null) {
                setDbThreadPool(builder.getDBThreadExecutor());
            }
            if (builder.getChunkThreadExecutor() != null) {
                setChunkThreadPool(builder.getChunkThreadExecutor());
            }
            if (builder.getOkHttpDispatcherExecutor() != null) {
                setOkHttpDispatcher(builder.getOkHttpDispatcherExecutor());
            }
            // addCompleteHandlers only adds when the list is still empty, so a second builder's
            // handlers are ignored.
            if (!builder.getDownloadCompleteHandlers().isEmpty()) {
                addCompleteHandlers(builder.getDownloadCompleteHandlers());
            }
            if (builder.getMonitorConfig() != null) {
                monitorConfig = builder.getMonitorConfig();
            }
            if (builder.getWriteBufferSize() > 1024) {
                writeBufferSize = builder.getWriteBufferSize();
            }
            if (builder.getChunkAdjustCalculator() != null) {
                setChunkAdjustCalculator(builder.getChunkAdjustCalculator());
            }
            // Only turns the flag on; a builder that does not ask for multi-process mode leaves an
            // earlier true value as it was.
            if (builder.isDownloadInMultiProcess()) {
                multiProcessEnabled = true;
            }
            if (builder.getDownloadExpSwitch() != 0) {
                downloadExpSwitch = builder.getDownloadExpSwitch();
            }
            // Goes through the setter so global settings are reloaded with the new source.
            if (builder.getDownloadSetting() != null) {
                setDownloadSettings(builder.getDownloadSetting());
            }
            if (builder.getDownloadDns() != null) {
                dns = builder.getDownloadDns();
            }
            // This block runs after the HTTP service setters above, so a ttNetHandler decides the
            // final services. When the handler is enabled its own services are installed.
            // Otherwise the default services are installed as the configured ones, replacing any
            // that this builder passed.
            if (builder.getTTNetHandler() != null) {
                ttNetHandler = builder.getTTNetHandler();

                if (ttNetHandler.isEnabled()) {
                    setHttpService(ttNetHandler.getHttpService());
                    setHeadHttpService(ttNetHandler.getHttpClient());
                } else {
                    setHttpService(getDefaultHttpService());
                    setHeadHttpService(getDefaultHeadHttpService());
                }
            }

            // Copied from every builder, so applying a builder that leaves this at its own default
            // also resets the value here.
            setAutoRefreshUnSuccessTask(builder.needAutoRefreshUnSuccessTask());

            // Null keeps any listener already installed.
            if (builder.getDownloadMonitorListener() != null) {
                setDownloadMonitorListener(builder.getDownloadMonitorListener());
            }
        }
    }

    /**
     * Reflects the value from the last applied builder, or true if no builder was applied.
     */
    public static boolean isAutoRefreshUnSuccessTask() {
        return autoRefreshUnSuccessTask;
    }

    /**
     * Listeners are called while the list lock is held, so one that adds or removes task listeners
     * from another thread waits until the loop ends.
     */
    public static void notifyTaskEventEnd(DownloadTask downloadTask, int i2) {
        synchronized (taskListeners) {
            for (IDownloadTaskListener listener : taskListeners) {
                if (listener != null) {
                    listener.onTaskEventEnd(downloadTask, i2);
                }
            }
        }
    }

    public static IDownloadMonitorListener getDownloadMonitorListener() {
        return downloadMonitorListener;
    }

    /**
     * Null and already present listeners are ignored, so each listener appears at most once.
     */
    public static void addStatusListener(IDownloadServiceStatusListener statusListener) {
        synchronized (statusListeners) {
            if (statusListener != null) {
                if (!statusListeners.contains(statusListener)) {
                    statusListeners.add(statusListener);
                }
            }
        }
    }

    /**
     * A non-empty extraHeaderValue adds a header to the caller's list, or to a new list if that
     * one is null. It also forces strategy 1, so only the configured service is tried. Otherwise
     * useRetry false forces strategy 2, the default service only. The first non-null connection is
     * returned. Exceptions are kept and the last one is rethrown after every type has been tried.
     * If no type threw and none returned a connection, the result is null.
     */
    public static HttpConnection2 connectWithFallback(boolean useRetry, int downloadId, String urlStr, String extraHeaderValue, List<HttpHeader> headers, int retryStrategy, boolean needMonitor, DownloadInfo downloadInfo) throws Exception {
        if (!TextUtils.isEmpty(extraHeaderValue)) {
            if (headers == null) {
                headers = new ArrayList<>();
            }
            headers.add(new HttpHeader(decode(100, 124, 8730), extraHeaderValue));
            retryStrategy = 1;
        } else if (!useRetry) {
            retryStrategy = 2;
        }
        int[] retryOrder = getRetryOrder(retryStrategy);
        Exception lastException = null;
        for (int serviceType : retryOrder) {
            try {
                // For example, with strategy 0 the default service is tried first. If it throws an
                // IOException and the configured one then connects, that connection is returned
                // and the exception is discarded.
                HttpConnection2 connection = connectWithService(downloadId, urlStr, extraHeaderValue, headers, serviceType, needMonitor, downloadInfo);
                if (connection != null) {
                    return connection;
                }
            } catch (Exception e) {
                lastException = e;
                // For an expired re-download whose error matches and whose headers carry the
                // paired header, the error is rethrown at once instead of trying the next service.
                if (downloadInfo != null && downloadInfo.isExpiredRedownload() && DownloadUtils.isExpiredRedownloadError(lastException) && DownloadUtils.hasPairHeader(headers)) {
                    DownloadLogger.d(decode(124, 178, 7548) + lastException);
                    throw lastException;
                }
            }
        }
        if (lastException != null) {
            throw lastException;
        }
        return null;
    }

    /**
     * Falls back to the CPU pool, so this never returns null unless the CPU pool itself was
     * replaced with null, which its setter does not allow.
     */
    public static ExecutorService getIoThreadPool() {
        return ioThreadPool != null ? ioThreadPool : getCpuThreadPool();
    }

    /**
     * Same rule as runOnCpuPool but on the IO pool: the task is queued unless z2 is true and the
     * caller is off the main thread.
     */
    public static void runMaybeInline(Runnable runnable, boolean z2) {
        if (runnable == null) {
            return;
        }
        if (!z2 || DownloadUtils.isMainThread()) {
            getIoThreadPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Only clients built after this call use the dispatcher, because createOkHttpBuilder reads the
     * field when it runs.
     */
    public static void setOkHttpDispatcher(ExecutorService executorService) {
        if (executorService != null) {
            okHttpDispatcher = executorService;
        }
    }

    /**
     * Returns the live list; the lock is held only while the reference is read, so iterating it
     * needs the caller's own synchronization.
     */
    public static List<IDownloadInterceptor> getDownloadInterceptors() {
        synchronized (downloadInterceptors) {
            return downloadInterceptors;
        }
    }

    /**
     * Same loop as connectWithFallback with head clients, but with no extra header and no early
     * rethrow. Strategy 0 tries the default head client, then the configured one.
     */
    public static Connection requestWithFallback(String urlStr, List<HttpHeader> headers, int retryStrategy, boolean needMonitor, DownloadInfo downloadInfo) throws Exception {
        int[] retryOrder = getRetryOrder(retryStrategy);
        Exception lastException = null;
        for (int serviceType : retryOrder) {
            try {
                Connection connection = requestWithClient(urlStr, headers, serviceType, needMonitor, downloadInfo);
                if (connection != null) {
                    return connection;
                }
            } catch (Exception e) {
                lastException = e;
            }
        }
        if (lastException != null) {
            throw lastException;
        }
        return null;
    }

    /**
     * Null keeps the current callback.
     */
    public static void setNotificationClickCallback(NotificationClickCallback callback) {
        if (callback != null) {
            notificationClickCallback = callback;
        }
    }

    public static NotificationClickCallback getNotificationClickCallback() {
        return notificationClickCallback;
    }

    /**
     * Like notifyTaskEventEnd, this calls every non-null listener under the list lock.
     */
    public static void notifyTaskEvent(DownloadTask downloadTask, int i2) {
        synchronized (taskListeners) {
            for (IDownloadTaskListener listener : taskListeners) {
                if (listener != null) {
                    listener.onTaskEvent(downloadTask, i2);
                }
            }
        }
    }

    /**
     * Passes false, so the task is always queued to the IO pool and never run inline.
     */
    public static void runOnIoPool(Runnable runnable) {
        runMaybeInline(runnable, false);
    }

    /**
     * Zero and negative values are dropped; initialize later caps a stored value at
     * defaultPoolSize.
     */
    private static void setMaxDownloadPoolSize(int size) {
        if (size > 0) {
            maxDownloadPoolSize = size;
        }
    }

    /**
     * Returns the builder calculator or lazily creates the default one.
     */
    public static IChunkCntCalculator getChunkCntCalculator() {
        if (chunkCntCalculator == null) {
            synchronized (DownloadSdk.class) {
                if (chunkCntCalculator == null) {
                    chunkCntCalculator = new DefaultChunkCntCalculator();
                }
            }
        }
        return chunkCntCalculator;
    }

    /**
     * Synchronized with its setter; the result may be null if no handler was supplied.
     */
    public static synchronized IDownloadLaunchHandler getDownloadLaunchHandler() {
        return downloadLaunchHandler;
    }

    /**
     * Adds only while the list is empty, so handlers are taken from the first builder that
     * supplies any.
     */
    private static void addCompleteHandlers(List<DownloadCompleteHandler> list) {
        if (downloadCompleteHandlers.isEmpty()) {
            synchronized (downloadCompleteHandlers) {
                downloadCompleteHandlers.addAll(list);
            }
        }
    }

    /**
     * Null keeps the current cache.
     */
    private static void setDownloadCache(DownloadConfig cache) {
        if (cache != null) {
            downloadCache = cache;
        }
    }

    /**
     * True when the last setHttpService call left a non-null service.
     */
    public static synchronized boolean isHttpServiceSet() {
        return httpServiceSet;
    }

    /**
     * At least 8192 unless a builder gave a value above 1024.
     */
    public static synchronized int getWriteBufferSize() {
        return writeBufferSize;
    }

    /**
     * The retryStrategy parameter holds a single service type: 1 selects the configured service
     * and anything else the default one. A missing service raises BaseException 1022, wrapping an
     * IOException whose message ends with the type. When monitoring is on, each outcome is
     * reported with the elapsed time. A failure is reported with no connection and is rethrown;
     * only an IOException is passed on as the error.
     */
    private static HttpConnection2 connectWithService(int downloadId, String urlStr, String extraHeaderValue, List<HttpHeader> headers, int retryStrategy, boolean needMonitor, DownloadInfo downloadInfo) throws BaseException, IOException {
        IDownloadHttpService downloadHttpService;
        if (retryStrategy == 1) {
            downloadHttpService = getHttpService();
        } else {
            downloadHttpService = getDefaultHttpService();
        }
        if (downloadHttpService == null) {
            throw new BaseException(1022, new IOException(decode(68, 100, 4349) + retryStrategy));
        }
        // Reads the clock only when monitoring is on; the zero value is never used, because every
        // report sits behind the same flag.
        long startTime = needMonitor ? System.currentTimeMillis() : 0L;
        HttpConnection2 connection;
        try {
            connection = downloadHttpService.downloadWithConnection(downloadId, urlStr, headers);
        } catch (IOException e) {
            if (needMonitor) {
                DownloadMonitorReporter.reportNetworkEvent(null, urlStr, extraHeaderValue, System.currentTimeMillis() - startTime, decode(65, 68, 545), retryStrategy, e, downloadInfo);
            }
            throw e;
        } catch (Throwable th) {
            if (needMonitor) {
                DownloadMonitorReporter.reportNetworkEvent(null, urlStr, extraHeaderValue, System.currentTimeMillis() - startTime, decode(65, 68, 545), retryStrategy, null, downloadInfo);
            }
            throw th;
        }
        if (needMonitor) {
            DownloadMonitorReporter.reportNetworkEvent(connection, urlStr, extraHeaderValue, System.currentTimeMillis() - startTime, decode(62, 65, 1281), retryStrategy, null, downloadInfo);
        }
        return connection;
    }

    /**
     * Falls back to a no-op handler, so callers never get null even when no builder supplied one.
     */
    public static DownloadHttpDepend getTtNetHandler() {
        if (ttNetHandler == null) {
            synchronized (DownloadSdk.class) {
                if (ttNetHandler == null) {
                    ttNetHandler = new DownloadHttpDepend.NoOpDownloadHttpDepend();
                }
            }
        }
        return ttNetHandler;
    }

    /**
     * The reverse of the other run helpers: off the main thread the task runs inline, and only
     * main-thread callers queue it to the DB pool. A null task is ignored.
     */
    public static void runOnDbPool(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!DownloadUtils.isMainThread()) {
            runnable.run();
        } else {
            getDbThreadPool().execute(runnable);
        }
    }

    private static void setDbThreadPool(ExecutorService executorService) {
        if (executorService != null) {
            dbThreadPool = executorService;
        }
    }

    /**
     * Mirrors connectWithService with the head clients: type 1 uses the configured head client and
     * anything else the default. A missing client raises BaseException 1022. Monitored outcomes
     * are reported without an extra header value, and failures are rethrown after the report.
     */
    private static Connection requestWithClient(String urlStr, List<HttpHeader> headers, int retryStrategy, boolean needMonitor, DownloadInfo downloadInfo) throws BaseException, IOException {
        DownloadHttpClient headService;
        if (retryStrategy == 1) {
            headService = getHeadHttpService();
        } else {
            headService = getDefaultHeadHttpService();
        }

        if (headService == null) {
            throw new BaseException(1022, new IOException(decode(269, 301, 1119) + retryStrategy));
        }

        long startTime = 0L;
        Connection connection;

        try {
            // The start time is taken inside the try, just before the request, and only when
            // monitoring will report the elapsed time.
            if (needMonitor) {
                startTime = System.currentTimeMillis();
            }
            connection = headService.openHeadConnection(urlStr, headers);
        } catch (IOException e) {
            if (needMonitor) {
                DownloadMonitorReporter.reportNetworkEvent(null, urlStr, null, System.currentTimeMillis() - startTime, decode(265, 269, 4698), retryStrategy, e, downloadInfo);
            }
            throw e;
        } catch (Throwable th) {
            if (needMonitor) {
                DownloadMonitorReporter.reportNetworkEvent(null, urlStr, null, System.currentTimeMillis() - startTime, decode(265, 269, 4698), retryStrategy, null, downloadInfo);
            }
            throw th;
        }

        if (needMonitor) {
            DownloadMonitorReporter.reportNetworkEvent(connection, urlStr, null, System.currentTimeMillis() - startTime, decode(261, 265, 591), retryStrategy, null, downloadInfo);
        }

        return connection;
    }

    /**
     * May be null until a builder supplies a monitor configuration.
     */
    public static synchronized MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    /**
     * Null keeps the current generator, so getIdGenerator's lazy default still applies.
     */
    private static void setIdGenerator(DownloadIdGenerator generator) {
        if (generator != null) {
            idGenerator = generator;
        }
    }

    /**
     * Null keeps the current calculator.
     */
    private static void setChunkCntCalculator(IChunkCntCalculator calculator) {
        if (calculator != null) {
            chunkCntCalculator = calculator;
        }
    }

    /**
     * Only the first non-null context is kept. The application context is stored rather than the
     * one passed in, and the app status manager is set up with it once.
     */
    public static synchronized void setAppContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
            AppStatusManager.getInstance().init(appContext);
        }
    }

    /**
     * Null is ignored. When the cache is the default holder, a reserve check is scheduled. From
     * applyConfig a builder cache is already stored at this point, but during initialize the
     * default holder is created only after applyConfig, so that first run skips the check.
     */
    public static synchronized void setDownloadLaunchHandler(IDownloadLaunchHandler handler) {
        if (handler != null) {
            downloadLaunchHandler = handler;
            if (downloadCache instanceof DownloadCacheImplHolder) {
                ((DownloadCacheImplHolder) downloadCache).scheduleReserveCheck();
            }
        }
    }

    /**
     * Null keeps the lazily created mix default pool.
     */
    private static void setMixDefaultPool(ExecutorService executorService) {
        if (executorService != null) {
            mixDefaultPool = executorService;
        }
    }

    /**
     * Null keeps the current listener.
     */
    private static void setDownloadMonitorListener(IDownloadMonitorListener listener) {
        if (listener != null) {
            downloadMonitorListener = listener;
        }
    }

    /**
     * The receiver is created once and registered for a single action. The flag is set only after
     * registerReceiver returns, so a failure, including a still-null appContext, is printed and a
     * later call tries again.
     */
    private static void registerReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        if (!receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(decode(26, 62, 8471));
                appContext.registerReceiver(downloadReceiver, intentFilter);
                receiverRegistered = true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * initialize fills the same default, so this lazy path covers calls made before initialize.
     */
    public static DownloadWorkerFactory getDownloadDatabase() {
        if (downloadDatabase == null) {
            synchronized (DownloadSdk.class) {
                if (downloadDatabase == null) {
                    downloadDatabase = new DownloadServiceController();
                }
            }
        }
        return downloadDatabase;
    }

    /**
     * Reaching the lazy branch requires a ServiceProvider, since the proxy is taken from it on
     * first use.
     */
    public static DownloadWorkerFactory getDatabaseProxy() {
        if (databaseProxy == null) {
            synchronized (DownloadSdk.class) {
                if (databaseProxy == null) {
                    databaseProxy = serviceProvider.getDatabaseProxy();
                }
            }
        }
        return databaseProxy;
    }

    /**
     * Same layout as the chunk pool but with defaultPoolSize threads. The IO pool and, through the
     * mix getters, no other pool fall back to this one.
     */
    public static ExecutorService getCpuThreadPool() {
        if (cpuThreadPool == null) {
            synchronized (DownloadSdk.class) {
                if (cpuThreadPool == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(defaultPoolSize, defaultPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(decode(382, 410, 7811), true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    cpuThreadPool = threadPoolExecutor;
                }
            }
        }
        return cpuThreadPool;
    }

    // XOR-decodes a slice of the encoded string table
    private static String decode(int start, int end, int key) {
        // The result has end - start characters; for example, decode(0, 4, key) builds a
        // 4-character string from the first four table entries. The key must be the one matching
        // that slice for the text to come out as intended.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
