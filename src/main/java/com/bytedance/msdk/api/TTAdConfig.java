package com.bytedance.msdk.api;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.Map;
import java.util.Set;

/**
 * The older start config of the mediation core, with the first-party network's options flat in
 * it and the adapter configurations the host registers itself.
 */
public class TTAdConfig {
    private String appId;
    private String appName;
    private String publisherDid;
    private boolean openAdnTest;
    private boolean pangleAllowShowNotify = true;
    private boolean pangleAllowShowPageWhenScreenLock;
    private int pangleTitleBarTheme;
    private int pangleDirectDownloadNetworkType;
    private boolean pangleNeedClearTaskReset;
    private boolean pangleUseTextureView;
    private boolean panglePaid;
    private String pangleData;
    private String pangleKeywords;
    private int panglePluginUpdateConfig;
    private Map<String, String> extraData;
    private GMPrivacyConfig privacyConfig = new GMPrivacyConfig();
    private UserInfoForSegment userInfoForSegment;
    private Set<Class<? extends ITTAdapterConfiguration>> adapterConfigurationClasses;
    private Map<String, Map<String, String>> mediatedNetworkConfigurations;
    private Map<String, Map<String, String>> requestOptions;

    public TTAdConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPublisherDid() {
        return publisherDid;
    }

    public boolean isOpenAdnTest() {
        return openAdnTest;
    }

    public boolean isPangleAllowShowNotify() {
        return pangleAllowShowNotify;
    }

    public boolean isPangleAllowShowPageWhenScreenLock() {
        return pangleAllowShowPageWhenScreenLock;
    }

    public int getPangleTitleBarTheme() {
        return pangleTitleBarTheme;
    }

    public int getPangleDirectDownloadNetworkType() {
        return pangleDirectDownloadNetworkType;
    }

    public boolean getPangleNeedClearTaskReset() {
        return pangleNeedClearTaskReset;
    }

    public boolean isPangleUseTextureView() {
        return pangleUseTextureView;
    }

    public boolean isPanglePaid() {
        return panglePaid;
    }

    public String getPangleData() {
        return pangleData;
    }

    public String getPangleKeywords() {
        return pangleKeywords;
    }

    public int getPanglePluginUpdateConfig() {
        return panglePluginUpdateConfig;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public GMPrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public UserInfoForSegment getUserInfoForSegment() {
        return userInfoForSegment;
    }

    public Set<Class<? extends ITTAdapterConfiguration>> getAdapterConfigurationClasses() {
        return adapterConfigurationClasses;
    }

    public Map<String, Map<String, String>> getMediatedNetworkConfigurations() {
        return mediatedNetworkConfigurations;
    }

    public Map<String, Map<String, String>> getRequestOptions() {
        return requestOptions;
    }
}
