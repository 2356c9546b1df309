package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.appdownloader.util.ConfigUtils;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * Builds an intent whose extra names and action all come from download settings, each decoded with
 * a key that is itself a setting.
 */
public class DownloadIntent extends BaseAppIntent {

    @Override
    public Intent buildIntent() {

        // Read first because every later setting is decoded with this key.
        String configKey = downloadInfo.getString(decode(0, 1, 5375));
        String filePathKey = ConfigUtils.decode(downloadInfo.getString(decode(1, 3, 9873)), configKey);
        String valueKey = ConfigUtils.decode(downloadInfo.getString(decode(3, 5, 534)), configKey);
        String flagKey = ConfigUtils.decode(downloadInfo.getString(decode(5, 7, 4706)), configKey);
        String action = ConfigUtils.decode(downloadInfo.getString(decode(7, 9, 6034)), configKey);
        // Decoded locally, not read from settings, so this value stays the same whatever the
        // configuration holds.
        String extraValue = decode(9, 12, 6939);

        Intent intent = new Intent();
        intent.putExtra(filePathKey, filePath);
        intent.putExtra(valueKey, extraValue);
        intent.putExtra(flagKey, true);
        intent.setAction(action);
        // NEW_TASK lets the intent start from a non-Activity context; CLEAR_TASK only takes effect
        // together with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public DownloadIntent(Context context, DownloadSettings downloadSettings, String filePath) {
        super(context, downloadSettings, filePath);
    }

    private static short[] encodedChars = {5260, 9968, 9974, 631, 638, 4611, 4619, 6131, 6136, 6961, 6964, 6961};

    // XORs the slice [from, to) of encodedChars with key
    private static String decode(int from, int to, int key) {
        StringBuilder sb=new StringBuilder(to-from);
        for(int i=0;i<(to-from);i++){
            sb.append((char)(encodedChars[from+i]^key));
        }
        return sb.toString();
    }
}
