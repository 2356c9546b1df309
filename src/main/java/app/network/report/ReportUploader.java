/*
 * Uploads report events to a remote endpoint and turns the server reply into a ResultInfo. upload
 * splits a batch by event type: plain events are wrapped in an encrypted JSON envelope, while
 * EventRecord events are put into a fuller payload with app and device info, gzipped, and then run
 * through DeviceIdCache. Both paths send their body through post, which adds header values, runs
 * the request synchronously and judges the reply with isSuccess. Every header name, JSON key and
 * message comes from decodeString, which reads slices of the shared encodedStrings table.
 */
package app.network.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.settings.DeviceIdProvider;
import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import adapter.config.RequestFactory;
import app.report.EventRecord;
import app.report.ReportEvent;
import app.report.ResultInfo;
import mediation.sdk.core.util.AppMetrics;
import mediation.sdk.core.util.CryptoUtils;
import mediation.sdk.core.util.DeviceIdCache;
import app.sdk.net.lib.core.http.NetworkRequest2;
import app.http.request.RequestBuilder;

import com.bytedance.msdk.adapter.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader implements EventValidator<ReportEvent> {

    /**
     * The context argument is neither used nor stored; later code gets its context from
     * SdkManager.getAppContext().
     */
    public ReportUploader(Context context) {
    }

    @Override
    public ResultInfo upload(List<ReportEvent> reportEvents) {
        ResultInfo resultInfo = null;
        try {
            if (reportEvents == null || reportEvents.isEmpty()) {
                return resultInfo;
            }
            // EventRecord instances go to the compressed path and all other events go to the
            // encrypted path.
            List<ReportEvent> first = new ArrayList<>();
            List<ReportEvent> second = new ArrayList<>();
            for (ReportEvent event : reportEvents) {
                if (event instanceof EventRecord) {
                    second.add(event);
                } else {
                    first.add(event);
                }
            }
            // Each call posts at most one batch, and the plain batch comes first: when both lists
            // are non-empty, only the plain events are sent and their result is returned.
            if (!first.isEmpty()) {
                String result = buildEncryptedJson(first);
                // buildEncryptedJson can return null, and toBytes then yields an empty body rather
                // than throwing.
                return post(DeviceIdProvider.getReportUrl(), toBytes(result), plainHeaders(), decodeString(324, 355, 2831));
            }
            if (!second.isEmpty()) {
                // second is non-empty here, so gzipPayload returns a non-null array and
                // compressPayload can read its length.
                byte[] compressData = compressPayload(second);
                return post(DeviceIdProvider.getCompressedReportUrl(), compressData, gzipHeaders(), decodeString(355, 389, 7088));
            }
            return resultInfo;
        } catch (Throwable e) {
            Logger.e(decodeString(389, 405, 5458), decodeString(405, 422, 1756), e);
            resultInfo = new ResultInfo(false, 509, decodeString(422, 434, 6339), false);
            return resultInfo;
        }
    }


    /**
     * gzip 压缩数据.
     *
     * @return byte[]
     */
    private byte[] gzipPayload(List<ReportEvent> reportEvents) {
        // Returns null for a null or empty list.
        if (reportEvents != null && !reportEvents.isEmpty()) {
            JSONObject reportJson = buildPayload(reportEvents);
            // The 8192 is only the starting buffer size; the stream grows as needed.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
            GZIPOutputStream gzipStream = null;
            try {
                gzipStream = new GZIPOutputStream(byteArrayOutputStream);
                // getBytes() with no argument uses the platform default charset. If the write
                // fails, the stack trace is printed and whatever was written so far is still
                // returned.
                gzipStream.write(reportJson.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (gzipStream != null) {
                    try {
                        // Closing the gzip stream writes its trailer into the buffer, so the close
                        // must come before toByteArray or the output is incomplete.
                        gzipStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }


    /**
     * 构建上报的公共json部分.
     *
     * @return JSONObject
     */
    private JSONObject buildPayload(List<ReportEvent> reportEvents) {
        JSONObject payload = new JSONObject();
        try {
            // Three info objects are added first, under separate keys, then the event array, a
            // fixed string value and the current time in milliseconds.
            payload.put(decodeString(258, 273, 3278), AppMetrics.collectCommonInfo(SdkManager.getAppContext()));
            payload.put(decodeString(273, 282, 6715), AppMetrics.collectExtraInfo());
            payload.put(decodeString(282, 288, 8762), AppMetrics.collectDeviceInfo(SdkManager.getAppContext()));
            JSONArray events = new JSONArray();
            for (ReportEvent reportEvent : reportEvents) {
                // Each event adds its json field as it is, and the order of the list is kept.
                events.put(reportEvent.json);
            }

            payload.put(decodeString(288, 296, 4904), events);
            payload.put(decodeString(296, 305, 2367), decodeString(305, 315, 5488));
            payload.put(decodeString(315, 324, 7950), System.currentTimeMillis());

        } catch (JSONException e) {
            // 出错时返回已构建的部分
        }
        return payload;
    }

    /**
     * 将字符串转换为请求体字节
     */
    public byte[] toBytes(String s) {
        try {
            // A null input gives an empty array. The charset name is looked up from the table, and
            // an unsupported charset also gives an empty array.
            return s == null ? new byte[0] : s.getBytes(decodeString(434, 439, 3538));
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    private ResultInfo post(String url, byte[] body, Map<String, String> headers, @NonNull String bodyType) {
        boolean success = false;
        int code = 0;
        // The request is built fresh from the shared client each time.
        RequestBuilder requestBuilder = RequestFactory.getInstance().getClient().newRequest();
        requestBuilder.setUrl(url);
        String cachedId = SdkSettings.getInstance().getCachedId();
        // The two header values are added only when a cached id exists. The second header always
        // carries the same fixed one-character value.
        if (!TextUtils.isEmpty(cachedId)) {
            requestBuilder.addHeader(decodeString(0, 8, 4278), cachedId);
            requestBuilder.addHeader(decodeString(8, 17, 4320), decodeString(17, 18, 1184));
        }
        String sdkInfo = com.bytedance.msdk.base.BuildConstants.SDK_VERSION;
        requestBuilder.addHeader(decodeString(18, 28, 5256), sdkInfo);
        requestBuilder.setBody(bodyType, body);
        // Runs on the calling thread, so upload must not be called where blocking is forbidden.
        NetworkRequest2 response = requestBuilder.executeSync();
        if (response != null) {
            try {
                // A body that is not JSON is logged and leaves success false; code is still read
                // from the response below.
                success = isSuccess(new JSONObject(response.getBody()));
            } catch (JSONException e) {
                String error = decodeString(28, 35, 3302) + e.toString();
                Logger.e(decodeString(35, 46, 5078), error);
                e.printStackTrace();
            }
        }
        boolean invalidResponse = false;
        String message = decodeString(46, 59, 1892);
        if (response != null) {
            code = response.getCode();
        }
        // Worked cases: HTTP 200 with a body that isSuccess rejects gives invalidResponse true and
        // a fixed message. HTTP 500 gives the response's own message with invalidResponse false.
        // No response keeps code 0 and the default message.
        if (!success && code == 200) {
            message = decodeString(59, 81, 8589);
            invalidResponse = true;
        } else if (response != null) {
            message = response.getMessage();
        }
        return new ResultInfo(success, code, message, invalidResponse);
    }

    /**
     * 将json进行密钥的加密.
     *
     * @return JSONObject
     */
    public static JSONObject wrapEncrypted(JSONObject source) {
        JSONObject wrapped = new JSONObject();
        if (source == null) {
            return wrapped;
        }
        try {
            // The envelope value is the marker "2", then the key from getKey, then the payload
            // encrypted with the key from expandKey. The numeric field is set to 2 to match.
            String pubkey = CryptoUtils.getKey();
            String key = CryptoUtils.expandKey(pubkey);
            String end = "2" + pubkey
                    + CryptoUtils.encrypt(source.toString(), key);
            if (!TextUtils.isEmpty(end)) {
                wrapped.put(decodeString(124, 131, 7200), end);
                wrapped.put(decodeString(131, 137, 998), 2);
            } else {
                wrapped.put(decodeString(137, 144, 7432), source.toString());
                wrapped.put(decodeString(144, 150, 6077), 0);
            }
        } catch (Throwable e) {
            try {
                wrapped.put(decodeString(150, 157, 176), source.toString());
                wrapped.put(decodeString(157, 163, 1047), 0);
            } catch (Throwable ignored) {
            }
        }

        return wrapped;
    }

    private Map<String, String> gzipHeaders() {
        // Builds one header entry from table strings.
        Map<String, String> headers = new HashMap<>();
        headers.put(decodeString(194, 206, 1983), decodeString(206, 240, 5586));
        return headers;
    }


    private String buildEncryptedJson(List<ReportEvent> reportEvents) {
        if (reportEvents != null && !reportEvents.isEmpty()) {
            try {
                JSONObject payload = new JSONObject();
                JSONArray events = new JSONArray();
                for (ReportEvent reportEvent : reportEvents) {
                    events.put(reportEvent.json);
                }
                // Only the event array goes into the encrypted payload; the app and device info
                // used by buildPayload is not added here.
                payload.put(decodeString(163, 173, 997), events);
                JSONObject encrypted = wrapEncrypted(payload);
                // putOpt adds one extra field after encryption, so it stays readable next to the
                // ciphertext.
                encrypted.putOpt(decodeString(173, 187, 2151), decodeString(187, 194, 6243));
                return encrypted.toString();
            } catch (Exception e) {
            }
        }
        // Also reached when building the JSON throws, since that exception is swallowed above.
        return null;
    }


    public static byte[] unpackBytes(byte[] data, int origLen) {
        byte[] result = null;
        try {
            // The data must be non-null, origLen positive and exactly equal to the array length;
            // otherwise the result is null, which is also returned if DeviceIdCache.encryptBytes
            // throws.
            if (data != null && origLen > 0) {
                if (data.length == origLen) {
                    return DeviceIdCache.encryptBytes(data, origLen);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * A reply counts as a success if either check passes. A numeric field equal to 20000 wins at
     * once. Otherwise a string field must exactly equal a fixed table value; for example, a reply
     * whose numeric field is 0 can still succeed through the string field.
     */
    private boolean isSuccess(JSONObject json) {
        boolean codeMatched;
        boolean result = false;
        if (json == null) {
            return false;
        }
        try {
            if (json.optInt(decodeString(240, 244, 1237)) == 20000) {
                codeMatched = true;
            } else {
                codeMatched = false;
            }
        } catch (Throwable e) {
            codeMatched = false;
        }
        if (codeMatched) {
            return true;
        }
        try {
            String expected = decodeString(244, 251, 6817);
            if (expected.equals(json.optString(decodeString(251, 258, 6712)))) {
                result = true;
            }
        } catch (Throwable e) {
            // codeMatched is always false at this point, so a failure here means no success.
            result = codeMatched;
        }
        return result;
    }

    /**
     * Builds one header entry from table strings.
     */
    private Map<String, String> plainHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(decodeString(81, 93, 6676), decodeString(93, 124, 7466));

        return headers;
    }

    private byte[] compressPayload(List<ReportEvent> reportEvents) {
        byte[] gzipped = gzipPayload(reportEvents);
        // Passes the array's own length, so the length check inside unpackBytes always holds for a
        // non-null array.
        return unpackBytes(gzipped, gzipped.length);
    }


    /**
     * Each string used by the class is a contiguous slice of this table with its own key. The
     * slices sit end to end, for example 0 to 8, then 8 to 17, then 17 to 18.
     */
    private static short[] encodedStrings = {
            4334, 4251, 4322, 4290, 4251, 4339, 4312, 4288, 4248, 4301, 4245, 4243, 4229, 4301, 4240,
            4240, 4229, 1169, 5341, 5371, 5357, 5370, 5285, 5321, 5359, 5357, 5350, 5372, 3215, 3201,
            3208, 3209, 3220, 3203, 3292, 5027, 5030, 5050, 5049, 5047, 5042, 5011, 5024, 5043, 5048,
            5026, 1793, 1814, 1814, 1803, 1814, 1860, 1809, 1802, 1807, 1802, 1803, 1811, 1802, 8702,
            8680, 8703, 8699, 8680, 8703, 8621, 8702, 8684, 8692, 8621, 8675, 8674, 8697, 8621, 8702,
            8696, 8686, 8686, 8680, 8702, 8702, 6743, 6779, 6778, 6752, 6769, 6778, 6752, 6713, 6720,
            6765, 6756, 6769, 7499, 7514, 7514, 7494, 7491, 7497, 7499, 7518, 7491, 7493, 7492, 7429,
            7488, 7513, 7493, 7492, 7441, 7434, 7497, 7490, 7499, 7512, 7513, 7503, 7518, 7447, 7519,
            7518, 7500, 7431, 7442, 7245, 7237, 7251, 7251, 7233, 7239, 7237, 901, 927, 918, 910, 899,
            916, 7525, 7533, 7547, 7547, 7529, 7535, 7533, 6110, 6084, 6093, 6101, 6104, 6095, 221,
            213, 195, 195, 209, 215, 213, 1140, 1134, 1127, 1151, 1138, 1125, 918, 913, 900, 913, 918,
            954, 905, 908, 918, 913, 2054, 2051, 2104, 2068, 2051, 2060, 2104, 2065, 2050, 2069, 2068,
            2062, 2056, 2057, 6224, 6221, 6231, 6221, 6227, 6221, 6227, 2044, 2000, 2001, 1995, 2010,
            2001, 1995, 1938, 2027, 1990, 1999, 2010, 5555, 5538, 5538, 5566, 5563, 5553, 5555, 5542,
            5563, 5565, 5564, 5629, 5565, 5553, 5542, 5559, 5542, 5631, 5537, 5542, 5536, 5559, 5555,
            5567, 5609, 5542, 5542, 5631, 5558, 5555, 5542, 5555, 5615, 5555, 1206, 1210, 1201, 1200,
            6866, 6868, 6850, 6850, 6852, 6866, 6866, 6741, 6749, 6731, 6731, 6745, 6751, 6749, 3238,
            3258, 3258, 3262, 3217, 3259, 3261, 3243, 3260, 3217, 3247, 3241, 3243, 3232, 3258, 6744,
            6743, 6738, 6750, 6741, 6735, 6756, 6738, 6731, 8786, 8799, 8795, 8798, 8799, 8776, 4941,
            4958, 4941, 4934, 4956, 4983, 4958, 4891, 2386, 2398, 2392, 2390, 2396, 2400, 2379, 2398,
            2392, 5379, 5379, 5423, 5393, 5376, 5376, 5423, 5404, 5407, 5399, 8017, 8041, 8043, 8032,
            8017, 8058, 8039, 8035, 8043, 2926, 2943, 2943, 2915, 2918, 2924, 2926, 2939, 2918, 2912,
            2913, 2848, 2917, 2940, 2912, 2913, 2868, 2863, 2924, 2919, 2926, 2941, 2940, 2922, 2939,
            2866, 2938, 2939, 2921, 2850, 2871, 7121, 7104, 7104, 7132, 7129, 7123, 7121, 7108, 7129,
            7135, 7134, 7071, 7135, 7123, 7108, 7125, 7108, 7069, 7107, 7108, 7106, 7125, 7121, 7133,
            7051, 7108, 7108, 7069, 7124, 7121, 7108, 7121, 7053, 7121, 5376, 5431, 5410, 5437, 5408,
            5414, 5404, 5431, 5414, 5395, 5410, 5435, 5403, 5439, 5410, 5438, 1705, 1708, 1712, 1715,
            1725, 1720, 1689, 1706, 1721, 1714, 1704, 1788, 1721, 1710, 1710, 1715, 1710, 6320, 6310,
            6321, 6325, 6314, 6304, 6310, 6300, 6305, 6326, 6320, 6330, 3495, 3494, 3508, 3583, 3562
    };

    /**
     * Builds end minus start characters by XORing each table entry in the range with key. For
     * example, decodeString(17, 18, 1184) gives a one-character string. Indexes outside the table
     * throw ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
