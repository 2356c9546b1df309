package com.bytedance.msdk.api.v2;

/**
 * The app id and key of one ad network, which a host may pass instead of the ones in the config.
 */
public class GMNetworkRequestInfo {
    private final String adNetworkName;
    private final String appId;
    private final String appKey;

    public GMNetworkRequestInfo(String adNetworkName, String appId, String appKey) {
        this.adNetworkName = adNetworkName;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
