package mediation.sdk.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text for the values the init reports send.
 */
public class JsonUtils {

    /**
     * One array entry a frame, each the frame's own text.
     */
    public static String stackTraceToJson(StackTraceElement[] stackTrace) {
        JSONArray array = new JSONArray();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                array.put(String.valueOf(element));
            }
        }
        return array.toString();
    }

    public static String mapToJson(Map<String, String> map) {
        if (map == null) {
            return new JSONObject().toString();
        }
        return new JSONObject(map).toString();
    }
}
