package com.ss.android.download.api.config;

public interface EventConfigProvider {

    /**
     * Encrypts the first length bytes of data for a request body.
     */
    byte[] encrypt(byte[] data, int length);
}
