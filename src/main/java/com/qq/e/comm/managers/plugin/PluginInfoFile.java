/*
 * Pairs a plugin file with an info file that holds a version and a signature joined by a
 * separator. loadInfo reads the info file and splits it into exactly two parts. It stores the
 * signature and version only when SignatureVerifier accepts that signature for the plugin file.
 * Until a load succeeds, getSignature returns null and getVersion returns 0. isSameFiles lets
 * callers check whether this object already describes a given pair of paths.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;

import com.qq.e.comm.util.GDTLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class PluginInfoFile {
    private static short[] ENCODED_STRINGS = {2911, 2914, 2937, 2943, 2922, 2926, 2931, 2933, 2932, 2874, 2925, 2930, 2931, 2934,
            2943, 2874, 2937, 2934, 2933, 2921, 2943, 2874, 2936, 2927, 2940, 2940, 2943, 2920, 2920, 2943, 2939, 2942,
            2943, 2920, 4216, 4165, 4190, 4184, 4173, 4169, 4180, 4178, 4179, 4125, 4170, 4181, 4180, 4177, 4184, 4125,
            4190, 4177, 4178, 4174, 4184, 4125, 4191, 4168, 4187, 4187, 4184, 4175, 4175, 4184, 4188, 4185, 4184, 4175,
            1858, 1858, 1858, 1858, 1858, 3823, 3794, 3785, 3791, 3802, 3806, 3779, 3781, 3780, 3722, 3805, 3778, 3779,
            3782, 3791, 3722, 3785, 3778, 3791, 3785, 3777, 3779, 3780, 3789, 3722, 3802, 3782, 3807, 3789, 3779, 3780};

    /**
     * Set together with version, and only after successful verification.
     */
    private String signature;
    private int version;
    /**
     * Set on every read of the info file, even when the split or the verification fails
     * afterwards.
     */
    private String content;
    private final File signedFile;
    private final File infoFile;

    public PluginInfoFile(File sigFile, File infoFile) {
        this.signedFile = sigFile;
        this.infoFile = infoFile;
    }

    boolean isSameFiles(File sigFile, File infoFile) {
        // Both files must match. Each is matched either by File.equals or by
        // ConfigStore.isSameFile.
        return (sigFile.equals(this.signedFile) || ConfigStore.isSameFile(this.signedFile, sigFile)) && (infoFile.equals(this.infoFile) || ConfigStore.isSameFile(this.infoFile, infoFile));
    }

    boolean loadInfo() {

        // 读取信息文件，拆分出版本号和签名，并校验插件文件

        String signature;
        String[] split;
        try {
            // Both files must exist; otherwise the method returns false without reading anything.
            if (!this.infoFile.exists() || !this.signedFile.exists()) {
                return false;
            }
            // readContent joins lines without line breaks, so a multi-line info file is treated as
            // one string.
            this.content = readContent(this.infoFile);
            if (TextUtils.isEmpty(this.content)) {
                return false;
            }
            split = this.content.split(decodeString(68, 73, 1889));
            // The text must split into exactly two parts. If the separator appears twice, there
            // are three parts and the load fails.
            if (split.length != 2) {
                return false;
            }
            // signature:签名
            signature = split[1];
            // version:版本
            String str = split[0];

            int i = 0;
            try {
                // A version that does not parse stays 0 but does not by itself fail the load.
                i = Integer.parseInt(str);
            } catch (Throwable unused) {
            }

            // 校验插件文件与签名是否匹配
            boolean verified = SignatureVerifier.InstanceHolder.INSTANCE.verifyFile(signature, this.signedFile);

            // 信息一致的话 赋值给自己
            if (verified) {
                this.signature = signature;
                this.version = i;
                return true;
            }
            return false;

        } catch (Throwable th) {
            // Any throwable is logged, and the method falls through to return false.
            GDTLogger.d(decodeString(73, 104, 3754));
        }

        return false;
    }

    /**
     * Returns null for a null or missing file. Otherwise it returns all lines concatenated with no
     * separators between them.
     */
    private String readContent(File file) throws IOException {
        // 读取指定文件的内容返回字符串
        if (file == null || !file.exists()) {
            return null;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String stringBuilder;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder2 = new StringBuilder();
            while (true) {
                // 一行一行的读
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder2.append(readLine);
            }
            stringBuilder = stringBuilder2.toString();
        } catch (Throwable th) {
            // On failure, the reader is closed before the throwable is rethrown. If the FileReader
            // constructor itself threw, bufferedReader is still null and nothing is closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                    GDTLogger.d(decodeString(34, 68, 4157));
                }
            }
            throw th;
        }
        try {
            // Closing the BufferedReader also closes the FileReader it wraps. A failure to close
            // is only logged.
            bufferedReader.close();
        } catch (Exception unused) {
            GDTLogger.d(decodeString(0, 34, 2842));
        }
        return stringBuilder;
    }

    public String getContent() {
        return this.content;
    }

    String getSignature() {
        return this.signature;
    }

    int getVersion() {
        return this.version;
    }

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        int i4 = 0;
        while (i4 < i2 - i) {
            cArr[i4] = (char) (ENCODED_STRINGS[i + i4] ^ i3);
            i4++;
        }
        return new String(cArr);
    }
}
