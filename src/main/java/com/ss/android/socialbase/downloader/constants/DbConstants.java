package com.ss.android.socialbase.downloader.constants;

import android.content.ContentValues;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The columns of the download tables and the columns that key their rows. The task table has the
 * columns DownloadInfo saves. The chunk table has the columns DownloadChunk writes, in the order it
 * binds them: they are taken from a chunk's own ContentValues at class load. The segment table
 * keeps one JSON array of segments per download.
 */
public class DbConstants {
    public static final String[] INFO_COLUMNS = DownloadInfo.COLUMNS;
    public static final String[] INFO_KEYS = {INFO_COLUMNS[0]};

    public static final String[] CHUNK_COLUMNS = chunkColumns();
    public static final String[] CHUNK_KEYS = {CHUNK_COLUMNS[0]};

    public static final String[] SEGMENT_COLUMNS = {"_id", "segments"};
    public static final String[] SEGMENT_KEYS = {SEGMENT_COLUMNS[0]};

    /** A chunk whose seven saved values are 1..7 in bind order tells each column's position. */
    private static String[] chunkColumns() {
        DownloadChunk chunk = new DownloadChunk.ChunkBuilder(1).threadId(2).startOffset(3)
                .downloadedBytes(4).endOffset(5).length(6).build();
        chunk.setStatus(7);
        ContentValues values = chunk.toContentValues();
        String[] columns = new String[values.size()];
        for (String key : values.keySet()) {
            columns[values.getAsLong(key).intValue() - 1] = key;
        }
        return columns;
    }
}
