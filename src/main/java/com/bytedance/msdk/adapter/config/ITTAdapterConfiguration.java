package com.bytedance.msdk.adapter.config;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.Map;

/**
 * The configuration side of an ad-network adapter: its versions and the initialisation of the
 * network's SDK. A configuration says through isNewInitFunction() which of the two init calls it
 * serves.
 */
public interface ITTAdapterConfiguration {

    String getAdapterVersion();

    String getNetworkSdkVersion();

    boolean isNewInitFunction();

    void initializeNetwork(Context context, Map<String, Object> params, TTOnNetworkInitializationFinishedListener listener);

    void initAdn(Context context, Map<String, Object> params, IGMInitAdnResult result);

    void setPrivacyConfig(GMPrivacyConfig privacyConfig);
}
