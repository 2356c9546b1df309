package com.bytedance.msdk.api.v2;

/**
 * Called once the mediation config is loaded.
 */
public interface GMSettingConfigCallback {

    void configLoad();
}
