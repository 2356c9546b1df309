package app.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the host app hands to Bootstrap.init: its report parameters (a map that the monitor fills
 * in with the app's version details where they are missing), a second map kept as is, the
 * device id, which the host sets once it has one (the monitor polls for it), and the user id.
 */
public class InitConfig {
    private final Map<String, Object> infoMap;
    private final Map<String, Object> infoCache;
    private final Map<String, Object> configMap = new ConcurrentHashMap<>();
    private volatile String appKey;
    private final String userId;

    public InitConfig(Map<String, Object> infoMap, Map<String, Object> infoCache, String appKey, String userId) {
        this.infoMap = infoMap;
        this.infoCache = infoCache;
        this.appKey = appKey;
        this.userId = userId;
    }

    public Map<String, Object> getInfoMap() {
        return infoMap;
    }

    public Map<String, Object> getInfoCache() {
        return infoCache;
    }

    /**
     * The monitor's settings, such as its upload url; unlike the two maps above, never put into a
     * report.
     */
    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }
}
