/*
 * Sends signed upload requests, reads the common fields of their replies and keeps a process-wide
 * clock offset. request signs the parameters, builds the URL from the server type and sends the
 * signature as a parameter with three headers. The listeners call handleResponse, which can mark a
 * response failed by its business code, copies one field into extra and recalibrates timeOffset
 * from the server's seconds timestamp. getServerTime applies that offset, and RequestParams.sign
 * reads it for its timestamp.
 */
package com.efs.sdk.base.core.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.request.RequestBuilder;
import com.efs.sdk.base.http.HttpResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RemoteConfigClient {
    /**
     * -1 means not calibrated. Otherwise it holds server time minus elapsedRealtime, so adding
     * elapsedRealtime gives server-aligned milliseconds that wall-clock changes don't move.
     * volatile makes the write in handleResponse visible to readers on other threads.
     */
    private static volatile long timeOffset = -1;
    private static short[] encodedStrings = {2782, 2704, 2689, 2712, 2782, 2695, 2752, 2782, 2691, 2704, 2694, 2782, 2692, 2689, 2717, 2718, 2704, 2709, 4619, 4677, 4692, 4685, 4619, 4690, 4629, 4619, 4681, 4685, 4700, 4619, 4689, 4692, 4680, 4683, 4677, 4672, 3191, 3112, 3133, 3114, 3134, 3079, 3117, 3112, 3124, 3127, 3129, 3132, 1675, 1733, 1748, 1737, 1787, 1736, 1739, 1731, 1751, 4138, 4134, 4141, 4140, 5668, 5688, 139, 1244, 1225, 1242, 1229, 6337, 6356, 6343, 6352, 5741, 5752, 5739, 5756, 8878, 8873, 8880, 1604, 1607, 1618, 1551, 1617, 1625, 1551, 1600, 1617, 1608, 4997, 5006, 4995, 4997, 5005, 5046, 5022, 5044, 4995, 5010, 5011, 5012, 5000, 5062, 4995, 5012, 5012, 5001, 5012, 1479, 1476, 1489, 1420, 1490, 1498, 1420, 1475, 1490, 1483, 2939, 2910, 2882, 2881, 2895, 2890, 2830, 2888, 2887, 2882, 2891, 2818, 2830, 2907, 2908, 2882, 2830, 2887, 2909, 2830, 3347, 3348, 3343, 3401, 3340, 3329, 3333, 3328, 3329, 3350, 9453, 9440, 9449, 9468, 9475, 9497, 9482, 9493, 2551, 2557, 2558, 2534, 2510, 2557, 2552, 2556, 2552, 2533};

    public static RemoteConfigClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static long getServerTime() {
        if (timeOffset == -1) {
            return System.currentTimeMillis();
        } else {
            return SystemClock.elapsedRealtime() + timeOffset;
        }
    }

    public boolean logEnabled = true;

    private RemoteConfigClient() {
    }

    @NonNull
    public final HttpResponse request(String baseUrl, RequestParams p, File f, boolean b) {
        // sign runs first and reads getServerTime itself. The timestamp header below comes from
        // p.timestamp, which this method leaves as the caller set it.
        String sign = p.sign();
        String url = buildUrl(baseUrl, p);
        if (logEnabled) {
            Log.i(decodeString(108, 118, 1442), decodeString(118, 138, 2862) + url);
        }
        Map<String, String> params = new HashMap<>(1);
        params.put(decodeString(138, 148, 3428), sign);
        RequestBuilder builder = new RequestBuilder(url).setParams(params);
        // The file goes on the builder's config rather than into the parameter map.
        builder.config.file = f;
        return builder.addHeader(decodeString(148, 152, 9369), p.eventId).addHeader(decodeString(152, 156, 9584),
                p.timestamp + "").addHeader(decodeString(156, 166, 2449),
                Boolean.toString(b)).addListener(ResponseListener.getInstance()).build().executeRequest();
    }

    static void handleResponse(@Nullable HttpResponse _httpResponse) {
        if (_httpResponse == null) {
            return;
        }
        // Only successful responses with a body are parsed. Others keep their existing succ and
        // bizCode.
        if (!_httpResponse.succ) {
            return;
        }
        if (TextUtils.isEmpty(_httpResponse.data)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(_httpResponse.data);
            // A missing code field takes a default. Any code other than the expected one sets succ
            // to false, so a response that succeeded over HTTP can still count as failed.
            String bizCode = object.optString(decodeString(57, 61, 4169), decodeString(61, 63, 5641));
            _httpResponse.setBizCode(bizCode);
            if (!decodeString(63, 64, 187).equals(bizCode)) {
                _httpResponse.succ = false;
            }
            if (object.has(decodeString(64, 68, 1215))) {
                _httpResponse.extra.put(decodeString(68, 72, 6306), object.getString(decodeString(72, 76, 5646)));
            }
            // getLong throws when the field is missing, and the catch logs it. bizCode and extra
            // are already set by then. The server sends seconds, hence the factor 1000.
            // Recalibration happens only beyond 1,500,000 ms of drift: ts 1,700,000,000,000 with
            // elapsedRealtime 60,000 gives an offset of 1,699,999,940,000.
            long ts = object.getLong(decodeString(76, 79, 8925)) * 1000;
            // 服务端时间与当前时间相差超过25分钟时校准时间偏移
            if (Math.abs(ts - getServerTime()) > 25 * 60 * 1000) {
                timeOffset = ts - SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            Log.e(decodeString(79, 89, 1569),
                    decodeString(89, 108, 5094), e);
        }
    }

    public static String buildUrl(@NonNull String baseUrl, @NonNull RequestParams _params) {
        // serverType 1, 2 and 3 each pick their own path. Any other value, 0 included, keeps the
        // default path.
        String path = decodeString(0, 18, 2801);
        switch (_params.serverType) {
            case 3:
                path = decodeString(18, 36, 4644);
                break;
            case 2:
                path = decodeString(36, 48, 3160);
                break;
            case 1:
                path = decodeString(48, 57, 1700);
                break;
            default:
                break;
        }
        return baseUrl + path;
    }

    /**
     * The holder delays creating the singleton until getInstance first runs, and class
     * initialization makes that happen once.
     */
    static final class InstanceHolder {
        private static final RemoteConfigClient INSTANCE = new RemoteConfigClient();
    }

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }

}
