/*
 * Wraps an InputStream so that none of the overridden operations declare IOException. Each one
 * delegates to the wrapped stream and rethrows any IOException unchecked through sneakyThrow. The
 * three read methods also report what they read to the onBytesRead hook, which subclasses override
 * to track progress. skip, mark and reset report nothing.
 */
package com.bytedance.pangle.res.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ReadCountingInputStream extends FilterInputStream {
    public ReadCountingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public int available() {
        try {
            return super.available();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        try {
            this.in.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean markSupported() {
        return this.in.markSupported();
    }

    @Override
    public synchronized void mark(int i) {
        this.in.mark(i);
    }

    @Override
    public synchronized void reset() {
        try {
            this.in.reset();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long skip(long j) {
        try {
            return this.in.skip(j);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Called after each read with 1 for a single byte, the returned count for array reads, or -1
     * at end of stream; a zero-length array read passes 0.
     */
    protected void onBytesRead(int i) {
    }

    @Override
    public int read() {
        try {
            int read = this.in.read();
            onBytesRead(read != -1 ? 1 : -1);
            return read;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int read(byte[] bArr) {
        try {
            int read = this.in.read(bArr);
            onBytesRead(read);
            return read;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int read(byte[] bArr, int i, int i2) {
        try {
            int read = this.in.read(bArr, i, i2);
            onBytesRead(read);
            return read;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original exception escapes unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
