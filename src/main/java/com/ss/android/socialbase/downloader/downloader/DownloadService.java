/*
 * Hosts download work in an Android Service by forwarding each lifecycle callback to a
 * DownloadWorkerFactory obtained from DownloadSdk. onCreate records the context and attaches the
 * delegate through a weak reference. onStartCommand starts the delegate and hands the intent to a
 * worker thread. onBind returns whatever binder the delegate provides, and onDestroy tears the
 * delegate down and drops the reference.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {

    private static short[] encodedStrings = {-30954, -30953, -30917, -30960, -30953, -30947, -30887, -30947, -30954, -30962, -30953, -30955, -30954, -30952, -30947, -30934, -30948, -30965, -30961, -30960, -30950, -30948, -30927, -30952, -30953, -30947, -30955, -30948, -30965, -30887, -30888, -30908, -30887, -30953, -30964, -30955, -30955, -30909, -16424, -16402, -16391, -16387, -16414, -16408, -16402, -16469, -16412, -16411, -16433, -16402, -16392, -16385, -16391, -16412, -16398, -8056, -8029, -8005, -8030, -8032, -8029, -8019, -8024, -8033, -8023, -8002, -8006, -8027, -8017, -8023, -7956, -8029, -8030, -8033, -8008, -8019, -8002, -8008, -8049, -8029, -8031, -8031, -8019, -8030, -8024, 9901, 9862, 9886, 9863, 9861, 9862, 9864, 9869, 9914, 9868, 9883, 9887, 9856, 9866, 9868};
    private static String TAG = decodeString(85, 100, 9961);
    /**
     * Set in onCreate and cleared in onDestroy; the null checks elsewhere cover calls and queued
     * tasks that arrive after teardown.
     */
    protected DownloadWorkerFactory delegate;


    @Override
    public IBinder onBind(Intent intent) {
        DownloadLogger.d(TAG, decodeString(0, 38, -30855) + (delegate != null));
        if (delegate != null) {
            return delegate.handleBind(intent);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DownloadSdk.setAppContext(this);
        this.delegate = DownloadSdk.getDownloadDatabase();
        // A WeakReference keeps the delegate from holding the Service alive after the system
        // destroys it.
        this.delegate.attachService(new WeakReference<>(this));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.d(TAG, decodeString(55, 85, -7988));
        }
        // start runs on the calling thread, while handleStart is queued. When no CPU pool is
        // available, handleStart is never called for this intent.
        delegate.start();

        final ExecutorService cpuThreadPool = DownloadSdk.getCpuThreadPool();
        if (cpuThreadPool != null) {
            cpuThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the task because onDestroy may clear delegate before the
                    // queued task runs.
                    if (delegate != null) {
                        delegate.handleStart(intent, flags, startId);
                    }
                }
            });
        }

        // 2 is Service.START_NOT_STICKY, so the system does not restart the service after killing
        // it. Without the flag, START_REDELIVER_INTENT has it restart and resend the last intent.
        if (DownloadSdk.isConfigFlagEnabled()) {
            return 2;
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (DownloadLogger.isDebugEnabled()) {
            DownloadLogger.d(TAG, decodeString(38, 55, -16501));
        }

        // destroy is called before the field is nulled, so later callbacks and pending tasks see
        // null and skip the delegate.
        if (this.delegate != null) {
            this.delegate.destroy();
            this.delegate = null;
        }
        super.onDestroy();
    }

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
