package app.runtime.internal.base.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Which vendor ROM the device runs, from system properties and the build display string.
 */
public final class RomDetector {

    /**
     * A ROM that names its version in its own property; its version is read with the incremental
     * build.
     */
    public static boolean usesIncrementalVersion() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    /**
     * A ROM that puts its name and version in the build display string.
     */
    public static boolean usesDisplayVersion() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.getDefault()).contains("flyme");
    }

    /**
     * The vendor version property; empty when the device has none.
     */
    public static String getRomProperty() {
        return getProperty("ro.build.version.emui");
    }

    /**
     * Whether a value of getRomProperty names that vendor's ROM.
     */
    public static boolean isRomProperty(String value) {
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains("emotionui");
    }

    private static String getProperty(String name) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }
}
