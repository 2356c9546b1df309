/*
 * Stats record that captures three header fields and a server-time timestamp at construction, and
 * takes extra fields through put and insertGlobal. generateString serialises everything as one
 * delimited string, and generate returns that string's bytes, logging it when detailed logging is
 * on.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.config.ConfigSource;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.upload.RemoteConfigClient;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class WaStatEvent extends AbsRecordLog {
    private static short[] encoded = {1724, 1706, 2769, 2769, 2769, 2769, 2693, 2789, 2789, 2693, 2764, 2764, 2696, 2784,
            2784, 2706, 2757, 2757, 2706, 2811, 2811, 13397, 13398, 13379, 13342, 13394, 13393, 13379, 13397, -27111,
            -27135, -27064, -27120, -27133, -27120, -27109, -27135, -27115, -16550, -16567, -16544, -16548, -16565,
            -16638, -21303, -16535, -16518, -16557, -16531, -16529, -16591, -27629, -16873, -16882, -16802, -22415,
            -23715, -23721, -23804, -26736, -27527, -27223};
    private String appId;
    private String appVersion;
    private String deviceId;
    private String timestamp;

    /**
     * The timestamp is fixed here from the server time, so a record generated later still carries
     * its creation time.
     */
    public WaStatEvent(String appId, String appVersion, String deviceId) {
        super(decode(0, 2, 1739));
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        // A fresh formatter is made for each event, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decode(2, 21, 2728), Locale.CHINA);
        // The return value is unused; getServerTime is called statically below.
        RemoteConfigClient.getInstance();
        this.timestamp = simpleDateFormat.format(new Date(RemoteConfigClient.getServerTime()));
    }

    @Override
    public final String getLinkId() {
        return "";
    }

    @Override
    public final String getLinkKey() {
        return "";
    }

    @Override
    public final void insertGlobal(ConfigSource configSource) {
        // The environment's public params go in after the config's globals, so they win on a
        // shared key, and both overwrite any field already put under that key.
        this.dataMap.putAll(configSource.getGlobalParams());
        this.dataMap.putAll(ControllerCenter.getGlobalEnvStruct().getPublicParamMap());
    }

    @Override
    public final byte[] generate() {
        String content = generateString();
        if (ControllerCenter.getGlobalEnvStruct().isPrintLogDetail()) {
            Log.i(decode(21, 29, 13360), content);
        }
        // getBytes without an argument uses the platform default charset.
        return content.getBytes();
    }

    @Override
    public final String generateString() {
        StringBuilder sb = new StringBuilder();
        // The four header fields come first, each after its own fixed prefix and followed by a
        // separator; then each dataMap entry follows in the map's iteration order.
        sb.append(decode(29, 38, -27019));
        sb.append(decode(38, 44, -16577));
        sb.append(this.appId);
        sb.append(decode(44, 45, -21335));
        sb.append(decode(45, 51, -16628));
        sb.append(this.appVersion);
        sb.append(decode(51, 52, -27533));
        sb.append(decode(52, 55, -16797));
        sb.append(this.timestamp);
        sb.append(decode(55, 56, -22511));
        sb.append(decode(56, 59, -23751));
        sb.append(this.deviceId);
        sb.append(decode(59, 60, -26640));
        // Each entry is written as key, separator, value, terminator, and a null value is appended
        // as the text null.
        for (Map.Entry<String, Object> entry : this.dataMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append(decode(60, 61, -27580));
            sb.append(entry.getValue());
            sb.append(decode(61, 62, -27191));
        }
        // drop the trailing separator
        return sb.subSequence(0, sb.length() - 1).toString();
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
