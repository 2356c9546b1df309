package com.sigmob.sdk.core;

/**
 * One cached value with the time it was stored.
 */
public class CacheRecord {
    public final String key;
    public final long timestamp;
    public final String value;

    public CacheRecord(String key, long timestamp, String value) {
        this.key = key;
        this.timestamp = timestamp;
        this.value = value;
    }
}
