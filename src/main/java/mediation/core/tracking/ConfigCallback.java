package mediation.core.tracking;

import org.json.JSONObject;

/**
 * Told when the tracking ids are loaded or change, and when its configs update.
 */
public interface ConfigCallback {

    void onIdsChanged(boolean success, String traceId, String appId, String traceId2, String logId, String s, String muid);

    void onConfigUpdated(boolean error, JSONObject msg);

    void onIdsLoaded(String id, String extraId, String otherId);

    void onExtraConfigUpdated(boolean changed, JSONObject config);
}
