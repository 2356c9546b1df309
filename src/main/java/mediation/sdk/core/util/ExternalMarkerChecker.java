package mediation.sdk.core.util;

import android.content.Context;

import java.io.File;

/**
 * 检测应用外部文件目录中是否存在标志文件。
 * 注意：此类仅检查文件存在与否，不读取文件内容。
 */
public class ExternalMarkerChecker {
    private static short[] obfuscatedTable = {};

    /**
     * Only ever set to true here, so a later call that finds no match leaves an earlier true in
     * place.
     */
    public static boolean hasMarkerFile = false;

    private static boolean isMarkerFile(File file) {
        if(file == null) return false;
        // Directories and other entries that are not regular files are rejected before any name
        // comparison.
        if (!file.isFile()) return false;
        return file.getName().equals( decodeString( 0, 13, 3094 ));
    }

    /**
     * 检测标志文件是否存在
     * @param context 上下文
     */
    public static void checkMarkerFile(Context context) {
        if (context == null) {
            return;
        }
        try {
            File fileDir = context.getExternalFilesDir(null);
            // 遍历目录中的文件逐个比对
            if (fileDir != null) {
                File[] files = fileDir.listFiles();
                for (File file : files) {
                    if (isMarkerFile(file)) {
                        hasMarkerFile = true;
                        // Stops at the first match, so later entries in the directory are not
                        // examined.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 解密字符串
     * @param startIndex 起始索引
     * @param endIndex 结束索引
     * @param number 解密用的key
     * @return 解密后的字符串
     */
    private static String decodeString(int startIndex,int endIndex, int number) {
        char[] source = new char[endIndex - startIndex];
        for (int i = 0; i <endIndex - startIndex ; i++) {
            // Each output char is the table entry XORed with the key, so the result has endIndex -
            // startIndex chars; for example, the range 0 to 13 yields a 13-char name.
            source[i] = (char) ( obfuscatedTable[startIndex + i] ^ number);
        }
        return new String(source);
    }

}
