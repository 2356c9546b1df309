package com.sigmob.sdk.base.models;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Macros of tracking URLs: each key found in a URL is replaced by its value.
 */
public class SigMacroCommon {
    private final Map<String, String> macros = new ConcurrentHashMap<>();

    public void addMarcoKey(String key, String value) {
        macros.put(key, value);
    }

    public String macroProcess(String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            result = result.replace(macro.getKey(), macro.getValue());
        }
        return result;
    }
}
