/*
 * Holds the model, event config and controller of one download together with its id, and serves
 * the AdModel interface by passing each getter on to the one of the three that holds the value.
 * The getters do not check for null, so callers test isIncomplete or isValidAd before relying on
 * them. AdModelLoader.createBundle builds instances with defaults for a missing config or
 * controller, but it can leave the model null.
 */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdModel;

import java.util.List;

import org.json.JSONObject;

public class DownloadEntry implements AdModel {
    
    public DownloadModel model;
    public DownloadEventConfig eventConfig;
    public DownloadController controller;
    public long downloadId;

    public DownloadEntry() {
    }

    public DownloadEntry(long downloadId, @NonNull DownloadModel model, @NonNull DownloadEventConfig eventConfig, @NonNull DownloadController controller) {
        this.downloadId = downloadId;
        this.model = model;
        this.eventConfig = eventConfig;
        this.controller = controller;
    }

    @Override
    public String getDownloadUrl() {
        return model.getDownloadUrl();
    }

    @Override
    public long getAdId() {
        // This is the model's id, the same key AdModelLoader uses for the model map.
        return model.getId();
    }

    @Override
    public boolean isAd() {
        return model.isAd();
    }

    @Override
    public String getLogExtra() {
        return model.getLogExtra();
    }

    @Override
    public String getPackageName() {
        return model.getPackageName();
    }

    public String getOpenUrl() {
        // Returns null when the model has no deep link.
        if (model.getDeepLink() != null) {
            return model.getDeepLink().getOpenUrl();
        }
        return null;
    }

    @Override
    public JSONObject getExtra() {
        return model.getExtra();
    }

    @Override
    public int getFunnelType() {
        // When the controller's download mode is 2, the result is forced to 2. For example, mode 2
        // with a model funnel type of 1 gives 2; any other mode gives the model's own value.
        return controller.getDownloadMode() == 2 ? 2 : model.getFunnelType();
    }

    @Override
    public String getRefer() {
        return eventConfig.getRefer();
    }

    @Override
    public String getClickButtonTag() {
        return eventConfig.getClickButtonTag();
    }

    @Override
    public JSONObject getParamsJson() {
        return eventConfig.getParamsJson();
    }

    @Override
    public long getExtraValue() {
        return model.getExtraValue();
    }

    @Override
    public boolean isEnableV3Event() {
        return eventConfig.isEnableV3Event();
    }

    @Override
    public List<String> getClickTrackUrl() {
        return model.getClickTrackUrl();
    }

    @Override
    public Object getExtraEventObject() {
        return eventConfig.getExtraEventObject();
    }

    @Override
    public JSONObject getExtraJson() {
        return eventConfig.getExtraJson();
    }

    @Override
    public boolean enableNewActivity() {
        return controller.enableNewActivity();
    }

    @Override
    public int getModelType() {
        return model.getModelType();
    }

    @Override
    public JSONObject getDownloadSettings() {
        return model.getDownloadSettings();
    }

    @Override
    public int getDownloadType() {
        // Returns 0 whatever the model holds.
        return 0;
    }

    public int getDownloadScene() {
        return eventConfig.getDownloadScene();
    }

    @Override
    public DownloadEventConfig toEventConfig() {
        return eventConfig;
    }

    @Override
    public DownloadController toDownloadController() {
        return controller;
    }

    @Override
    public DownloadModel toDownloadModel() {
        return model;
    }

    public boolean isIncomplete() {
        // True when the id is 0 or any part is null. An ad model also needs a positive id, so an
        // id of -5 is incomplete for an ad model but not for a non-ad model.
        return downloadId == 0 || model == null || eventConfig == null || controller == null || (model.isAd() && downloadId <= 0);
    }

    public boolean isValidAd() {
        if (isIncomplete()) {
            return false;
        }
        if (model.isAd()) {
            // An ad model also needs the ad-specific type for the model, config and controller,
            // plus a non-empty log extra.
            return model instanceof AdDownloadModel && !TextUtils.isEmpty(model.getLogExtra()) && eventConfig instanceof AdDownloadEventConfig && controller instanceof AdDownloadController;
        }
        // A non-ad model still has to be an AdDownloadModel.
        return model instanceof AdDownloadModel;
    }
    
}
