/*
 * Resolves numeric resource ids through ResourceUtils, each from a name rebuilt from the class's
 * table. Every getter decodes one or two slices and returns whatever ResourceUtils gives back.
 * Two-argument lookups pass a name and a second string. Nothing is cached, so each call decodes
 * again and queries ResourceUtils again.
 */
package com.ss.android.socialbase.appdownloader;

public class SettingsReader {
    /**
     * The slices lie back to back from 0 to 671, but the getters read them out of order. Each
     * slice has its own key, so any edit to the array must keep every getter's start, end and key
     * in step.
     */
    private static short[] encoded = {7598, 7598, 7557, 7611, 7594, 7594, 7614, 7605, 7597, 7604, 7606, 7605, 7611, 7614,
            7615, 7592, 7557, 7604, 7605, 7598, 7603, 7612, 7603, 7609, 7611, 7598, 7603, 7605, 7604, 7557, 7606, 7611,
            7587, 7605, 7599, 7598, 7437, 7437, 7462, 7448, 7433, 7433, 7453, 7446, 7438, 7447, 7445, 7446, 7448, 7453,
            7452, 7435, 7462, 7447, 7446, 7437, 7440, 7455, 7440, 7450, 7448, 7437, 7440, 7446, 7447, 7462, 7437, 7440,
            7437, 7445, 7452, 7462, 7450, 7446, 7445, 7446, 7435, 6567, 6582, 6571, 6567, 6544, 6588, 6591, 6588, 6561,
            661, 666, 656, 646, 667, 669, 656, 2375, 2390, 2379, 2375, 2400, 2394, 2377, 2390, 2682, 2677, 2687, 2665,
            2676, 2674, 2687, 3134, 3134, 3093, 3115, 3130, 3130, 3118, 3109, 3133, 3108, 3110, 3109, 3115, 3118, 3119,
            3128, 3093, 3129, 3134, 3123, 3110, 3119, 3093, 3108, 3109, 3134, 3107, 3116, 3107, 3113, 3115, 3134, 3107,
            3109, 3108, 3093, 3134, 3107, 3134, 3110, 3119, 4814, 4814, 4837, 4827, 4810, 4810, 4830, 4821, 4813, 4820,
            4822, 4821, 4827, 4830, 4831, 4808, 4837, 4808, 4821, 4821, 4814, 9581, 9581, 9542, 9592, 9577, 9577, 9597,
            9590, 9582, 9591, 9589, 9590, 9592, 9597, 9596, 9579, 9542, 9597, 9590, 9582, 9591, 9589, 9590, 9592, 9597,
            9542, 9577, 9579, 9590, 9598, 9579, 9596, 9578, 9578, 822, 822, 797, 803, 818, 818, 806, 813, 821, 812, 814,
            813, 803, 806, 807, 816, 797, 806, 813, 821, 812, 814, 813, 803, 806, 797, 818, 816, 813, 805, 816, 807,
            817, 817, 797, 812, 807, 821, 2448, 2448, 2491, 2437, 2452, 2452, 2432, 2443, 2451, 2442, 2440, 2443, 2437,
            2432, 2433, 2454, 2491, 2432, 2443, 2451, 2442, 2440, 2443, 2437, 2432, 2491, 2455, 2449, 2439, 2439, 2433,
            2455, 2455, 2249, 2249, 2274, 2268, 2253, 2253, 2265, 2258, 2250, 2259, 2257, 2258, 2268, 2265, 2264, 2255,
            2274, 2265, 2258, 2250, 2259, 2257, 2258, 2268, 2265, 2274, 2249, 2264, 2245, 2249, 1092, 1092, 1135, 1105,
            1088, 1088, 1108, 1119, 1095, 1118, 1116, 1119, 1105, 1108, 1109, 1090, 1135, 1105, 1107, 1092, 1113, 1119,
            1118, 6658, 6658, 6697, 6679, 6662, 6662, 6674, 6681, 6657, 6680, 6682, 6681, 6679, 6674, 6675, 6660, 6697,
            6687, 6677, 6681, 6680, 2334, 2334, 2357, 2315, 2330, 2330, 2318, 2309, 2333, 2308, 2310, 2309, 2315, 2318,
            2319, 2328, 2357, 2318, 2319, 2329, 2313, 4102, 4102, 4141, 4115, 4098, 4098, 4118, 4125, 4101, 4124, 4126,
            4125, 4115, 4118, 4119, 4096, 4141, 4118, 4125, 4101, 4124, 4126, 4125, 4115, 4118, 4141, 4097, 4123, 4104,
            4119, 5532, 5532, 5559, 5513, 5528, 5528, 5516, 5511, 5535, 5510, 5508, 5511, 5513, 5516, 5517, 5530, 5559,
            5516, 5511, 5535, 5510, 5508, 5511, 5513, 5516, 5559, 5531, 5533, 5515, 5515, 5517, 5531, 5531, 5559, 5531,
            5505, 5522, 5517, 9934, 9934, 9957, 9947, 9930, 9930, 9950, 9941, 9933, 9940, 9942, 9941, 9947, 9950, 9951,
            9928, 9957, 9950, 9941, 9933, 9940, 9942, 9941, 9947, 9950, 9957, 9929, 9934, 9947, 9934, 9935, 9929, 13,
            13, 38, 24, 9, 9, 29, 22, 14, 23, 21, 22, 24, 29, 28, 11, 38, 29, 22, 14, 23, 21, 22, 24, 29, 38, 10, 12,
            26, 26, 28, 10, 10, 38, 10, 13, 24, 13, 12, 10, 744, 744, 707, 765, 748, 748, 760, 755, 747, 754, 752, 755,
            765, 760, 761, 750, 707, 754, 755, 744, 757, 762, 757, 767, 765, 744, 757, 755, 754, 707, 753, 765, 744,
            761, 750, 757, 765, 752, 707, 766, 765, 767, 759, 763, 750, 755, 745, 754, 760, 707, 767, 755, 752, 755,
            750, 2773, 2773, 2814, 2752, 2769, 2769, 2757, 2766, 2774, 2767, 2765, 2766, 2752, 2757, 2756, 2771, 2814,
            2752, 2754, 2773, 2760, 2766, 2767, 2814, 2767, 2756, 2774, 2814, 2755, 2758, 5127, 5120, 5141, 5120, 5163,
            5127, 5133, 5127, 5163, 5136, 5147, 5123, 5146, 5144, 5147, 5141, 5136, 1207, 1208, 1202, 1188, 1209, 1215,
            1202, 8311, 8304, 8293, 8304, 8283, 8311, 8317, 8311, 8283, 8307, 8293, 8310, 8298, 8301, 8298, 8291, 1832,
            1831, 1837, 1851, 1830, 1824, 1837, 5504, 5511, 5522, 5511, 5548, 5504, 5514, 5504, 5548, 5527, 5532, 5508,
            5533, 5535, 5532, 5522, 5527, 5548, 5527, 5532, 5533, 5526, 4403, 4412, 4406, 4384, 4413, 4411, 4406};

    public static int getActionButtonId() {
        // Slice [305, 328), 23 characters, looked up with getId like most view getters here.
        return ResourceUtils.getId(decodeString(305, 328, 1072));
    }

    public static int getIconViewId() {
        // Slice [328, 349), 21 characters.
        return ResourceUtils.getId(decodeString(328, 349, 6774));
    }

    public static int getSecondaryStatusTextId() {
        // Slice [470, 510), 40 characters, the longest read through getId.
        return ResourceUtils.getId(decodeString(470, 510, 121));
    }

    public static int getProgressBarViewId() {
        return ResourceUtils.getId(decodeString(170, 204, 9497));
    }

    public static int getBackgroundColorId() {
        // Uses resolveId, as getSettingB also does, instead of getId. How the two lookups differ
        // depends on ResourceUtils.
        return ResourceUtils.resolveId(decodeString(510, 565, 668));
    }

    public static int getDoneIconId() {
        // Two slices: [642, 664) as the first argument and [664, 671), which ends the table, as
        // the second.
        return ResourceUtils.getIdentifier(decodeString(642, 664, 5619), decodeString(664, 671, 4434));
    }

    public static int getDownloadingIconId() {
        // [595, 612) and [612, 619). The second string is 7 characters long, like the second
        // string passed by getDoneIconId and getPausedIconId.
        return ResourceUtils.getIdentifier(decodeString(595, 612, 5236), decodeString(612, 619, 1238));
    }

    public static int getPausedIconId() {
        // [619, 635) and [635, 642), passed through getIdentifier like the two icon getters above.
        return ResourceUtils.getIdentifier(decodeString(619, 635, 8196), decodeString(635, 642, 1865));
    }

    public static int getStatusLayoutId() {
        return ResourceUtils.getId(decodeString(242, 275, 2532));
    }

    public static int getTitleViewId() {
        return ResourceUtils.getId(decodeString(349, 370, 2410));
    }

    public static int getProgressLayoutId() {
        return ResourceUtils.getId(decodeString(275, 305, 2237));
    }

    public static int getNewStyleProgressBarViewId() {
        return ResourceUtils.getId(decodeString(204, 242, 834));
    }

    public static int getNotificationLayoutId() {
        // The only getter that uses findId; it reads the table's first slice, [0, 36).
        return ResourceUtils.findId(decodeString(0, 36, 7642));
    }

    public static int getSettingD() {
        // resolveIdentifier with [93, 101) and [101, 108). The second slice directly follows the
        // first, as in getSettingC.
        return ResourceUtils.resolveIdentifier(decodeString(93, 101, 2355), decodeString(101, 108, 2587));
    }

    public static int getSettingC() {
        // resolveIdentifier with [77, 86) and [86, 93), the slices just before those of
        // getSettingD.
        return ResourceUtils.resolveIdentifier(decodeString(77, 86, 6611), decodeString(86, 93, 756));
    }

    public static int getStatusTextId() {
        return ResourceUtils.getId(decodeString(438, 470, 9914));
    }

    public static int getRootViewId() {
        return ResourceUtils.getId(decodeString(149, 170, 4794));
    }

    public static int getBackgroundDrawableId() {
        // The only getter that uses lookupId; it reads [565, 595).
        return ResourceUtils.lookupId(decodeString(565, 595, 2721));
    }

    public static int getSettingE() {
        // The only getter that uses queryId; it reads [108, 149), 41 characters.
        return ResourceUtils.queryId(decodeString(108, 149, 3146));
    }

    public static int getSettingB() {
        // resolveId with [36, 77), the slice right after the one getNotificationLayoutId reads.
        return ResourceUtils.resolveId(decodeString(36, 77, 7545));
    }

    public static int getSizeTextId() {
        // Slice [370, 400), 30 characters; the secondary size getter below reads the next slice.
        return ResourceUtils.getId(decodeString(370, 400, 4210));
    }

    public static int getSecondarySizeTextId() {
        return ResourceUtils.getId(decodeString(400, 438, 5608));
    }

    // Decodes a string from the encoded table by XOR with the key.
    private static String decodeString(int start, int end, int key) {
        // Builds end - start characters; for example, (664, 671, 4434) gives 7. The cast to char
        // keeps the low 16 bits of each XOR, and indices outside the table throw.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
