package io.timeout;

import java.io.IOException;

/**
 * Gives bytes into a Buffer.
 */
public interface Source {
    /**
     * Appends at most byteCount bytes to sink; returns how many, or -1 at the end.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    void close() throws IOException;

    Timeout timeout();
}
