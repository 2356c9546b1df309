package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.Map;

/**
 * Base of the configuration of a network the host brings itself (a custom network). The core
 * calls initializeInnerADN once; isInit() is true from then on.
 */
public abstract class GMCustomAdapterConfiguration {
    private volatile boolean init;

    public abstract String getNetworkSdkVersion();

    public abstract String getAdapterSdkVersion();

    public abstract void initializeADN(Context context, GMCustomInitConfig config, Map<String, Object> localExtra);

    public final void initializeInnerADN(Context context, GMCustomInitConfig config, Map<String, Object> localExtra) {
        init = true;
        initializeADN(context, config, localExtra);
    }

    public boolean isInit() {
        return init;
    }
}
