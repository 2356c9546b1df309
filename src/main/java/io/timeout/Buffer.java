package io.timeout;

/**
 * Bytes held in a chain of segments, head first.
 */
public class Buffer {
    Segment head;
    long size;
}
