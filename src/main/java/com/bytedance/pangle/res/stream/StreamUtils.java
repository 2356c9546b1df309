package com.bytedance.pangle.res.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtils {

    /**
     * Reads exactly len bytes into b from off; EOFException when the stream ends first.
     */
    static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        int done = 0;
        while (done < len) {
            int read = in.read(b, off + done, len - done);
            if (read < 0) {
                throw new EOFException();
            }
            done += read;
        }
    }
}
