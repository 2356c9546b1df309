package mediation.sdk.core.util;

import app.runtime.internal.base.util.RomDetector;

/**
 * The ROM checks the device info and the version tag are built from, each one joined to the
 * existing check of the same job; RomUtils' own checks are reached under this name too.
 */
public class RomInfo extends RomUtils {
    public static boolean isMiui() {
        return RomDetector.usesIncrementalVersion();
    }

    public static boolean isFlyme() {
        return RomDetector.usesDisplayVersion();
    }

    public static String getRomProperty() {
        return RomDetector.getRomProperty();
    }

    public static boolean hasRomPrefix(String rom) {
        return RomUtils.matchesRomPrefix(rom);
    }

    /**
     * Whether the marker class of the ROM is present (checked once).
     */
    public static boolean hasHarmonyClass() {
        return RomUtils.hasMarkerClass();
    }
}
