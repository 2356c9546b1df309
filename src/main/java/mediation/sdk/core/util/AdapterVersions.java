/*
 * Builds a JSON object that maps each registered adapter to the version its configuration reports.
 * The network name is taken from the fifth segment of the registry key, and both the split
 * separator and the property-name suffix come from XOR-decoded slices of the shared short array.
 */
package mediation.sdk.core.util;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;

import java.util.Map;

import ads.init.AdapterRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterVersions {

    private static short[] encodedStrings = {2472, 2522, 6632, 6605, 6600, 6617, 6621, 6604, 6619};

    public static JSONObject getAdapterVersions() {
        Map<String, ITTAdapterConfiguration> adapterConfigurationMap = AdapterRegistry.getAdapterConfigurations();
        // A null registry map yields null rather than an empty object. Null keys, and keys that
        // split into fewer than five segments, are skipped.
        if (adapterConfigurationMap == null) return null;
        JSONObject versionObject = new JSONObject();
        for (Map.Entry entrySet : adapterConfigurationMap.entrySet()) {
            if (entrySet.getKey() == null) continue;
            String adapterKey = (String) entrySet.getKey();
            String[] splitKey = adapterKey.split(decodeString(0, 2, 2548));
            if (splitKey.length >= 5) {
                String networkName = splitKey[4];
                try {
                    versionObject.put(networkName + decodeString(2, 9, 6569), ((ITTAdapterConfiguration) entrySet.getValue()).getAdapterVersion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return versionObject;
    }

    /**
     * Returns end minus start characters, each short in that slice XORed with key. For example,
     * (2, 9, key) yields seven characters from indices 2 through 8.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
