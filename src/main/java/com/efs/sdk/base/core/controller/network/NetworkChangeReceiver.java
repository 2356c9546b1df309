/*
 * Records the device's current network type whenever a network-change broadcast arrives. onReceive
 * does no work itself: it passes this receiver, as a Runnable, to ReceiverRegistry.execute. run
 * then reads the type from the application context held in the global env struct, logs it, and
 * writes it into the shared config store under a fixed key, replacing whatever value was stored
 * there before.
 */
package com.efs.sdk.base.core.controller.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.efs.sdk.base.core.config.ConfigHolder;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.efs.sdk.base.core.util.concurrent.ReceiverRegistry;

/**
 * 网络状态变化时，记录当前网络类型
 */
public final class NetworkChangeReceiver extends BroadcastReceiver implements Runnable {
    /**
     * Three strings packed end to end and sliced by decode: indices 0–15, 16–31 and 32–34.
     */
    private static short[] ENCODED = {-23078, -23079, -23092, -23151, -23082, -23087, -23079, -23088, -23151, -23086, -23074,
            -23087, -23074, -23080, -23078, -23091, -26276, -26281, -26298, -26299, -26275, -26304, -26279, -26350,
            -26287, -26278, -26285, -26276, -26283, -26281, -26360, -26350, -20793, -20788, -20771};

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverRegistry.execute(this);
    }

    @Override
    public final void run() {
        ConfigHolder configHolder = ConfigHolder.AppConfigProvider.getInstance();
        Context context = ControllerCenter.getGlobalEnvStruct().mAppContext;
        String networkType = NetworkUtil.getNetworkType(context);
        Log.w(decode(0, 16, -23105), decode(16, 32, -26318) + networkType);
        configHolder.store.put(decode(32, 35, -20823), networkType);
	}

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is XORed with the key and narrowed to a char, so decode(32, 35, k) yields
            // a 3-char string.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
