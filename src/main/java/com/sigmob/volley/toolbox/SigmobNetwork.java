package com.sigmob.volley.toolbox;

/**
 * Network of the ads and log queues; it runs requests as the basic network does.
 */
public class SigmobNetwork extends BasicNetwork {
    public SigmobNetwork(HurlStack stack) {
        super(stack);
    }
}
