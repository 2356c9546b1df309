/*
 * Describes one ad network to BaseRequest whose only initialization parameter is appId. appId is
 * read from loadConfig or from the network request info, depending on the constructor. checkConfig
 * returns a message when appId is missing and an empty string otherwise.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 按appId初始化的广告网络适配器
 */
public class DefaultInitAdapter extends BaseRequest {

    // 混淆后的字符串静态数组
    private static short[] strings = {5312, 5329, 5329, 5352, 5317, 23195, 28379, 2640, 2647, 2654, 2637, 2642, 2645, 5664, 5681, 5681, 5662, 5672, 5669};
    /**
     * Null when no source provides it, in which case checkConfig reports an error.
     */
    private String appId;


    /**
     * Uses loadConfig and leaves appId unset when that returns null.
     */
    public DefaultInitAdapter(Context context) {
        super(context, null);
        AdnConfig config = loadConfig();
        if (config != null) {
            appId = config.getAppId();
        }
    }

    /**
     * Ignores stored config and reads appId from the request info, if one is given.
     */
    public DefaultInitAdapter(Context context, GMNetworkRequestInfo networkRequestInfo) {
        super(context, networkRequestInfo);
        if (networkRequestInfo != null) {
            appId = networkRequestInfo.getAppId();
        }
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> defaultParams = new HashMap<>();
        // The map may hold a null value when appId was never set.
        defaultParams.put(decode(13, 19, 5697), appId);
        return defaultParams;
    }

    @Override
    protected String getAdnName() {
        return decode(7, 13, 2619);
    }

    @Override
    protected String checkConfig() {
        // A null or empty appId both produce the error string.
        if (TextUtils.isEmpty(appId)) {
            return decode(0, 7, 5281);
        }
        return "";
    }

    /**
     * XORs each short in the given range of this class's table with x.
     */
    private static String decode(int start, int end, int x) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ x);
        }
        return new String(chars);
    }
}
