/*
 * Adds a second int code of its own to BaseException, which receives the base code and message.
 */
package com.ss.android.socialbase.downloader.exception;

public class CodedException extends BaseException {
    private final int code;

    public int getCode() {
        return code;
    }

    public CodedException(int baseCode, int code, String message) {
        super(baseCode, message);
        this.code = code;
    }
}
