package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * 简单的隐式意图
 */
public class SimpleActionIntent extends BaseAppIntent {
    /**
     * Implicit intent with a fixed action, the file path and one boolean flag.
     */
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 753, 765, 767, 700, 755, 764, 758, 736,
                765, 763, 758, 700, 756, 763, 766, 759, 767, 755, 764, 755,
                757, 759, 736, 700, 733, 706, 727, 732, 717, 724, 733, 734,
                726, 727, 704, 6878, 6866, 6864, 6803, 6876, 6867, 6873, 6863,
                6866, 6868, 6873, 6803, 6875, 6868, 6865, 6872, 6864, 6876,
                6867, 6876, 6874, 6872, 6863, 6803, 6898, 6893, 6904, 6899,
                6882, 6907, 6898, 6897, 6905, 6904, 6895, 903, 907, 905, 970,
                909, 917, 907, 907, 970, 919, 897, 903, 913, 918, 897, };
    }

    // 异或解码内置字符串
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    public SimpleActionIntent(Context context, DownloadSettings downloadInfo,
                              String filePath) {
        super(context, downloadInfo, filePath);
    }

    @Override
    public Intent buildIntent() {
        // Only the action is fixed; which app receives it depends on what resolves at run time.
        Intent intent = new Intent(decode(0, 35, 658));
        intent.putExtra(
                decode(35, 70, 6845),
                filePath);
        // This boolean extra is always true.
        intent.putExtra(decode(70, 85, 996),
                true);
        // Clear task needs new task to take effect; no history drops the screen once the user
        // leaves.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }
}
