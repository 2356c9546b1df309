package com.sigmob.volley;

/**
 * Parsed result of a request: the value and its cache entry, or the error.
 */
public class Response<T> {
    public final T a;
    public final Cache.Entry b;
    public final VolleyError c;

    private Response(T result, Cache.Entry cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    private Response(VolleyError error) {
        this.a = null;
        this.b = null;
        this.c = error;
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
        return c == null;
    }

    /**
     * Receives the error of a failed request.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
