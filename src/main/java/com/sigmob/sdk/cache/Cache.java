package com.sigmob.sdk.cache;

import com.sigmob.sdk.core.CacheRecord;

/**
 * Key-value store of cache records.
 */
public interface Cache {
    void put(String key, CacheRecord record);

    CacheRecord get(String key);
}
