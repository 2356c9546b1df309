/*
 * Passes an InputStream through as chunks without reading ahead. Each take reads once into a
 * single reused chunk on the caller's thread, so recycle has nothing to do.
 */
package com.ss.android.socialbase.downloader.stream;

import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.segment.Chunk;

import java.io.IOException;
import java.io.InputStream;

public class DirectStream implements BufferSource {
    private final InputStream input;
    private final Chunk segment;

    public DirectStream(InputStream input, int bufferSize) {
        this.input = input;
        this.segment = new Chunk(bufferSize);
    }

    @Override
    public void cancel() {
        // Cancelling only closes the input quietly; there is no flag, so a later take still calls
        // read on the closed stream.
        DownloadUtils.closeQuietly(this.input);
    }

    @Override
    public Chunk take() throws IOException {
        // size is the count InputStream.read returns, or -1 at end of stream. The same chunk comes
        // back every time, so the next take overwrites its data.
        this.segment.size = this.input.read(this.segment.data);
        return this.segment;
    }

    @Override
    public void recycle(Chunk chunk) {
    }
}
