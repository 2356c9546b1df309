package com.ss.android.downloadlib.addownload.cleanup;

/**
 * Told once whether the registered download was taken over.
 */
public interface RegistryCallback {
    void onResult(boolean consumed);
}
