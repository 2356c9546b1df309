/*
 * Compression stage: replaces an in-memory body with its compressed form, then hands the request
 * to the next stage whether it compressed, skipped or failed.
 */
package com.efs.sdk.base.core.process.stage;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.LogCompressor;

/**
 * 压缩数据
 */
public final class CompressHandler extends StageHandler {
    private static short[] ENCODED = {6040, 6043, 6030, 6099, 6047, 6044, 6030, 6040, 9401, 9380, 9399, 9390, 9470, 9403,
            9388, 9388, 9393, 9388, 7362, 7391, 7372, 7381};

    @Override
    public void handle(NetworkRequest2 networkRequest2) {
        if (!shouldSkip(networkRequest2)) {
            byte[] compressed = LogCompressor.compress(networkRequest2.body);
            // A null result means compression failed, so the original body goes forward; the early
            // return stops a second forward.
            if (compressed == null) {
                Log.w(decode(0, 8, 6141), decode(8, 18, 9438));
                forward(networkRequest2);
                return;
            }
            networkRequest2.setBody(compressed);
            // setBody above has already refreshed header.length to the compressed size; filePath
            // is then set to a fixed string.
            networkRequest2.setFilePath(decode(18, 22, 7333));
        }
        forward(networkRequest2);
    }

    /**
     * 不需要压缩的日志
     * 1、本地路径就自动跳过
     * 2、版本1且不立即发送的跳过
     * 3、这个类型是文件的也自动跳过
     *
     * @param networkRequest2 request
     * @return [@code true] 需要跳过
     */
    private static boolean shouldSkip(NetworkRequest2 networkRequest2) {
        // && binds tighter than ||. For example, version 2, unsent, bodyType 0 with hasPath false
        // is compressed, while version 1 is compressed only once it is marked sent.
        return networkRequest2.hasPath()
                || 1 == networkRequest2.header.version
                && !networkRequest2.state.sendNow
                || 1 == networkRequest2.header.bodyType;
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
