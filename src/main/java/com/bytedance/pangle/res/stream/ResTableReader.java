package com.bytedance.pangle.res.stream;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.TreeSet;

/**
 * Walks the chunks of a resource table (resources.arsc) one at a time and rewrites, in the given
 * bytes, the package id of each package and every resource id the entries name: references and
 * attributes in values, the parent and attribute names of bag entries.
 */
final class ResTableReader {
    private static final int RES_TABLE_TYPE = 0x0002;
    private static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    private static final int RES_TABLE_TYPE_TYPE = 0x0201;

    private static final int FLAG_SPARSE = 0x01;
    private static final int FLAG_OFFSET16 = 0x02;
    private static final int ENTRY_FLAG_COMPLEX = 0x0001;
    private static final int ENTRY_FLAG_COMPACT = 0x0008;
    private static final int NO_ENTRY = 0xFFFFFFFF;

    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_ATTRIBUTE = 0x02;
    private static final int TYPE_DYNAMIC_REFERENCE = 0x07;
    private static final int TYPE_DYNAMIC_ATTRIBUTE = 0x08;

    private final byte[] data;
    private final ResIdMapper mapper;
    /** End positions of the container chunks (table, package) around the current position. */
    private final ArrayDeque<Integer> ends = new ArrayDeque<>();
    ResDataReader reader;

    ResTableReader(byte[] data, ResIdMapper resIdMapper) {
        this.data = data;
        this.mapper = resIdMapper;
    }

    void prepare() {
        ends.clear();
        ends.push(data.length);
    }

    /**
     * Handles the next chunk; returns 1 at the end of the table, else 0.
     */
    int next() throws IOException {
        int start = reader.position();
        while (ends.size() > 1 && start >= ends.peek()) {
            ends.pop();
        }
        if (start + 8 > ends.peek()) {
            return 1;
        }
        int type = reader.readUnsignedShort();
        int headerSize = reader.readUnsignedShort();
        int size = reader.readInt();
        int end = start + size;
        if (headerSize < 8 || size < headerSize || end > ends.peek()) {
            throw new IOException("bad chunk at " + start);
        }
        switch (type) {
            case RES_TABLE_TYPE:
                ends.push(end);
                reader.skipTo(start + headerSize);
                break;
            case RES_TABLE_PACKAGE_TYPE:
                int idPos = reader.position();
                int id = reader.readInt();
                if ((id << 24) >= 0x7F000000) {
                    data[idPos] = (byte) (mapper.mapId(id << 24) >>> 24);
                }
                ends.push(end);
                reader.skipTo(start + headerSize);
                break;
            case RES_TABLE_TYPE_TYPE:
                readType(start, headerSize);
                reader.skipTo(end);
                break;
            default:
                reader.skipTo(end);
                break;
        }
        return 0;
    }

    private void readType(int start, int headerSize) throws IOException {
        reader.readUnsignedByte();
        int flags = reader.readUnsignedByte();
        reader.readUnsignedShort();
        int entryCount = reader.readInt();
        int entriesStart = reader.readInt();
        reader.skipTo(start + headerSize);
        // Entries are visited in the order they lie, so the stream only moves forward.
        TreeSet<Integer> offsets = new TreeSet<>();
        for (int i = 0; i < entryCount; i++) {
            if ((flags & FLAG_SPARSE) != 0) {
                reader.readUnsignedShort();
                offsets.add(reader.readUnsignedShort() * 4);
            } else if ((flags & FLAG_OFFSET16) != 0) {
                int offset = reader.readUnsignedShort();
                if (offset != 0xFFFF) {
                    offsets.add(offset * 4);
                }
            } else {
                int offset = reader.readInt();
                if (offset != NO_ENTRY) {
                    offsets.add(offset);
                }
            }
        }
        for (int offset : offsets) {
            int entryStart = start + entriesStart + offset;
            reader.skipTo(entryStart);
            int size = reader.readUnsignedShort();
            int entryFlags = reader.readUnsignedShort();
            if ((entryFlags & ENTRY_FLAG_COMPACT) != 0) {
                // key in the size field, value type in the high byte of the flags, then the data
                if (isIdType(entryFlags >>> 8)) {
                    rewriteId();
                }
                continue;
            }
            reader.readInt();
            if ((entryFlags & ENTRY_FLAG_COMPLEX) != 0) {
                rewriteId();
                int count = reader.readInt();
                reader.skipTo(entryStart + size);
                for (int i = 0; i < count; i++) {
                    rewriteId();
                    readValue();
                }
            } else {
                reader.skipTo(entryStart + size);
                readValue();
            }
        }
    }

    private void readValue() throws IOException {
        reader.readUnsignedShort();
        reader.readUnsignedByte();
        int dataType = reader.readUnsignedByte();
        if (isIdType(dataType)) {
            rewriteId();
        } else {
            reader.readInt();
        }
    }

    private static boolean isIdType(int dataType) {
        return dataType == TYPE_REFERENCE || dataType == TYPE_ATTRIBUTE
                || dataType == TYPE_DYNAMIC_REFERENCE || dataType == TYPE_DYNAMIC_ATTRIBUTE;
    }

    private void rewriteId() throws IOException {
        int pos = reader.position();
        ResTableCodec.writeResId(data, reader.readInt(), pos, mapper);
    }
}
