package com.efs.sdk.base.core.config;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.DeviceUtil;
import com.efs.sdk.base.core.util.NetworkUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the SDK learns while running (the network type NetworkChangeReceiver records); they go
 * with every record log.
 */
public final class ConfigHolder implements ConfigSource {
    public final Map<String, String> store = new ConcurrentHashMap<>();

    private ConfigHolder() {
    }

    /**
     * The process the logs come from; flow limits are also counted per tag.
     */
    public String getTag() {
        return DeviceUtil.getProcessName();
    }

    /**
     * The current network state; UploadHandler waits in some states.
     */
    public String getState() {
        return NetworkUtil.getNetworkType(ControllerCenter.getGlobalEnvStruct().mAppContext);
    }

    @Override
    public Map<String, String> getGlobalParams() {
        return store;
    }

    public static final class AppConfigProvider {
        private static final ConfigHolder INSTANCE = new ConfigHolder();

        public static ConfigHolder getInstance() {
            return INSTANCE;
        }
    }
}
