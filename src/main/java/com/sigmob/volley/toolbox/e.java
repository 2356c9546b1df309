package com.sigmob.volley.toolbox;

/**
 * Network of the ads and log queues; it runs requests as the basic network does.
 */
public class e extends b {
    public e(j stack) {
        super(stack);
    }
}
