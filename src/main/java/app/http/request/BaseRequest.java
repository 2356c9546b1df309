/*
 * Holds the state the HTTP request classes share: an OkHttp client, a target URL, a header map and
 * a request id that starts as a random UUID. Subclasses build an OkHttp request from this state
 * and call applyHeaders to copy the headers onto their builder.
 */
package app.http.request;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseRequest {
    protected String requestId = null;

    protected final Map<String, String> headers = new HashMap<>();

    protected String url = null;

    protected OkHttpClient client;

    public BaseRequest( OkHttpClient client) {
        this.client = client;
        setRequestId(UUID.randomUUID().toString());
    }

    /**
     * Entries with a null or empty name are skipped, and a null value is sent as an empty string.
     * Because header() replaces any same-named header already on the builder, each name ends up
     * with one value.
     */
    protected void applyHeaders(Request.Builder builder) {
        if (null == builder) {
            return;
        }
        // headers
        if (headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String k = header.getKey();
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                String v = header.getValue();
                v = v == null ? "" : v;
                builder.header(k, v);
            }
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getRequestId() {
        return requestId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
