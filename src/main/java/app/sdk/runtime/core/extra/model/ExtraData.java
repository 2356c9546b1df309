package app.sdk.runtime.core.extra.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extra report details: an object of figures and an array of entries.
 */
public class ExtraData {
    private final JSONObject json;
    private final JSONArray jsonArray;

    public ExtraData(JSONObject json, JSONArray jsonArray) {
        this.json = json;
        this.jsonArray = jsonArray;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
