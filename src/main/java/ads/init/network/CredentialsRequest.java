/*
 * Builds a request that carries an app id and an app key, taken together from either a
 * GMNetworkRequestInfo or the inherited AdnConfig, and supplies the endpoint, validation message
 * and parameter map for BaseRequest. Every literal is decoded from a fixed slice of one table each
 * time it is used, so repeated calls build new String objects.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

public class CredentialsRequest extends BaseRequest {
    /**
     * The slices are [0,16) for the validation message, [16,25) for the endpoint, and [25,31) and
     * [31,38) for the two parameter keys.
     */
    private static short[] encoded = {8189, 8172, 8172, 8149, 8184, 20902, 26086, 32138, 8189, 8172, 8172, 8151, 8185, 8165, 20902, 26086, 8748, 8744, 8751, 8757, 8740, 8742, 8755, 8736, 8749, 3875, 3890, 3890, 3869, 3883, 3878, 5311, 5294, 5294, 5249, 5301, 5307, 5287};
    private String appId;
    private String appKey;

    public CredentialsRequest(Context context) {
        super(context, null);
        AdnConfig adnConfig = getAdnConfig();
        // A null config leaves both fields null, which validate then rejects.
        if (adnConfig != null) {
            this.appId = adnConfig.getAppId();
            this.appKey = adnConfig.getAppKey();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected String getEndpoint() {
        return decode(16, 25, 8769);
    }

    @Override // ads.init.network.BaseRequest
    protected String validate() {
        // The check fails if either value is null or "", and returns "" only when both are
        // present.
        return (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appKey)) ? decode(0, 16, 8092) : "";
    }

    public CredentialsRequest(Context context, GMNetworkRequestInfo requestInfo) {
        super(context, requestInfo);
        // Both fields are read from the same requestInfo, so a null requestInfo leaves both unset.
        if (requestInfo != null) {
            this.appId = requestInfo.getAppId();
            this.appKey = requestInfo.getAppKey();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected Map<String, Object> buildParams() {
        // HashMap allows null values, so an absent id or key is stored as a null entry rather than
        // dropped.
        HashMap hashMap = new HashMap();
        hashMap.put(decode(25, 31, 3906), this.appId);
        hashMap.put(decode(31, 38, 5342), this.appKey);
        return hashMap;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        // The result has end - start chars; for example, decode(16, 25, 8769) builds nine chars
        // from entries 16 through 24.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
