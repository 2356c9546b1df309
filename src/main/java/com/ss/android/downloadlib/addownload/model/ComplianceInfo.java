package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * What the compliance query returned for one ad: the texts of the compliance dialog, its
 * thumbnail and its label/value entries. Cached under the compliance id, or the download id when
 * there is none.
 */
public class ComplianceInfo {
    public long id;
    public long downloadId;
    public String thumbnailUrl;
    public String caption;
    public String label;
    public String summary;
    public String notice;
    public String remark;
    public final List<Pair<String, String>> entries = new ArrayList<>();

    public static long buildKey(long id, long downloadId) {
        return id > 0 ? id : downloadId;
    }

    public long getKey() {
        return buildKey(id, downloadId);
    }
}
