package com.efs.sdk.base.core.controller.network;

import static com.efs.sdk.EfsTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.efs.sdk.base.core.config.ConfigHolder;
import com.efs.sdk.base.core.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private static String switchTo(Application app, int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return NetworkUtil.getNetworkType(app);
    }

    @Test
    public void connectivityChangeRecordsTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigHolder holder = ConfigHolder.AppConfigProvider.getInstance();

        String wifi = switchTo(app, ConnectivityManager.TYPE_WIFI);
        waitFor("the wifi type", () -> holder.store.containsValue(wifi));

        String mobile = switchTo(app, ConnectivityManager.TYPE_MOBILE);
        waitFor("the mobile type", () -> holder.store.containsValue(mobile));
        assertFalse(holder.store.containsValue(wifi));
    }
}
