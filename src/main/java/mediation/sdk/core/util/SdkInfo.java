/*
 * Returns the app ID held by SdkSettings and the version name given by ToolUtils.
 */
package mediation.sdk.core.util;

import ads.settings.SdkSettings;

public class SdkInfo {

    public static String getAppInfo() {
        return SdkSettings.getInstance().getAppId();
    }
    public static String getSdkInfo() {
        return ToolUtils.getVersionName();
    }

}
