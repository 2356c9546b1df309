package com.sigmob.volley;

/**
 * Performs one request over the network and returns its raw response.
 */
public interface f {
    i a(l<?> request) throws s;
}
