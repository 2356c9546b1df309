package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.core.config.ConfigSource;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record log: key/value pairs kept in order, sent as protocol version 1 (appended to a file and
 * uploaded in batches) with a byte body.
 */
public abstract class AbsRecordLog implements ILogProtocol {
    protected Map<String, Object> dataMap = new LinkedHashMap<>();
    private final String logType;

    public AbsRecordLog(String logType) {
        this.logType = logType;
    }

    public final void put(String key, Object value) {
        dataMap.put(key, value);
    }

    @Override
    public String getLogType() {
        return logType;
    }

    @Override
    public byte getLogProtocol() {
        return 1;
    }

    @Override
    public int getBodyType() {
        return 0;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    public abstract String getLinkId();

    public abstract String getLinkKey();

    public abstract void insertGlobal(ConfigSource configSource);

    public abstract String generateString();
}
