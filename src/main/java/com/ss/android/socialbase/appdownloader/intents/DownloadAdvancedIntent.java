package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * Like DownloadActionIntent, with two integer extras fixed at 1 and one boolean extra fixed at
 * true.
 */
public class DownloadAdvancedIntent extends BaseAppIntent {
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 343, 272, 279, 269, 284, 279, 269, 343,
                280, 282, 269, 272, 278, 279, 343, 310, 297, 316, 311, 294,
                319, 304, 309, 316, 308, 312, 311, 312, 318, 316, 299, 4299,
                4349, 4346, 4346, 4333, 4326, 4348, 4300, 4321, 4346, 5295,
                5280, 5307, 5306, 5309, 5270, 5305, 5286, 5306, 5280, 5309,
                5280, 5286, 5287, 4427, 4477, 4474, 4474, 4461, 4454, 4476,
                4421, 4455, 4460, 4461, 4810, 4806, 4804, 4743, 4800, 4824,
                4806, 4806, 4743, 4826, 4812, 4810, 4828, 4827, 4812, };
    }

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    public DownloadAdvancedIntent(Context context, DownloadSettings downloadInfo,
                                  String filePath) {
        super(context, downloadInfo, filePath);
    }

    @Override
    public Intent buildIntent() {
        // The action is the base name plus a fixed suffix, so it moves with that constant.
        final Intent intent = new Intent(DownloadConstants.baseName
                + decode(0, 31, 377));
        intent.putExtra(
                decode(31, 41, 4232),
                filePath);
        // The values of these three extras never change: 1, 1 and true.
        intent.putExtra(decode(41, 55, 5321),
                1);
        intent.putExtra(decode(55, 66, 4360),
                1);
        intent.putExtra(decode(66, 81, 4777),
                true);
        // Uses new task, clear task and no history, the same flags as the sibling builders.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }
}
