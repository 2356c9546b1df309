package com.bytedance.pangle;

/**
 * Names of the plugin host's folders under the app's files dir.
 */
public final class ZeusConstants {
    public static final String BASE_LIB_NAME = "plugin";
    /** suffix of the native library folder */
    public static final String a = "_lib";
    /** suffix of the download folder */
    public static final String b = "_download";
    /** suffix of the folder of installed plugins */
    public static final String c = "s";
}
