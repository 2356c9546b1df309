/*
 * Stores text in files through a byte-wise XOR with an 8-entry key and a two-byte checksum
 * trailer, and reads it back only if the trailer matches. It also gzip-compresses files of up to 3
 * MiB into a new path. writeEncodedText and readEncodedText both use keyPrimary, because the
 * trailer depends on the key. A file written with another key, or altered afterwards, fails the
 * trailer check unless both trailer bytes still happen to match. compressFile is separate from the
 * codec and reports its outcome only through the returned path: getting the original path back
 * means no new file was kept.
 */
package com.uc.crashsdk.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

public final class FileCodec {
    private static short[] encoded = {1226, 1168, 1161, 1172};
    // 8 字节异或密钥
    private static final int[] keyPrimary = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] keyBackup = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] keyLegacy = {0, 0, 0, 0, 0, 0, 0, 0};

    public static boolean writeEncodedText(String path, String text) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            // Removes any old file before opening a fresh stream; if opening fails, the stream
            // stays null and the method returns false.
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
        } catch (Throwable e) {
            CrashFileUtil.log(e);
        }
        if (fileOutputStream == null) {
            return false;
        }
        // getBytes uses the platform default charset, as does new String in readEncodedText, so
        // both sides agree on the same device.
        byte[] encodedBytes = xorEncode(text.getBytes(), keyPrimary);
        if (encodedBytes == null) {
            CrashFileUtil.closeQuietly(fileOutputStream);
            return false;
        }
        try {
            fileOutputStream.write(encodedBytes);
            return true;
        } catch (Throwable e) {
            CrashFileUtil.log(e);
            return false;
        } finally {
            CrashFileUtil.closeQuietly(fileOutputStream);
        }
    }

    public static String readEncodedText(String path) {
        FileInputStream fileInputStream = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized from file.length() and filled by a single read call.
            byte[] fileBytes = new byte[((int) file.length())];
            fileInputStream.read(fileBytes);
            CrashFileUtil.closeQuietly(fileInputStream);
            byte[] decoded = xorDecode(fileBytes, keyPrimary);
            // A null result (the trailer did not match, or the file is shorter than 2 bytes) or an
            // empty payload falls through to return null.
            if (!(decoded == null || decoded.length <= 0)) {
                // Only one trailing byte 10 (a newline) is removed; for example, a payload "ab\n"
                // returns "ab", and "ab\n\n" returns "ab\n".
                int length = decoded.length - 1;
                // 去掉末尾的换行符
                return decoded[length] == 10 ? new String(decoded, 0, length) : new String(decoded);
            }
        } catch (Exception e) {
            CrashFileUtil.log(e);
            return null;
        } finally {
            CrashFileUtil.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * Returns path unchanged when compression is off, or when the path is blank, the file is
     * missing, empty, unreadable or larger than 3145728 bytes (3 × 1024 × 1024), or any step
     * fails. Otherwise it gzips the content to path + suffix and returns that path; for example,
     * "a.log" with suffix ".gz" writes "a.log.gz" and leaves "a.log" in place.
     */
    public static String compressFile(String path, String suffix, boolean enableCompress) {
        byte[] outputBytes;
        String resultPath;
        boolean compressed;
        if (!enableCompress || CrashFileUtil.isBlank(path)) {
            return path;
        }
        File file = new File(path);
        if (file.exists() && file.length() <= 3145728) {
            byte[] fileBytes = CrashFileUtil.readFileBytes(file);
            if (fileBytes == null || fileBytes.length <= 0) {
                return path;
            }
            if (enableCompress) {
                ByteArrayOutputStream byteArrayOutputStream = null;
                GZIPOutputStream gzipOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                    gzipOutputStream.write(fileBytes);
                    byteArrayOutputStream.flush();
                } catch (Throwable e) {
                    CrashFileUtil.log(e);
                } finally {
                    // Closing the gzip stream writes its remaining deflate data and trailer into
                    // the byte buffer; toByteArray runs after both closes, so it sees the complete
                    // gzip output.
                    CrashFileUtil.closeQuietly(byteArrayOutputStream);
                    CrashFileUtil.closeQuietly(gzipOutputStream);
                }
                try {
                    fileBytes = byteArrayOutputStream.toByteArray();
                    compressed = true;
                } catch (Throwable e) {
                    CrashFileUtil.log(e);
                    compressed = false;
                }
                if (!compressed || fileBytes == null || fileBytes.length <= 0) {
                    return path;
                }
                outputBytes = fileBytes;
                resultPath = path + suffix;
                compressed = true;
            } else {
                outputBytes = fileBytes;
                compressed = false;
                resultPath = path;
            }
            if (compressed) {
                boolean needRename;
                String targetPath;
                // When the target path equals the bare file name, output goes to a temporary name
                // with an extra suffix; after a successful write, the original is deleted and the
                // temporary file is renamed onto it.
                if (resultPath.equals(file.getName())) {
                    targetPath = resultPath + decodeString(0, 4, 1252);
                    needRename = true;
                } else {
                    targetPath = resultPath;
                    needRename = false;
                }
                File targetFile = new File(targetPath);
                // A failed write leaves compressed false, so the original path is returned.
                compressed = CrashFileUtil.writeBytes(targetFile, outputBytes);
                if (compressed && needRename) {
                    file.delete();
                    targetFile.renameTo(file);
                }
                if (compressed) {
                    return resultPath;
                }
            }
            return path;
        }
        return path;
    }

    // 逐字节异或编码，末尾追加两字节校验
    private static byte[] xorEncode(byte[] data, int[] key) {
        // Output is data.length + 2 bytes: each byte XORed with key[i % 8], then two trailer bytes
        // built from the XOR of all plaintext bytes. For example, data {0x41, 0x42} gives checksum
        // 0x03 and the trailer bytes 0x03^key[0] and 0x03^key[1].
        byte checksum = (byte) 0;
        if (data == null || key == null || key.length != 8) {
            return null;
        }
        try {
            int length = data.length;
            byte[] result = new byte[(length + 2)];
            for (int i = 0; i < length; i++) {
                checksum ^= data[i];
                result[i] = (byte) (data[i] ^ key[i % 8]);
            }
            result[length] = (byte) (checksum ^ key[0]);
            result[length + 1] = (byte) (key[1] ^ checksum);
            return result;
        } catch (Exception e) {
            CrashFileUtil.log(e);
            return null;
        }
    }

    // 逐字节异或解码，并校验末尾两字节
    private static byte[] xorDecode(byte[] data, int[] key) {
        byte checksum = (byte) 0;
        // Fewer than 2 bytes cannot hold the trailer, so null is returned; exactly 2 bytes give an
        // empty payload, which readEncodedText also turns into null.
        if (data.length < 2 || key == null || key.length != 8) {
            return null;
        }
        try {
            int length = data.length - 2;
            byte[] result = new byte[length];
            for (int i = 0; i < length; i++) {
                result[i] = (byte) (data[i] ^ key[i % 8]);
                // The checksum is taken over decoded bytes, matching encode's checksum over the
                // plaintext.
                checksum ^= result[i];
            }
            // Masking with 255 and casting to byte keeps both sides in the signed byte range of
            // the stored trailer bytes.
            if (data[length] == ((byte) ((key[0] ^ checksum) & 255)) && data[length + 1] == ((byte) ((key[1] ^ checksum) & 255))) {
                return result;
            }
            return null;
        } catch (Exception e) {
            CrashFileUtil.log(e);
            return null;
        }
    }

    // 解码混淆的字符串常量
    private static String decodeString(int start, int end, int key) {
        // One char per table entry from start up to end, each XORed with key.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
