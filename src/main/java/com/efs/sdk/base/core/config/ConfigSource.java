package com.efs.sdk.base.core.config;

import java.util.Map;

/**
 * Values every record log carries (see AbsRecordLog.insertGlobal).
 */
public interface ConfigSource {
    Map<String, String> getGlobalParams();
}
