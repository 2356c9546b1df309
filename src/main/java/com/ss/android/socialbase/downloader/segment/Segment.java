/*
 * Writes the downloaded bytes of one segment into the download's temporary file. The constructor
 * opens the temp file, seeks it to the segment's cursor, and builds a ChainedWriter from the
 * shared buffer and this instance. Each write copies a chunk into the file and advances the
 * segment's offset by the chunk size. flush syncs the file, finish flushes it, and close releases
 * it, ignoring any error.
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.RandomFileWriter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.Closeable;
import java.io.IOException;

class Segment implements ChunkWriter {

    private final ChunkWriter delegate;
    private final RandomFileWriter writer;
    private final SegmentInfo segment;

    public Segment(DownloadInfo downloadInfo, SegmentBuffer buffer, SegmentInfo segment)
            throws BaseException {
        this.segment = segment;

        // The file must be opened and positioned before the delegate exists, so no chunk can reach
        // write against an unpositioned file.
        writer = openTempFile(downloadInfo, segment);
        delegate = new ChainedWriter(buffer, this);
    }

    public void flush() throws IOException {
        writer.sync();
    }

    public void finish() throws IOException {
        writer.flush();
    }

    @Override
    public void write(@NonNull Chunk chunk) throws IOException {
        // Only the first chunk.size bytes of chunk.data are written. The offset then grows by that
        // count, whether or not flush or sync has run since.
        writer.write(chunk.data, 0, chunk.size);
        segment.addDownloaded(chunk.size);
    }

    public void close() {
        DownloadUtils.closeQuietly(new Closeable[]{writer});
    }

    public SegmentInfo getSegment() {
        return segment;
    }

    private RandomFileWriter openTempFile(DownloadInfo info, SegmentInfo segment) throws BaseException {
        RandomFileWriter raf = DownloadUtils.createDownloadFile(
                info,
                info.getTempPath(),
                info.getTempName(),
                DownloadSettings.forId(info.getId()).getIntOr(decode(0, 22, 3543), -1)
        );

        try {
            // Seeking to the cursor makes writes land where this segment resumes. A failed seek
            // becomes a BaseException with code 1054 that wraps the IOException.
            raf.seek(segment.getCursor());
        } catch (IOException e) {
            throw new BaseException(1054, e);
        }

        return raf;
    }

    public ChunkWriter getDelegate() {
        return delegate;
    }

    private static short[] table = {3505, 3515, 3490, 3492, 3519, 3464, 3509, 3490, 3505, 3505, 3506, 3493, 3464,
            3492, 3518, 3501, 3506, 3464, 3509, 3502, 3491, 3506};

    /**
     * Builds a string of i2 - i chars, where each char is i3 XOR table[i + k] for k from 0.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ table[i + i4]);
        }
        return new String(cArr);
    }
}
