package com.ss.android.socialbase.appdownloader.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells which vendor ROM the device runs, from the manufacturer and brand. The ROM types pick the
 * vendor-specific install and settings intents; the two ROM properties mark vendors that ship
 * their own app store installer.
 */
public class RomInfo {
    private static final String[] ROM_TYPES = {"", "huawei", "honor", "xiaomi", "oppo", "vivo", "samsung", "meizu"};

    private static String romName;

    public static String getRomName() {
        if (romName == null) {
            String manufacturer = Build.MANUFACTURER + " " + Build.BRAND;
            romName = TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase(Locale.ROOT);
        }
        return romName;
    }

    private static boolean isRomType(int type) {
        return getRomName().contains(ROM_TYPES[type]);
    }

    /** The first vendor with its own app store installer. */
    public static boolean isRomPropertyOne() {
        return isRomType(1);
    }

    /** The second vendor with its own app store installer. */
    public static boolean isRomPropertyTwo() {
        return isRomType(2);
    }

    /** The third vendor with its own app store installer. */
    public static boolean isRomPropertyThree() {
        return isRomType(3);
    }

    public static boolean isRomTypeTwo() {
        return isRomType(2);
    }

    public static boolean isRomTypeThree() {
        return isRomType(3);
    }

    public static boolean isRomTypeFour() {
        return isRomType(4);
    }

    public static boolean isRomTypeSix() {
        return isRomType(6);
    }

    public static boolean isRomTypeSeven() {
        return isRomType(7);
    }

    /** Reads the ROM name now (the argument is not used); later calls reuse it. */
    public static void loadRomInfo(String unused) {
        getRomName();
    }

    public static String getName() {
        return getRomName();
    }

    public static String getVersion() {
        return Build.DISPLAY;
    }
}
