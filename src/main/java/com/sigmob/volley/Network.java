package com.sigmob.volley;

/**
 * Performs one request over the network and returns its raw response.
 */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
