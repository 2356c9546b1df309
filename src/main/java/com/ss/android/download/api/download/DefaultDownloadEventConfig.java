package com.ss.android.download.api.download;

import org.json.JSONObject;

/**
 * An event config with no tags, labels or extras; only the refer and the scene can be set.
 */
public class DefaultDownloadEventConfig implements DownloadEventConfig {

    private String refer;
    private int downloadScene;

    public DefaultDownloadEventConfig() {
    }

    @Override
    public String getClickButtonTag() {
        return null;
    }

    @Override
    public String getClickItemTag() {
        return null;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    @Override
    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public String getClickLabel() {
        return null;
    }

    @Override
    public String getClickStartLabel() {
        return null;
    }

    @Override
    public String getClickPauseLabel() {
        return null;
    }

    @Override
    public String getClickContinueLabel() {
        return null;
    }

    @Override
    public String getClickInstallLabel() {
        return null;
    }

    @Override
    public String getStorageDenyLabel() {
        return null;
    }

    @Override
    public boolean isEnableClickEvent() {
        return false;
    }

    @Override
    public boolean isEnableV3Event() {
        return false;
    }

    @Override
    public int getDownloadScene() {
        return downloadScene;
    }

    @Override
    public void setDownloadScene(int downloadScene) {
        this.downloadScene = downloadScene;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    @Override
    public JSONObject getExtraJson() {
        return null;
    }

    @Override
    public Object getExtraEventObject() {
        return null;
    }

    public static class Builder {

        public DefaultDownloadEventConfig build() {
            return new DefaultDownloadEventConfig();
        }
    }
}
