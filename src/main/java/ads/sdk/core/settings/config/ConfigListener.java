package ads.sdk.core.settings.config;

import org.json.JSONObject;

/**
 * Where the config fetch hands its outcome: a new config, a rejected request, or no request made.
 */
public interface ConfigListener {

    void loadConfig(boolean byNet);

    void updateConfig(JSONObject settings);

    void handleErrorResponse(JSONObject response);

    void requestConfig(boolean isLocal);
}
