package com.ss.android.socialbase.downloader.segment;

/**
 * One buffer of a download stream: the bytes read, how many of them are valid (-1 marks the end of
 * the stream), the writer it goes to, and the next buffer in a queue.
 */
public class Chunk {
    public final byte[] data;
    public int size;
    public ChunkWriter writer;
    public Chunk next;

    public Chunk(int capacity) {
        this.data = new byte[capacity];
    }
}
