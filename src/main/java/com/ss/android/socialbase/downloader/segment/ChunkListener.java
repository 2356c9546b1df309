package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

/** A pool of chunks: hands out an empty one and takes a used one back. */
public interface ChunkListener {
    @NonNull
    Chunk obtain() throws PauseException, InterruptedException;

    void recycle(@NonNull Chunk chunk);
}
