package com.sigmob.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache of a request queue, keyed by request URL.
 */
public interface b {

    a a(String key);

    void a(String key, a entry);

    /**
     * One cached response: its body, validators and expiry times, as parsed from the headers.
     */
    class a {
        public byte[] a;
        public String b;
        public long c;
        public long d;
        public long e;
        public long f;
        public Map<String, String> g = Collections.emptyMap();
    }
}
