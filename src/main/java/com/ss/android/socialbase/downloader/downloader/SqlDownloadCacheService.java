/*
 * Exposes the download cache held by DownloadSdk as a binder from an Android Service, and can bind
 * and start the service in one call. onBind looks for a DownloadTaskHandler, either inside a
 * DownloadCacheImplHolder or as the cache itself. It returns that handler when the handler is also
 * an IBinder.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ss.android.socialbase.downloader.impls.DownloadCacheImplHolder;

public class SqlDownloadCacheService extends Service {

    private static short[] encodedStrings = {7542, 7537, 7524, 7543, 7537, 7510, 7520, 7543, 7539, 7532, 7526, 7520, 7492, 7531, 7521, 7495, 7532, 7531, 7521, 7461, 7523, 7524, 7532, 7529, 8291, 8257, 8284, 8308, 8287, 8263, 8286, 8284, 8287, 8273, 8276, 8307, 8273, 8275, 8280, 8277, 8291, 8277, 8258, 8262, 8281, 8275, 8277};
    private static String LOG_TAG = decodeString(24, 47, 8240);


    @Override
    public IBinder onBind(Intent intent) {
        DownloadConfig downloadConfig = DownloadSdk.getDownloadCache();
        DownloadTaskHandler taskHandler = null;
        if (downloadConfig instanceof DownloadCacheImplHolder) {
            taskHandler = ((DownloadCacheImplHolder) downloadConfig).getDelegate();
        } else if (downloadConfig instanceof DownloadTaskHandler) {
            taskHandler = (DownloadTaskHandler) downloadConfig;
        }
        // When no handler is found, including when getDownloadCache returns null, an empty Binder
        // is returned, so the bind still connects but offers no usable interface.
        return taskHandler instanceof IBinder ? (IBinder) taskHandler : new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadSdk.setAppContext(getApplicationContext());
    }

    public static void bindAndStart(Context context, ServiceConnection serviceConnection) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(context, SqlDownloadCacheService.class);
            // The bind with BIND_AUTO_CREATE happens only when a connection is supplied. The start
            // that follows always runs, so the service stays started independently of any binding.
            if (serviceConnection != null) {
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            // just startService , don't unbind .
            context.startService(intent);
        } catch (Throwable e) {
            // Any Throwable from binding or starting is logged as a warning and not rethrown, so
            // callers get no failure signal.
            Log.w(LOG_TAG, decodeString(0, 24, 7429), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int code = super.onStartCommand(intent, flags, startId);

        // 2 is Service.START_NOT_STICKY. Without the flag, the superclass default is returned
        // unchanged.
        if (DownloadSdk.isConfigFlagEnabled()) {
            return 2;
        }

        return code;
    }

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
