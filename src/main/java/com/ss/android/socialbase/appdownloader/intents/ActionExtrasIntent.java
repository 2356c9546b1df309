package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * Fixed action with a file-path extra and two boolean extras set to true.
 */
public class ActionExtrasIntent extends BaseAppIntent {
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 8034, 8046, 8044, 7983, 8032, 8047,
                8037, 8051, 8046, 8040, 8037, 7983, 8039, 8040, 8045, 8036,
                8044, 8032, 8047, 8032, 8038, 8036, 8051, 7983, 8007, 8008,
                8013, 8004, 8030, 8014, 8017, 8004, 8015, 7331, 7308, 7305,
                7296, 7349, 7300, 7313, 7309, 7345, 7306, 7335, 7296, 7338,
                7317, 7296, 7307, 7332, 7299, 7313, 7296, 7319, 7350, 7302,
                7300, 7307, 8454, 8458, 8456, 8523, 8460, 8468, 8458, 8458,
                8523, 8470, 8448, 8454, 8464, 8471, 8448, 1110, 1129, 1148,
                1143, 1097, 1144, 1131, 1148, 1143, 1133, 1112, 1143, 1149,
                1109, 1142, 1146, 1144, 1133, 1136, 1142, 1143, 1117, 1148,
                1130, 1133, 1119, 1136, 1141, 1148, };
    }

    // 异或解码内置字符串
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    public ActionExtrasIntent(Context context, DownloadSettings downloadInfo,
                              String filePath) {
        super(context, downloadInfo, filePath);
    }

    @Override
    public Intent buildIntent() {
        // The extras carry no data URI, so the path reaches the receiver only through this string
        // extra.
        Intent intent = new Intent(decode(0, 33, 7937));

        intent.putExtra(
                decode(33, 58, 7397),
                filePath);
        intent.putExtra(decode(58, 73, 8549),
                true);
        intent.putExtra(decode(73, 102, 1049),
                true);
        // Uses new task, clear task and no history, so the screen opens fresh and is not kept in
        // history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

}
