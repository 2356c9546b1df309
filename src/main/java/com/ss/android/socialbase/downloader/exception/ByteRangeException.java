/*
 * Carries a start and an end byte offset with error code 1006. Both offsets are formatted into a
 * message whose template is decoded from encodedChars, and they stay readable through the getters.
 */
package com.ss.android.socialbase.downloader.exception;

public class ByteRangeException extends BaseException {
    private final long start;
    private final long end;

    public ByteRangeException(long start, long end) {
        // The format template takes end as its first argument and start as its second, each
        // converted with String.valueOf.
        super(1006, String.format(decode(0, 69, 7053), String.valueOf(end), String.valueOf(start)));
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    private static short[] encodedChars = new short[]{7166, 7165, 7148, 7150, 7144, 7085, 7140, 7166, 7085, 7139, 7138, 7161, 7085, 7144, 7139, 7138, 7160, 7146, 7141, 7085, 7167, 7144, 7164, 7160, 7140, 7167, 7144, 7145, 7085, 7166, 7165, 7148, 7150, 7144, 7085, 7140, 7166, 7085, 7095, 7085, 7080, 7166, 7085, 7151, 7160, 7161, 7085, 7148, 7163, 7148, 7140, 7137, 7148, 7151, 7137, 7144, 7085, 7166, 7165, 7148, 7150, 7144, 7085, 7140, 7166, 7085, 7095, 7080, 7166};

    /**
     * Each char is the stored short XOR key; the constructor decodes all 69 entries with key 7053.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
