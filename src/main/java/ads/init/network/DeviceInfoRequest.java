/*
 * Builds a request that reports the app id together with a snapshot of SDK-wide state from the
 * SdkSettings singleton: mode flags, SDK state, flags, extra app data, channels, version name and
 * request type. The app id comes from GMNetworkRequestInfo or, in the Context-only constructor,
 * from AdnConfig, with the SdkSettings app variant as a fallback. Every settings value is read
 * when buildParams runs, not at construction, so settings changed between those two calls are
 * reflected. Map keys, the endpoint and the validation message are decoded from slices of one
 * table.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;
import ads.settings.SdkSettings;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoRequest extends BaseRequest {
    /**
     * The slices run back to back: [0,7) for the validation message, [7,13) for the endpoint, then
     * twelve parameter keys from [13,19) through [281,308).
     */
    private static short[] encoded = {4329, 4344, 4344, 4289, 4332, 24242, 27378, 5007, 5022, 5009, 5016, 5011, 5018, 1057, 1072, 1072, 1055, 1065, 1060, 3868, 3853, 3842, 3851, 3840, 3849, 3891, 3845, 3871, 3891, 3868, 3853, 3842, 3851, 3840, 3849, 3891, 3865, 3871, 3849, 3891, 3864, 3849, 3860, 3864, 3865, 3870, 3849, 3891, 3866, 3845, 3849, 3867, 8278, 8263, 8264, 8257, 8266, 8259, 8313, 8263, 8278, 8278, 8313, 8264, 8263, 8267, 8259, 1487, 1502, 1489, 1496, 1491, 1498, 1504, 1494, 1484, 1504, 1487, 1502, 1489, 1496, 1491, 1498, 1504, 1487, 1502, 1494, 1499, 8381, 8364, 8355, 8362, 8353, 8360, 8338, 8377, 8356, 8377, 8353, 8360, 8338, 8367, 8364, 8383, 8338, 8377, 8357, 8360, 8352, 8360, 210, 195, 204, 197, 206, 199, 253, 203, 209, 253, 210, 195, 204, 197, 206, 199, 253, 195, 206, 206, 205, 213, 253, 209, 202, 205, 213, 253, 204, 205, 214, 203, 196, 219, 7709, 7692, 7683, 7690, 7681, 7688, 7730, 7684, 7710, 7730, 7709, 7692, 7683, 7690, 7681, 7688, 7730, 7692, 7681, 7681, 7682, 7706, 7730, 7710, 7685, 7682, 7706, 7730, 7709, 7692, 7690, 7688, 7730, 7706, 7685, 7688, 7683, 7730, 7710, 7694, 7711, 7688, 7688, 7683, 7730, 7681, 7682, 7694, 7686, 9604, 9621, 9626, 9619, 9624, 9617, 9643, 9616, 9629, 9606, 9617, 9623, 9600, 9643, 9616, 9627, 9603, 9626, 9624, 9627, 9621, 9616, 9643, 9626, 9617, 9600, 9603, 9627, 9606, 9631, 9600, 9613, 9604, 9617, 6659, 6674, 6685, 6676, 6687, 6678, 6700, 6679, 6674, 6663, 6674, 8938, 8955, 8948, 8957, 8950, 8959, 8901, 8948, 8959, 8959, 8958, 8901, 8953, 8950, 8959, 8955, 8936, 8901, 8942, 8955, 8937, 8945, 8901, 8936, 8959, 8937, 8959, 8942, 4099, 4114, 4125, 4116, 4127, 4118, 4140, 4120, 4118, 4106, 4100, 4124, 4097, 4119, 4096, 2186, 2203, 2196, 2205, 2198, 2207, 2213, 2186, 2198, 2191, 2205, 2195, 2196, 2213, 2191, 2186, 2206, 2203, 2190, 2207, 2213, 2201, 2197, 2196, 2204, 2195, 2205};
    private String appId;

    @Override // ads.init.network.BaseRequest
    protected String getEndpoint() {
        return decode(7, 13, 5119);
    }

    @Override // ads.init.network.BaseRequest
    protected Map<String, Object> buildParams() {
        // The map always gets twelve entries, one per put below, whatever values the settings
        // return.
        HashMap hashMap = new HashMap();
        hashMap.put(decode(13, 19, 1088), this.appId);
        // Boolean results from getters such as isTestMode are autoboxed into the Object-valued
        // map.
        hashMap.put(decode(19, 52, 3948), SdkSettings.getInstance().isTestMode());
        // This is the SdkSettings app id, read separately from this.appId, so the two entries need
        // not match.
        hashMap.put(decode(52, 67, 8230), SdkSettings.getInstance().getAppId());
        hashMap.put(decode(67, 88, 1471), SdkSettings.getInstance().isLimitedMode());
        hashMap.put(decode(88, 110, 8397), SdkSettings.getInstance().getSdkState());
        hashMap.put(decode(110, 144, 162), SdkSettings.getInstance().isPersonalized());
        hashMap.put(decode(144, 193, 7789), SdkSettings.getInstance().isDebugChannelEnabled());
        hashMap.put(decode(193, 227, 9716), SdkSettings.getInstance().getSdkFlags());
        hashMap.put(decode(227, 238, 6771), SdkSettings.getInstance().getAppExtra());
        hashMap.put(decode(238, 266, 8858), SdkSettings.getInstance().getChannels());
        hashMap.put(decode(266, 281, 4211), SdkSettings.getInstance().getVersionName());
        hashMap.put(decode(281, 308, 2298), SdkSettings.getInstance().getRequestType());
        return hashMap;
    }

    public DeviceInfoRequest(Context context, GMNetworkRequestInfo requestInfo) {
        super(context, requestInfo);
        // Unlike the Context constructor, this path has no SdkSettings fallback, so a null
        // requestInfo or an empty id makes validate return its message.
        if (requestInfo != null) {
            this.appId = requestInfo.getAppId();
        }
    }

    @Override // ads.init.network.BaseRequest
    protected String validate() {
        // TextUtils.isEmpty covers both null and "", so an id that is still missing after the
        // fallback lands here.
        return TextUtils.isEmpty(this.appId) ? decode(0, 7, 4232) : "";
    }

    public DeviceInfoRequest(Context context) {
        super(context, null);
        AdnConfig adnConfig = getAdnConfig();
        if (adnConfig != null) {
            this.appId = adnConfig.getAppId();
        }
        // This runs when AdnConfig was null or gave an empty id; if the variant is also empty,
        // validate still fails.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = SdkSettings.getInstance().getAppVariant();
        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        // For example, decode(19, 52, 3948) allocates 33 chars; a range that reaches past the
        // table's end would throw ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
