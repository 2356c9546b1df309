/*
 * Singleton callback for upload requests. It folds request headers into the response, then reacts
 * to the outcome. onResult moves the request's headers into response.extra and hands the response
 * to RemoteConfigClient.handleResponse. onSuccess and onError record a statistic and check extra
 * for a newer config version. onSuccess also posts a message to FrequencyLimiter unless a flag in
 * extra reads "false", and counts the success.
 */
package com.efs.sdk.base.core.upload;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.network.FrequencyLimiter;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.request.HttpRequest;
import com.efs.sdk.base.core.util.concurrent.Request2;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;

public final class ResponseListener extends AbsHttpListener {
    private static short[] encodedStrings = {9244, 9241, 9221, 9222, 9224, 9229, 9289, 9243, 9228, 9242, 9244, 9221, 9245, 9289, 9299, 9289, 276, 275, 286, 257, 279, 1111, 1115, 1033, 1054, 1032, 1035, 1115, 1042, 1032, 1115, 499, 496, 485, 440, 486, 494, 440, 503, 486, 511, 820, 801, 818, 805, 8750, 8763, 8744, 8767, 19229, 19223, 19220, 19212, 19236, 19223, 19218, 19222, 19218, 19215, 18518, 18524, 18527, 18503, 18543, 18524, 18521, 18525, 18521, 18500, 18277, 18280, 18273, 18292, 22416, 22429, 22420, 22401, 23792, 23786, 23801, 23782, 17256, 17266, 17249, 17278};

    public static ResponseListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ResponseListener() {
    }

    @Override
    public final void onResult(@NonNull Request2 r, @Nullable Object o) {
        HttpResponse response = (HttpResponse) o;
        if (response != null) {
            // 把请求中暂存的信息并入响应
            response.extra.putAll(((HttpRequest) r).headers);
            ((HttpRequest) r).headers.clear();

            RemoteConfigClient.getInstance().handleResponse(response);
        }
    }

    @Override
    public final void onSuccess(@NonNull HttpResponse response) {
        // The block runs when the flag key is absent or holds anything other than "false".
        if (!response.extra.containsKey(decodeString(49, 59, 19323)) || !Boolean.FALSE.toString().equals(response.extra.get(decodeString(59, 69, 18480)))) {
            String bidCode = "";
            if (response.extra.containsKey(decodeString(69, 73, 18193))) {
                bidCode = response.extra.get(decodeString(73, 77, 22500));
            }
            int minId = 0;
            if (response.extra.containsKey(decodeString(77, 81, 23683))) {
                String s = response.extra.get(decodeString(81, 85, 17179));
                if (!TextUtils.isEmpty(s)) {
                    // A non-numeric value throws NumberFormatException, which leaves onSuccess
                    // before the statistics below run.
                    minId = Integer.parseInt(s);
                }
            }
            Message m = Message.obtain();
            // what is 0, obj holds the code string and arg1 holds the number. A missing code gives
            // "", and a missing or empty number gives 0.
            m.what = 0;
            m.obj = bidCode;
            m.arg1 = minId;
            FrequencyLimiter.getInstance().sendMessage(m);
        }

        reportStat(response);
        StatsFacade.EventReporter.getInstance().counter.successCount.incrementAndGet();
        applyConfigVersion(response);
        logResponse(response);

    }

    @Override
    public final void onError(@Nullable HttpResponse response) {
        // Logging comes first, so a null response is still logged before the early return.
        logResponse(response);
        if (response == null) {
            return;
        }
        reportStat(response);
        applyConfigVersion(response);
    }

    private static void applyConfigVersion(HttpResponse response) {
        if (!response.extra.containsKey(decodeString(41, 45, 855))) {
            return;
        }
        String v = response.extra.get(decodeString(45, 49, 8781));
        if (TextUtils.isEmpty(v)) {
            return;
        }
        // A non-numeric value throws here. Only a strictly greater version calls checkVersion: 6
        // against a current 5 does, while 5 or 4 is ignored.
        int newV = Integer.parseInt(v);
        int oldV = ConfigManager.getInstance().config.uploadPolicy;
        if (newV > oldV) {//发现新版本
            ConfigManager.getInstance().checkVersion(newV);
        }
    }

    private static void logResponse(@Nullable HttpResponse response) {
        // Builds and writes the message only in debug mode.
        if (ControllerCenter.getGlobalEnvStruct().isDebug()) {
            String msg = decodeString(0, 16, 9321);
            if (response == null) {
                msg += decodeString(16, 21, 370);
            } else {
                msg += response.succ + decodeString(21, 31, 1147) + response.toString();
            }
            Log.i(decodeString(31, 41, 406), msg);
        }
    }

    private static void reportStat(HttpResponse response) {
        StatsFacade.EventReporter.getInstance().recordEvent(String.valueOf(response.getHttpCode()),
                response.getBizCode(), response.getReqUrl());
    }

    static final class InstanceHolder {
        private static final ResponseListener INSTANCE =
                new ResponseListener();
    }

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }

}
