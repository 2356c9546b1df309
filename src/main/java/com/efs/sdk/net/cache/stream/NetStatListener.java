package com.efs.sdk.net.cache.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Told of each HTTP exchange by the network layer: an id for it, the finished request, the
 * response, and the response body to decode.
 */
public interface NetStatListener {
    void onStart();

    String nextId();

    void onRequestFinished(RequestInfo requestInfo);

    void onResponse(ResponseInfo responseInfo);

    InputStream decodeStream(String url, String encoding, String contentEncoding, InputStream inputStream);

    interface RequestInfo {
        String getId();

        String getUrl();

        String getIp();

        byte[] getBody() throws IOException;
    }

    interface ResponseInfo {
        String getId();

        int getStatusCode();
    }
}
