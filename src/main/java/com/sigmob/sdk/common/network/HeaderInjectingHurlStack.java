/*
 * HurlStack that adds one header to every request it executes. The header's key comes from
 * ShowRecord.USER_AGENT and its value is the string given at construction. RequestManager builds
 * one of these for each queue and passes in the user agent it has resolved.
 */
package com.sigmob.sdk.common.network;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLSocketFactory;

class HeaderInjectingHurlStack extends com.sigmob.volley.toolbox.HurlStack {
    private final String sdkKey;

    @Override
    public com.sigmob.volley.toolbox.HttpResponse executeRequest(com.sigmob.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        // A null or empty header map is swapped for a new TreeMap so the put below always has a
        // writable target; a non-empty map from the caller is changed in place.
        if (additionalHeaders == null || additionalHeaders.isEmpty()) {
            additionalHeaders = new TreeMap<>();
        }
        // Overwrites any value the request already had under this key.
        additionalHeaders.put(ShowRecord.USER_AGENT.getKey(), this.sdkKey);
        return super.executeRequest(request, additionalHeaders);
    }

    public HeaderInjectingHurlStack(String userAgent, com.sigmob.volley.toolbox.HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
        this.sdkKey = userAgent;
    }
}
