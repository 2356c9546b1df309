package com.bytedance.msdk.api.v2;

import java.util.Map;

/**
 * Options the host sets for the first-party network: notifications, lock-screen pages, the title
 * bar theme, direct downloads and the rest.
 */
public class GMPangleOption {
    private boolean allowShowNotify = true;
    private boolean allowShowPageWhenScreenLock;
    private int titleBarTheme;
    private int directDownloadNetworkType;
    private boolean needClearTaskReset;
    private boolean isUseTextureView;
    private boolean isPaid;
    private String data;
    private Map<String, String> extraData;
    private int pluginUpdateConfig;
    private String keywords;

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public int getTitleBarTheme() {
        return titleBarTheme;
    }

    public int getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public boolean getNeedClearTaskReset() {
        return needClearTaskReset;
    }

    public boolean isIsUseTextureView() {
        return isUseTextureView;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public int getPluginUpdateConfig() {
        return pluginUpdateConfig;
    }

    public String getKeywords() {
        return keywords;
    }
}
