package com.ss.android.socialbase.downloader.stream;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.segment.Chunk;

import java.io.IOException;

/** Reads a response body chunk by chunk; a chunk whose size is -1 marks the end of the body. */
public interface BufferSource {
    Chunk take() throws BaseException, InterruptedException, IOException;

    void recycle(Chunk chunk);

    void cancel();
}
