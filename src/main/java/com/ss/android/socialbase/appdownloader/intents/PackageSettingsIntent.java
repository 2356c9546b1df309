package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Can only be used from API 26 upward, as the annotation requires.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PackageSettingsIntent extends BaseAppIntent {
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 7909, 7914, 7904, 7926, 7915, 7917,
                7904, 7850, 7927, 7905, 7920, 7920, 7917, 7914, 7907, 7927,
                7850, 7881, 7877, 7882, 7877, 7875, 7873, 7899, 7889, 7882,
                7887, 7882, 7883, 7891, 7882, 7899, 7877, 7892, 7892, 7899,
                7895, 7883, 7889, 7894, 7879, 7873, 7895, 6786, 6803, 6801,
                6809, 6803, 6805, 6807, 6856, };
    }

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Needs no download settings or file path; the intent depends only on this app's package name.
     */
    public PackageSettingsIntent(Context context) {
        super(context, null, null);
    }

    @Override
    public Intent buildIntent() {
        // The data URI is a fixed prefix followed by the caller's own package name.
        final Intent intent = new Intent(decode(0, 43, 7812),
                Uri.parse(decode(43, 51, 6898) + context.getPackageName()));
        // Keeps the launched screen out of the back stack and out of recents, and starts it in a
        // new task so a non-activity context can launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
