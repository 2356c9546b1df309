package com.bytedance.msdk.api.v2;

import java.util.Map;

/**
 * What the host passes to the mediation core at start: its app id and name; the other options
 * keep their defaults.
 */
public class GMAdConfig {
    private final String appId;
    private final String appName;
    private final GMPrivacyConfig privacyConfig = new GMPrivacyConfig();
    private final GMPangleOption pangleOption = new GMPangleOption();
    private GMConfigUserInfoForSegment userInfoForSegment;
    private String publisherDid;
    private boolean openAdnTest;
    private boolean https;
    private Map<String, Object> localExtra;

    private GMAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isOpenAdnTest() {
        return openAdnTest;
    }

    public boolean isHttps() {
        return https;
    }

    public String getPublisherDid() {
        return publisherDid;
    }

    public GMPrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public GMConfigUserInfoForSegment getGMConfigUserInfoForSegment() {
        return userInfoForSegment;
    }

    public GMPangleOption getGMPangleOption() {
        return pangleOption;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
