package com.sigmob.volley;

/**
 * Parsed result of a request: the value and its cache entry, or the error.
 */
public class n<T> {
    public final T a;
    public final b.a b;
    public final s c;

    private n(T result, b.a cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    private n(s error) {
        this.a = null;
        this.b = null;
        this.c = error;
    }

    /**
     * A successful result.
     */
    @SuppressWarnings("unchecked")
    public static <T> n<T> a(Object result, b.a cacheEntry) {
        return new n<T>((T) result, cacheEntry);
    }

    /**
     * A failed result.
     */
    public static <T> n<T> a(s error) {
        return new n<T>(error);
    }

    public boolean a() {
        return c == null;
    }

    /**
     * Receives the error of a failed request.
     */
    public interface a_2 {
        void onErrorResponse(s error);
    }
}
