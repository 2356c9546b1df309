package com.ss.android.downloadlib.check;

/**
 * Result of a scheduled check: true when the check passed.
 */
public interface CheckCallback {
    void onResult(boolean passed);
}
