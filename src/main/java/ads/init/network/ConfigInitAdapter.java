/*
 * Describes one ad network to BaseRequest, with appId taken from loadConfig or from the network
 * request info. Its parameter map carries appId plus the custom-config flag from SdkSettings.
 * checkConfig returns a message only when appId is null or empty.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.settings.SdkSettings;
import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置广告SDK初始化适配器
 */
public class ConfigInitAdapter extends BaseRequest {
    // 混淆后的字符串静态数组
    private static short[] strings = {1347, 1362, 1362, 1387, 1350, 19224, 32600, 4175, 4172, 4164, 4169, 4184, 8195, 8210, 8210, 8253, 8203, 8198, 6975, 6972, 6964, 6969, 6952, 6914, 6965, 6953, 6953, 6957, 6958};
    /**
     * Null when neither constructor finds a value; checkConfig then returns its error message.
     */
    private String appId;


    /**
     * appId comes from loadConfig; a null result leaves it unset.
     */
    public ConfigInitAdapter(Context context) {
        super(context, null);
        AdnConfig config = loadConfig();
        if (config != null) {
            appId = config.getAppId();
        }
    }

    /**
     * On this path appId comes only from the request info.
     */
    public ConfigInitAdapter(Context context, GMNetworkRequestInfo networkRequestInfo) {
        super(context, networkRequestInfo);
        if (networkRequestInfo != null) {
            appId = networkRequestInfo.getAppId();
        }
    }

    @Override
    protected String getAdnName() {
        return decode(7, 12, 4141);
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> newParams = new HashMap<>();
        newParams.put(decode(12, 18, 8290), appId);
        // Read at each buildParams call, so a change in SdkSettings is reflected in the next
        // parameter map.
        Boolean enableCustomConfig = SdkSettings.getInstance().isCustomConfig();

        // Stored as a boxed Boolean alongside appId in the same map.
        newParams.put(decode(18, 29, 7005), enableCustomConfig);

        return newParams;
    }

    @Override
    protected String checkConfig() {
        // Only appId is validated; the custom-config flag is not checked.
        if (TextUtils.isEmpty(appId)) {
            return decode(0, 7, 1314);
        }
        return "";
    }

    /**
     * XORs a range of this class's table with x to build the string.
     */
    private static String decode(int start, int end, int x) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ x);
        }
        return new String(chars);
    }
}
