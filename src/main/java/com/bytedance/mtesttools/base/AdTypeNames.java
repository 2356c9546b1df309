package com.bytedance.mtesttools.base;

/**
 * Names of the ad types the test tool shows (the ad type numbers the mediation core uses).
 */
public final class AdTypeNames {

    public static String getName(int adType) {
        switch (adType) {
            case 1:
                return "Banner";
            case 2:
                return "Interstitial";
            case 3:
                return "Splash";
            case 5:
                return "Feed";
            case 7:
                return "Reward Video";
            case 8:
                return "Full Video";
            case 9:
                return "Draw";
            default:
                return String.valueOf(adType);
        }
    }
}
