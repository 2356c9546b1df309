/*
 * Singleton callback for statistic uploads. onResult passes each non-null response to
 * RemoteConfigClient.handleResponse for business-code and clock handling. onSuccess records the
 * outcome. If extra holds a non-empty number under one key, a controller exists and stat sending
 * is enabled, it also sends a WaStatEvent carrying that number. onError only records the outcome,
 * and only for non-null responses.
 */
package com.efs.sdk.base.core.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.stat.WaStatEvent;
import com.efs.sdk.base.core.util.concurrent.Request2;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;

public final class WaStatListener extends AbsHttpListener {
    private static short[] encodedStrings = {25339, 25326, 25341, 25322, 25592, 25581, 25598, 25577, 21528, 21531, 21518, 21538, 21534, 21522, 21519, 21528, 17312, 17324, 17325, 17317, 17322, 17316, 17308, 17312, 17324, 17333, 17318, 17329, 17314, 17316, 17318, 25382, 25395, 25376, 25399};

    public static WaStatListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WaStatListener() {
    }

    @Override
    public final void onResult(@NonNull Request2 r, @Nullable Object obj) {
        // Unlike ResponseListener, request headers are not copied into extra here.
        HttpResponse response = (HttpResponse) obj;
        if (response != null) {
            RemoteConfigClient.getInstance().handleResponse(response);
        }
    }

    @Override
    public final void onSuccess(@NonNull HttpResponse _response) {
        // Recorded first, so the outcome is counted even if parsing below throws.
        reportStat(_response);
        if (_response.extra.containsKey(decodeString(0, 4, 25240))) {
            String n = _response.extra.get(decodeString(4, 8, 25499));
            if (!TextUtils.isEmpty(n)) {
                // parseInt runs before the enable check, so a non-numeric value throws even when
                // sending is off.
                int num = Integer.parseInt(n);
                StatsFacade statsFacade = StatsFacade.EventReporter.getInstance();
                // No event is built without a controller or when stat sending is disabled in the
                // global environment.
                if (statsFacade.controller == null || !ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                    return;
                }
                // The event is tagged with the app's package name held by the stats facade.
                WaStatEvent event = new WaStatEvent(decodeString(8, 16, 21629), decodeString(16, 31, 17347),
                        statsFacade.appInfo.packageName);
                event.put(decodeString(31, 35, 25413), num);
                statsFacade.controller.send(event);
            }
        }

    }

    @Override
    public final void onError(@Nullable HttpResponse response) {
        if (response == null) {
            return;
        }
        reportStat(response);
    }

    private static void reportStat(@NonNull HttpResponse response) {
        StatsFacade.EventReporter.getInstance().recordEvent(String.valueOf(response.getHttpCode()),
                response.getBizCode(), response.getReqUrl());
    }

    static final class InstanceHolder {
        private static final WaStatListener INSTANCE =
                new WaStatListener();
    }

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }

}
