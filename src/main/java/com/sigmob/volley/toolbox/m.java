package com.sigmob.volley.toolbox;

import com.sigmob.volley.b;

/**
 * Cache that keeps nothing.
 */
public class m implements b {
    @Override
    public b.a a(String key) {
        return null;
    }

    @Override
    public void a(String key, b.a entry) {
    }
}
