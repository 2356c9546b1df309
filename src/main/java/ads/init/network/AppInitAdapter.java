/*
 * Describes one ad network to BaseRequest: its name, a parameter map holding only appId, and a
 * config check. appId comes either from loadConfig (context-only constructor) or from the network
 * request info. checkConfig returns a non-empty message when appId is missing and an empty string
 * otherwise.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动应用广告SDK初始化适配器
 */
public class AppInitAdapter extends BaseRequest {

    // 混淆后的字符串静态数组
    private static short[] strings = {1223, 1238, 1238, 1263, 1218, 19100, 32476, 4030, 4029, 4013, 5997, 6012, 6012, 5971, 5989, 5992};
    /**
     * Stays null when neither source supplies a value, which makes checkConfig reject the config.
     */
    private String appId;

    /**
     * Passes null request info to the parent and takes appId from loadConfig; a null config leaves
     * appId unset.
     */
    public AppInitAdapter(Context context) {
        super(context, null);
        AdnConfig config = loadConfig();
        if (config != null) {
            appId = config.getAppId();
        }
    }

    /**
     * Takes appId only from the request info; loadConfig is not consulted on this path.
     */
    public AppInitAdapter(Context context, GMNetworkRequestInfo networkRequestInfo) {
        super(context, networkRequestInfo);
        if (networkRequestInfo != null) {
            appId = networkRequestInfo.getAppId();
        }
    }

    @Override
    protected String getAdnName() {
        return decode(7, 10, 4057);
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // The value may be null when no appId was found.
        params.put(decode(10, 16, 5900), appId);
        return params;
    }

    @Override
    protected String checkConfig() {
        // isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(appId)) {
            return decode(0, 7, 1190);
        }
        // An empty string means the config passed.
        return "";
    }

    private static String decode(int start, int end, int x) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ x);
        }
        return new String(chars);
    }
}
