/*
 * Filters cache files before use. A file whose name does not parse is deleted through discardFile
 * and reported as discardable. One log type, matched against a built-in value, is always kept.
 * Every other file is kept only while FrequencyLimiter allows its log type at the file's length in
 * bytes.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.network.FrequencyLimiter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.util.FileHelper;

import java.io.File;

public final class DiscardableFileChecker implements FileFilter {
    private static short[] encodedChars = {9206, 9184};

    @Override
    public final boolean shouldDiscard(File file) {
        NetworkRequest2 request2 = FileHelper.parseFileName(file.getName());
        if (request2 == null) {
            CacheFileManager.InstanceHolder.get();
            CacheFileManager.discardFile(file);
            return true;
        }
        if (decodeString(0, 2, 9089).equals(request2.header.logType)) {
            return false;
        }
        return !FrequencyLimiter.getInstance().isAllowed(request2.header.logType, file.length());
    }

    /**
     * 按异或还原内置字符串
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
