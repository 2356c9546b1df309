/*
 * Base for Runnables that post themselves to an Android Handler. start() uses the fixed delay and
 * start(long) an explicit one; a delay of zero or less posts at once. A subclass repeats by
 * calling start(getInterval()) from run, as PollingTask does.
 */
package app.timer;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    private final long delay;
    private final long interval;
    private Handler handler;

    DelayedTask(Handler handler, long delay, long interval) {
        this.handler = handler;
        this.delay = delay;
        this.interval = interval;
    }

    void start() {
        if (getDelay() > 0) {
            handler.postDelayed(this, getDelay());
        } else {
            handler.post(this);
        }
    }

    long getDelay() {
        return delay;
    }

    void start(long delay) {
        if (delay > 0) {
            handler.postDelayed(this, delay);
        } else {
            handler.post(this);
        }
    }

    long getInterval() {
        return interval;
    }

}
