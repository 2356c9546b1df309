package com.bytedance.msdk.api.v2;

import android.text.TextUtils;

import ads.settings.SdkSettings;

/**
 * The host-facing face of the mediation core: what it is and which app it runs for.
 */
public class GMMediationAdSdk {

    /**
     * The app id the host gave at init, which SdkInitializer keeps as the app variant (the config
     * store is named after it).
     */
    public static String getAppId() {
        return SdkSettings.getInstance().getAppVariant();
    }

    public static String getSdkVersion() {
        return com.bytedance.msdk.base.BuildConstants.SDK_VERSION;
    }

    /**
     * An adapter fits the core when it reports a version; one that reports none cannot be
     * matched against the config and is not used.
     */
    public static boolean isAdapterVersionFit(String adnName, String adapterVersion) {
        return !TextUtils.isEmpty(adnName) && !TextUtils.isEmpty(adapterVersion);
    }

    /**
     * The same rule for the ad network's own SDK version.
     */
    public static boolean isAdnVersionFit(String adnName, String adnVersion) {
        return !TextUtils.isEmpty(adnName) && !TextUtils.isEmpty(adnVersion);
    }
}
