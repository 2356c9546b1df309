/*
 * Builds a ROM version string by trying a fixed chain of checks in getRomVersion. Each check uses
 * Build fields, RomDetector results or the first line a shell command prints through execCommand.
 * The first matching check picks a formatter, and Build.DISPLAY is returned when no other step
 * yields text. Several steps start a new process, so one getRomVersion call can spawn many
 * processes and block on their output.
 */
package app.runtime.internal.base.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * rom版本信息
 */
public class RomInfo {
    public static String getRomVersion() {
        // RomDetector's answers take priority over every later check, and these first three
        // branches return even when the chosen formatter yields an empty string.
        if (RomDetector.usesIncrementalVersion()) {
            return getIncrementalVersion();
        } else if (RomDetector.usesDisplayVersion()) {
            return getDisplayVersion();
        } else if (isVendorManufacturer()) {
            return getManufacturerVersion();
        }

        // Only an empty base version falls through; each later matched check returns its
        // formatter's result whether or not it is empty.
        String version = getBaseVersion();
        if (!TextUtils.isEmpty(version)) {
            return version;
        } else if (hasOutputMarker()) {
            return getSystemVersion();
        } else if (isDisplayMatched()) {
            return getDisplayWithCommand();
        } else if (isKnownVendor()) {
            return getVendorVersion();
        }

        String commandVersion = getVersionFromCommand();
        if (!TextUtils.isEmpty(commandVersion)) {
            return commandVersion;
        }

        return Build.DISPLAY;
    }
    public static boolean isKnownVendor() {
        // Joining MANUFACTURER and BRAND lets one substring test match either field; the
        // lower-casing uses the default locale.
        String vendor = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(vendor)) {
            return false;
        } else {
            vendor = vendor.toLowerCase(Locale.getDefault());
            if (vendor.contains(decode(213, 216, 4474)) || vendor.contains(decode(216, 220, 1870))) {
                return true;
            }
        }
        return false;
    }
    public static boolean hasCommandOutput() {
        // True only when the command printed a non-empty first line; a null from readLine also
        // counts as empty here.
        return !TextUtils.isEmpty(execCommand(decode(224, 247, 2332)));
    }
    public static String getSystemVersion() {
        return execCommand(decode(133, 160, 4618)) + decode(160, 161, 7465) + execCommand(decode(161, 184, 9578));
    }
    public static String getDisplayVersion() {
        String version = Build.DISPLAY;
        if (version != null) {
            // Build.DISPLAY is returned unchanged only when its lower-cased form contains a
            // marker; otherwise the result is the empty string.
            if (!version.toLowerCase(Locale.getDefault()).contains(decode(128, 133, 8897))) {
                return "";
            } else {
                return version;
            }
        }
        return "";
    }
    // 符合条件的返回其值，否则返回空字符串
    public static String getManufacturerVersion() {
        if (isVendorManufacturer()) {
            // Repeats the manufacturer test, so a direct call from outside getRomVersion still
            // returns "" for other manufacturers.
            return decode(57, 65, 4348) + execCommand(decode(65, 89, 778)) + decode(89, 90, 5478) + Build.DISPLAY;
        }
        return "";
    }
    public static boolean isVendorManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            String lower = manufacturer.toLowerCase(Locale.getDefault());
            return lower.contains(decode(220, 224, 6222));
        }
        return false;
    }
    public static String getBaseVersion() {
        String version = RomDetector.getRomProperty();
        if (version != null) {
            // The property value is kept, with a separator and Build.DISPLAY appended, only when
            // it contains a marker; a null or non-matching value gives "", so getRomVersion moves
            // on.
            if (version.toLowerCase(Locale.getDefault()).contains(decode(90, 99, 5734))) {
                return version + decode(99, 100, 4613) + Build.DISPLAY;
            }
        }
        return "";
    }
    // 判断Build.DISPLAY的值满境规则
    public static boolean isDisplayMatched() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.getDefault()).contains(displayMarker);
    }
    public static boolean hasOutputMarker() {
        String value = execCommand(decode(247, 274, 8972));
        // Lower-cases the command's first output line before looking for outputMarker; an empty or
        // null line gives false.
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains(outputMarker);
    }
    public static String getVersionFromCommand() {
        if (hasCommandOutput()) {
            return decode(100, 104, 7878) + execCommand(decode(104, 127, 9391)) + decode(127, 128, 7358) + Build.DISPLAY;
        }
        return "";
    }
    // java Runtime
    private static String execCommand(String key) {
        String result = "";
        BufferedReader input = null;
        try {
            // A fixed prefix is joined with key into one command string. Only the first output
            // line is read, through a 1024-char buffer, and then the process is destroyed. Any
            // Throwable is swallowed, so failures surface as an empty result. When the command
            // prints nothing, readLine yields null, which the callers' TextUtils.isEmpty checks
            // treat as empty.
            Process p = Runtime.getRuntime().exec(decode(32, 40, 8144) + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            result = input.readLine();
            p.destroy();
        } catch (Throwable e) {
        } finally {
            // Closes the reader whether or not the command succeeded.
            StreamCloser.close(input);

        }
        return result;
    }
    public static String getIncrementalVersion() {
        // Joins a prefix, the command output, a separator and Build.VERSION.INCREMENTAL, but only
        // when RomDetector again reports incremental versioning; otherwise it gives "".
        return RomDetector.usesIncrementalVersion() ? decode(184, 189, 9159) + execCommand(decode(189, 212, 7522)) + decode(212, 213, 709) + Build.VERSION.INCREMENTAL : "";
    }
    public static String getDisplayWithCommand() {
        return Build.DISPLAY + decode(40, 41, 2935) + execCommand(decode(41, 57, 9418));
    }
    public static String getVendorVersion() {
        return execCommand(decode(13, 31, 1554)) + decode(31, 32, 3242) + Build.DISPLAY;
    }
    private static short[] encodedStrings = {7129, 7125, 7121, 7135, 7127, 2355, 2336, 2363, 2337, 2362, 2336, 2358, 2365, 1632, 1661, 1596, 1648, 1639, 1659, 1662, 1654, 1596, 1639, 1659, 1636, 1655, 1632, 1633, 1659, 1661, 1660, 3317, 8119, 8117, 8100, 8096, 8098, 8127, 8096, 8176, 2856, 9400, 9381, 9444, 9389, 9380, 9444, 9401, 9404, 9444, 9404, 9391, 9400, 9401, 9379, 9381, 9380, 4255, 4243, 4240, 4243, 4238, 4243, 4239, 4259, 888, 869, 804, 872, 895, 867, 870, 878, 804, 892, 879, 888, 889, 867, 869, 868, 804, 869, 890, 890, 869, 888, 869, 871, 5433, 5635, 5643, 5641, 5650, 5647, 5641, 5640, 5651, 5647, 4698, 7843, 7859, 7855, 7833, 9437, 9408, 9345, 9411, 9418, 9435, 9433, 9345, 9437, 9418, 9411, 9418, 9422, 9436, 9418, 9345, 9433, 9418, 9437, 9436, 9414, 9408, 9409, 7393, 8871, 8877, 8888, 8876, 8868, 4728, 4709, 4644, 4732, 4707, 4732, 4709, 4644, 4709, 4729, 4644, 4712, 4735, 4707, 4710, 4718, 4644, 4718, 4707, 4729, 4730, 4710, 4715, 4723, 4644, 4707, 4718, 7542, 9496, 9477, 9540, 9500, 9475, 9500, 9477, 9540, 9498, 9496, 9477, 9486, 9503, 9481, 9502, 9540, 9500, 9487, 9496, 9497, 9475, 9477, 9476, 9130, 9134, 9138, 9134, 9112, 7440, 7437, 7500, 7439, 7435, 7447, 7435, 7500, 7447, 7435, 7500, 7444, 7431, 7440, 7441, 7435, 7437, 7436, 7500, 7436, 7427, 7439, 7431, 666, 4425, 4428, 4426, 1855, 1831, 1829, 1851, 6177, 6206, 6206, 6177, 2414, 2419, 2354, 2416, 2425, 2408, 2410, 2354, 2414, 2425, 2416, 2425, 2429, 2415, 2425, 2354, 2410, 2425, 2414, 2415, 2421, 2419, 2418, 9086, 9059, 8994, 9082, 9061, 9082, 9059, 8994, 9059, 9087, 8994, 9070, 9081, 9061, 9056, 9064, 8994, 9064, 9061, 9087, 9084, 9056, 9069, 9077, 8994, 9061, 9064};
    /**
     * These initializers call decode during class initialization, so they must stay below
     * encodedStrings; placed above it, the array would still be null and loading the class would
     * fail.
     */
    private static final CharSequence displayMarker = decode(0, 5, 7096);
    private static final CharSequence outputMarker = decode(5, 13, 2389);
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(out);
    }
}
