package com.sigmob.sdk.base.common;

import com.sigmob.sdk.common.models.sigdsp.pb.AdCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ads the device holds, reported with each bid request so the server knows what is cached.
 */
public class ConfigInfo {
    private static final ConfigInfo instance = new ConfigInfo();
    private final Map<String, AdCache> adCaches = new ConcurrentHashMap<>();

    public static ConfigInfo getInstance() {
        return instance;
    }

    /**
     * Cached ads by creative id.
     */
    public Map<String, AdCache> getAdCaches() {
        return adCaches;
    }
}
