package com.sigmob.volley;

/**
 * Error of a request. Carries the network response when the server answered.
 */
public class VolleyError extends Exception {
    public final NetworkResponse a;

    public VolleyError() {
        this.a = null;
    }

    public VolleyError(NetworkResponse response) {
        super(response == null ? null : String.valueOf(response.a));
        this.a = response;
    }

    public VolleyError(String message) {
        super(message);
        this.a = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.a = null;
    }
}
