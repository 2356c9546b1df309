/*
 * A BaseException with the fixed code 1072. Its message joins a fixed prefix, the caller's error
 * code, a short separator and the caller's message. The caller's code is also kept in the code
 * field.
 */
package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

class SegmentException extends BaseException {

    private int code;

    SegmentException(int errorCode, String errorMessage) {
        super(1072, decode(0, 10, 2136) + errorCode + decode(10, 12, 941) + errorMessage);
        this.code = errorCode;
    }

    private static short[] table = {2105, 2088, 2088, 2100, 2081, 2075, 2103, 2108, 2109, 2149, 897, 909};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ table[i + i4]);
        }
        return new String(cArr);
    }
}
