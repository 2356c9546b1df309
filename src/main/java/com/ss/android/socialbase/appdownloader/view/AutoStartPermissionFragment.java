/*
 * Launches a system settings screen from a fragment and reports the result through
 * NotificationPermissionHelper. launchSettingsActivity tries four intents in a fixed order, all
 * with request code 1000: a generic auto-start intent, a manufacturer-specific component, an app
 * details intent, and a context-free fallback. Any Throwable from one start attempt moves on to
 * the next. When a screen returns, onActivityResult calls dismissDialogAndNotify with the current
 * value of isNotificationEnabled. Every action, extra key, component name and URI prefix is
 * decoded at runtime from STRING_DATA, and the intent builders share resolveContext to get a
 * Context.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.ui.NotificationPermissionHelper;
import com.ss.android.socialbase.downloader.constants.StrategyItem;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

public class AutoStartPermissionFragment extends Fragment {
    /**
     * Holds many strings back to back; each call to decode picks one slice by its start and end
     * offsets and its own key, so inserting or removing entries shifts every later slice and
     * breaks all the offsets at the call sites.
     */
    private static short[] STRING_DATA = {1654, 1657, 1651, 1637, 1656, 1662, 1651, 1593, 1636, 1650, 1635, 1635, 1662, 1657,
            1648, 1636, 1593, 1622, 1607, 1607, 1627, 1630, 1620, 1622, 1603, 1630, 1624, 1625, 1608, 1604, 1618, 1603,
            1603, 1630, 1625, 1616, 1604, 2087, 2088, 2082, 2100, 2089, 2095, 2082, 2152, 2101, 2083, 2098, 2098, 2095,
            2088, 2081, 2101, 2152, 2055, 2070, 2070, 2073, 2056, 2057, 2066, 2063, 2048, 2063, 2053, 2055, 2066, 2063,
            2057, 2056, 2073, 2069, 2051, 2066, 2066, 2063, 2056, 2049, 2069, 824, 809, 811, 803, 809, 815, 813, 5697,
            5710, 5700, 5714, 5711, 5705, 5700, 5646, 5712, 5714, 5711, 5718, 5705, 5700, 5701, 5714, 5646, 5701, 5720,
            5716, 5714, 5697, 5646, 5729, 5744, 5744, 5759, 5744, 5729, 5731, 5739, 5729, 5735, 5733, 9571, 9586, 9586,
            9565, 9586, 9571, 9569, 9577, 9571, 9573, 9575, 1343, 1315, 1326, 3474, 3459, 3459, 3500, 3462, 3482, 3479,
            642, 659, 657, 665, 659, 661, 663, 700, 659, 671, 663, 8326, 8330, 8328, 8395, 8326, 8330, 8329, 8330, 8343,
            8395, 8342, 8324, 8323, 8320, 8326, 8320, 8331, 8337, 8320, 8343, 8004, 8008, 8010, 7945, 8004, 8008, 8011,
            8008, 8021, 7945, 8020, 8006, 8001, 8002, 8004, 8002, 8009, 8019, 8002, 8021, 7945, 8023, 8002, 8021, 8010,
            8014, 8020, 8020, 8014, 8008, 8009, 7945, 8055, 8002, 8021, 8010, 8014, 8020, 8020, 8014, 8008, 8009, 8042,
            8006, 8009, 8006, 8000, 8002, 8021, 8038, 8004, 8019, 8014, 8017, 8014, 8019, 8030, 4485, 4506, 4485, 4508,
            1133, 1148, 1150, 1142, 1148, 1146, 1144, 1139, 1148, 1136, 1144, 936, 932, 934, 997, 957, 930, 957, 932,
            997, 955, 942, 953, 934, 930, 952, 952, 930, 932, 933, 934, 938, 933, 938, 940, 942, 953, 2300, 2288, 2290,
            2225, 2281, 2294, 2281, 2288, 2225, 2287, 2298, 2285, 2290, 2294, 2284, 2284, 2294, 2288, 2289, 2290, 2302,
            2289, 2302, 2296, 2298, 2285, 2225, 2302, 2300, 2283, 2294, 2281, 2294, 2283, 2278, 2225, 2252, 2288, 2297,
            2283, 2255, 2298, 2285, 2290, 2294, 2284, 2284, 2294, 2288, 2289, 2267, 2298, 2283, 2302, 2294, 2291, 2270,
            2300, 2283, 2294, 2281, 2294, 2283, 2278, 1372, 1360, 1362, 1297, 1366, 1358, 1360, 1360, 1297, 1356, 1370,
            1372, 1354, 1357, 1370, 1630, 1618, 1616, 1555, 1620, 1612, 1618, 1618, 1555, 1614, 1624, 1630, 1608, 1615,
            1624, 1555, 1614, 1628, 1627, 1624, 1626, 1608, 1628, 1615, 1625, 1555, 1646, 1618, 1627, 1609, 1645, 1624,
            1615, 1616, 1620, 1614, 1614, 1620, 1618, 1619, 1657, 1624, 1609, 1628, 1620, 1617, 1660, 1630, 1609, 1620,
            1611, 1620, 1609, 1604, 3384, 3376, 3388, 3375, 3360, 5950, 5938, 5936, 6003, 5936, 5944, 5940, 5927, 5928,
            6003, 5934, 5948, 5947, 5944, 6003, 5934, 5944, 5950, 5928, 5935, 5940, 5929, 5924, 6003, 5902, 5909, 5906,
            5898, 5890, 5916, 5901, 5901, 5902, 5912, 5918, 2395, 2378, 2376, 2368, 2378, 2380, 2382, 2405, 2378, 2374,
            2382, 3458, 3470, 3468, 3535, 3468, 3460, 3464, 3483, 3476, 3535, 3474, 3456, 3463, 3460, 4872, 4868, 4870,
            4933, 4870, 4878, 4866, 4881, 4894, 4933, 4888, 4874, 4877, 4878, 4933, 4888, 4878, 4872, 4894, 4889, 4866,
            4895, 4882, 4933, 4906, 4891, 4891, 4920, 4878, 4872, 4906, 4872, 4895, 4866, 4893, 4866, 4895, 4882, 2184,
            2201, 2203, 2195, 2201, 2207, 2205, 2242, 2930, 2941, 2935, 2913, 2940, 2938, 2935, 2877, 2912, 2934, 2919,
            2919, 2938, 2941, 2932, 2912, 2877, 2898, 2883, 2883, 2911, 2906, 2896, 2898, 2887, 2906, 2908, 2909, 2892,
            2903, 2902, 2887, 2898, 2906, 2911, 2880, 2892, 2880, 2902, 2887, 2887, 2906, 2909, 2900, 2880, 2803, 2786,
            2784, 2792, 2786, 2788, 2790, 2745, 4460, 4451, 4457, 4479, 4450, 4452, 4457, 4387, 4478, 4456, 4473, 4473,
            4452, 4451, 4458, 4478, 4387, 4428, 4445, 4445, 4417, 4420, 4430, 4428, 4441, 4420, 4418, 4419, 4434, 4425,
            4424, 4441, 4428, 4420, 4417, 4446, 4434, 4446, 4424, 4441, 4441, 4420, 4419, 4426, 4446};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code and result code are not checked, so any result that reaches this
        // fragment leads to exactly one dismissDialogAndNotify call, with true or false taken from
        // the live notification state rather than from resultCode.
        if (NotificationPermissionHelper.isNotificationEnabled()) {
            NotificationPermissionHelper.dismissDialogAndNotify(true);
        } else {
            NotificationPermissionHelper.dismissDialogAndNotify(false);
        }
    }

    private Intent createAutoStartIntent() {
        // Returns null when resolveContext finds no context, so the caller gets no intent to
        // start.
        Context context = this.resolveContext();
        if (context == null) {
            return null;
        }
        // The package name is stored under three separate extra keys and the uid under two more,
        // so a receiver that reads any one of those keys gets the same values.
        Intent intent = new Intent(AutoStartPermissionFragment.decode(37, 79, 2118));
        String packageName = context.getPackageName();
        intent.putExtra(AutoStartPermissionFragment.decode(79, 86, 840), packageName);
        intent.putExtra(AutoStartPermissionFragment.decode(86, 120, 5664), packageName);
        intent.putExtra(AutoStartPermissionFragment.decode(120, 131, 9474), packageName);
        // The uid comes from the installed ApplicationInfo of whichever context resolveContext
        // returned.
        int uid = context.getApplicationInfo().uid;
        intent.putExtra(AutoStartPermissionFragment.decode(131, 134, 1354), uid);
        intent.putExtra(AutoStartPermissionFragment.decode(134, 141, 3571), uid);
        return intent;
    }

    public Intent createDetailIntent() {
        Context context = this.resolveContext();
        if (context == null) {
            return null;
        }
        // The data URI is the decoded scheme prefix with the package name appended, for example
        // prefix plus the value of getPackageName().
        Uri uri = Uri.parse(AutoStartPermissionFragment.decode(559, 567, 2691) + context.getPackageName());
        return new Intent(AutoStartPermissionFragment.decode(567, 612, 4365), uri);
    }

    public Intent createManufacturerIntent() {
        Context context = this.resolveContext();
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        // The manufacturer is lowercased and then checked against three substrings in order, and
        // the first match returns. A null or empty manufacturer, or one that matches none of them,
        // falls through to the generic intent at the end.
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains(StrategyItem.BRAND)) {
                Intent intent = new Intent();
                intent.putExtra(AutoStartPermissionFragment.decode(141, 152, 754), packageName);
                intent.setComponent(new ComponentName(AutoStartPermissionFragment.decode(152, 172, 8421), AutoStartPermissionFragment.decode(172, 229, 7975)));
                return intent;
            }
            if (manufacturer.contains(AutoStartPermissionFragment.decode(229, 233, 4595))) {
                Intent intent = new Intent();
                intent.putExtra(AutoStartPermissionFragment.decode(233, 244, 1053), packageName);
                // The same manufacturer uses one component pair on API level 25 and above and a
                // different pair below 25.
                if (Build.VERSION.SDK_INT >= 25) {
                    intent.setComponent(new ComponentName(AutoStartPermissionFragment.decode(244, 270, 971), AutoStartPermissionFragment.decode(270, 334, 2207)));
                } else {
                    intent.setComponent(new ComponentName(AutoStartPermissionFragment.decode(334, 349, 1343), AutoStartPermissionFragment.decode(349, 403, 1597)));
                }
                return intent;
            }
            // This branch applies only below API level 25; on 25 and above a matching device skips
            // it and gets the generic intent.
            if (manufacturer.contains(AutoStartPermissionFragment.decode(403, 408, 3413)) && Build.VERSION.SDK_INT < 25) {
                Intent intent = new Intent(AutoStartPermissionFragment.decode(408, 443, 5981));
                intent.putExtra(AutoStartPermissionFragment.decode(443, 454, 2347), packageName);
                intent.setComponent(new ComponentName(AutoStartPermissionFragment.decode(454, 468, 3553), AutoStartPermissionFragment.decode(468, 506, 4971)));
                return intent;
            }
        }
        // The generic intent has the same shape as createDetailIntent, a decoded prefix plus the
        // package name as data, but its strings are decoded from a different slice with a
        // different key.
        Uri uri = Uri.parse(AutoStartPermissionFragment.decode(506, 514, 2296) + context.getPackageName());
        return new Intent(AutoStartPermissionFragment.decode(514, 559, 2835), uri);
    }

    private Context resolveContext() {
        Context context = DownloadSdk.getAppContext();
        // The SDK app context is preferred; the activity's application context is used only when
        // the SDK context is null and the fragment is attached to an activity that is not
        // finishing, otherwise null is returned.
        if (context == null && this.getActivity() != null && !this.getActivity().isFinishing()) {
            context = this.getActivity().getApplicationContext();
        }
        return context;
    }

    public void launchSettingsActivity() {
        // Each attempt is wrapped in its own try, so a failure in building or starting one intent
        // leads to the next builder in the order auto-start, manufacturer, details, fallback.
        try {
            this.startActivityForResult(this.createAutoStartIntent(), 1000);
        }
        catch (Throwable throwable) {
            try {
                this.startActivityForResult(this.createManufacturerIntent(), 1000);
            }
            catch (Throwable throwable2) {
                try {
                    this.startActivityForResult(this.createDetailIntent(), 1000);
                }
                catch (Throwable throwable3) {
                    // The last attempt has no catch, so if even the fallback intent cannot be
                    // started, the exception reaches the caller of launchSettingsActivity.
                    this.startActivityForResult(AutoStartPermissionFragment.createFallbackIntent(), 1000);
                }
            }
        }
    }

    public static Intent createFallbackIntent() {
        // Needs no Context, which is why it can run as the last resort even when resolveContext
        // would return null.
        return new Intent(AutoStartPermissionFragment.decode(0, 37, 1559));
    }

    // XOR-decodes the stored chars between start and end with the given key.
    private static String decode(int start, int end, int key) {
        // The output length is end minus start, so decode(131, 134, 1354) yields 3 chars; start is
        // inclusive and end exclusive.
        char[] chars = new char[end - start];
        int i = 0;
        while (i < end - start) {
            // Each stored short is XORed with the key and narrowed to a char, so the same key must
            // be used for every char of a slice.
            chars[i] = (char)(STRING_DATA[start + i] ^ key);
            ++i;
        }
        // Builds a new String each call; nothing is cached, so repeated calls decode again.
        return new String(chars);
    }
}
