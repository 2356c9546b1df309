/*
 * Reads primitives in little-endian order from a ResInputStream, the reverse of the big-endian
 * order DataInputStream uses. Multi-byte values are read one byte at a time and reassembled with
 * the first byte as least significant. readShort and readChar build on readUnsignedShort, and
 * readFloat and readDouble reinterpret the bits from readInt and readLong. Input that ends partway
 * through a value raises EOFException.
 */
package com.bytedance.pangle.res.stream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;

public final class BinaryDataInput extends FilterInputStream implements DataInput {
    private static short[] encryptedChars = {-14006, -13987, -13991, -13988, -13964, -13999, -13994, -13987, -14056, -13999, -14005, -14056, -13994, -13993, -14004, -14056, -14005, -14003, -14008, -14008, -13993, -14006, -14004, -13987, -13988};

    /**
     * XORs encryptedChars[i] up to i2, exclusive, with i3 and narrows each result to char; i2 must
     * not be below i.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encryptedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public BinaryDataInput(ResInputStream resInputStream) {
        super(resInputStream);
    }

    @Override
    public final boolean readBoolean() throws IOException {
        return readUnsignedByte() != 0;
    }

    @Override
    public final byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    @Override
    public final char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Returns the signed byte, so callers must mask it; end of stream throws instead of yielding
     * -1.
     */
    private byte readRawByte() throws IOException {
        int read = this.in.read();
        if (-1 != read) {
            return (byte) read;
        }
        throw new EOFException();
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final void readFully(byte[] bArr) throws IOException {
        StreamUtils.readFully(this, bArr, 0, bArr.length);
    }

    /**
     * Returns the wrapped stream's skip count, which may be below i, and never raises
     * EOFException.
     */
    @Override
    public final int skipBytes(int i) throws IOException {
        return (int) this.in.skip((long) i);
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        int read = this.in.read();
        if (read >= 0) {
            return read;
        }
        throw new EOFException();
    }

    @Override
    public final short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    /**
     * The first byte read is the low byte: 0x34 then 0x12 gives bytesToInt(0, 0, 0x12, 0x34) =
     * 0x1234.
     */
    @Override
    public final int readUnsignedShort() throws IOException {
        byte readRawByte = readRawByte();
        return bytesToInt((byte) 0, (byte) 0, readRawByte(), readRawByte);
    }

    @Override
    public final void readFully(byte[] bArr, int i, int i2) throws IOException {
        StreamUtils.readFully(this, bArr, i, i2);
    }

    /**
     * The top byte needs no mask because its sign extension is shifted out; the other three are
     * masked so a negative byte cannot set higher bits.
     */
    private static int bytesToInt(byte b, byte b2, byte b3, byte b4) {
        return (b << 24) | ((b2 & 255) << 16) | ((b3 & 255) << 8) | (b4 & 255);
    }

    public final ResInputStream getResStream() {
        return (ResInputStream) this.in;
    }

    /**
     * Arguments go in reverse read order, so bytes 01 02 03 04 give 0x04030201.
     */
    @Override
    public final int readInt() throws IOException {
        byte readRawByte = readRawByte();
        byte readRawByte2 = readRawByte();
        byte readRawByte3 = readRawByte();
        return bytesToInt(readRawByte(), readRawByte3, readRawByte2, readRawByte);
    }

    @Override
    public final String readLine() {
        throw new UnsupportedOperationException(decodeString(0, 25, -14024));
    }

    @Override
    public final long readLong() throws IOException {
        byte readRawByte = readRawByte();
        byte readRawByte2 = readRawByte();
        byte readRawByte3 = readRawByte();
        byte readRawByte4 = readRawByte();
        byte readRawByte5 = readRawByte();
        byte readRawByte6 = readRawByte();
        byte readRawByte7 = readRawByte();
        return ((((long) readRawByte()) & 255) << 56) | ((((long) readRawByte7) & 255) << 48) | ((((long) readRawByte6) & 255) << 40) | ((((long) readRawByte5) & 255) << 32) | ((((long) readRawByte4) & 255) << 24) | ((((long) readRawByte3) & 255) << 16) | ((((long) readRawByte2) & 255) << 8) | (((long) readRawByte) & 255);
    }

    /**
     * Delegates to DataInputStream, so the two-byte length prefix here is big-endian, unlike the
     * other readers, and the text is decoded as modified UTF-8.
     */
    @Override
    public final String readUTF() throws IOException {
        return new DataInputStream(this.in).readUTF();
    }
}
