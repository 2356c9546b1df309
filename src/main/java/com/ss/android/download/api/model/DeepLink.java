package com.ss.android.download.api.model;

/**
 * A link that opens the app (openUrl), with the web page (webUrl) to fall back on; the third
 * constructor argument is not kept. The model loader stamps it with its model's id and package.
 */
public class DeepLink {

    private String openUrl;
    private String webUrl;
    private long id;
    private String packageName;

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

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
