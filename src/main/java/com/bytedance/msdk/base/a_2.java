package com.bytedance.msdk.base;

/**
 * Names for the numeric ids the core keeps: ad networks by platform id, ad types by type and
 * sub type.
 */
public class a_2 {
    private static final String[] NETWORKS = {"unknown", "pangle", "admob", "gdt", "mintegral", "unity",
            "baidu", "ks", "sigmob", "klevin", "custom"};

    /**
     * The network's name; an id outside the table gives "unknown".
     */
    public static String a(int platformId) {
        if (platformId < 0 || platformId >= NETWORKS.length) {
            return NETWORKS[0];
        }
        return NETWORKS[platformId];
    }

    /**
     * The platform id of a network name, 0 for a name outside the table.
     */
    public static int b(String adnName) {
        for (int i = 1; i < NETWORKS.length; i++) {
            if (NETWORKS[i].equals(adnName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The ad type's name; a type with a sub type (a feed ad drawn by the host or by the network)
     * gets the sub type appended.
     */
    public static String a(int adType, int subAdType) {
        String name;
        switch (adType) {
            case 1:
                name = "banner";
                break;
            case 2:
                name = "interaction";
                break;
            case 3:
                name = "splash";
                break;
            case 5:
                name = "feed";
                break;
            case 7:
                name = "reward_video";
                break;
            case 8:
                name = "full_video";
                break;
            case 9:
                name = "draw";
                break;
            default:
                name = "unknown";
                break;
        }
        return subAdType > 0 ? name + "_" + subAdType : name;
    }
}
