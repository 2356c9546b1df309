/*
 * Fetches remote configuration text for the SDK through a lazily created singleton. refresh()
 * returns an empty string when the device has no network. Otherwise it sends a signed request to
 * an address built from the config key and makes up to three attempts. Only a failure whose
 * business code matches one decoded value is retried; any other failure returns an empty string at
 * once, and a success returns the response body.
 */
package com.efs.sdk.base.core.config.refresh;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.upload.RemoteConfigClient;
import com.efs.sdk.base.core.upload.RequestParams;
import com.efs.sdk.base.core.upload.WaStatListener;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.efs.sdk.base.core.util.request.HttpResponseTask;
import com.efs.sdk.base.core.util.request.RequestBuilder;
import com.efs.sdk.base.http.HttpResponse;

import java.util.HashMap;

public final class RemoteConfigRefresh implements IConfigRefreshAction {
    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialisation makes that creation happen once.
     */
    static final class InstanceHolder {
        private static final RemoteConfigRefresh INSTANCE = new RemoteConfigRefresh();
    }
    private static short[] encoded = {-31629, -31632, -31643, -31688, -31627, -31623, -31624, -31632, -31617, -31631, -31805, -31761, -31762, -31770, -31767, -31769, -31840, -31758, -31771, -31770, -31758, -31771, -31757, -31768, -31840, -31770, -31775, -31767, -31764, -31828, -31840, -31762, -31771, -31756, -31753, -31761, -31758, -31765, -31840, -31767, -31757, -31840, -31772, -31767, -31757, -31773, -31761, -31762, -31762, -31771, -31773, -31756, -31771, -31772, -31826, -25194, -25128, -25143, -25132, -25114, -25126, -25126, -26571, -26570, -26589, -26498, -26592, -26584, -26498, -26575, -26592, -26567, -29281, -29283, -29300, -29224, -29285, -29289, -29290, -29282, -29295, -29281, -29224, -29282, -29302, -29289, -29291, -29224, -29301, -29283, -29302, -29298, -29283, -29302, -29228, -29224, -29299, -29302, -29292, -29224, -29295, -29301, -29224, -20192, -20185, -20164, -20102, -20161, -20174, -20170, -20173, -20174, -20187, -29884, -29882, -29865, -26147, -26148, -26148, -26148, -26819, -26818, -26837, -26762, -26821, -26825, -26826, -26818, -26831, -26817, -27110, -27114, -27113, -27105, -27120, -27106, -27047, -27125, -27108, -27128, -27124, -27108, -27126, -27123, -27047, -27126, -27124, -27110, -27110, -27051, -27047, -27110, -27114, -27113, -27105, -27120, -27106, -27047, -27120, -27126, -27069, -27021, -27047};

    /**
     * Uses the same scheme as the other tables: char i is encoded[start + i] XOR key.
     */
    private static String decode(int start, int end, int key) {
        char[] cArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cArr);
    }

    public static RemoteConfigRefresh getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    @NonNull
    public final String refresh() {
        if (!NetworkUtil.isConnected(ControllerCenter.getGlobalEnvStruct().mAppContext)) {
            Log.i(decode(0, 10, -31722), decode(10, 55, -31872));
            return "";
        }
        String str = "";
        // The key obtained with argument true serves as the base of the request URL.
        String configKey = ConfigManager.getInstance().getConfigKey(true);
        // The params are created once and reused by every attempt, while sign() is called again on
        // each pass.
        RequestParams params = RequestParams.createDefault();
        int attempt = 0;
        // Up to three attempts; only a matching business code triggers a retry.
        while (true) {
            if (attempt >= 3) {
                break;
            }
            RemoteConfigClient instance = RemoteConfigClient.getInstance();
            String sign = params.sign();
            String url = configKey + decode(55, 62, -25159);
            if (instance.logEnabled) {
                Log.i(decode(62, 72, -26544), decode(72, 103, -29192) + url);
            }
            HashMap hashMap = new HashMap(1);
            // The single query parameter carries the signature from params.sign().
            hashMap.put(decode(103, 113, -20137), sign);
            HttpResponseTask task = new RequestBuilder(url).setParams(hashMap).addListener(WaStatListener.getInstance()).build();
            // The HTTP method is set on the built task's request before execute runs it.
            task.request.method = decode(113, 116, -29917);
            HttpResponse response = task.execute();
            if (response.succ) {
                str = response.data;
                break;
            } else if (!TextUtils.isEmpty(response.getBizCode()) && decode(116, 120, -26132).equals(response.getBizCode())) {
                attempt++;
            } else {
                return "";
            }
        }
        // This line is reached only after a success or after the retries run out, and the logged
        // text includes the full response body.
        Log.i(decode(120, 130, -26792), decode(130, 163, -27015) + str);
        return str;
    }
}
