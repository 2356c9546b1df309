package com.efs.sdk.base.protocol;

/**
 * A log as NetworkRequest2.create reads it: type, protocol version (1 appended, 2 cached as is),
 * body type (0 bytes, 1 file) and the body itself.
 */
public interface ILogProtocol {
    String getLogType();

    byte getLogProtocol();

    int getBodyType();

    String getFilePath();

    byte[] generate();
}
