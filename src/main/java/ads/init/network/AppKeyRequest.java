/*
 * Builds a request that carries both an app id and an app key, read together from either a
 * GMNetworkRequestInfo or the inherited AdnConfig, and supplies the endpoint, validation and
 * parameter map that BaseRequest overrides. Literal strings come from decode over fixed slices of
 * the encoded table, so no plain text appears in the class.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

public class AppKeyRequest extends BaseRequest {
    /**
     * The slices are [0,16) for the validation message, [16,22) for the endpoint, and [22,28) and
     * [28,35) for the two parameter keys.
     */
    private static short[] encoded = {7036, 7021, 7021, 6996, 7033, 21799, 24935, 30987, 7036, 7021, 7021, 6998, 7032, 7012, 21799, 24935, 4380, 4358, 4360, 4354, 4352, 4365, 5605, 5620, 5620, 5595, 5613, 5600, 5235, 5218, 5218, 5197, 5241, 5239, 5227};
    private String appId;
    private String appKey;

    public AppKeyRequest(Context context) {
        super(context, null);
        // getAdnConfig is inherited and can be called here because super has already run; a null
        // result leaves both fields null.
        AdnConfig adnConfig = getAdnConfig();
        if (adnConfig != null) {
            this.appId = adnConfig.getAppId();
            this.appKey = adnConfig.getAppKey();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected String getEndpoint() {
        return decode(16, 22, 4463);
    }

    @Override // ads.init.network.BaseRequest
    protected String validate() {
        // A missing id or a missing key is each enough to fail; "" comes back only when both are
        // non-empty.
        return (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appKey)) ? decode(0, 16, 6941) : "";
    }

    @Override // ads.init.network.BaseRequest
    protected Map<String, Object> buildParams() {
        HashMap hashMap = new HashMap();
        // HashMap accepts null values, so a missing credential is stored as null rather than
        // omitted.
        hashMap.put(decode(22, 28, 5508), this.appId);
        hashMap.put(decode(28, 35, 5138), this.appKey);
        return hashMap;
    }

    public AppKeyRequest(Context context, GMNetworkRequestInfo requestInfo) {
        super(context, requestInfo);
        if (requestInfo != null) {
            this.appId = requestInfo.getAppId();
            this.appKey = requestInfo.getAppKey();
        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        // The result length is end - start; for example, decode(16, 22, 4463) yields six chars
        // built from table entries 16 through 21.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
