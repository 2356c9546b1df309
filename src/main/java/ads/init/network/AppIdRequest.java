/*
 * Builds a request keyed by an ad-network app id, taken from either a GMNetworkRequestInfo or the
 * inherited AdnConfig, and fills in the endpoint, validation and parameter hooks that BaseRequest
 * overrides. Each string literal is rebuilt by decode from a fixed slice of the shared table
 * whenever it is needed.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;
import ads.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public class AppIdRequest extends BaseRequest {
    /**
     * The table is read in four slices, each with its own key: [0,7) for the validation message,
     * [7,9) for the endpoint, and [9,15) and [15,23) for the two parameter keys.
     */
    private static short[] encoded = {3100, 3085, 3085, 3124, 3097, 16967, 30215, 6977, 7001, 3244, 3261, 3261, 3218, 3236, 3241, 8735, 8718, 8718, 8737, 8720, 8735, 8723, 8731};
    private String appId;

    public AppIdRequest(Context context, GMNetworkRequestInfo requestInfo) {
        super(context, requestInfo);
        // A null requestInfo leaves appId null, so validate then returns its message.
        if (requestInfo != null) {
            this.appId = requestInfo.getAppId();
        }
    }

    public AppIdRequest(Context context) {
        super(context, null);
        AdnConfig adnConfig = getAdnConfig();
        if (adnConfig != null) {
            this.appId = adnConfig.getAppId();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected String getEndpoint() {
        return decode(7, 9, 6954);
    }

    @Override // ads.init.network.BaseRequest
    protected String validate() {
        // TextUtils.isEmpty treats both null and "" as empty, so either constructor path that
        // found no id ends up here with the non-empty message.
        return TextUtils.isEmpty(this.appId) ? decode(0, 7, 3197) : "";
    }

    @Override // ads.init.network.BaseRequest
    protected Map<String, Object> buildParams() {
        HashMap hashMap = new HashMap();
        hashMap.put(decode(9, 15, 3277), this.appId);
        // This value comes from the SdkSettings singleton rather than from this.appId, so the two
        // entries can differ.
        hashMap.put(decode(15, 23, 8830), SdkSettings.getInstance().getAppId());
        return hashMap;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
