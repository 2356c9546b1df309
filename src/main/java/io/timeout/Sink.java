package io.timeout;

import java.io.IOException;

/**
 * Takes bytes out of a Buffer.
 */
public interface Sink {
    /**
     * Moves byteCount bytes from the head of source.
     */
    void write(Buffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;

    Timeout timeout();
}
