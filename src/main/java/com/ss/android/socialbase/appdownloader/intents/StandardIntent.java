package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Intent with a fixed action and no data or extras.
 */
public class StandardIntent extends BaseAppIntent {
    private static short[] encodedStrings;

    static {
        encodedStrings = new short[] { 1393, 1406, 1396, 1378, 1407, 1401,
                1396, 1342, 1379, 1397, 1380, 1380, 1401, 1406, 1399, 1379,
                1342, 1347, 1365, 1363, 1349, 1346, 1369, 1348, 1353, 1359,
                1347, 1365, 1348, 1348, 1369, 1374, 1367, 1347, };
    }

    // 异或解码内置字符串
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Uses no download settings or file path.
     */
    public StandardIntent(Context context) {
        super(context, null, null);
    }

    @Override
    public Intent buildIntent() {
        Intent in = new Intent(decode(0, 34, 1296));
        // New task is required when launching from a non-activity context. No history and
        // exclude-from-recents keep the screen out of the back stack and the recents list.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        in.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return in;
    }
}
