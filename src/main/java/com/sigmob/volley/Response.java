package com.sigmob.volley;

/**
 * Parsed result of a request: the value and its cache entry, or the error.
 */
public class Response<T> {
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * A successful result.
     */
    @SuppressWarnings("unchecked")
    public static <T> Response<T> success(Object result, Cache.Entry cacheEntry) {
        return new Response<T>((T) result, cacheEntry);
    }

    /**
     * A failed result.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * Receives the error of a failed request.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
