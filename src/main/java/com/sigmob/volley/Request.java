package com.sigmob.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests: method, URL, body, headers, retry policy and the delivery of the parsed
 * result or the error.
 */
public abstract class Request<T> implements Comparable<Request<T>> {
    /**
     * Lock that subclasses hold while reading their listener.
     */
    protected final Object lock = new Object();
    private final int method;
    private final String url;
    private Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy;
    private boolean shouldCache = true;
    private boolean retryServerErrors = false;
    private volatile boolean canceled;
    private Integer sequence;
    private RequestQueue requestQueue;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
        this.retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
    }

    public int getMethod() {
        return method;
    }

    /**
     * The URL of the request.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Parameters sent as the body when no body is given. None by default.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * The body content type.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The body: the parameters form-encoded, or null when there are none.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return encoded.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Extra headers of the request.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Priority in the queue; higher runs first.
     */
    public int getPriority() {
        return 50;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /**
     * Sets whether the response may be cached.
     */
    public final Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * Sets whether 5xx answers are retried under the retry policy.
     */
    public final Request<?> setShouldRetryServerErrors(boolean retryServerErrors) {
        this.retryServerErrors = retryServerErrors;
        return this;
    }

    public boolean shouldRetryServerErrors() {
        return retryServerErrors;
    }

    /**
     * Cancels the request; its result is then not delivered.
     */
    public void cancel() {
        canceled = true;
        synchronized (lock) {
            errorListener = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    void setRequestQueue(RequestQueue queue) {
        this.requestQueue = queue;
    }

    void finish() {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    /**
     * Parses the raw response on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Gives a chance to refine a network error before it is delivered.
     */
    protected VolleyError parseNetworkError(VolleyError error) {
        return error;
    }

    /**
     * Hands the parsed result to the caller, on the main thread.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Hands the error to the error listener, on the main thread.
     */
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener;
        synchronized (lock) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        int left = getPriority();
        int right = other.getPriority();
        return left == right ? this.sequence - other.sequence : right - left;
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ") + url + " " + getPriority() + " " + sequence;
    }
}
