package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * Builds an intent whose action is DownloadConstants.baseName plus a fixed suffix, carrying
 * the file path.
 */
public class DownloadActionIntent extends BaseAppIntent {
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 8595, 8667, 8660, 8657, 8664, 8656,
                8668, 8659, 8668, 8666, 8664, 8655, 8595, 8660, 8659, 8649,
                8664, 8659, 8649, 8595, 8668, 8670, 8649, 8660, 8658, 8659,
                8595, 8703, 8687, 8690, 8682, 8686, 8696, 8687, 8674, 8699,
                8692, 8689, 8696, 9593, 9551, 9544, 9544, 9567, 9556, 9550,
                9598, 9555, 9544, 3758, 3736, 3743, 3743, 3720, 3715, 3737,
                3744, 3714, 3721, 3720, };
    }

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    public DownloadActionIntent(Context context, DownloadSettings downloadInfo,
                                String filePath) {
        super(context, downloadInfo, filePath);
    }

    @Override
    public Intent buildIntent() {
        // The action string depends on the base name, so changing that constant changes which
        // receiver matches.
        final Intent intent = new Intent(DownloadConstants.baseName
                + decode(0, 39, 8637));
        intent.putExtra(
                decode(39, 49, 9530),
                filePath);
        // This integer extra is always 1.
        intent.putExtra(decode(49, 60, 3821),
                1);
        // Starts in a fresh, cleared task and leaves nothing in history once the user leaves.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

}
