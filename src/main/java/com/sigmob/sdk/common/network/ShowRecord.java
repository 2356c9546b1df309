package com.sigmob.sdk.common.network;

/**
 * Names of the HTTP headers the SDK sets.
 */
public enum ShowRecord {
    USER_AGENT("User-Agent"),
    LANGUAGE("Accept-Language");

    private final String key;

    ShowRecord(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
