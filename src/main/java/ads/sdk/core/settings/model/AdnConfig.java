package ads.sdk.core.settings.model;

/**
 * One ad network's settings from the config: its app id and key, and for a custom network the
 * adapter class names and init values.
 */
public class AdnConfig {
    private String adnName;
    private String appId;
    private String appKey;
    private String mode;

    public AdnConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public AdnConfig(String adnName, String appId, String appKey, String third, String fourth, String fifth,
                     String sixth, String seventh, String eighth, String ninth, String mode) {
        this(appId, appKey);
        this.adnName = adnName;
        this.mode = mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
