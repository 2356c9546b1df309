/*
 * Checked exception that only wraps either a cause throwable or a message string.
 */
package com.sigmob.sdk.common.crash;

public class CrashException extends Exception {
    public CrashException(Throwable cause) {
        super(cause);
    }

    public CrashException(String cause) {
        super(cause);
    }
}
