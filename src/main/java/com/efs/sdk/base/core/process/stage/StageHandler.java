/*
 * Base of a singly linked chain of stages; forward passes a request to next and ends the chain
 * silently when next is null.
 */
package com.efs.sdk.base.core.process.stage;

import com.efs.sdk.base.core.data.NetworkRequest2;

public abstract class StageHandler {
    public StageHandler next;

    /**
     * 具体处理逻辑，处理完后，转交给后一个 handler，即 next
     */
    public abstract void handle(NetworkRequest2 networkRequest2);

    final void forward(NetworkRequest2 networkRequest2) {
        if (this.next != null) {
            this.next.handle(networkRequest2);
        }
    }
}
