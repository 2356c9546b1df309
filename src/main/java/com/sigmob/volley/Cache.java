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
        public byte[] data;
        public String etag;
        public long serverDate;
        public long softTtl;
        public long ttl;
        public long lastModified;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
