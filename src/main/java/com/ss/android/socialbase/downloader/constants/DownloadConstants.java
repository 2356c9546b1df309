package com.ss.android.socialbase.downloader.constants;

import org.json.JSONObject;

/** Values shared across the downloader; the base name is set once at start from DownloadSdk. */
public class DownloadConstants {
    public static final JSONObject EMPTY_JSON = new JSONObject();
    public static final String apkMimeType = "application/vnd.android.package-archive";
    public static String baseName = "";
    public static String baseNameUpper = "";
    public static String customFilter = "";
}
