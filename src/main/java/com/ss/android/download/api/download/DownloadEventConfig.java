package com.ss.android.download.api.download;

import org.json.JSONObject;

/**
 * Tags, labels and extras the ad events of one download are sent with.
 */
public interface DownloadEventConfig {

    String getClickButtonTag();

    String getClickItemTag();

    String getRefer();

    void setRefer(String refer);

    String getClickLabel();

    String getClickStartLabel();

    String getClickPauseLabel();

    String getClickContinueLabel();

    String getClickInstallLabel();

    String getStorageDenyLabel();

    boolean isEnableClickEvent();

    boolean isEnableV3Event();

    int getDownloadScene();

    void setDownloadScene(int downloadScene);

    JSONObject getParamsJson();

    JSONObject getExtraJson();

    Object getExtraEventObject();
}
