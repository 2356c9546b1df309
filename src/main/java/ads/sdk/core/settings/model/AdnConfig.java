package ads.sdk.core.settings.model;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

/**
 * One ad network's settings from the config: its app id and key, and for a custom network the
 * adapter class names and init values.
 */
public class AdnConfig {
    private String adnName;
    private String appId;
    private String appKey;
    private String initClassName;
    private String mode;

    public AdnConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public AdnConfig(String adnName, String appId, String appKey, String third, String fourth, String fifth,
                     String sixth, String seventh, String eighth, String ninth, String mode) {
        this(appId, appKey);
        this.adnName = adnName;
        this.initClassName = third;
        this.mode = mode;
    }

    public String getAdnName() {
        return adnName;
    }

    /**
     * The entry's value: its first field, the app id.
     */
    public String getConfigValue() {
        return appId;
    }

    /**
     * A custom network's init: its name and the class that initialises it.
     */
    public GMCustomInitConfig getInitConfig() {
        return new GMCustomInitConfig(adnName, initClassName);
    }

    /**
     * A custom network is on when the config names its init class.
     */
    public boolean isEnabled() {
        return initClassName != null && initClassName.length() > 0;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
