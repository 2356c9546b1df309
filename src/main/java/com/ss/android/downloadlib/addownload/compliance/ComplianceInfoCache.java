/*
 * Holds, for the whole process, the ComplianceInfo objects of the compliance flow in a CacheMap
 * keyed by a long. ComplianceHelper.parseCompliance stores each parsed info under its getKey
 * value. handleDownload reads it back through getInfoOrFallback, which tries the compliance id
 * before the download id.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.ComplianceInfo;
import com.ss.android.socialbase.downloader.format.CacheMap;

/**
 * 合规信息数据
 */
public class ComplianceInfoCache extends CacheMap<Long, ComplianceInfo> {

    private static class CacheHolder {
        private static ComplianceInfoCache instance = new ComplianceInfoCache();
    }

    private ComplianceInfoCache() {
        super(16, 16);
    }

    public static ComplianceInfoCache getInstance() {
        return CacheHolder.instance;
    }

    public void cacheInfo(ComplianceInfo info) {
        // A null info is ignored rather than stored.
        if (null == info) {
            return;
        }
        put(info.getKey(), info);
    }

    public ComplianceInfo getInfo(long complianceId) {
        return get(complianceId);
    }

    public ComplianceInfo getInfoOrFallback(long complianceId, long downloadId) {
        if (null != get(complianceId)) {
            return get(complianceId);
        }
        return get(downloadId);
    }

}
