/*
 * Builds the simplest of these requests: a single app id from the inherited AdnConfig, with no
 * GMNetworkRequestInfo constructor and no SdkSettings values, plus its own endpoint and validation
 * message.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.settings.model.AdnConfig;

public class LegacyAppIdRequest extends BaseRequest {
    /**
     * The slices are [0,7) for the validation message, [7,12) for the endpoint and [12,18) for the
     * single parameter key.
     */
    private static short[] encoded = {9193, 9208, 9208, 9153, 9196, 28082, 23026, 8966, 8989, 8986, 8967, 8970, 1578, 1595, 1595, 1556, 1570, 1583};
    private String appId;

    @Override // ads.init.network.BaseRequest
    protected String getEndpoint() {
        return decode(7, 12, 9075);
    }

    @Override // ads.init.network.BaseRequest
    protected String validate() {
        return TextUtils.isEmpty(this.appId) ? decode(0, 7, 9096) : "";
    }

    public LegacyAppIdRequest(Context context) {
        super(context, null);
        AdnConfig adnConfig = getAdnConfig();
        // A null config leaves appId null, and validate then returns the message.
        if (adnConfig != null) {
            this.appId = adnConfig.getAppId();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected Map<String, Object> buildParams() {
        HashMap hashMap = new HashMap();
        // The map holds exactly one entry, whose value is null when no id was found.
        hashMap.put(decode(12, 18, 1611), this.appId);
        return hashMap;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The char cast keeps the low 16 bits of each int XOR result.
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
