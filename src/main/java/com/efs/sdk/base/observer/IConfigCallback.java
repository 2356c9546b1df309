package com.efs.sdk.base.observer;

import java.util.Map;

/**
 * Told once, on the main thread, the config values for the keys it was registered with.
 */
public interface IConfigCallback {
    void onChange(Map<String, String> configMap);
}
