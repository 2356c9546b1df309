package com.efs.sdk.base.core.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips log bodies; null when the body is missing or compression fails.
 */
public final class LogCompressor {
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (Throwable e) {
            Log.e("efs.compress", "gzip failed", e);
            return null;
        }
        return out.toByteArray();
    }
}
