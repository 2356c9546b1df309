/*
 * Drives a ResTableReader over a byte array and patches mapped resource ids back into that array
 * in little-endian order.
 */
package com.bytedance.pangle.res.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ResTableCodec {
    /**
     * Little-endian split: 0x12345678 becomes 78 56 34 12.
     */
    private static byte[] intToBytes(int i) {
        return new byte[]{(byte) (i >> 0), (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    static void parseResources(byte[] bArr, ResIdMapper resIdMapper) throws IOException {
        ResTableReader resTableReader = new ResTableReader(bArr, resIdMapper);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
        // prepare runs before the reader field is assigned; the new stream starts at offset 0 of
        // the same array the table reader was given.
        resTableReader.prepare();
        resTableReader.reader = new ResDataReader(new BinaryDataInput(new ResInputStream(byteArrayInputStream)));
        // advance until the reader reports the end
        while (resTableReader.next() != 1) {
        }
    }

    static void writeResId(byte[] bArr, int i, int i2, ResIdMapper resIdMapper) {
        // Only ids at or above 0x7F000000 are mapped; ids with the top bit set are negative ints
        // and stay as they are.
        if (i >= 2130706432) {
            byte[] intToBytes = intToBytes(resIdMapper.mapId(i));
            bArr[i2] = intToBytes[0];
            bArr[i2 + 1] = intToBytes[1];
            bArr[i2 + 2] = intToBytes[2];
            bArr[i2 + 3] = intToBytes[3];
        }
    }

    static int readResInt(ResDataReader resDataReader) {
        return (int) resDataReader.input.getResStream().getPosition();
    }
}
