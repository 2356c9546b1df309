package com.efs.sdk.net.cache;

/**
 * One request's record, kept by NetStatManager under the request's key.
 */
public final class NetRecord {
    String key;
    long createTime;
}
