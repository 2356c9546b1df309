package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import java.util.List;

import org.json.JSONObject;

/**
 * One ad's download as events, settings and jumps see it, whether kept as a stored record or as a
 * live model, event config and controller.
 */
public interface AdModel {

    long getAdId();

    boolean isAd();

    int getModelType();

    int getFunnelType();

    /**
     * The downloader's task id, 0 while none is known.
     */
    int getDownloadType();

    String getDownloadUrl();

    String getPackageName();

    String getLogExtra();

    long getExtraValue();

    JSONObject getExtra();

    JSONObject getDownloadSettings();

    String getRefer();

    String getClickButtonTag();

    boolean isEnableV3Event();

    JSONObject getParamsJson();

    JSONObject getExtraJson();

    Object getExtraEventObject();

    List<String> getClickTrackUrl();

    /**
     * Whether links of this ad open through the delegate activity.
     */
    boolean enableNewActivity();

    DownloadModel toDownloadModel();

    DownloadController toDownloadController();

    DownloadEventConfig toEventConfig();
}
