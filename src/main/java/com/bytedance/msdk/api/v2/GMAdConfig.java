package com.bytedance.msdk.api.v2;

import java.util.Map;

/**
 * What the host passes to the mediation core at start: its app id and name and its options.
 */
public class GMAdConfig {
    private final String appId;
    private final String appName;
    private final boolean openAdnTest;
    private final boolean https;
    private final String publisherDid;
    private final GMPrivacyConfig privacyConfig;
    private final GMConfigUserInfoForSegment userInfoForSegment;
    private final GMPangleOption pangleOption;
    private final Map<String, Object> localExtra;

    private GMAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.openAdnTest = builder.openAdnTest;
        this.https = builder.https;
        this.publisherDid = builder.publisherDid;
        this.privacyConfig = builder.privacyConfig != null ? builder.privacyConfig : new GMPrivacyConfig();
        this.userInfoForSegment = builder.userInfoForSegment;
        this.pangleOption = builder.pangleOption != null ? builder.pangleOption : new GMPangleOption();
        this.localExtra = builder.localExtra;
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
        private boolean openAdnTest;
        private boolean https;
        private String publisherDid;
        private GMPrivacyConfig privacyConfig;
        private GMConfigUserInfoForSegment userInfoForSegment;
        private GMPangleOption pangleOption;
        private Map<String, Object> localExtra;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            this.openAdnTest = openAdnTest;
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
