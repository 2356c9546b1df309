package app.runtime.internal.base.util;

import java.io.Closeable;

public final class StreamCloser {
    /**
     * Null is ignored, and so is an error while closing.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
