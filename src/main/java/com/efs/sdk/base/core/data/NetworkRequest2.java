/*
 * Wraps one log for the processing chain: a LogInfo header, the payload as either an in-memory
 * byte array (bodyType 0) or a file (bodyType 1), and per-request state and options. create builds
 * a request from an ILogProtocol. The setters keep header.length in step with the payload, so
 * stage handlers and the flow limiter read a current size.
 */
package com.efs.sdk.base.core.data;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;

public final class NetworkRequest2 {
    private static short[] ENCODED = {9372, 9375, 9354, 9431, 9371, 9368, 9354, 9372, 930, 896, 911, 961, 911, 910, 917, 961,
            914, 916, 913, 913, 910, 915, 917, 961, 899, 910, 901, 920, 961, 917, 920, 913, 900, 987, 961, 2521, 2522,
            2511, 2450, 2526, 2525, 2511, 2521, 6849, 6850, 6858, 6797, 6878, 6856, 6851, 6857, 6797, 6856, 6879, 6879,
            6850, 6879, 1976, 1977, 1976, 1971};
    /**
     * 日志用于发送的header
     */
    public LogInfo header;
    /**
     * 网络请求的字节数据
     */
    public byte[] body;
    public File file;
    public RequestState state;
    public RequestOptions options;

    /**
     * Length comes from body.length for bodyType 0 with a body, or from file.length() for bodyType
     * 1 when the file exists; otherwise the previous length is kept. For bodyType 1 the file field
     * must already be set.
     */
    private void updateLength() {
        if (header.bodyType == 0 && body != null) {
            header.length = body.length;
        } else if (header.bodyType == 1) {
            if (file.exists()) {
                header.length = file.length();
            }
        }
    }

    public static NetworkRequest2 create(ILogProtocol iLogProtocol) {
        NetworkRequest2 networkRequest2 = null;
        // If LogInfo rejects the version (anything outside 1..3), the catch logs it and null is
        // returned. If generate throws after construction, the half-built request is returned with
        // no body.
        try {
            networkRequest2 = new NetworkRequest2(iLogProtocol.getLogType(), iLogProtocol.getLogProtocol());
            switch (iLogProtocol.getBodyType()) {
                case 0:
                    networkRequest2.setBodyType(0);
                    networkRequest2.setBody(iLogProtocol.generate());
                    break;
                case 1:
                    networkRequest2.setBodyType(1);
                    networkRequest2.file = new File(iLogProtocol.getFilePath());
                    break;
                // An unknown body type leaves bodyType 0 and no body, and the request is still
                // returned.
                default:
                    Log.w(decode(0, 8, 9465), decode(8, 35, 993) + iLogProtocol.getBodyType());
                    break;
            }
        } catch (Exception e) {
            Log.e(decode(35, 43, 2492), decode(43, 57, 6829), e);
        }
        return networkRequest2;
    }

    public void setPriority(int i) {
        this.header.priority = i;
        updateLength();
    }

    public boolean hasPath() {
        return !decode(57, 61, 2006).equals(this.header.filePath);
    }

    public NetworkRequest2(String str, byte b) {
        this.header = new LogInfo(str, b);
        this.state = new RequestState();
        this.options = new RequestOptions();
    }

    public void setFilePath(String str) {
        this.header.filePath = str;
    }

    /**
     * Recomputes first, so for a file body this is the file's size at the time of the call.
     */
    public long getLength() {
        updateLength();
        return this.header.length;
    }

    /**
     * What the upload sends under its timestamp header. ResponseListener reads that header back as
     * the number of bytes the upload counts against the type's flow limit, so it is the log's
     * length, in the form getLength gives it.
     */
    public long getEventTimeStamp() {
        return getLength();
    }

    public void setBodyType(int i) {
        this.header.bodyType = i;
    }

    /**
     * The compress, encrypt, send and stat handlers all branch on sendNow.
     */
    public void markSent() {
        this.state.sendNow = true;
    }

    public void setBody(byte[] bArr) {
        this.body = bArr;
        updateLength();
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
