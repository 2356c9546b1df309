package com.ss.android.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a file against an expected md5. The result codes are the ones DownloadUtils reads:
 * 0 the md5 matches, 1 it does not, 2 no md5 was given, 3 the file is missing, 4 the file cannot be
 * read, 5 the md5 cannot be computed, 6 the expected md5 is malformed.
 */
public class FileDigest {
    public static int checkMd5(String md5, File file) {
        if (md5 == null || md5.length() == 0) {
            return 2;
        }
        if (md5.length() != 32) {
            return 6;
        }
        if (file == null || !file.exists()) {
            return 3;
        }
        if (!file.canRead()) {
            return 4;
        }
        String actual = md5Of(file);
        if (actual == null) {
            return 5;
        }
        return actual.equalsIgnoreCase(md5) ? 0 : 1;
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
