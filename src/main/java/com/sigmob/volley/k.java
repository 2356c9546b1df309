package com.sigmob.volley;

/**
 * The response could not be parsed.
 */
public class k extends s {
    public k(i response) {
        super(response);
    }

    public k(Throwable cause) {
        super(cause);
    }
}
