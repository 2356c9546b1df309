package com.sigmob.sdk.common;

/**
 * The app's registration with the ad network, taken from the strategy answer.
 */
public class ClientInfo {
    private static final ClientInfo instance = new ClientInfo();
    private volatile String appId;

    public static ClientInfo getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
