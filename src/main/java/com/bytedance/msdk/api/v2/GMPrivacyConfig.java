package com.bytedance.msdk.api.v2;

/**
 * What the host lets the ad networks read. A host overrides the methods to withhold something;
 * by default everything is allowed.
 */
public class GMPrivacyConfig {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
