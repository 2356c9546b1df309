package com.ss.android.downloadlib.error;

/**
 * Thrown in debug mode in place of a report; SafeExecutor lets it through.
 */
public class DebugCrashException extends RuntimeException {
    public DebugCrashException(Throwable cause) {
        super(cause);
    }
}
