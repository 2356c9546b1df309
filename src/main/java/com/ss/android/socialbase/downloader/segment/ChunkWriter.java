package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

/** Takes a filled {@link Chunk}. */
public interface ChunkWriter {
    void write(@NonNull Chunk chunk) throws IOException;
}
