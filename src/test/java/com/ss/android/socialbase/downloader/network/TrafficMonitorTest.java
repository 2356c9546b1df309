package com.ss.android.socialbase.downloader.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.ss.android.socialbase.downloader.format.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

    @Test
    public void onAMobileNetworkTheMobileCounterFeedsTheBandwidth() {
        shadowOf(DownloadUtils.getConnectivityManager(RuntimeEnvironment.getApplication())).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        monitor.reset();
        monitor.update();
        // one second later a megabyte has come in over the mobile network
        SystemClock.sleep(1000);
        ShadowTrafficStats.setMobileRxBytes(1_000_000);
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        monitor.update();

        assertEquals(SpeedLevel.EXCELLENT, BandwidthMonitor.getInstance().getLevel());
    }
}
