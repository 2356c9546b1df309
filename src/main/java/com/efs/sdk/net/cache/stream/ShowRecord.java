package com.efs.sdk.net.cache.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper of the decoders.
 */
final class ShowRecord {
    /**
     * Copies in to out through buffer until in ends; returns the bytes copied.
     */
    static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
