package com.bytedance.msdk.api.v2.ad.custom.bean;

/**
 * The config entry of a custom network: its name and the class that initialises it.
 */
public class GMCustomInitConfig {
    private final String adnName;
    private final String adnInitClassName;

    public GMCustomInitConfig(String adnName, String adnInitClassName) {
        this.adnName = adnName;
        this.adnInitClassName = adnInitClassName;
    }

    public String getADNName() {
        return adnName;
    }

    public String getAdnInitClassName() {
        return adnInitClassName;
    }
}
