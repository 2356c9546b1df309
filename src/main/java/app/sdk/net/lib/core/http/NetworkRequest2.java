package app.sdk.net.lib.core.http;

import java.util.Map;

import okhttp3.Protocol;

/**
 * What a request got back: protocol, status code and message, headers, body length, the times
 * the request went out and the response came in, and the body.
 */
public class NetworkRequest2 {
    private final Protocol protocol;
    private final int code;
    private final String message;
    private final Map<String, String> headers;
    private final long contentLength;
    private final long sentAt;
    private final long receivedAt;
    private final String body;

    public NetworkRequest2(Protocol protocol, int code, String message, Map<String, String> headers,
                           long contentLength, long sentAt, long receivedAt, String body) {
        this.protocol = protocol;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.contentLength = contentLength;
        this.sentAt = sentAt;
        this.receivedAt = receivedAt;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
