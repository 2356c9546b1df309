package com.sigmob.volley.toolbox;

import java.io.InputStream;
import java.util.Map;

/**
 * Answer of an HTTP stack: status, headers and the body stream.
 */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, String> headers;
    private final InputStream content;

    public HttpResponse(int statusCode, Map<String, String> headers, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getContent() {
        return content;
    }
}
