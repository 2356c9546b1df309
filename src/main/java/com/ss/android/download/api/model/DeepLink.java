package com.ss.android.download.api.model;

/**
 * A link that opens the app (openUrl), with the web page (webUrl) to fall back on; the third
 * constructor argument is not kept.
 */
public class DeepLink {

    private String openUrl;
    private String webUrl;

    public DeepLink(String openUrl, String webUrl, String backupUrl) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
