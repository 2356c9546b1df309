package com.efs.sdk.base.processor.action;

/**
 * Encrypts log bodies; getDeVal is the priority a request carries once encrypted.
 */
public interface ILogEncryptAction {
    int getDeVal();

    byte[] encrypt(String key, byte[] data);

    byte[] decrypt(String key, byte[] data);
}
