package ads.init;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.init.network.AppIdRequest;
import ads.init.network.AppInitAdapter;
import ads.init.network.AppKeyRequest;
import ads.init.network.ConfigInitAdapter;
import ads.init.network.CredentialsRequest;
import ads.init.network.DefaultInitAdapter;
import ads.init.network.DeviceInfoRequest;
import ads.init.network.LegacyAppIdRequest;
import ads.init.network.LocalInitAdapter;
import ads.init.network.NetworkInitAdapter;
import ads.sdk.core.settings.callback.ConfigLoadListener;
import ads.settings.SdkSettings;
import com.bytedance.msdk.adapter.config.DefaultAdapterClasses;
import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

/**
 * The adapter configurations found on the class path, and the init of the networks the config
 * names: each network's init builder starts its adapter, custom networks go through
 * AdnInitializer, and every network's outcome is kept here.
 */
public class AdapterRegistry {
    private static final String TAG = "AdapterRegistry";
    private static volatile AdapterRegistry instance;
    private static volatile Map<String, ITTAdapterConfiguration> adapterConfigurations;
    private static final Map<String, Pair<Boolean, String>> initResults = new ConcurrentHashMap<>();
    private static volatile CountDownLatch initLatch;
    private final Map<String, GMCustomAdapterConfiguration> customConfigurations = new ConcurrentHashMap<>();

    public static AdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the init of every configured network, then tells the listener.
     */
    public void init(Context context, ConfigLoadListener listener) {
        CountDownLatch latch = new CountDownLatch(1);
        initLatch = latch;
        try {
            NetworkInitAdapter[] networks = {
                    new AppIdRequest(context), new AppInitAdapter(context), new AppKeyRequest(context),
                    new ConfigInitAdapter(context), new CredentialsRequest(context), new DefaultInitAdapter(context),
                    new DeviceInfoRequest(context), new LegacyAppIdRequest(context), new LocalInitAdapter(context)};
            for (NetworkInitAdapter network : networks) {
                network.initIfNeeded();
            }
            AdnInitializer.initAll(context);
        } finally {
            latch.countDown();
        }
        if (listener != null) {
            listener.onResult();
        }
    }

    /**
     * Adapter configurations by class name, one for each default adapter class that is present
     * and each one the app set.
     */
    public static Map<String, ITTAdapterConfiguration> getAdapterConfigurations() {
        if (adapterConfigurations == null) {
            synchronized (AdapterRegistry.class) {
                if (adapterConfigurations == null) {
                    Map<String, ITTAdapterConfiguration> map = new HashMap<>();
                    for (String className : DefaultAdapterClasses.getClassNames()) {
                        addConfiguration(map, className);
                    }
                    Set<Class<? extends ITTAdapterConfiguration>> appClasses = SdkSettings.getInstance().getAdapterConfigurationClasses();
                    if (appClasses != null) {
                        for (Class<? extends ITTAdapterConfiguration> appClass : appClasses) {
                            addConfiguration(map, appClass.getName());
                        }
                    }
                    adapterConfigurations = map;
                }
            }
        }
        return adapterConfigurations;
    }

    private static void addConfiguration(Map<String, ITTAdapterConfiguration> map, String className) {
        try {
            Object configuration = Class.forName(className).newInstance();
            if (configuration instanceof ITTAdapterConfiguration) {
                map.put(className, (ITTAdapterConfiguration) configuration);
            }
        } catch (Throwable e) {
            // The network's adapter is not in the app; its init reports it as missing.
        }
    }

    public static void onInitResult(String adnName, Pair<Boolean, String> result) {
        if (adnName != null && result != null) {
            initResults.put(adnName, result);
        }
    }

    public static Map<String, Pair<Boolean, String>> getInitResults() {
        return initResults;
    }

    public static int getResultCount() {
        return initResults.size();
    }

    public static void logResults() {
        for (Map.Entry<String, Pair<Boolean, String>> entry : initResults.entrySet()) {
            Logger.d(TAG, entry.getKey() + " " + entry.getValue().first + " " + entry.getValue().second);
        }
    }

    public static boolean isInitPending() {
        CountDownLatch latch = initLatch;
        return latch != null && latch.getCount() > 0;
    }

    /**
     * Waits up to three seconds for a running network init.
     */
    public static void awaitInit() {
        CountDownLatch latch = initLatch;
        if (latch == null) {
            return;
        }
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The network SDK version of the network's adapter, or null when its adapter is absent.
     */
    public static String lookupConfig(Map<String, Object> localExtra, String adnName) {
        ITTAdapterConfiguration configuration = getAdapterConfigurations().get(DefaultAdapterClasses.getClassNameByAdnName(adnName));
        return configuration == null ? null : configuration.getNetworkSdkVersion();
    }

    public GMCustomAdapterConfiguration getConfiguration(String adnName) {
        return adnName == null ? null : customConfigurations.get(adnName);
    }

    public void putConfiguration(String adnName, GMCustomAdapterConfiguration configuration) {
        if (adnName != null && configuration != null) {
            customConfigurations.put(adnName, configuration);
        }
    }
}
