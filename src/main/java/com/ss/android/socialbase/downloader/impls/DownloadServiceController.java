/*
 * Starts and stops DownloadService with explicit intents, and tracks whether it runs in the
 * inherited isServiceAlive and needStartForeground fields. The service callbacks update that
 * state. When flag 262144 is set, onServiceCreated marks the service alive and turns off
 * foreground start. Otherwise onStartCommand marks it alive. In both cases onStartCommand then
 * calls handlePendingTasks. Log text is built by decodeString from a static short table.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;

public class DownloadServiceController extends BaseDownloadServiceHandler {

    @Override
    public void stopService(Context context, ServiceConnection serviceConnection) {
        // The service is stopped by intent, and isServiceAlive is cleared afterwards so later
        // checks treat it as gone.
        context.stopService(new Intent(context, DownloadService.class));
        this.isServiceAlive = false;
    }

    @Override
    public void onServiceCreated() {
        // With this flag set, the service counts as alive as soon as it is created. onStartCommand
        // then leaves the alive state alone.
        if (DownloadFlags.hasFlag(262144)) {
            this.isServiceAlive = true;
            this.needStartForeground = false;
            if (DownloadLogger.isDebugEnabled()) {
                String TAG = logTag;
                DownloadLogger.debug(TAG, decodeString(14, 40, 4387));
            }
        }
    }

    @Override
    public void startService(Context context, ServiceConnection serviceConnection) {
        // Any Throwable from startService is caught and printed, so the caller never sees it.
        // isServiceAlive is not set here; the service callbacks set it.
        try {
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.debug(logTag, decodeString(0, 14, 6302));
        }
        // Without the flag, the alive state is set only when a start command arrives, just before
        // pending tasks are handled.
        if (!DownloadFlags.hasFlag(262144)) {
            this.isServiceAlive = true;
        }
        handlePendingTasks();
    }

    /**
     * Returns i2 - i chars. Each char is encodedStrings[i + k] XOR i3, for k from 0 up to but not
     * including i2 - i. For example, (40, 41, key) yields a single char.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {(short) 6385, (short) 6384, (short) 6349, (short) 6378, (short) 6399, (short) 6380, (short) 6378, (short) 6365, (short) 6385, (short) 6387, (short) 6387, (short) 6399, (short) 6384, (short) 6394, (short) 4428, (short) 4429, (short) 4464, (short) 4439, (short) 4418, (short) 4433, (short) 4439, (short) 4448, (short) 4428, (short) 4430, (short) 4430, (short) 4418, (short) 4429, (short) 4423, (short) 4460, (short) 4429, (short) 4462, (short) 4418, (short) 4426, (short) 4429, (short) 4471, (short) 4427, (short) 4433, (short) 4422, (short) 4418, (short) 4423, (short) 4084};

    /**
     * This must stay below encodedStrings, because static initializers run in order and
     * decodeString reads the array.
     */
    private static String logTag = decodeString(40, 41, 3996);
}
