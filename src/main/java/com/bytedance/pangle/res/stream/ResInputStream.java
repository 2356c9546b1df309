package com.bytedance.pangle.res.stream;

import java.io.InputStream;

/**
 * Counts the bytes read and skipped, so the position in the stream is known.
 */
public class ResInputStream extends ReadCountingInputStream {
    private long position;

    public ResInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    protected void onBytesRead(int i) {
        if (i > 0) {
            this.position += i;
        }
    }

    @Override
    public long skip(long j) {
        long skipped = super.skip(j);
        this.position += skipped;
        return skipped;
    }

    public long getPosition() {
        return this.position;
    }
}
