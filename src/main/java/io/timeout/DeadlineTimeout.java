/*
 * Applies timeouts to Sink and Source calls by wrapping each call in enter and exit. enter puts
 * the instance into a static singly linked list kept sorted by expiry behind a sentinel head,
 * starting a daemon watchdog thread if none runs; the watchdog unlinks expired nodes and calls
 * timedOut on them. exit or cancel unlinks the node again, and finding it already gone means it
 * timed out, which exit turns into an InterruptedIOException. scheduleTimeout, cancelScheduled and
 * the watchdog change the list under the class monitor, and the watchdog stops after 60 idle
 * seconds.
 */
package io.timeout;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class DeadlineTimeout extends Timeout {
    private static short[] ENCODED_TABLE = {9290, 9290, 9313, 9294, 9311, 9296, 9305, 9298, 9307, 9313, 9290, 9302, 9292, 9307, 9311, 9306, 9313, 9289, 9311, 9290, 9309, 9302, 9313, 9306, 9297, 9305, 7248, 7245, 7241, 7233, 7243, 7249, 7248, 5124, 5183, 5171, 5168, 5181, 5168, 5183, 5170, 5172, 5173, 5233, 5172, 5183, 5157, 5172, 5155, 5246, 5172, 5161, 5176, 5157};

    /**
     * After this long with an empty queue the watchdog shuts down and head is cleared, so the next
     * enter starts a fresh thread.
     */
    private static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60L);
    private static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);
    /**
     * Sentinel whose next is the soonest-expiring node; null while no watchdog runs.
     */
    static DeadlineTimeout head;
    /**
     * True from enter until the matching cancel; guards against entering twice and lets cancel
     * skip the list when nothing was scheduled.
     */
    private boolean inQueue;
    private DeadlineTimeout next;
    private long timeoutAt;

    /**
     * Goes through cancel, so a second exit after the first returns quietly; throws only when
     * throwOnTimeout is set and the watchdog had already taken the node.
     */
    final void exit(boolean throwOnTimeout) throws IOException {
        boolean timedOut = cancel();
        if (timedOut && throwOnTimeout) throw newTimeoutException(null);
    }

    public final void enter() {
        if (inQueue) throw new IllegalStateException(decodeString(33, 54, 5201));

        long timeoutNanos = timeoutNanos();
        boolean hasDeadline = hasDeadline();
        // With neither a timeout nor a deadline nothing is queued and inQueue stays false, so
        // later cancel and exit report no timeout.
        if (timeoutNanos == 0 && !hasDeadline) {
            return;
        }

        inQueue = true;
        scheduleTimeout(this, timeoutNanos, hasDeadline);
    }

    /**
     * Must run holding the DeadlineTimeout class monitor, since it waits on it. Returns the
     * expired front node, head itself to signal idle shutdown, or null when the caller should look
     * again.
     */
    static DeadlineTimeout takeNext() throws InterruptedException {
        DeadlineTimeout oldWrapper = head.next;

        if (oldWrapper == null) {
            long startNanos = System.nanoTime();
            DeadlineTimeout.class.wait(IDLE_TIMEOUT_MILLIS);
            // head is returned only if the list is still empty and a full 60 s really passed; a
            // notify or early wakeup gives null.
            return head.next == null && (System.nanoTime() - startNanos) >= IDLE_TIMEOUT_NANOS
                    ? DeadlineTimeout.head
                    : null;
        }

        long waitNanos = oldWrapper.remainingNanos(System.nanoTime());

        if (waitNanos > 0) {
            // Splits the wait for the two-argument wait, e.g. 1,500,000 ns becomes 1 ms plus
            // 500,000 ns; null follows because the front node may have changed meanwhile.
            long waitMillis = waitNanos / 1000000L;
            waitNanos -= (waitMillis * 1000000L);
            DeadlineTimeout.class.wait(waitMillis, (int) waitNanos);
            return null;
        } else {
            // The expired front node is unlinked here, so a later cancelScheduled cannot find it
            // and reports a timeout.
            head.next = oldWrapper.next;
            oldWrapper.next = null;
            return oldWrapper;
        }
    }

    protected void timedOut() {
    }

    protected IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException(decodeString(26, 33, 7204));
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    public final Sink sink(final Sink sink) {
        return new Sink() {
            private static short[] ENCODED_TABLE = {21969, 21987, 21993, 22014, 22003, 21956, 22009, 22013, 22005, 22015, 21989, 21988, 21950, 21987, 22009, 22014, 22011, 21944, 20658};

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                Util.checkOffsetAndCount(source.size, 0L, byteCount);
                while (byteCount > 0L) {
                    long toWrite = 0L;
                    // Sums segment sizes from the buffer head until at least 64 KiB or byteCount
                    // is reached, giving each chunk its own timeout window; e.g. byteCount 10 with
                    // a 100-byte first segment writes 10.
                    for (Segment s = source.head; toWrite < 65536L; s = s.next) {
                        int segmentSize = s.limit - s.pos;
                        toWrite += segmentSize;
                        if (toWrite >= byteCount) {
                            toWrite = byteCount;
                            break;
                        }
                    }

                    enter();
                    try {
                        sink.write(source, toWrite);
                        byteCount -= toWrite;
                        // Turns a timeout that fired during a successful write into an exception;
                        // the finally exit(false) then finds inQueue already false.
                        exit(true);
                    } catch (IOException e) {
                        // Reports the failure as a timeout, with the original as cause, if the
                        // watchdog had fired; otherwise the original is rethrown unchanged.
                        throw exitAndWrap(e);
                    } finally {
                        exit(false);
                    }
                }
            }

            @Override
            public void flush() throws IOException {
                enter();
                try {
                    sink.flush();
                    exit(true);
                } catch (IOException e) {
                    throw exitAndWrap(e);
                } finally {
                    exit(false);
                }
            }

            @Override
            public void close() throws IOException {
                enter();
                try {
                    sink.close();
                    exit(true);
                } catch (IOException e) {
                    throw exitAndWrap(e);
                } finally {
                    exit(false);
                }
            }

            @Override
            public Timeout timeout() {
                return DeadlineTimeout.this;
            }

            @Override
            public String toString() {
                return decodeString(0, 18, 21904) + sink + decodeString(18, 19, 20635);
            }

            private static String decodeString(int start, int end, int xorKey) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; ++i) {
                    result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
                }
                return new String(result);
            }
        };
    }

    public final Source source(final Source source) {
        return new Source() {
            private static short[] ENCODED_TABLE = {19203, 19249, 19259, 19244, 19233, 19222, 19243, 19247, 19239, 19245, 19255, 19254, 19308, 19249, 19245, 19255, 19248, 19233, 19239, 19306, 18339};

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                enter();
                try {
                    long result = source.read(sink, byteCount);
                    exit(true);
                    return result;
                } catch (IOException e) {
                    throw exitAndWrap(e);
                } finally {
                    exit(false);
                }
            }

            @Override
            public void close() throws IOException {
                enter();
                try {
                    source.close();
                    exit(true);
                } catch (IOException e) {
                    throw exitAndWrap(e);
                } finally {
                    exit(false);
                }
            }

            @Override
            public Timeout timeout() {
                return DeadlineTimeout.this;
            }

            @Override
            public String toString() {
                return decodeString(0, 20, 19266) + source + decodeString(20, 21, 18314);
            }

            private static String decodeString(int start, int end, int xorKey) {
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; ++i) {
                    result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
                }
                return new String(result);
            }
        };
    }

    final IOException exitAndWrap(IOException e) throws IOException {
        boolean timedOut = cancel();
        if (!timedOut) return e;
        IOException throwOnTimeout = newTimeoutException(e);
        return throwOnTimeout;
    }

    /**
     * Returns true only if the instance was queued and is no longer in the list, meaning the
     * watchdog removed it.
     */
    public final boolean cancel() {
        if (!inQueue) return false;
        inQueue = false;
        return cancelScheduled(this);
    }

    private long remainingNanos(long now) {
        return timeoutAt - now;
    }

    /**
     * Computes the absolute expiry, then inserts in order; e.g. a 5 s timeout with a deadline 3 s
     * away gives timeoutAt = now + 3 s.
     */
    private static synchronized void scheduleTimeout(
            DeadlineTimeout node, long timeoutNanos, boolean hasDeadline) {
        if (DeadlineTimeout.head == null) {
            DeadlineTimeout.head = new DeadlineTimeout();
            Thread watchdogThread = new WatchdogThread();
            watchdogThread.setName(decodeString(0, 26, 9278));
            watchdogThread.start();
        }

        long now = System.nanoTime();
        if (timeoutNanos != 0 && hasDeadline) {
            node.timeoutAt = now + Math.min(timeoutNanos, node.deadlineNanoTime() - now);
        } else if (timeoutNanos != 0) {
            node.timeoutAt = now + timeoutNanos;
        } else if (hasDeadline) {
            node.timeoutAt = node.deadlineNanoTime();
        } else {
            throw new AssertionError();
        }

        long remainingNanos = node.remainingNanos(now);
        // Walks to the first node expiring later, so equal times go after existing ones; notify
        // fires only on insertion at the front, because the watchdog is waiting for the front
        // node's time.
        DeadlineTimeout prev = DeadlineTimeout.head;
        while (true) {
            if (prev.next == null || remainingNanos < prev.next.remainingNanos(now)) {
                node.next = prev.next;
                prev.next = node;
                if (prev == DeadlineTimeout.head) {
                    DeadlineTimeout.class.notify();
                }
                break;
            }
            prev = prev.next;
        }
    }

    /**
     * Returns false when it unlinks the node; true when the node is absent, which after enter
     * means the watchdog already took it.
     */
    private static synchronized boolean cancelScheduled(DeadlineTimeout node) {
        for (DeadlineTimeout prev = DeadlineTimeout.head; prev != null; prev = prev.next) {
            if (prev.next == node) {
                prev.next = node.next;
                node.next = null;
                return false;
            }
        }

        return true;
    }

    /**
     * Daemon thread that loops on takeNext under the class lock and calls timedOut outside it, so
     * a slow callback does not block scheduling or cancelling.
     */
    private static final class WatchdogThread extends Thread {
        private static short[] ENCODED_TABLE = {3549, 3577, 3579, 3581, 3506, 3525, 3571, 3558, 3569, 3578, 3574, 3581, 3573};

        WatchdogThread() {
            super(decodeString(0, 13, 3474));
            setDaemon(true);
        }

        private static String decodeString(int start, int end, int xorKey) {
            char[] result = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
            }
            return new String(result);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    DeadlineTimeout timedOut;
                    synchronized (DeadlineTimeout.class) {
                        timedOut = DeadlineTimeout.takeNext();
                        // null means nothing has expired yet; loop and wait again.
                        if (timedOut == null) continue;
                        if (timedOut == DeadlineTimeout.head) {
                            DeadlineTimeout.head = null;
                            return; // The watchdog thread is idle. Stop!
                        }
                    }

                    timedOut.timedOut();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Same XOR scheme as the tables of the anonymous wrappers and WatchdogThread: each entry in
     * [start, end) is XORed with xorKey.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
