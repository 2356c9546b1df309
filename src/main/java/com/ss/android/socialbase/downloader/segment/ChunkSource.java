package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

/** Hands out filled chunks in the order they were written. */
public interface ChunkSource {
    @NonNull
    Chunk take() throws PauseException, InterruptedException;
}
