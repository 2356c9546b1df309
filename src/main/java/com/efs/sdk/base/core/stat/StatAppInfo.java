/*
 * Holds the package name, SDK version and server URL used by the stat events and the HTTP sender;
 * the version and URL come from the string table, and the package name comes from the global
 * environment's application context.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.AppInfoUtil;

public final class StatAppInfo {
    private static short[] encoded = {6297, 6277, 6277, 6273, 6274, 6347, 6366, 6366, 6292, 6275, 6275, 6301, 6302, 6294,
            6367, 6276, 6300, 6292, 6303, 6294, 6367, 6290, 6302, 6300, 6366, 6288, 6273, 6296, 6366, 6290, 6275, 6288,
            6274, 6297, 6274, 6293, 6298, 6366, 6301, 6302, 6294, 6290, 6302, 6301, 6301, 6292, 6290, 6277, 4025, 4019,
            4078, 4077, 4026, 4028, 4026, 4024, 4024, 4031, 4028, 4079};
    public String packageName;
    public String sdkVersion = decode(48, 60, 3979);
    public String serverUrl = decode(0, 48, 6385);

    /**
     * Reads the global environment here, so that environment must be set up before the StatsFacade
     * singleton is first created.
     */
    StatAppInfo() {
        this.packageName = AppInfoUtil.getPackageName(ControllerCenter.getGlobalEnvStruct().mAppContext);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (key ^ encoded[start + k]);
        }
        return new String(chars);
    }
}
