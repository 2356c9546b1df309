/*
 * Measures received throughput once a second while at least one user holds it, and feeds each
 * interval to BandwidthMonitor. acquire and release keep a reference count; the first acquire
 * starts a self-rescheduling tick on the ThreadHelper2 looper and the last release stops it. Each
 * tick calls update, which reads the receive counter for the current network type, subtracts the
 * previous reading and passes the byte delta and elapsed uptime to recordSample. reset leaves
 * lastRxBytes at -1, so the next session's first tick only records a baseline.
 */
package com.ss.android.socialbase.downloader.network;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.task.ThreadHelper2;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficMonitor {
    private static volatile TrafficMonitor instance;

    /**
     * Set by refreshMobileFlag at the start of each update; picks which counter is read.
     */
    public static volatile boolean mobileNetwork;
    /**
     * Previous counter reading; -1 means no baseline yet, and then no sample is recorded.
     */
    private static long lastRxBytes = -1;
    private final TrafficHandler ticker;
    private final AtomicInteger refCount;
    /**
     * Uptime of the last recorded sample, where the next interval starts.
     */
    private long lastUpdateTime;
    private static short[] encodedChars = {932, 931, 950, 933, 931, 900, 950, 954, 935, 955, 958, 953, 944, 1005, 1015, 954, 900, 950, 954, 935, 955, 958, 953, 944, 916, 952, 930, 953, 931, 946, 933, 1015, 1002, 1015, 4913, 4918, 4909, 4914, 4881, 4899, 4911, 4914, 4910, 4907, 4908, 4901, 4984, 4962, 4911, 4881, 4899, 4911, 4914, 4910, 4907, 4908, 4901, 4865, 4909, 4919, 4908, 4918, 4903, 4912, 4962, 4991, 4962, 9890};
    private static String logTag = decodeString(67, 68, 9920);
    private final BandwidthMonitor speedCalculator = BandwidthMonitor.getInstance();

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private class TrafficHandler extends Handler {
        public TrafficHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Reschedules itself after each update, so ticks come 1000 ms plus update time apart
            // until stopTicking removes the pending message.
            if (message.what == 1) {
                TrafficMonitor.this.update();
                sendEmptyMessageDelayed(1, 1000L);
            }
        }

        public void startTicking() {
            sendEmptyMessage(1);
        }

        public void stopTicking() {
            removeMessages(1);
        }
    }

    public static long getWifiRxBytes() {
        return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
    }

    public static TrafficMonitor getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor();
                }
            }
        }
        return instance;
    }

    public void acquire() {
        try {
            DownloadLogger.debug(logTag, decodeString(0, 34, 983) + refCount);
            // Only the step from 0 starts ticking; nested acquires just count. Each release must
            // pair with an earlier acquire for the count to return to 0.
            if (refCount.getAndIncrement() == 0) {
                ticker.startTicking();
                // The first tick runs later on the looper, and its interval is measured from here.
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Samples the counter of the current network: on a mobile network the mobile counter, and
     * otherwise the non-mobile counter.
     */
    protected void update() {
        long rxBytes;
        try {
            refreshMobileFlag();
            if (mobileNetwork) {
                rxBytes = TrafficStats.getMobileRxBytes();
            } else {
                rxBytes = getWifiRxBytes();
            }
            // Example: readings of 5000000 then 5200000 one second apart give a delta of 200000
            // bytes, a rate of 1600 in BandwidthMonitor. A counter that drops gives a negative
            // delta, which BandwidthMonitor ignores.
            long delta = rxBytes - lastRxBytes;
            if (lastRxBytes >= 0) {
                // Both the ticker thread and a thread calling release can run update, so the
                // timestamp swap happens under the monitor.
                synchronized (this) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    speedCalculator.recordSample(delta, uptimeMillis - lastUpdateTime);
                    lastUpdateTime = uptimeMillis;
                }
            }
            lastRxBytes = rxBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reset() {
        // Records the last partial interval before the baseline is dropped.
        update();
        lastRxBytes = -1;
    }

    public void release() {
        try {
            DownloadLogger.debug(logTag, decodeString(34, 67, 4930) + refCount);
            if (refCount.decrementAndGet() == 0) {
                ticker.stopTicking();
                reset();
            }
        } catch (Throwable th) {
        }
    }

    private TrafficMonitor() {
        this.refCount = new AtomicInteger();
        this.ticker = new TrafficHandler(ThreadHelper2.getLooper());
    }

    public static void refreshMobileFlag() {
        mobileNetwork = DownloadUtils.isMobileNetwork(DownloadSdk.getAppContext());
    }
}
