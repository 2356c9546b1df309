package com.efs.sdk.base.core.data;

/**
 * How a request is uploaded. sslEnable goes with the upload; ResponseListener counts the upload's
 * flow unless it is false.
 */
public final class RequestOptions {
    public boolean sslEnable = true;
}
