package com.sigmob.volley;

/**
 * Error of a request. Carries the network response when the server answered.
 */
public class s extends Exception {
    public final i a;

    public s() {
        this.a = null;
    }

    public s(i response) {
        super(response == null ? null : String.valueOf(response.a));
        this.a = response;
    }

    public s(String message) {
        super(message);
        this.a = null;
    }

    public s(Throwable cause) {
        super(cause);
        this.a = null;
    }
}
