package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * 统一意图处理基类
 */
public abstract class BaseAppIntent implements AppIntent {
    /**
     * Packed string table read only through decode; each caller passes a start, an end and a key
     * that must match the slice it wants.
     */
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 3086, 3117, 3132, 3083, 3114, 3129, 3110,
                3116, 3114, 3103, 3107, 3118, 3105, 6176, 6187, 6182, 6176,
                6184, 6243, 6186, 6192, 6243, 6197, 6178, 6191, 6186, 6183,
                6243, 6181, 6178, 6186, 6191, 6182, 6183, 6242, };
    }

    protected final Context context;
    protected final DownloadSettings downloadInfo;
    protected final String filePath;

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    public BaseAppIntent(Context context, DownloadSettings downloadInfo,
                         String filePath) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.filePath = filePath;
    }

    /**
     * Checks whether some activity on the device would accept the intent this subclass builds.
     */
    public boolean isResolvable() {
        // Without a context there is no PackageManager to ask, so the answer is false.
        if (context == null) {
            return false;
        }

        Intent intent = buildIntent();
        boolean resolvable = false;
        // Lookup failures are swallowed and reported as not resolvable. They are logged only in
        // debug builds.
        try {
            resolvable = intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Throwable e) {
            if (DownloadLogger.isDebug()) {
                Log.e(decode(0, 13, 3151),
                        decode(13, 35, 6211), e);
            }
        }

        return resolvable;
    }
}
