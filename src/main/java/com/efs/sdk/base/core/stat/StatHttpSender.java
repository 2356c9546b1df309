/*
 * Uploads one stored stats payload over HTTP. It builds a signed URL from the app info, loads the
 * body from memory or from a file, and posts it with a length parameter. It then parses the
 * key/value reply into the response. On success the backing file is deleted; on failure the file
 * is kept and the response is returned. Exceptions are caught and turned into a response object,
 * so send does not return null.
 */
package com.efs.sdk.base.core.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.network.HttpExecutor;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.crypto.CodecUtils;
import com.efs.sdk.base.core.util.request.RequestBuilder;
import com.efs.sdk.base.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public final class StatHttpSender implements HttpExecutor {
    private static short[] encoded = {8306, 2940, 2054, 2065, 2048, 2071, 2075, 2064, 2065, 3268, 3317, 3317, 3270, 3309,
            3310, 3238, 3255, 3253, 3252, 3249, 1084, 1056, 1056, 1060, 8968, 9044, 9055, 9052, 8970, 7415, 7339, 7328,
            7331, 7413, 2439, 2519, 2511, 2510, 2460, 1544, 1627, 1627, 1607, 1610, 1555, 6145, 6214, 6231, 6231, 6170,
            2125, 2065, 2050, 2075, 2134, 2060, 2065, 2050, 2075, 6632, 6596, 6597, 6623, 6606, 6597, 6623, 6534, 6655,
            6610, 6619, 6606, 3755, 3770, 3770, 3750, 3747, 3753, 3755, 3774, 3747, 3749, 3748, 3813, 3762, 3815, 3773,
            3773, 3773, 3815, 3756, 3749, 3768, 3751, 3815, 3775, 3768, 3750, 3759, 3748, 3753, 3749, 3758, 3759, 3758,
            3247, 3203, 3202, 3224, 3209, 3202, 3224, 3265, 3232, 3209, 3202, 3211, 3224, 3204, 4885, 4886, 4867, 4958,
            4882, 4881, 4867, 4885, 8619, 8637, 8700, 8617, 8620, 8624, 8627, 8637, 8632, 8700, 8623, 8617, 8639, 8639,
            8688, 8700, 2700, 2714, 2779, 2702, 2699, 2711, 2708, 2714, 2719, 2779, 2717, 2714, 2706, 2711, 2775, 2779,
            2697, 2718, 2696, 2699, 2779, 2706, 2696, 2779, 2773, 2774, 2755, 2718, 2770, 2769, 2755, 2773, 4932, 4935,
            4946, 4879, 4950, 4928, 4879, 4946, 4932, 4943, 4933, 6476, 6478, 6495, 6411, 6477, 6466, 6471, 6478, 6411,
            6488, 6466, 6481, 6478, 6411, 6478, 6489, 6489, 6468, 6489};

    @Override
    @NonNull
    public final HttpResponse send(NetworkRequest2 networkRequest2, boolean immediate) {
        // Stays null until the request runs, so the catch block can tell whether a real response
        // exists.
        HttpResponse httpResponse = null;
        try {
            StatAppInfo statAppInfo = StatsFacade.EventReporter.getInstance().appInfo;
            String timestamp = String.valueOf(System.currentTimeMillis());
            String salt = decode(9, 20, 3205);
            // The hash input is the SDK version, the package name, the current millisecond
            // timestamp and a fixed salt from the table, in that order; the same timestamp is
            // placed in the URL below.
            String sign = CodecUtils.hashHex(new StringBuilder().append(statAppInfo.sdkVersion).append(statAppInfo.packageName).append(timestamp).append(salt).toString());
            StringBuilder sb = new StringBuilder();
            // The server URL's prefix chooses which of two path fragments is appended after it.
            if (statAppInfo.serverUrl.startsWith(decode(20, 24, 1108))) {
                sb.append(statAppInfo.serverUrl).append(decode(24, 29, 9015));
            } else {
                sb.append(statAppInfo.serverUrl).append(decode(29, 34, 7368));
            }
            // Only the last eight characters of the hash go into the URL; a hash shorter than
            // eight characters would make substring throw, and the catch absorbs that.
            sb.append(sign.substring(sign.length() - 8)).append(decode(34, 39, 2465));
            sb.append(timestamp);
            sb.append(decode(39, 45, 1582));
            sb.append(statAppInfo.packageName);
            sb.append(decode(45, 50, 6183));
            sb.append(statAppInfo.sdkVersion);
            sb.append(decode(50, 59, 2155));
            String url = sb.toString();
            // For any bodyType other than 0 or 1, an empty body with length 0 is sent.
            byte[] body = new byte[0];
            int length = 0;
            // 0: body held in memory, 1: body stored in a file
            if (networkRequest2.header.bodyType == 0) {
                body = networkRequest2.body;
                length = body.length;
            } else if (1 == networkRequest2.header.bodyType) {
                // The whole file is read into memory before sending.
                body = FileHelper.readFile(networkRequest2.file.getPath());
                length = body.length;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(decode(59, 71, 6571), decode(71, 104, 3786));
            // The second parameter carries the body length computed above.
            params.put(decode(104, 118, 3308), String.valueOf(length));
            RequestBuilder requestBuilder = new RequestBuilder(url).setParams(params);
            requestBuilder.config.body = body;
            // The request runs synchronously on the calling thread; the immediate flag is not read
            // anywhere in this method.
            httpResponse = requestBuilder.build().executeRequest();
            parseResponseData(httpResponse);
            // A failed upload returns before the delete below, so the stored file stays for a
            // later attempt.
            if (!httpResponse.succ) {
                Log.i(decode(166, 174, 2736), new StringBuilder(decode(142, 166, 2811)).append(httpResponse.toString()).toString());
                return httpResponse;
            }
            Log.i(decode(118, 126, 4976), new StringBuilder(decode(126, 142, 8668)).append(httpResponse.toString()).toString());
            // Reached only for successful responses; the file is deleted whatever the bodyType.
            FileHelper.deleteFile(networkRequest2.file);
        } catch (Throwable th) {
            // A fresh HttpResponse keeps the @NonNull contract when the failure came before any
            // response existed.
            if (httpResponse == null) {
                httpResponse = new HttpResponse();
            }
            Log.e(decode(174, 185, 4897), decode(185, 204, 6443), th);
        }
        return httpResponse;
    }

    /**
     * Splits data on one separator into pairs, and each pair on a second separator. Pairs with
     * fewer than two parts are skipped, and any parts past the second are ignored. A key matching
     * a fixed name, compared case-insensitively, sets the biz code; every other key is put into
     * the extra map, where a later duplicate replaces an earlier one.
     */
    private static void parseResponseData(HttpResponse httpResponse) {
        if (httpResponse != null && !TextUtils.isEmpty(httpResponse.data)) {
            for (String pair : httpResponse.data.split(decode(0, 1, 8210))) {
                String[] parts = pair.split(decode(1, 2, 2881));
                if (parts.length >= 2) {
                    if (parts[0].equalsIgnoreCase(decode(2, 9, 2164))) {
                        httpResponse.setBizCode(parts[1]);
                    } else {
                        ((Map) httpResponse.extra).put(parts[0], parts[1]);
                    }
                }
            }
        }
    }

    /**
     * Builds a string by XOR-ing each table element in [start, end) with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (key ^ encoded[start + k]);
        }
        return new String(chars);
    }
}
