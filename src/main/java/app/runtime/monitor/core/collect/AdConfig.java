package app.runtime.monitor.core.collect;

/**
 * Progress flags of the ANR monitor, one bit a step: the poller set up (2), the looper printers
 * installed (4), the sampler started (8), the first dispatch seen (32).
 */
public final class AdConfig {
    private static volatile long flags;

    public static synchronized void apply(long flag) {
        flags |= flag;
    }
}
