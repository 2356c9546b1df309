/*
 * Static holder for process-wide runtime state. It keeps the application context, an
 * AppInfoProvider built from InitConfig, the init timestamp and a lazily created PreferenceStore.
 * One Loader and one Registry are made when the class loads. Bootstrap calls init during setup,
 * and each getter returns the value last stored, so reads made before init see null or zero.
 */
package app.runtime;

import android.annotation.SuppressLint;
import android.content.Context;

import app.runtime.monitor.core.collect.AppInfoProvider;
import app.runtime.monitor.core.collect.PreferenceStore;
import sdk.core.monitor.crash.runtime.Loader;

import java.util.concurrent.ConcurrentHashMap;

public final class GlobalState {
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static AppInfoProvider engine;
    private static long initTime;
    private static String channel = "default";
    private static boolean debug = false;
    private static volatile int status;
    /**
     * Created eagerly, and the same instance is returned for the life of the process, as with
     * registry below.
     */
    private static Loader loader = new Loader();
    private static Registry registry = new Registry();
    private static PreferenceStore helper = null;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Records the init time, the context and a new AppInfoProvider. Before this runs, getAppContext and
     * getEngine return null.
     */
    static void init(final Context context, final InitConfig config) {
        // Wall-clock milliseconds, so the value shifts if the device clock is changed.
        initTime = System.currentTimeMillis();
        appContext = context;
        engine = new AppInfoProvider(appContext, config);
    }

    public static boolean isDebug() {
        return debug;
    }
    private static volatile ConcurrentHashMap<Integer, String> codeMessages;

    public static ConcurrentHashMap<Integer, String> getCodeMessages() {
        return codeMessages;
    }

    public static AppInfoProvider getEngine() {
        return engine;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static PreferenceStore getHelper(){
        // Built on first use from appContext, so this relies on init having run first.
        if (helper == null) {
            synchronized(GlobalState.class) {
                helper = new PreferenceStore(appContext);
            }
        }
        return helper;
    }

    public static int getStatus() {
        return status;
    }

    public static Loader getLoader() {
        return loader;
    }
    private static volatile String deviceId;

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getChannel() {
        return channel;
    }

    public static Registry getRegistry() {
        return registry;
    }


}
