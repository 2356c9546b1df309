/*
 * Static helpers that decode fixed-width byte fields. `parseOctal` reads an ASCII octal number
 * that may have leading spaces and must end in NUL or space. `readString` reads bytes up to a NUL
 * or the field length, and `readBoolean` tests a byte for exactly 1. Malformed octal input throws
 * `IllegalArgumentException`, whose message is assembled by `buildErrorMessage`; the fixed text
 * pieces come from `decrypt`.
 */
package com.sigmob.io.blocks;

public class FieldParser {

    private static short[] encodedChars = {
            4507,4530,4537,4528,4515,4543,4599,6699,6758,6782,6776,6783,6699,
            6761,6766,6699,6762,6783,6699,6759,6766,6762,6776,6783,6699,6713,
            3583,3012,3057,3050,3059,3010,1773,1738,1746,1733,1736,1741,1728,
            1668,1734,1757,1744,1729,1668,7479,7542,7523,7479,7544,7537,7537,
            7524,7538,7523,7479,4002,4075,4076,4002,4005,9309,9306,9238,9247,
            9236,9287
    };
    /**
     * The message holds the offending byte as a signed int, its position relative to `offset`, the
     * field text after a `replaceAll` (whose first argument is a regex), and the field length. The
     * field text is decoded with the platform default charset.
     */
    private static String buildErrorMessage(byte[] header,
                                            int offset,
                                            int length,
                                            int current,    // position of current character
                                            byte currentByte) {
        String string = (new String(header, offset, length)).replaceAll(decrypt(26,27,3583), decrypt(27,32,3007));
        String errmsg = decrypt(32,45,1700) + (int)currentByte
                + decrypt(45,56,7447) + (current - offset)
                + decrypt(56,61,3970) + string
                + decrypt(61,67,9338) + length;
        return errmsg;
    }

    /**
     * Example: 8 bytes `"000755 \0"`. The last byte is NUL, so it is allowed and dropped; the
     * second-to-last is a space, so it is dropped too. The digits "000755" then give 7, 7·8+5=61,
     * 61·8+5=493.
     */
    public static long parseOctal(byte[] header, int offset, int length) {
        long result = 0;
        int end = offset + length;

        // At least two bytes are required because the last two bytes are both inspected as
        // trailers below.
        if (length < 2){
            throw new IllegalArgumentException(decrypt(0,7,4567) + length
                    + decrypt(7,26,6667));
        }

        // ignore leading and trailing whitespace

        int start = offset;
        // A field of only NUL bytes returns 0 before the trailer check, so an empty field is
        // valid.
        boolean allZero = true;
        for (int i = start; i < end; i++){
            if (header[i] != 0){
                allZero = false;
                break;
            }
        }
        if (allZero){
            return 0; // incase the entire data is 0
        }
        // Skips leading spaces only; a field of all spaces ends with `start == end`, passes the
        // trailer check and yields 0.
        while (start < end){
            if (header[start] == ' '){
                start++;
            }else{
                break;
            }
        }

        int trailer = end - 1;
        byte[] trailerByte = new byte[1];
        trailerByte[0] = header[trailer];
        // The last byte must be NUL or space, otherwise the field is rejected.
        if (trailerByte[0] != 0 && trailerByte[0] != ' ') {
            throw new IllegalArgumentException(buildErrorMessage(header, offset, length, trailer, trailerByte[0]));
        }

        // Ignore the expected trailing white-space if possible
        end--;
        trailer--;
        byte currentByte = header[trailer];
        // The second-to-last byte is dropped only when it is NUL or space; otherwise it is parsed
        // as a digit.
        if (currentByte == 0 || currentByte == ' '){
            end--;
        }

        for ( int i = start; i < end; i++) {
            byte currentByte1 = header[i];
            // Any byte outside '0'..'7' between `start` and `end`, including an embedded space,
            // throws an exception and reports that position.
            if (currentByte1 <'0' || currentByte1 > '7'){
                throw new IllegalArgumentException(
                        buildErrorMessage(header, offset, length, i, currentByte1));
            }
            // Each digit shifts in three bits; after 21 digits, further digits push high bits out
            // of the `long` with no error.
            result = (result << 3) + (header[i] - '0'); // convert from ascii to number.

        }
        return result;
    }

    public static boolean readBoolean(byte[] buf, int offset) {
        // Only the byte value 1 means true; 0, 2 and -1 all give false.
        return buf[offset] == 1;
    }

    /**
     * Stops at the first NUL or after `len` bytes. Masking with 0xFF maps each byte to a char from
     * 0 to 255, so byte -23 becomes char 233 and not a negative value.
     */
    public static String readString(byte[] buf, int offset, int len) {
        StringBuffer result = new StringBuffer(len);
        int end = offset + len;
        for (int i = offset; i < end; ++i) {
            if (buf[i] == 0) {
                break;
            }
            result.append((char) (buf[i] & 0xFF)); // Allow for sign-extension
        }
        return result.toString();
    }
    /**
     * Character i is `encodedChars[start + i] ^ key`, giving `end - start` characters.
     */
    private static String decrypt(int start, int end, int key) {
        char[] encryptstring = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            encryptstring[i] = (char) (encodedChars[start + i] ^ key);
        }

        return new String(encryptstring);
    }

}//FieldParser
