package com.sigmob.sdk.common.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * The image type of a file from its first bytes: gif, png, jpg, bmp or webp; an empty string
     * when unknown or unreadable.
     */
    public static String getType(String path) {
        byte[] head = new byte[12];
        int count;
        try (FileInputStream in = new FileInputStream(path)) {
            count = in.read(head);
        } catch (IOException e) {
            return "";
        }
        if (count >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (count >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (count >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (count >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (count >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return "";
    }
}
