/*
 * Reads the limits for segmented downloads from a JSON settings object: sizes, thread count, mode,
 * speed and wait thresholds, ratio, factor and retries. Each getter reads its key on every call,
 * falls back to a default when the key is missing, and then clamps or converts the value. Sizes
 * come back in bytes, and thresholds below a floor come back as -1. The thread count is the only
 * value stored; getThreadCount returns 0 until setThreadCount runs. Instances come only from
 * from(json).
 */
package com.ss.android.socialbase.downloader.segment;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class SegmentConfig {

    /**
     * The object passed to from is held as is, so later changes to it show up on the next getter
     * call.
     */
    private final JSONObject json;

    public int getThreadCount() {
        return threadCount;
    }

    private int threadCount;

    public long getMinSegmentSize() {
        // The setting is in KiB and raised to at least 64. For example, 10 becomes 64, giving
        // 65536 bytes, and the default 512 gives 524288.
        long minSize = json.optInt(decode(58, 72, 4578), 512);

        if (minSize < 64) {
            minSize = 64;
        }

        return minSize * 1024;
    }

    public long getMaxSegmentSize() {
        // The setting is in MiB with a floor of 5. The default 10 gives 10485760 bytes, and 2
        // becomes 5, giving 5242880.
        long maxSize = json.optInt(decode(72, 91, 1588), 10);

        if (maxSize < 5) {
            maxSize = 5;
        }

        return maxSize * 1024 * 1024;
    }

    public long getChunkSize() {
        // The setting is in MiB and must reach getMinSegmentSize. The default 0 gives -1, while 1
        // gives 1048576, which passes the default minimum of 524288.
        long chunkSize = json.optInt(decode(91, 105, 5080), 0);
        chunkSize = chunkSize * 1024 * 1024;

        if (chunkSize < getMinSegmentSize()) {
            return -1;
        }

        return chunkSize;
    }

    /**
     * 单个 Buffer 大小
     */
    public int getBufferSize() {
        return json.optInt(decode(35, 46, 9930), 8192);
    }

    /**
     * 最大 Buffer 个数
     */
    public int getBufferCount() {
        return json.optInt(decode(23, 35, 9088), 512);
    }

    public boolean isEnabled() {
        return getMode() > 0;
    }

    private int getMode() {
        // The mode defaults to 2. isEnabled is true for any mode above 0, and isSingleMode only
        // for exactly 1.
        return json.optInt(decode(12, 23, 8521), 2);
    }

    public boolean isDisabled() {
        // Only an explicit 0 makes this true; the default 1 and any other value give false.
        return json.optInt(decode(46, 58, 5284), 1) == 0;
    }

    public boolean isSingleMode() {
        return getMode() == 1;
    }

    public long getSpeedThreshold() {
        long value = json.optInt(decode(120, 132, 8803), -1);
        // Values under 4000, including the default -1, come back as -1.
        return value < 4000 ? -1 : value;
    }

    public int getSpeedWindow() {
        return json.optInt(decode(132, 143, 1752), 0);
    }

    public long getWaitThreshold() {
        long value = json.optInt(decode(105, 120, 8609), -1);
        // Values under 2000, including the default -1, come back as -1.
        return value < 2000 ? -1 : value;
    }

    public float getRatio() {
        // Clamped to the range 0 to 1, so 1.5 gives 1 and -0.2 gives 0.
        return Math.min(Math.max(0, (float) json.optDouble(decode(166, 182, 1420), 0f)), 1);
    }

    public float getFactor() {
        return (float) json.optDouble(decode(143, 153, 4650), 0f);
    }

    public int getMaxRetries() {
        return json.optInt(decode(153, 166, 5023), 0);
    }

    private int resolveThreadCount(int configCount) {
        // Defaults to 4 and is capped at 16. A count of 0 or less yields configCount when the mode
        // is above 0, and 1 otherwise. In mode 1 the count is also limited by configCount: a
        // setting of 20 with configCount 3 becomes 16, then 3.
        int count = json.optInt(decode(0, 12, 5147), 4);

        if (count > 16) {
            count = 16;
        }

        if (count <= 0) {
            return getMode() > 0 ? configCount : 1;
        }

        if (getMode() == 1) {
            count = Math.min(count, configCount);
        }

        return count;
    }

    public void setThreadCount(int configCount) {
        threadCount = resolveThreadCount(configCount);
    }

    @NonNull
    public static SegmentConfig from(@NonNull JSONObject json) {
        return new SegmentConfig(json);
    }

    private SegmentConfig(JSONObject json) {
        this.json = json;
    }

    private static short[] table = {5231, 5235, 5225, 5246, 5242, 5247, 5188, 5240, 5236, 5230, 5237, 5231, 8508,
            8507, 8485, 8470, 8491, 8488, 8485, 8488, 8487, 8490, 8492, 9186, 9205, 9190, 9190, 9189, 9202, 9183, 9187,
            9199, 9205, 9198, 9204, 9896, 9919, 9900, 9900, 9903, 9912, 9877, 9913, 9891, 9904, 9903, 5335, 5313, 5315,
            5321, 5313, 5322, 5328, 5371, 5321, 5323, 5312, 5313, 4497, 4487, 4485, 4495, 4487, 4492, 4502, 4541, 4495,
            4491, 4492, 4541, 4489, 4480, 1607, 1617, 1619, 1625, 1617, 1626, 1600, 1643, 1625, 1629, 1626, 1643, 1629,
            1626, 1629, 1600, 1643, 1625, 1622, 5035, 5053, 5055, 5045, 5053, 5046, 5036, 4999, 5045, 5049, 5024, 4999,
            5043, 5050, 8642, 8654, 8655, 8655, 8644, 8642, 8661, 8702, 8661, 8648, 8652, 8644, 8654, 8660, 8661, 8721,
            8710, 8706, 8711, 8764, 8727, 8714, 8718, 8710, 8716, 8726, 8727, 1713, 1704, 1671, 1707, 1708, 1706, 1721,
            1708, 1725, 1727, 1697, 4679, 4683, 4675, 4676, 4725, 4696, 4683, 4702, 4675, 4677, 5101, 5118, 5099, 5110,
            5104, 5056, 5100, 5114, 5112, 5106, 5114, 5105, 5099, 1532, 1507, 1507, 1534, 1491, 1535, 1532, 1513, 1513,
            1512, 1491, 1534, 1517, 1528, 1509, 1507};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ table[i + i4]);
        }
        return new String(cArr);
    }
}
