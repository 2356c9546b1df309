/*
 * A Cache that discards every put and returns null from every get.
 */
package com.sigmob.sdk.cache;

import com.sigmob.sdk.core.CacheRecord;

public class NullCache implements Cache {

    @Override
    public void put(String key, CacheRecord record) {
    }

    @Override
    public CacheRecord get(String key) {
        return null;
    }

}
