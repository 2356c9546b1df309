/*
 * Static measures over a list of SegmentInfo, taken in list order. Both methods compare each
 * segment's start against a running right edge, so they assume the list is sorted by start.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import java.util.List;

public class SegmentUtils {

    /**
     * Sums the union of the downloaded ranges [start, offset), merging overlaps. For [0,100),
     * [50,150) and [300,400): 50 ≤ 100 stretches the right edge to 150; 300 > 150 adds 150 and
     * opens a new run; the end adds 100, for 250. After a gap, a segment with no bytes resets the
     * run to -1.
     */
    public static long mergedLength(@NonNull List<SegmentInfo> segments) {
        long totalLength = 0;
        long left = -1;
        long right = -1;

        for (SegmentInfo segment : segments) {
            if (left == -1) {
                if (segment.getDownloadedBytes() > 0) {
                    left = segment.getStart();
                    right = segment.getOffset();
                }

                continue;
            }

            if (segment.getStart() <= right) {
                if (segment.getOffset() > right) {
                    right = segment.getOffset();
                }

                continue;
            }

            totalLength += right - left;

            if (segment.getDownloadedBytes() > 0) {
                left = segment.getStart();
                right = segment.getOffset();
            } else {
                left = -1;
                right = -1;
            }
        }

        if (left >= 0 && right > left) {
            totalLength += right - left;
        }

        return totalLength;
    }

    /**
     * Returns the furthest cursor reachable from 0 without a gap. For starts 0, 100 and 300 with
     * cursors 100, 250 and 350, the end moves to 100, then 250, then stops because 300 > 250. An
     * empty list gives 0.
     */
    public static long getContinuousEnd(@NonNull List<SegmentInfo> segments) {
        long endPosition = 0;
        int len = segments.size();

        for (int i = 0; i < len; i++) {
            SegmentInfo segment = segments.get(i);

            if (segment.getStart() > endPosition) {
                break;
            }

            if (segment.getCursor() > endPosition) {
                endPosition = segment.getCursor();
            }
        }

        return endPosition;
    }
}
