package com.bytedance.pangle.res.stream;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the little-endian fields of a resource table and moves forward in it.
 */
public final class ResDataReader {
    final BinaryDataInput input;

    public ResDataReader(BinaryDataInput binaryDataInput) {
        this.input = binaryDataInput;
    }

    int position() {
        return ResTableCodec.readResInt(this);
    }

    int readInt() throws IOException {
        return input.readInt();
    }

    int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    /**
     * Skips forward to the absolute position; a position behind the current one is an error.
     */
    void skipTo(int target) throws IOException {
        int left = target - position();
        if (left < 0) {
            throw new IOException("position " + target + " is behind " + position());
        }
        while (left > 0) {
            int skipped = input.skipBytes(left);
            if (skipped <= 0) {
                throw new EOFException();
            }
            left -= skipped;
        }
    }
}
