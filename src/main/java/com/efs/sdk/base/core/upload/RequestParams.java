/*
 * Holds the fields of one upload request and turns them into a signed, URL-encoded query string.
 * createDefault fills the identity, version and policy fields from the global environment and the
 * config manager. Callers set serverType, sequence, eventId, nonce, extraTag and timestamp
 * themselves. sign collects the fields into a TreeMap so they come out sorted by key. It then
 * appends a hash of the joined pairs followed by the secret.
 */
package com.efs.sdk.base.core.upload;

import android.text.TextUtils;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.PackageUtil;
import com.efs.sdk.base.core.util.crypto.SymmetricCipher;
import com.efs.sdk.base.core.util.crypto.CodecUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class RequestParams {
    private static short[] encodedStrings = {264, 279, 266, 279, 256, 279, 332, 340, 348, 343, 350, 2619, 2596, 2623, 2596, 2616, 8354, 8371, 8371, 9933, 9946, 3930, 3913, 5694, 5695, 8375, 8378, 8371, 8358, 6116, 6053, 6116, 6129, 6133, 6053, 6307, 6325, 6305, 6852, 6865, 6850, 6869, 9332, 9320, 1406, 1393, 1403, 1389, 1392, 1398, 1403, 280, 285, 270, 281, 6796, 6805, 7184, 7171, 7188, 4050, 4042, 4088, 4052, 4035, 4044, 4088, 4049, 4034, 4053, 7283, 332, 8163, 8185, 8183, 8190, 8109, 3913, 3914, 3935, 3842, 3919, 3907, 3906, 3914, 3909, 3915};

    public String appId;

    /**
     * 日志类型
     */
    public String logType;

    /**
     * 设备唯一id
     */
    String uid;
    /**
     * 平台
     */
    String platform;
    /**
     * app版本号
     */
    String appVersion;
    String logLevel;
    /**
     * SDK版本
     */
    String sdkVersion;
    /**
     * 时间戳
     */
    public long timestamp = 0;
    /**
     * appId的秘钥
     */
    String secret;
    /**
     * 请求序列号
     */
    public int sequence;

    /**
     * 事件ID
     */
    public String eventId;
    /**
     * 类型
     */
    public byte serverType;

    /**
     * 唯一码
     */
    public String nonce;

    public static RequestParams createDefault() {
        RequestParams params = new RequestParams();
        params.appId = ControllerCenter.getGlobalEnvStruct().getAppid();
        params.secret = ControllerCenter.getGlobalEnvStruct().getSecret();
        params.uid = ControllerCenter.getGlobalEnvStruct().getUid();
        params.platform = decodeString(0, 11, 313);
        params.appVersion = PackageUtil.getAppVersionName(ControllerCenter.getGlobalEnvStruct().mAppContext);
        // The config's upload policy number, which sign writes under two different keys.
        params.logLevel = String.valueOf(ConfigManager.getInstance().config.uploadPolicy);
        params.sdkVersion = decodeString(11, 16, 2570);
        return params;
    }

    public final String sign() {
        // Key order makes the hashed string depend only on the fields present, not on insertion
        // order.
        TreeMap<String, String> params = new TreeMap<>();

        RemoteConfigClient.getInstance();
        // Calibrated seconds, read once so the app token and the signed timestamp field share one
        // value.
        String ts = String.valueOf(RemoteConfigClient.getServerTime() / 1000);
        // uid and timestamp are joined, encrypted with the secret, Base64-encoded and then hashed
        // to hex.
        String appToken = CodecUtils.hashHex(CodecUtils.base64Encode(SymmetricCipher.encryptText(
                uid + ts, secret)));

        params.put(decodeString(16, 19, 8387), appId);
        params.put(decodeString(19, 21, 9918), appToken);

        if (!TextUtils.isEmpty(extraTag)) {
            params.put(decodeString(21, 23, 3897), extraTag);
        }
        // With serverType 0, sequence, event id and nonce are left out of the signature.
        if (serverType != 0) {
            params.put(decodeString(23, 25, 5722), String.valueOf(sequence));
            params.put(decodeString(25, 29, 8387), eventId);
            String afterPararms = nonce;
            // Without a nonce, one is formatted from the calibrated time and a Random seeded with
            // that same time. The drawn number, 0 to 9999, is therefore fixed for a given
            // millisecond.
            if (TextUtils.isEmpty(afterPararms)) {
                RemoteConfigClient.getInstance();
                long timeMillis = RemoteConfigClient.getServerTime();
                afterPararms = String.format(Locale.SIMPLIFIED_CHINESE, decodeString(29, 35, 6081), timeMillis,
                        new Random(timeMillis).nextInt(10000));
            }
            params.put(decodeString(35, 38, 6352), afterPararms);
        }

        params.put(decodeString(38, 42, 6823), logLevel);
        params.put(decodeString(42, 44, 9243), decodeString(44, 51, 1311));
        params.put(decodeString(51, 55, 363), logLevel);
        params.put(decodeString(55, 57, 6904), ts);
        params.put(decodeString(57, 60, 7270), appVersion);
        params.put(decodeString(60, 70, 4007), sdkVersion);
        StringBuilder builder = new StringBuilder();
        StringBuilder parameter = new StringBuilder();
        // Each pair goes into parameter with no separator and into builder with one. Only
        // parameter plus secret is hashed, so the secret never appears in the returned string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String s = entry.getKey() + decodeString(70, 71, 7246) + entry.getValue();
            parameter.append(s);
            builder.append(s).append(decodeString(71, 72, 362));
        }
        builder.append(decodeString(72, 77, 8080)).append(CodecUtils.hashHex(parameter.toString() + secret));
        Log.d(decodeString(77, 87, 3884), builder.toString());
        // The whole string is URL-encoded, separators included, because request passes it as a
        // single parameter value.
        return CodecUtils.urlEncode(builder.toString());
    }

    /**
     * Signed only when non-empty.
     */
    public String extraTag;

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }

}
