/*
 * Holds five fields of a download record and converts them to and from JSON, with every key
 * rebuilt from the table. fromJsonString reads url, name, type and path, then parses a status
 * string into code. fillJsonObject writes the fields back, code as text; toJsonObject and
 * toJsonString both build on it.
 */
package com.ss.android.socialbase.appdownloader;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonPayload {
    private static short[] encoded = {264, 265, 282, 261, 271, 265, 307, 284, 256, 269, 258, 287, 5569, 5590, 5586, 5599,
            5612, 5591, 5590, 5573, 5594, 5584, 5590, 5612, 5571, 5599, 5586, 5597, 1909, 1890, 1890, 1919, 1890, 1871,
            1917, 1891, 1911, 4539, 4530, 4485, 4522, 4534, 4539, 4532, 4485, 4526, 4515, 4522, 4543, 8819, 8804, 8804,
            8825, 8804, 8777, 8821, 8825, 8818, 8819, 1677, 1668, 1715, 1692, 1664, 1677, 1666, 1715, 1688, 1685, 1692,
            1673, 6424, 6415, 6415, 6418, 6415, 6434, 6430, 6418, 6425, 6424, 5337, 5326, 5326, 5331, 5326, 5347, 5329,
            5327, 5339, 9336, 9327, 9323, 9318, 9301, 9326, 9327, 9340, 9315, 9321, 9327, 9301, 9338, 9318, 9323, 9316,
            9137, 9136, 9123, 9148, 9142, 9136, 9098, 9125, 9145, 9140, 9147, 9126};

    public String url;
    public String name;
    public String type;
    public String path;
    /**
     * -1 is the value kept when no status string is present.
     */
    public int code = -1;

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        fillJsonObject(jsonObject);
        return jsonObject;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    public static JsonPayload fromJsonString(String jsonPayload) {
        // Null or empty input returns null rather than an empty payload.
        if (TextUtils.isEmpty(jsonPayload)) {
            return null;
        }
        JsonPayload payload = new JsonPayload();
        try {
            // On a parse failure the exception is printed and the partly filled payload is still
            // returned. For example, a non-numeric status makes parseInt throw after the four
            // strings are set, leaving code at -1.
            JSONObject jsonObject = new JSONObject(jsonPayload);
            // optString with a null fallback leaves any absent key as a null field.
            payload.url = jsonObject.optString(decodeString(0, 12, 364), null);
            payload.name = jsonObject.optString(decodeString(12, 28, 5555), null);
            payload.type = jsonObject.optString(decodeString(28, 37, 1808), null);
            payload.path = jsonObject.optString(decodeString(37, 49, 4570), null);
            String status = jsonObject.optString(decodeString(49, 59, 8726));
            if (TextUtils.isEmpty(status)) {
                payload.code = -1;
            } else {
                payload.code = Integer.parseInt(status);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return payload;
    }

    public void fillJsonObject(JSONObject jsonObject) {
        // A null target is ignored. Errors from put are swallowed, so a failure keeps only the
        // keys written before it.
        if (jsonObject == null) {
            return;
        }

        try {
            jsonObject.put(decodeString(59, 71, 1772), path);
            // code is stored as text; for example, -1 becomes "-1".
            jsonObject.put(decodeString(71, 81, 6525), code + "");
            jsonObject.put(decodeString(81, 90, 5308), type);
            jsonObject.put(decodeString(90, 106, 9226), name);
            jsonObject.put(decodeString(106, 118, 9173), url);
        } catch (Throwable e) {
        }
    }

    // Decodes a string from the encoded table by XOR with the key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
