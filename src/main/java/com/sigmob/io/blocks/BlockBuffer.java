package com.sigmob.io.blocks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Splits an input stream into fixed-size blocks. It reads bufferSize bytes at a time and hands out
 * blockSize-byte slices of that buffer.
 */
class BlockBuffer {
    private int bufferSize;
    private int blockSize;

    private InputStream input;
    private OutputStream output;

    private int blocksPerBuffer;
    private int blockCounter;
    private byte[] buffer;
    private int readIndex;

    private static short[] encodedChars = {
            6960,6951,6947,6950,6955,6956,6949,7010,6948,6960,6957,6959,7010,6947,
            6956,7010,6957,6967,6966,6962,6967,6966,7010,6944,6967,6948,6948,6951,
            6960,7012,7009,7034,7015,7034,7037,7028,6963,7015,7036,6963,7026,7037,
            6963,7034,7037,7011,7014,7015,6963,7025,7014,7029,7029,7030,7009,9193,
            9198,9200,9205,9204,9120,9186,9205,9190,9190,9189,9202,9120,9193,9203,
            9120,9187,9196,9199,9203,9189,9188,5026,5045,5041,5044,5049,5054,5047,
            5104,5046,5026,5055,5053,5104,5041,5054,5104,5055,5029,5028,5024,5029,
            5028,5104,5042,5029,5046,5046,5045,5026,321,324,351,322,351,344,337,278,322,
            345,278,343,344,278,351,344,326,323,322,278,340,323,336,336,339,324
    };

    /**
     * Creates a new <code>BlockBuffer</code> instance.
     * @param i   the input stream to read the data from.
     */
    public BlockBuffer(InputStream i, int bufferSize, int blockSize) {
        input = i;
        output = null;
        initialize(bufferSize, blockSize);
    }


    /** Initialize the block buffer.
     */
    private void initialize(int bufferSize, int blockSize) {
        this.bufferSize = bufferSize;
        this.blockSize = blockSize;
        // Integer division: bufferSize 10240 with blockSize 512 gives 20. Remainder bytes past the
        // last whole block are never returned. A blockSize of zero throws ArithmeticException.
        this.blocksPerBuffer  = bufferSize / blockSize;
        this.buffer = new byte[bufferSize];

        if (input != null) {
            // Starting at -1 means the first fill brings blockCounter to 0. Setting readIndex to
            // blocksPerBuffer makes the first readBlock call fill the buffer.
            blockCounter = -1;
            readIndex = blocksPerBuffer;
        } else {
            blockCounter = 0;
            readIndex = 0;
        }
    }

    /**
     * Determine the size of a single block.
     *
     * @return The block size in bytes.
     */
    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Return a block of data, refilling the buffer from the
     * input stream when needed. Will return null if
     * no more data is available.
     *
     * @return The block, or null at the end of the input.
     */
    public byte[] readBlock() throws IOException {

        if (input == null) {
            if (output == null) {
                throw new IOException(decrypt(55,77,9088));
            } else {
                throw new IOException(decrypt(77,106,5072));
            }
        }

        // Every block of the current buffer has been handed out, so refill before slicing.
        if (readIndex >= blocksPerBuffer) {
            if (!fillBuffer()) {
                return null;
            }
        }

        // A new array is made for each call, so the caller can keep the block after the buffer is
        // refilled.
        byte[] block = new byte[blockSize];

        System.arraycopy(buffer, readIndex * blockSize, block, 0, blockSize);

        readIndex += 1;

        return block;
    }


    /**
     * Fill the buffer with data from the input stream.
     */
    private boolean fillBuffer() throws IOException {

        if (input == null) {
            throw new IOException(decrypt(0,29,6978));
        }

        int offset = 0;
        int bytesRequired = bufferSize;
        int bytesRead = 0;
        readIndex = 0;

        while (bytesRequired > 0) {
            // read may return fewer bytes than requested, so keep reading until the buffer is full
            // or the stream ends.
            if ((bytesRead = input.read(buffer, offset, bytesRequired)) == -1) {

                if (offset == 0) {
                    // No bytes read.
                    return false;
                }

                // Pad the rest of the buffer with zeros
                Arrays.fill(buffer, offset, offset + bytesRequired, (byte) 0);
                // A partial final buffer still counts as filled, so the last blocks of a short
                // input come back zero-padded.
                break;
            }

            offset += bytesRead;
            bytesRequired -= bytesRead;
        }

        // This counts buffers filled, not blocks handed out.
        blockCounter += 1;

        return true;
    }

    /**
     * Determine if a block consists only of zero bytes.
     *
     * @param block The block to check.
     * @return Whether every byte of the block is zero.
     */
    public boolean isZeroBlock(byte[] block) {
        // Only the first getBlockSize() bytes are checked. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        int size = getBlockSize();
        for (int k = 0; k < size; k++) {
            if (block[ k ] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Flush the current data block if it has any data in it.
     */
    void flush() throws IOException {
        if (output == null) {
            throw new IOException(decrypt(106, 132, 310));
        }
        // Writes only when readIndex shows data has been placed since the last flush.
        if (readIndex > 0) {
            flushBlock();
        }
    }

    /**
     * Close the buffer. If this is an output buffer, also flush the
     * current block before closing.
     */
    public void close() throws IOException {
        if (output != null) {
            flush();

            // Standard streams are flushed but left open, and the field keeps its reference.
            if (output != System.out
                    && output != System.err) {
                output.close();
                output = null;
            }
        } else if (input != null) {
            // input is set to null even for System.in, so any later readBlock call throws.
            if (input != System.in) {
                input.close();
            }

            input = null;
        }
    }

    private void flushBlock() throws IOException {
        if (output == null) {
            throw new IOException(decrypt(29,55,6931));
        }
        // The whole buffer is written, including its zero-filled tail, not just readIndex blocks.
        output.write(buffer, 0, bufferSize);
        output.flush();
        readIndex = 0;
        blockCounter += 1;
        // clear the buffer
        Arrays.fill(buffer, (byte) 0);
    }
    /**
     * Each char is the stored short at start..end-1 XORed with key. The result has end - start
     * chars, so decrypt(0, 29, k) yields 29 chars.
     */
    private static String decrypt(int start, int end, int key) {
        char[] encryptstring = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            encryptstring[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(encryptstring);
    }
}
