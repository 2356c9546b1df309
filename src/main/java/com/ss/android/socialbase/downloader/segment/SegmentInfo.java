/*
 * Tracks one download segment's byte range [start, end] and its progress. offset counts bytes
 * added through addDownloaded and is kept at or below end + 1 whenever it is set or read. cursor
 * marks where writing resumes and only accepts values at or past offset; getCursor also checks the
 * attached provider worker and returns the worker's offset when it is further on. An end of -1
 * means the end is unknown. Segments convert to and from a three-key JSON object, and a rebuilt
 * segment resumes with its cursor at the stored offset. refCount is a plain int changed by acquire
 * and release.
 */
package com.ss.android.socialbase.downloader.segment;

import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class SegmentInfo {
    private JSONObject json;
    private final long start;
    private long end;
    private volatile long cursor;
    private final AtomicLong offset = new AtomicLong();   // exclusive
    private int index;
    // When bytes were last added, in ms since the epoch; 0 before the first.
    private volatile long time;
    /**
     * Read once into a local in getCursor, so a concurrent change cannot turn it null between the
     * check and the use.
     */
    volatile SegmentWorker provider;
    int refCount = 0;

    public SegmentInfo(long start, long end) {
        this.start = start;
        this.offset.set(start);
        this.cursor = start;
        // An end before start is stored as -1; for example, (100, 50) gives end -1.
        this.end = end >= start ? end : -1;
    }

    public SegmentInfo(JSONObject json) {
        // start is set first and setEnd runs before setOffset, so the offset clamp sees the loaded
        // range. If the stored end is below start and not -1, setEnd logs it and end stays 0.
        // index and time keep their default of 0.
        start = json.optLong(decode(0, 2, 7662));
        setEnd(json.optLong(decode(2, 4, 7335)));
        setOffset(json.optLong(decode(4, 6, 7667)));
        setCursor(getOffset());
    }

    public SegmentInfo(SegmentInfo segmentInfo) {
        start = segmentInfo.start;
        end = segmentInfo.end;
        offset.set(segmentInfo.offset.get());
        // The copy's cursor starts at the source offset, not the source cursor; provider, refCount
        // and the cached JSON are not carried over.
        cursor = offset.get();
        index = segmentInfo.index;
        time = segmentInfo.time;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public long getStart() {
        return start;
    }

    public long getOffset() {
        long value = offset.get();
        // With end 99 and a raw offset of 150, this returns 100. When end is 0 or -1, no clamp
        // applies.
        if (end > 0 && value > end + 1) {
            return end + 1;
        }
        return value;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Adds the given number of downloaded bytes to the offset.
     */
    void addDownloaded(long offset) {
        this.offset.addAndGet(offset);
        time = System.currentTimeMillis();
    }

    public long time() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOffset(long value) {
        // Keeps the value within start to end + 1; with start 10 and end 99, both 5 and 200 are
        // adjusted, to 10 and 100.
        if (value < start) {
            value = start;
        }
        if (end > 0 && value > end + 1) {
            value = end + 1;
        }

        offset.set(value);
    }

    public long getDownloadedBytes() {
        // This uses the raw offset without the end clamp, so it can exceed the segment's size.
        return offset.get() - start;
    }

    public long getLength() {
        // Counts the bytes left from the cursor to end inclusive: with end 99 and cursor 40 the
        // result is 60, and it is -1 when end is unknown.
        return end >= start ? end - getCursor() + 1 : -1;
    }

    public int getIndex() {
        return index;
    }

    public void setCursor(long value) {
        // Values behind the current offset are ignored, so the cursor never points at bytes before
        // those already counted.
        if (value >= offset.get()) {
            cursor = value;
        }
    }

    public long getCursor() {
        SegmentWorker provider = this.provider;
        if (provider != null) {
            long position = provider.getCurrentOffset();
            // The provider's position wins only when it is beyond the stored cursor; otherwise the
            // stored cursor is returned.
            if (position > cursor) {
                return position;
            }
        }

        return cursor;
    }

    void setEnd(long end) {
        if (end >= start) {
            this.end = end;
        } else {
            // The log line includes the rejected value and this segment's toString.
            Log.w(decode(8, 15, 619), decode(15, 41, 8014) + end + decode(41, 53, 991) + this);

            // -1 is still accepted as an unknown end
            if (end == -1) {
                this.end = end;
            }
        }
    }

    void acquire() {
        ++refCount;
    }

    void release() {
        --refCount;
    }

    int getRefCount() {
        return refCount;
    }

    void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = this.json;

        if (json == null) {
            json = new JSONObject();
            this.json = json;
        }

        json.put(decode(53, 55, 4052), getStart());
        json.put(decode(55, 57, 9801), getOffset());
        json.put(decode(57, 59, 1826), getEnd());

        return json;
    }

    public static String joinSegments(List<SegmentInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            // Sorts the caller's list in place by start, then appends each segment's toString
            // followed by a separator. A null or empty list returns null.
            Collections.sort(list, new Comparator<SegmentInfo>() {
                @Override
                public int compare(SegmentInfo segment, SegmentInfo segment2) {
                    return Long.compare(segment.getStart(), segment2.getStart());
                }
            });

            StringBuilder sb = new StringBuilder();

            for (SegmentInfo segment : list) {
                sb.append(segment).append(decode(6, 8, 5157));
            }

            return sb.toString();
        }
    }

    @Override
    public String toString() {
        // getCursor here may consult the provider, so the printed cursor can differ from the
        // stored field.
        return decode(59, 79, 23794) + start +
                decode(79, 96, 30308) + offset +
                decode(96, 117, 20352) + getCursor() +
                decode(117, 130, 28938) + end + "}";
    }

    private static short[] table = {7581, 7578, 7362, 7369, 7568, 7558, 5160, 5167, 568, 526, 524, 518, 526, 517,
            543, 7997, 7979, 7994, 7947, 7968, 7978, 7937, 7976, 7976, 7997, 7979, 7994, 8052, 8046, 7979, 7968, 7978,
            7937, 7976, 7976, 7997, 7979, 7994, 8046, 8051, 8046, 1011, 1023, 940, 954, 952, 946, 954, 945, 939, 1023,
            994, 1023, 4007, 4000, 9770, 9788, 1863, 1868, 23713, 23703, 23701, 23711, 23703, 23708, 23686, 23689,
            23681, 23686, 23699, 23680, 23686, 23741, 23700, 23700, 23681, 23703, 23686, 23759, 30280, 30317, 30276,
            30215, 30225, 30230, 30230, 30209, 30218, 30224, 30251, 30210, 30210, 30231, 30209, 30224, 30297, 20396,
            20361, 20384, 20451, 20469, 20466, 20466, 20453, 20462, 20468, 20431, 20454, 20454, 20467, 20453, 20468,
            20434, 20453, 20449, 20452, 20413, 28966, 28931, 28970, 29039, 29028, 29038, 28997, 29036, 29036, 29049,
            29039, 29054, 28983};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ table[i + i4]);
        }
        return new String(cArr);
    }
}
