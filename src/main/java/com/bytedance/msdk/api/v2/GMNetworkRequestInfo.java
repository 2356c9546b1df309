package com.bytedance.msdk.api.v2;

/**
 * The app id and key of one ad network, which a host may pass instead of the ones in the config.
 */
public class GMNetworkRequestInfo {
    private final String appId;
    private final String appKey;

    public GMNetworkRequestInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
