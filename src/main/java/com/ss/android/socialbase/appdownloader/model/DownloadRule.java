package com.ss.android.socialbase.appdownloader.model;

/**
 * What DownloadRuleFilter found for one filter: a key and its value.
 */
public class DownloadRule {
    private final String key;
    private final String value;

    public DownloadRule(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
