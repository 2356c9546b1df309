package com.sigmob.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Raw network response: status code, body and headers.
 */
public class NetworkResponse {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;
    public final long d;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.a = statusCode;
        this.b = data;
        this.c = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.d = networkTimeMs;
    }
}
