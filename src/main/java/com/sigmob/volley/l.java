package com.sigmob.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests: method, URL, body, headers, retry policy and the delivery of the parsed
 * result or the error.
 */
public abstract class l<T> implements Comparable<l<T>> {
    /**
     * Lock that subclasses hold while reading their listener.
     */
    protected final Object a = new Object();
    private final int method;
    private final String url;
    private n.a_2 errorListener;
    private c retryPolicy;
    private boolean shouldCache = true;
    private boolean retryServerErrors = false;
    private volatile boolean canceled;
    private Integer sequence;
    private m requestQueue;

    public l(int method, String url, n.a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
        this.retryPolicy = new c(2500, 1, 1.0F);
    }

    public int getMethod() {
        return method;
    }

    /**
     * The URL of the request.
     */
    public String h() {
        return url;
    }

    /**
     * Parameters sent as the body when no body is given. None by default.
     */
    protected Map<String, String> l() {
        return null;
    }

    /**
     * The body content type.
     */
    public String a() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The body: the parameters form-encoded, or null when there are none.
     */
    public byte[] b() {
        Map<String, String> params = l();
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
    public Map<String, String> c() {
        return Collections.emptyMap();
    }

    /**
     * Priority in the queue; higher runs first.
     */
    public int d() {
        return 50;
    }

    public void a(c retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public c getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.a();
    }

    /**
     * Sets whether the response may be cached.
     */
    public final l<?> a(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * Sets whether 5xx answers are retried under the retry policy.
     */
    public final l<?> b(boolean retryServerErrors) {
        this.retryServerErrors = retryServerErrors;
        return this;
    }

    public boolean shouldRetryServerErrors() {
        return retryServerErrors;
    }

    /**
     * Cancels the request; its result is then not delivered.
     */
    public void j() {
        canceled = true;
        synchronized (a) {
            errorListener = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    void setRequestQueue(m queue) {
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
    protected abstract n<T> a(i response);

    /**
     * Gives a chance to refine a network error before it is delivered.
     */
    protected s b(s error) {
        return error;
    }

    /**
     * Hands the parsed result to the caller, on the main thread.
     */
    protected abstract void a(T response);

    /**
     * Hands the error to the error listener, on the main thread.
     */
    public void a(s error) {
        n.a_2 listener;
        synchronized (a) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(l<T> other) {
        int left = d();
        int right = other.d();
        return left == right ? this.sequence - other.sequence : right - left;
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ") + url + " " + d() + " " + sequence;
    }
}
