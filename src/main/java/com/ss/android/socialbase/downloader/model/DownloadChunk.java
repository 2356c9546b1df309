/*
 * Describes one byte range of a download and how it is stored, restored and split. A chunk tracks
 * its start, end and length plus an atomic current offset and an atomic status, where status -1
 * marks the chunk as new. It can be written to a database row or statement, rebuilt from a cursor
 * or parcel, or built fresh through ChunkBuilder. A new chunk with no sub-chunks can be split into
 * consecutive sub-chunks that point back to it as parent; from then on the host's current offset,
 * its progressed bytes and the sub-chunks' turn order are derived from that list. Attaching a
 * progress listener records lastSynced, the baseline that getRemainingBytes and isStalled measure
 * from.
 */
package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.task.DownloadChunkRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadChunk implements Parcelable {

    /**
     * Chunk index, copied unchanged to every sub-chunk that split creates and stored first in rows
     * and parcels.
     */
    private int index;

    /**
     * the header range start index
     */
    private long startOffset;

    /**
     * record for the downloaded offset index
     */
    private AtomicLong downloadedBytes;

    /**
     * the header range end index
     */
    private long endOffset;

    /**
     * the length of the whole chunk
     */
    private long length;

    /**
     * Sub-chunks made by split get -1, -2, -3 and so on, except the first, which takes the host's
     * value; setParent copies a parent's value into the child's status.
     */
    private int threadId;

    /**
     * -1 means new (see isNew); a missing status column, a null counter and the builder
     * constructor without a parent all yield -1.
     */
    private AtomicInteger status;

    /**
     * offset recorded by the last call to syncLastOffset
     */
    private long lastSynced;

    /**
     * mark this chunk has been finished
     */
    private AtomicBoolean finished;

    /**
     * Running parameter position for bindStatement, reset to 0 on each call so the first bind
     * lands at position 1.
     */
    private int bindIndex;

    /**
     * Told the first sub-chunk's end and length by split; cleared by setFinished.
     */
    private DownloadChunkRunnable progressListener;

    /**
     * Host this chunk was split from; null for a top-level chunk, which makes isNextToRun true and
     * getNextChunkStart -1.
     */
    private DownloadChunk parent;

    /**
     * Filled by split; once non-empty, split returns null and a new host's offsets are derived
     * from this list.
     */
    private List<DownloadChunk> subChunks;

    private boolean reuse;

    // must be declared before logTag, which is decoded from it during static initialization
    private static short[] encodedChars = {1321, 1311, 1298, 7529, 7522, 7551, 7524, 7521, 7491, 7524, 7534, 7535, 7538, 8892, 8891, 8878, 8893, 8891, 8832, 8873, 8873, 8892, 8874, 8891, 2141, 2123, 2124, 2161, 2136, 2136, 2125, 2139, 2122, 5430, 5437, 5431, 5404, 5429, 5429, 5408, 5430, 5415, 175, 168, 180, 179, 132, 175, 178, 169, 172, 142, 169, 163, 162, 191, 1088, 1099, 1110, 1101, 1096, 1120, 1100, 1101, 1111, 1094, 1101, 1111, 1135, 1094, 1101, 4520, 4510, 4499, 7492, 7503, 7506, 7497, 7500, 7534, 7497, 7491, 7490, 7519, 8257, 8262, 8275, 8256, 8262, 8317, 8276, 8276, 8257, 8279, 8262, 5167, 5177, 5182, 5123, 5162, 5162, 5183, 5161, 5176, 9881, 9874, 9880, 9907, 9882, 9882, 9871, 9881, 9864, 1764, 1775, 1778, 1769, 1772, 1732, 1768, 1769, 1779, 1762, 1769, 1779, 1739, 1762, 1769, 6208, 6215, 6235, 6236, 6251, 6208, 6237, 6214, 6211, 6241, 6214, 6220, 6221, 6224, 5980, 5963, 5978, 5967, 5959, 5952, 5986, 5963, 5952, 5908, 2864, 2932, 2937, 2918, 2937, 2932, 2933, 2899, 2936, 2917, 2942, 2939, 2902, 2943, 2914, 2882, 2933, 2917, 2915, 2933, 2864, 2931, 2936, 2917, 2942, 2939, 2883, 2937, 2922, 2933, 2858, 741, 678, 688, 695, 695, 672, 683, 689, 741, 685, 682, 694, 689, 741, 673, 682, 690, 683, 681, 682, 676, 673, 646, 685, 688, 683, 686, 741, 684, 683, 673, 672, 701, 767, 4780, 4769, 4798, 4769, 4780, 4781, 4840, 4795, 4797, 4778, 4840, 4779, 4768, 4797, 4774, 4771, 4840, 4850, 4840, 3340, 3423, 3416, 3405, 3422, 3416, 3427, 3402, 3402, 3423, 3401, 3416, 3350, 6651, 6584, 6574, 6569, 6548, 6589, 6589, 6568, 6590, 6575, 6625, 598, 531, 536, 530, 569, 528, 528, 517, 531, 514, 588, 6881, 6818, 6830, 6831, 6837, 6820, 6831, 6837, 6797, 6820, 6831, 6907, 2255, 2264, 2248, 2254, 2264, 2302, 2261, 2248, 2259, 2262, 2302, 2258, 2259, 2249, 2264, 2259, 2249, 2289, 2264, 2259, 2183, 9152, 9195, 9203, 9194, 9192, 9195, 9189, 9184, 9159, 9196, 9201, 9194, 9199, 8873, 8869, 8868, 8894, 8879, 8868, 8894, 8838, 8879, 8868, 8877, 8894, 8866, 8944, 9560, 9499, 9485, 9482, 9527, 9502, 9502, 9483, 9501, 9484, 9538, 5163, 5220, 5223, 5231, 5188, 5229, 5229, 5240, 5230, 5247, 5169, 3746, 3824, 3815, 3830, 3811, 3819, 3820, 3790, 3815, 3820, 3768, 9074};

    private static String logTag = decode(364, 365, 8976);


    /**
     * createFromParcel goes through the Parcel constructor, so only the fields that writeToParcel
     * writes come back.
     */
    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel source) {
            return new DownloadChunk(source);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };

    /**
     * Used only by ChunkBuilder.build. A null builder leaves every field at its default, which the
     * null-tolerant getters read as 0, -1 or false. Status is set to -1 before setParent, so a
     * chunk without a parent starts new while one with a parent takes the parent's threadId as its
     * status.
     */
    private DownloadChunk(ChunkBuilder builder) {
        if (builder == null) {
            return;
        }
        this.index = builder.index;
        this.startOffset = builder.startOffset;
        this.downloadedBytes = new AtomicLong(builder.downloadedBytes);
        this.endOffset = builder.endOffset;
        this.length = builder.length;
        this.threadId = builder.threadId;
        this.lastSynced = builder.lastSynced;
        this.status = new AtomicInteger(-1);
        this.setParent(builder.parent);
        this.finished = new AtomicBoolean(false);
    }

    /**
     * Produces seven column values for a row. The offset written is getCurrentOffset, so a new
     * host with sub-chunks stores the derived offset rather than its own counter; lastSynced,
     * finished and the sub-chunks are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(decode(71, 74, 4599), index);
        values.put(decode(74, 84, 7463), threadId);
        values.put(decode(84, 95, 8242), startOffset);
        values.put(decode(95, 104, 5196), getCurrentOffset());
        values.put(decode(104, 113, 9980), endOffset);
        values.put(decode(113, 128, 1671), length);
        values.put(decode(128, 142, 6184), getStatus());
        return values;
    }

    /**
     * Binds the same seven values as toContentValues at positions 1 to 7 in this order, so the
     * statement's SQL must list its parameters in that order. Bindings are cleared first so a
     * reused statement starts empty, and a null statement is ignored.
     */
    public void bindStatement(SQLiteStatement statement) {
        if (statement == null) {
            return;
        }

        bindIndex = 0;
        statement.clearBindings();
        statement.bindLong(++bindIndex, (long) index);
        statement.bindLong(++bindIndex, (long) threadId);
        statement.bindLong(++bindIndex, startOffset);
        statement.bindLong(++bindIndex, getCurrentOffset());
        statement.bindLong(++bindIndex, endOffset);
        statement.bindLong(++bindIndex, length);
        statement.bindLong(++bindIndex, (long) getStatus());
    }

    /**
     * Rebuilds a chunk from a row. Index, thread id, start and end are read without checking that
     * their columns exist. When their columns are absent, downloaded bytes default to 0, status to
     * -1 (new) and length stays 0. lastSynced stays 0, parent and sub-chunks are not restored, and
     * a null cursor leaves every field unset.
     */
    public DownloadChunk(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        index = cursor.getInt(cursor.getColumnIndex(decode(0, 3, 1398)));
        threadId = cursor.getInt(cursor.getColumnIndex(decode(3, 13, 7434)));
        startOffset = cursor.getLong(cursor.getColumnIndex(decode(13, 24, 8911)));
        int columnIndex = cursor.getColumnIndex(decode(24, 33, 2110));
        if (columnIndex != -1) {
            downloadedBytes = new AtomicLong(cursor.getLong(columnIndex));
        } else {
            downloadedBytes = new AtomicLong(0L);
        }
        endOffset = cursor.getLong(cursor.getColumnIndex(decode(33, 42, 5459)));
        columnIndex = cursor.getColumnIndex(decode(42, 56, 199));
        if (columnIndex != -1) {
            status = new AtomicInteger(cursor.getInt(columnIndex));
        } else {
            status = new AtomicInteger(-1);
        }
        columnIndex = cursor.getColumnIndex(decode(56, 71, 1059));
        if (columnIndex != -1) {
            length = cursor.getLong(columnIndex);
        }
        finished = new AtomicBoolean(false);

    }

    /**
     * Reads in exactly the order writeToParcel writes: index, start, downloaded bytes, end,
     * length, thread id, status. finished stays null, which isFinished reports as false.
     */
    protected DownloadChunk(Parcel parcel) {
        index = parcel.readInt();
        startOffset = parcel.readLong();
        downloadedBytes = new AtomicLong(parcel.readLong());
        endOffset = parcel.readLong();
        length = parcel.readLong();
        threadId = parcel.readInt();
        status = new AtomicInteger(parcel.readInt());
    }

    /**
     * Attaching a listener also moves lastSynced to the current offset, making that the baseline
     * for getRemainingBytes(true) and therefore for split.
     */
    public void setProgressListener(DownloadChunkRunnable listener) {
        progressListener = listener;
        syncLastOffset();
    }

    public void setReuse(boolean reuse) {
        this.reuse = reuse;
    }

    /**
     * Creates the counter when a path such as a null builder or null cursor left it null.
     */
    public void setDownloadedBytes(long bytes) {
        if (downloadedBytes != null) {
            downloadedBytes.set(bytes);
        } else {
            downloadedBytes = new AtomicLong(bytes);
        }

    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Finishing in either direction also drops the progress listener, so a later split no longer
     * reports to it.
     */
    public void setFinished(boolean isFinished) {
        if (finished == null) {
            finished = new AtomicBoolean(isFinished);
        } else {
            finished.set(isFinished);
        }

        progressListener = null;
    }

    public void setStatus(int newStatus) {
        if (status == null) {
            status = new AtomicInteger(newStatus);
        } else {
            status.set(newStatus);
        }

    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * The child's status becomes the parent's threadId, so a child is new only when its parent's
     * threadId is -1; passing null keeps the current status.
     */
    public void setParent(DownloadChunk parentChunk) {
        parent = parentChunk;
        if (parent != null) {
            this.setStatus(parent.getThreadId());
        }

    }

    public void setSubChunks(List<DownloadChunk> chunks) {
        subChunks = chunks;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Records the current offset as the baseline for getRemainingBytes and isStalled.
     */
    public void syncLastOffset() {
        this.lastSynced = this.getCurrentOffset();
    }

    public int getIndex() {
        return index;
    }

    public long getDownloadedBytes() {
        return downloadedBytes != null ? downloadedBytes.get() : 0L;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getLength() {
        return length;
    }

    /**
     * For a chunk that is not new or has no sub-chunks this is its own counter. For a new host it
     * scans the sub-chunks in order and returns the offset of the first non-null one that is not
     * stalled. If all are stalled, it returns the highest offset seen. Example: sub-chunks at 333
     * (stalled) and 500 (not stalled) give 500; if both were stalled, the result would be 500 as
     * the larger.
     */
    public long getCurrentOffset() {
        if (!this.isNew() || !this.hasSubChunks()) {
            return this.getDownloadedBytes();
        } else {
            long maxOffset = 0L;

            for (int i = 0; i < subChunks.size(); ++i) {
                DownloadChunk chunk = subChunks.get(i);
                if (chunk != null) {
                    if (!chunk.isStalled()) {
                        return chunk.getDownloadedBytes();
                    }

                    if (maxOffset < chunk.getDownloadedBytes()) {
                        maxOffset = chunk.getDownloadedBytes();
                    }
                }
            }

            return maxOffset;
        }
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStatus() {
        return status == null ? -1 : status.get();
    }

    public boolean isFinished() {
        return finished == null ? false : finished.get();
    }

    /**
     * Status -1. split works only on new chunks, and getCurrentOffset, getFirstSubChunk and
     * isStalled branch on it.
     */
    public boolean isNew() {
        return this.getStatus() == -1;
    }

    /**
     * A new chunk looks at its own sub-chunks and any other chunk at its parent's. Returns null
     * when that host is absent or has none, and the element returned may itself be null.
     */
    public DownloadChunk getFirstSubChunk() {
        DownloadChunk host = this.isNew() ? this : parent;
        return host != null && host.hasSubChunks() ? host.getSubChunks().get(0) : null;
    }

    /**
     * Finds this chunk in the parent's list by indexOf, which compares by identity because equals
     * is not overridden. It then returns the current offset of the next non-null entry after it,
     * skipping nulls. Returns -1 when there is no parent, no list or no later entry.
     */
    public long getNextChunkStart() {
        if (parent != null && parent.getSubChunks() != null) {
            int ownIndex = parent.getSubChunks().indexOf(this);
            boolean found = false;

            for (int i = 0; i < parent.getSubChunks().size(); ++i) {
                DownloadChunk chunk = parent.getSubChunks().get(i);
                if (chunk != null) {
                    if (found) {
                        return chunk.getCurrentOffset();
                    }

                    if (ownIndex == i) {
                        found = true;
                    }
                }
            }

            return -1L;
        } else {
            return -1L;
        }
    }

    public List<DownloadChunk> getSubChunks() {
        return subChunks;
    }

    public boolean hasSubChunks() {
        return subChunks != null && subChunks.size() > 0;
    }

    /**
     * Returns the bytes progressed from the start: current offset minus start, or for a chunk with
     * sub-chunks the sum of that difference over each non-null sub-chunk. Example: sub-chunks
     * starting at 0 and 333 with offsets 100 and 400 give 100 + 67 = 167.
     */
    public long getUnfinishedBytes() {
        long bytes = this.getCurrentOffset() - startOffset;
        if (this.hasSubChunks()) {
            bytes = 0L;

            for (int i = 0; i < subChunks.size(); ++i) {
                DownloadChunk chunk = subChunks.get(i);
                if (chunk != null) {
                    bytes += chunk.getCurrentOffset() - chunk.getStartOffset();
                }
            }
        }

        return bytes;
    }

    /** A host chunk's length less the bytes it and its sub-chunks hold. */
    public long getHostRetainLength() {
        return length - getUnfinishedBytes();
    }

    /**
     * Subtracts progress from length. Progress is counted from lastSynced; only when fromLastSync
     * is false and nothing has moved since the last sync is it counted from startOffset instead.
     * Example: length 1000, start 0, offset 400, lastSynced 400: true gives 1000, false gives 600.
     * Negative results are clamped to 0.
     */
    public long getRemainingBytes(boolean fromLastSync) {
        long currentOffset = this.getCurrentOffset();
        long progressed = currentOffset - lastSynced;
        boolean keepProgress = fromLastSync || progressed != 0L;
        long remaining = length - progressed;
        if (!keepProgress && progressed == 0L) {
            progressed = currentOffset - startOffset;
            remaining = length - progressed;
        }
        DownloadLogger.debug(decode(304, 317, 9092), decode(317, 331, 8906) + length + decode(331, 342, 9592) + this.getCurrentOffset() + decode(342, 353, 5131) + lastSynced + decode(353, 364, 3714) + remaining);
        if (remaining < 0L) {
            remaining = 0L;
        }

        return remaining;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces a new, unsplit chunk by chunkCount consecutive sub-chunks and returns them, or
     * returns null if the chunk is not new or was already split. The remaining bytes, measured
     * from lastSynced, are divided evenly. chunkCount must be positive, because 0 makes the long
     * division throw ArithmeticException.
     */
    public List<DownloadChunk> split(int chunkCount, long totalLength) {
        if (this.isNew() && !this.hasSubChunks()) {
            List<DownloadChunk> chunks = new ArrayList<>();
            long currentOffset = this.getDownloadedBytes();
            long remaining = this.getRemainingBytes(true);
            long perChunk = remaining / (long) chunkCount;
            DownloadLogger.debug(logTag, decode(142, 152, 5934) + remaining + decode(152, 183, 2832) + perChunk + decode(183, 217, 709) + threadId);

            // Example: start 0, end 999, offset 0, lastSynced 0 and chunkCount 3 give perChunk 333
            // and ranges 0-332, 333-665 and 666-999 with lengths 333, 333 and 334. Each
            // sub-chunk's downloaded bytes and lastSynced equal the running offset at its turn.
            // Because parent(this) is set, each takes this chunk's threadId as its status.
            for (int i = 0; i < chunkCount; ++i) {
                long start;
                long chunkLength;
                long end;
                if (i == 0) {
                    start = this.getStartOffset();
                    chunkLength = perChunk;
                    end = currentOffset + perChunk - 1L;
                } else {
                    long span;
                    start = currentOffset;
                    if (i != chunkCount - 1) {
                        chunkLength = perChunk;
                        end = currentOffset + perChunk - 1L;
                    } else {
                        // The last sub-chunk ends at the host's end. When that end does not lie
                        // beyond the running offset, as with an end of 0, its length falls back to
                        // what remains after the other shares.
                        end = this.getEndOffset();
                        if (end > currentOffset) {
                            span = end - currentOffset;
                            chunkLength = ++span;
                        } else {
                            chunkLength = remaining - i * perChunk;
                        }
                    }
                }

                DownloadChunk chunk = new ChunkBuilder(index).threadId(-i - 1).startOffset(start).downloadedBytes(currentOffset).lastSynced(currentOffset).endOffset(end).length(chunkLength).parent(this).build();
                DownloadLogger.debug(logTag, decode(217, 236, 4808) + i + decode(236, 249, 3372) + start + decode(249, 260, 6619) + currentOffset + decode(260, 271, 630) + end + decode(271, 283, 6849) + chunkLength);
                chunks.add(chunk);
                currentOffset += perChunk;
            }

            // Sums every sub-chunk but the first, so the first can absorb the rounding. Its length
            // is recomputed as the host span (end − start + 1, or totalLength − start when end is
            // 0) minus that sum; in the example, 1000 − 667 = 333.
            long otherChunksLength = 0L;
            for (int i = chunks.size() - 1; i > 0; --i) {
                DownloadChunk chunk = chunks.get(i);
                if (chunk != null) {
                    otherChunksLength += chunk.getLength();
                }
            }

            DownloadLogger.debug(logTag, decode(283, 304, 2237) + otherChunksLength);
            DownloadChunk firstChunk = chunks.get(0);
            if (firstChunk != null) {
                firstChunk.setLength((this.getEndOffset() == 0L ? totalLength - this.getStartOffset() : this.getEndOffset() - this.getStartOffset() + 1L) - otherChunksLength);
                // The first sub-chunk keeps running under the host's thread id, while the others
                // keep their negative ids.
                firstChunk.setThreadId(threadId);
                // The listener learns the first sub-chunk's end and how much of the host's length
                // is left to it.
                if (progressListener != null) {
                    progressListener.setProgress(firstChunk.getEndOffset(), this.getLength() - otherChunksLength);
                }
            }

            // Storing the list turns this chunk into a host, so later split calls return null and
            // its offset becomes derived from the sub-chunks.
            this.setSubChunks(chunks);
            return chunks;
        } else {
            return null;
        }
    }

    /**
     * True once the progress measured from start, or for a new chunk from lastSynced when that is
     * past start, reaches length. Example: start 333, length 333 and offset 666 give true.
     */
    public boolean isStalled() {
        long from = startOffset;
        if (this.isNew() && lastSynced > startOffset) {
            from = lastSynced;
        }

        return this.getCurrentOffset() - from >= length;
    }

    /**
     * A chunk with no parent may always run, and one whose parent has no sub-chunks never may.
     * Otherwise the parent's list is walked in order, returning false if any earlier non-null
     * sub-chunk is not yet stalled and true on reaching this one. A chunk not found in the list
     * gets false.
     */
    public boolean isNextToRun() {
        if (parent == null) {
            return true;
        } else if (!parent.hasSubChunks()) {
            return false;
        } else {
            for (int i = 0; i < parent.getSubChunks().size(); ++i) {
                DownloadChunk chunk = parent.getSubChunks().get(i);
                if (chunk != null) {
                    int ownIndex = parent.getSubChunks().indexOf(this);
                    if (ownIndex > i && !chunk.isStalled()) {
                        return false;
                    }

                    if (ownIndex == i) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Null counters are written as 0 and -1, matching the getters; the order must stay in step
     * with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeLong(startOffset);
        dest.writeLong(downloadedBytes != null ? downloadedBytes.get() : 0L);
        dest.writeLong(endOffset);
        dest.writeLong(length);
        dest.writeInt(threadId);
        dest.writeInt(status != null ? status.get() : -1);
    }

    /**
     * Unset fields stay 0 or null, so a chunk built without threadId gets 0 and one built without
     * parent stays new.
     */
    public static class ChunkBuilder {
        private int index;

        private int threadId;

        private long downloadedBytes;

        private long startOffset;

        private long endOffset;

        private long length;

        private long lastSynced;

        private DownloadChunk parent;

        public ChunkBuilder(int index) {
            this.index = index;
        }

        public ChunkBuilder threadId(int threadId) {
            this.threadId = threadId;
            return this;
        }

        public ChunkBuilder startOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public ChunkBuilder downloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public ChunkBuilder endOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public ChunkBuilder length(long length) {
            this.length = length;
            return this;
        }

        public ChunkBuilder lastSynced(long lastSynced) {
            this.lastSynced = lastSynced;
            return this;
        }

        public ChunkBuilder parent(DownloadChunk parent) {
            this.parent = parent;
            return this;
        }

        public DownloadChunk build() {
            return new DownloadChunk(this);
        }
    }

    /**
     * Returns the entries of encodedChars from offset up to, but not including, length, each XORed
     * with xor. Both bounds are indices into the array, so length must not be less than offset.
     */
    private static String decode(int offset, int length, int xor) {
        char[] array = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            array[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(array);
    }
}
