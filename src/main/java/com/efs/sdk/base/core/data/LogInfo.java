package com.efs.sdk.base.core.data;

import com.efs.sdk.base.core.controller.ControllerCenter;

public final class LogInfo {
    private static short[] ENCODED = {9140, 9141, 9140, 9151, 4598, 4597, 4605, 4538, 4586, 4584, 4597, 4590, 4597, 4601,
            4597, 4598, 4538, 4604, 4598, 4603, 4605, 4538, 4595, 4596, 4588, 4603, 4598, 4595, 4606, 4538, 4512, 4538};

    public byte version;
    /**
     * 日志的格式。默认是0，普通二进制；1，文件
     */
    public int bodyType;
    /**
     * 发送的日志类型
     */
    public String logType;
    /**
     * The app the log belongs to: the reporter's app id.
     */
    public String appId;
    /**
     * Which server path the upload goes to (RemoteConfigClient.buildUrl); 0, the log upload.
     */
    public byte serverType;
    /**
     * The event the upload reports: the log's type. ResponseListener counts the upload's flow
     * under it, the type UploadHandler and SendHandler check the flow limits with.
     */
    public String eventId;
    public String filePath;

    /**
     * 发送日志的优先级，默认为1
     */
    public int priority;
    /**
     * body的长度
     */
    long length;
    int count;

    /**
     * Defaults: bodyType 0 (binary body), priority 1, length 0, count 1.
     */
    LogInfo(String logType, byte version) {
        bodyType = 0;
        // NetworkRequest2.hasPath compares filePath against a fixed string, so this initial value
        // decides what hasPath reports before setFilePath is called.
        filePath = decode(0, 4, 9178);
        priority = 1;
        length = 0;
        count = 1;
        this.logType = logType;
        this.appId = ControllerCenter.getGlobalEnvStruct().getAppid();
        this.eventId = logType;
        // Only versions 1, 2 and 3 are accepted. 0, negatives and 4 or more throw.
        if (version <= 0 || 3 < version) {
            throw new IllegalArgumentException(decode(4, 32, 4506) + version);
        }
        this.version = version;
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
