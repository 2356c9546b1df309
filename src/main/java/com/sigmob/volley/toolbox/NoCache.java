package com.sigmob.volley.toolbox;

import com.sigmob.volley.Cache;

/**
 * Cache that keeps nothing.
 */
public class NoCache implements Cache {
    @Override
    public Cache.Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Cache.Entry entry) {
    }
}
