/*
 * Builds a coded download exception with code 1013 and a message decoded at construction by
 * XOR-ing 18 stored shorts with key 10119.
 */
package com.ss.android.socialbase.downloader.exception;

public class ReadInterruptedException extends CodedDownloadException {
    private static short[] encodedChars = new short[]{10211, 10216, 10224, 10217, 10219, 10216, 10214, 10211, 10151, 10216, 10217, 10219, 10238, 10151, 10224, 10222, 10209, 10222};

    public ReadInterruptedException() {
        super(1013, decode(0, 18, 10119));
    }

    /**
     * Returns end minus start chars, each being the stored short at start plus index, XOR key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
