package io.timeout;

/**
 * One piece of a Buffer: its readable bytes run from pos up to limit.
 */
final class Segment {
    int pos;
    int limit;
    Segment next;
}
