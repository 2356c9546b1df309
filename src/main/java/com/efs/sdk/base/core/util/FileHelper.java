package com.efs.sdk.base.core.util;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.upload.RemoteConfigClient;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * File operations of the log cache. A cached log's file name carries its header:
 * type_version_priority_path_sequence_time, the time last (CacheFileManager reads it to expire
 * files).
 */
public final class FileHelper {
    private static final String SEPARATOR = "_";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static String buildFileName(NetworkRequest2 request) {
        return request.header.logType + SEPARATOR + request.header.version + SEPARATOR + request.header.priority
                + SEPARATOR + request.header.filePath + SEPARATOR + SEQUENCE.incrementAndGet()
                + SEPARATOR + RemoteConfigClient.getServerTime();
    }

    /**
     * The header a file name carries, or null when the name is not one buildFileName made.
     */
    public static NetworkRequest2 parseFileName(String fileName) {
        try {
            String[] parts = fileName.split(SEPARATOR);
            int n = parts.length;
            if (n < 6) {
                return null;
            }
            Long.parseLong(parts[n - 1]);
            String logType = String.join(SEPARATOR, Arrays.copyOfRange(parts, 0, n - 5));
            NetworkRequest2 request = new NetworkRequest2(logType, Byte.parseByte(parts[n - 5]));
            request.header.priority = Integer.parseInt(parts[n - 4]);
            request.setFilePath(parts[n - 3]);
            return request;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : listFiles(file)) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(File file) {
        delete(file);
    }

    /**
     * Total bytes of a file or of all files under a folder.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : listFiles(file)) {
            size += getSize(child);
        }
        return size;
    }

    public static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(files));
    }

    public static void moveFile(File file, File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file.renameTo(new File(dir, file.getName()));
    }

    public static byte[] readFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            Log.e("efs.file", "read failed " + path, e);
            return new byte[0];
        } finally {
            closeQuietly(in);
        }
    }

    public static void write(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Throwable e) {
            Log.e("efs.file", "write failed " + file, e);
        } finally {
            closeQuietly(out);
        }
    }
}
