/*
 * Wraps two chunk writers: before passing a chunk to the first writer, it sets the chunk's writer
 * field to the second.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 组合写入器，先将数据块的写入器设为第二个写入器，再委托第一个写入器写入。
 */
class ChainedWriter implements ChunkWriter {
    private final ChunkWriter primary;
    private final ChunkWriter secondary;

    ChainedWriter(ChunkWriter primary, ChunkWriter secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void write(@NonNull Chunk chunk) throws IOException {
        // Assigned before the primary write, so the primary already sees the secondary as the
        // chunk's writer.
        chunk.writer = secondary;
        primary.write(chunk);
    }
}
