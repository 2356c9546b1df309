/*
 * Subclass of NetworkInitAdapter whose appId comes only from the slot config stored in
 * SdkManager's local store. It supplies the network name, a parameter map with appId, and a check
 * that fails when appId is missing.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;

import ads.sdk.core.settings.model.AdnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 从本地配置读取appId的初始化适配器
 */
public class LocalInitAdapter extends NetworkInitAdapter {
    private static short[] strings = {4313, 4296, 4296, 4337, 4316, 24194, 27330, 4653, 4648, 4641, 4643, 4654, 7783, 7798, 7798, 7769, 7791, 7778};
    /**
     * Null when no slot config is stored for this network's name.
     */
    private String appId;


    /**
     * loadConfig calls getAdnName during construction, which works because getAdnName reads only
     * static data. With no config stored, initIfNeeded stops in startInit, while initForced fails
     * at checkConfig.
     */
    public LocalInitAdapter(Context context) {
        super(context);
        AdnConfig config = loadConfig();
        if (config != null) {
            appId = config.getAppId();
        }
    }

    @Override
    protected String getAdnName() {
        return decode(7, 12, 4684);
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // The value is null when the constructor found no config.
        params.put(decode(12, 18, 7686), appId);
        return params;
    }

    @Override
    protected String checkConfig() {
        if (TextUtils.isEmpty(appId)) {
            // A non-empty result makes doInit throw and report a failure.
            return decode(0, 7, 4280);
        }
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
