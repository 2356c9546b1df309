package com.ss.android.socialbase.appdownloader.constants;

import android.os.Build;
import android.text.TextUtils;

public class DownloadDefaults {
    private static short[] encodedChars = {3632, 3623, 3630, 10731, 10714, 10714, 10734, 10693, 10717, 10692, 10694, 10693, 10699, 10702, 10703, 10712, 3719, 158, 150, 242, 215, 208, 203, 198, 133, 158, 235, 133, 158, 255, 208, 218, 204, 209, 215, 218, 6085, 1972, 6919, 849, 819, 772, 792, 797, 789, 862, 7853};

    /**
     * Built once at class load from Build fields, so it stays fixed for the process.
     */
    public final static String info;

    static {
        StringBuilder sb = new StringBuilder();
        boolean hasSdkVersion = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasSdkId = !TextUtils.isEmpty(Build.ID);
        // The model is added only when the codename equals this fixed value and the model is
        // non-empty.
        boolean codenameMatches = decode(0, 3, 3682).equals(Build.VERSION.CODENAME);
        boolean includeModel = codenameMatches && !TextUtils.isEmpty(Build.MODEL);

        // Parts go in a fixed order; the release, when present, appears twice, and an empty field
        // is left out along with its prefix.
        sb.append(decode(3, 16, 10666));
        if (hasSdkVersion) {
            sb.append(decode(16, 17, 3752));
            sb.append(Build.VERSION.RELEASE);
        }

        sb.append(decode(17, 36, 190));
        if (hasSdkVersion) {
            sb.append(decode(36, 37, 6117));
            sb.append(Build.VERSION.RELEASE);
        }

        // The grouping character is written only when a model or an ID follows it.
        if (includeModel || hasSdkId) {
            sb.append(decode(37, 38, 1935));

            if (includeModel) {
                sb.append(decode(38, 39, 6951));
                sb.append(Build.MODEL);
            }

            if (hasSdkId) {
                sb.append(decode(39, 46, 881));
                sb.append(Build.ID);
            }
        }

        sb.append(decode(46, 47, 7812));
        info = sb.toString();
    }

    // XORs the slice [from, to) of encodedChars with key
    private static String decode(int from, int to, int key) {
        StringBuilder sb = new StringBuilder(to - from);
        for (int i = 0; i < (to - from); i++) {
            sb.append((char) (encodedChars[from + i] ^ key));
        }
        return sb.toString();
    }
}
