package com.sigmob.volley;

/**
 * Retry policy: per-attempt timeouts, a maximum retry count and a backoff multiplier applied to
 * the timeout after each failed attempt.
 */
public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private final int connectTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this(initialTimeoutMs, initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    /**
     * Read timeout and connect timeout given apart.
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int connectTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.connectTimeoutMs = connectTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * The read timeout of the next attempt.
     */
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    public int getConnectTimeout() {
        return connectTimeoutMs;
    }

    /**
     * Counts one retry and grows the timeout, or throws the error when no retry is left.
     */
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
