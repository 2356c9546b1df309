/*
 * Builds a coded download exception with code 1013. Its message is rebuilt at construction by
 * XOR-ing each stored short with the key 7117 and taking the result as a char.
 */
package com.ss.android.socialbase.downloader.exception;

public class AbortDownloadException extends CodedDownloadException {

    public AbortDownloadException() {
        super(1013, decode(0, 21, 7117));
    }

    /**
     * Decodes encodedChars from start up to, but not including, end; end minus start gives the
     * length, which is 21 here.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = new short[]{7081, 7074, 7098, 7075, 7073, 7074, 7084, 7081, 7149, 7103, 7080, 7102, 7080, 7103, 7099, 7080, 7149, 7098, 7076, 7083, 7076};
}
