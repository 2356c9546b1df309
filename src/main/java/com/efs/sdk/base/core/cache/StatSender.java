package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.data.NetworkRequest2;

import java.io.File;

/**
 * A way of caching logs to files (CacheStrategyRegistry picks one by protocol version).
 */
public interface StatSender {
    void save(NetworkRequest2 request);

    boolean verifyFile(File file, NetworkRequest2 request);

    void scheduleFlush(String logType);

    void processFile(File file);
}
