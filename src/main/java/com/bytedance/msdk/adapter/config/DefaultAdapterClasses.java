package com.bytedance.msdk.adapter.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The class names of the adapters the core looks for, by ad network name: the network's adapter
 * configuration, and its ad adapter of one ad type. A network's classes live in
 * com.bytedance.msdk.adapter.&lt;network&gt; and are named after it, as the bundled sigmob adapters are.
 */
public class DefaultAdapterClasses {
    private static final String PACKAGE = "com.bytedance.msdk.adapter.";
    /** The networks the core knows without the host registering them. */
    private static final String[] NETWORKS = {"pangle", "admob", "gdt", "mintegral", "unity", "baidu", "ks", "sigmob", "klevin"};

    private static String prefix(String adnName) {
        String name = adnName.trim().toLowerCase();
        return PACKAGE + name + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The adapter configuration class names of the networks the core knows.
     */
    public static List<String> getClassNames() {
        List<String> names = new ArrayList<>();
        for (String network : NETWORKS) {
            names.add(getClassNameByAdnName(network));
        }
        return names;
    }

    /**
     * The adapter configuration's class name, null for an empty name.
     */
    public static String getClassNameByAdnName(String adnName) {
        if (adnName == null || adnName.trim().isEmpty()) {
            return null;
        }
        return prefix(adnName) + "AdapterConfiguration";
    }

    /**
     * The class name of the network's ad adapter of an ad type (3 splash, 7 rewarded video,
     * 8 full-screen video, 9 draw), null for a type the core has no adapter kind for.
     */
    public static String getAdapterClassName(String adnName, int adType) {
        if (adnName == null || adnName.trim().isEmpty()) {
            return null;
        }
        switch (adType) {
            case 3:
                return prefix(adnName) + "SplashAdapter";
            case 7:
                return prefix(adnName) + "RewardVideoAdapter";
            case 8:
                return prefix(adnName) + "FullVideoAdapter";
            case 9:
                return prefix(adnName) + "DrawAdapter";
            default:
                return null;
        }
    }
}
