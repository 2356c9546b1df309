package com.sigmob.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache of a request queue, keyed by request URL.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * One cached response: its body, validators and expiry times, as parsed from the headers.
     */
    class Entry {
        public byte[] a;
        public String b;
        public long c;
        public long d;
        public long e;
        public long f;
        public Map<String, String> g = Collections.emptyMap();
    }
}
